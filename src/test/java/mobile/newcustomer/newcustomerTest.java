/*
 * Tests the new-customer screens reached from visits. Public static helpers log in, optionally
 * sync, open the list, fill the add form and move through a customer's submenu. The tests cover
 * saving, editing and sending a customer, then checking what the head office server received. They
 * also cover refused missing fields, a refused save without a sync, a send that fails while the
 * server is stopped, the empty form of a deleted customer, and the suggestion screen.
 */
package mobile.newcustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import login.main.AppTestBase;
import login.main.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import mobile.database.ncustomer;
import mobile.kegiatan.kegiatan;
import mobile.kegiatan.kunjungan;
import mobile.mainmenu.mainmenu;
import mobile.sync.sync;
import stubs.HeadOfficeServer;

public class newcustomerTest extends AppTestBase {

	/** Logs in, runs the full sync of the sync screen and opens kunjungan "Pelanggan Baru". */
	public static newcustomer openList() {
		return openList(true);
	}

	/** As openList(), with or without the sync first. */
	static newcustomer openList(boolean synced) {
		mainmenu menu = login(USER, PASSWORD);
		if (synced) {
			// The third test shows that without this sync, saving fails with the "Nama PT tidak
			// ada" toast.
			menu.findViewById(R.id.BtnSync).performClick();
			sync s = next(menu, sync.class);
			s.findViewById(R.id.BtnSync).performClick();
			// The sync dialog is answered with its negative button, and waitForTasks lets the sync
			// finish before the menu is used again.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			waitForTasks();
		}
		menu.findViewById(R.id.BtnKegiatan).performClick();
		kegiatan k = next(menu, kegiatan.class);
		k.findViewById(R.id.BtnKunjungan).performClick();
		kunjungan v = next(k, kunjungan.class);
		v.findViewById(R.id.BtnPelangganBaru).performClick();
		return next(v, newcustomer.class);
	}

	static void clickAdd(Activity a) {
		// Builds the activity's options menu on a throwaway PopupMenu and selects its first item
		// in place of a tap on the action bar. This relies on Add being item 0.
		PopupMenu p = new PopupMenu(a, a.getWindow().getDecorView());
		a.onCreateOptionsMenu(p.getMenu());
		a.onOptionsItemSelected(p.getMenu().getItem(0));
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static Cursor row(String code) {
		// Opens a new ncustomer helper on the application context and returns getExactData's
		// cursor. The helper is not closed, so the caller can still read the cursor.
		ncustomer db = new ncustomer(RuntimeEnvironment.getApplication());
		db.open();
		return db.getExactData(code);
	}

	/** Opens Add from the list and types every field of the form but the name. */
	static newcustomeradd openAdd(newcustomer list) {
		clickAdd(list);
		newcustomeradd add = next(list, newcustomeradd.class);
		// Every required field except the name is filled, so a test can blank one field at a time
		// to reach its refusal.
		type(add, R.id.owner_name, "Pak Joko");
		type(add, R.id.cust_term, "14");
		type(add, R.id.cust_delivery_address, "Jl. Kenari 7");
		type(add, R.id.cust_kelurahan, "Sukamaju");
		type(add, R.id.cust_kecamatan, "Cibeunying");
		type(add, R.id.cust_kotamadya, "Bandung");
		type(add, R.id.cust_provinsi, "Jawa Barat");
		type(add, R.id.cust_kodepos, "40121");
		type(add, R.id.cust_bill_address, "Jl. Kenari 7");
		type(add, R.id.cust_phone, "022123456");
		type(add, R.id.no_pkp, "PKP-01");
		return add;
	}

	/** Saves a customer named name through Add, back on the list; returns the submenu of its row. */
	public static submenunewcustomer addAndOpen(newcustomer list, String name) {
		newcustomeradd add = openAdd(list);
		type(add, R.id.cust_name, name);
		add.findViewById(R.id.btnsave).performClick();
		// Resuming the list by hand reloads it, so the saved row is there to click.
		new Instrumentation().callActivityOnResume(list);
		// Row 0 is taken to be the new customer, which holds because the list was empty before the
		// save.
		shadowOf((ListView) list.findViewById(R.id.lvnewcustomer)).performItemClick(0);
		return next(list, submenunewcustomer.class);
	}

	public static <T extends Activity> T menu(submenunewcustomer sub, String entry, Class<T> cls) {
		// Finds the entry by its label's position in sub.items rather than by a fixed index.
		shadowOf((ListView) sub.findViewById(R.id.menu)).performItemClick(Arrays.asList(sub.items).indexOf(entry));
		return next(sub, cls);
	}

	@Test
	public void savedEditedAndSentCustomerIsStoredAtTheStandInAndLocked() {
		newcustomer list = openList();
		assertEquals(USER, text(list, R.id.constusername));
		// A sync brings no new customers, so the list starts empty.
		assertEquals(0, ((ListView) list.findViewById(R.id.lvnewcustomer)).getCount());
		newcustomeradd add = openAdd(list);
		// These spinner counts come from the lists the sync filled.
		assertEquals(2, ((Spinner) add.findViewById(R.id.namapt)).getCount());
		assertEquals(2, ((Spinner) add.findViewById(R.id.tipeharga)).getCount());
		assertEquals(3, ((Spinner) add.findViewById(R.id.cust_group)).getCount());
		assertEquals(3, ((Spinner) add.findViewById(R.id.cust_rute_pengiriman)).getCount());
		type(add, R.id.cust_name, "Toko Kenari");
		((Spinner) add.findViewById(R.id.tipeharga)).setSelection(1);
		((Spinner) add.findViewById(R.id.cust_group)).setSelection(2);
		add.findViewById(R.id.btnsave).performClick();
		assertEquals("Data Telah Berhasil di simpan ", ShadowToast.getTextOfLatestToast());
		String code = text(add, R.id.cust_code);
		// The generated customer code ends with the user id.
		assertTrue(code.endsWith(USER));

		new Instrumentation().callActivityOnResume(list);
		ListView lv = (ListView) list.findViewById(R.id.lvnewcustomer);
		// Rows read "code - NAME", with the name stored upper-cased from "Toko Kenari".
		assertEquals(code + " - TOKO KENARI", lv.getItemAtPosition(0));
		shadowOf(lv).performItemClick(0);
		newcustomeredit edit = menu(next(list, submenunewcustomer.class), "Edit", newcustomeredit.class);
		assertEquals("TOKO KENARI", text(edit, R.id.cust_name));
		// The group chosen at save comes back selected in the edit form.
		assertEquals(2, ((Spinner) edit.findViewById(R.id.cust_group)).getSelectedItemPosition());
		type(edit, R.id.owner_name, "Bu Sari");
		((Spinner) edit.findViewById(R.id.cust_rute_pengiriman)).setSelection(1);
		edit.findViewById(R.id.btnsave).performClick();
		assertEquals("Data Telah Berhasil di update ", ShadowToast.getTextOfLatestToast());
		newcustomer back = next(edit, newcustomer.class);
		shadowOf((ListView) back.findViewById(R.id.lvnewcustomer)).performItemClick(0);
		edit = menu(next(back, submenunewcustomer.class), "Edit", newcustomeredit.class);
		// Edited text is stored upper-cased as well.
		assertEquals("BU SARI", text(edit, R.id.owner_name));
		edit.findViewById(R.id.btnsend).performClick();
		waitForTasks();
		assertEquals("Data Berhasil Dikirim!", ShadowToast.getTextOfLatestToast());

		List<Map<String, String>> sent = HeadOfficeServer.rows("newcustomers");
		assertEquals(1, sent.size());
		Map<String, String> r = sent.get(0);
		assertEquals(code, r.get("cust_code"));
		assertEquals(USER, r.get("emp_id"));
		// Positions 1 of tipeharga, 2 of cust_group and 1 of the delivery route arrive as RETAIL,
		// MINIMARKET and RUTE UTARA. pkp is "pkp" because the non-PKP option was never clicked.
		assertEquals("TOKO KENARI|BU SARI|14|RETAIL|MINIMARKET|RUTE UTARA|JL. KENARI 7|pkp|PKP-01", r.get("cust_name") + "|"
				+ r.get("owner_name") + "|" + r.get("cust_term") + "|" + r.get("tipe_harga") + "|" + r.get("cust_group") + "|"
				+ r.get("cust_rute_pengiriman") + "|" + r.get("cust_delivery_address") + "|" + r.get("pkp") + "|" + r.get("no_pkp"));
		// a sent customer opens locked
		shadowOf((ListView) back.findViewById(R.id.lvnewcustomer)).performItemClick(0);
		edit = menu(next(back, submenunewcustomer.class), "Edit", newcustomeredit.class);
		// All three buttons are disabled once the customer is sent.
		assertFalse(edit.findViewById(R.id.btnsave).isEnabled());
		assertFalse(edit.findViewById(R.id.btndelete).isEnabled());
		assertFalse(edit.findViewById(R.id.btnsend).isEnabled());
	}

	@Test
	public void missingFieldsAreRefusedAndSendLocksOnlyWhenTheServerHasIt() throws Exception {
		newcustomer list = openList();
		newcustomeradd add = openAdd(list);
		add.findViewById(R.id.btnsave).performClick();
		// The name is checked first, then the phone, then the PKP number, so each fix uncovers the
		// next refusal.
		assertEquals("Customer Name Tidak Boleh Kosong ", ShadowToast.getTextOfLatestToast());
		type(add, R.id.cust_name, "Warung Cempaka");
		type(add, R.id.cust_phone, "");
		add.findViewById(R.id.btnsave).performClick();
		assertEquals("No.Telp Tidak Boleh Kosong ", ShadowToast.getTextOfLatestToast());
		type(add, R.id.cust_phone, "08123");
		type(add, R.id.no_pkp, "");
		add.findViewById(R.id.btnsave).performClick();
		assertEquals("No PKP Tidak Boleh Kosong ", ShadowToast.getTextOfLatestToast());
		ncustomer db = new ncustomer(RuntimeEnvironment.getApplication());
		db.open();
		// None of the refused saves wrote a row.
		assertEquals(0, db.getData("").getCount());
		// a customer without PKP needs no PKP number
		add.findViewById(R.id.nonpkp).performClick();
		// Choosing non-PKP hides the number field, so the blank number no longer blocks the save.
		assertEquals(View.GONE, add.findViewById(R.id.no_pkp).getVisibility());
		add.findViewById(R.id.btnsave).performClick();
		assertEquals("Data Telah Berhasil di simpan ", ShadowToast.getTextOfLatestToast());
		// After a save the add form shows its send button, so the customer can be sent without
		// leaving the form.
		assertEquals(View.VISIBLE, add.findViewById(R.id.btnsend).getVisibility());
		String code = text(add, R.id.cust_code);

		HeadOfficeServer.stop();
		add.findViewById(R.id.btnsend).performClick();
		waitForTasks();
		assertEquals("Error Saat Menyimpan Data!", ShadowToast.getTextOfLatestToast());
		Cursor c = row(code);
		// A failed send keeps the stored status "false" and leaves the button enabled.
		assertEquals("false", c.getString(c.getColumnIndex("status")));
		assertTrue(add.findViewById(R.id.btnsend).isEnabled());
		HeadOfficeServer.start(port);
		add.findViewById(R.id.btnsend).performClick();
		waitForTasks();
		assertEquals("Data Berhasil Dikirim!", ShadowToast.getTextOfLatestToast());
		assertEquals("nonpkp", HeadOfficeServer.rows("newcustomers").get(0).get("pkp"));
		c = row(code);
		// Only a send the server accepted flips the status to "true" and disables the button.
		assertEquals("true", c.getString(c.getColumnIndex("status")));
		assertFalse(add.findViewById(R.id.btnsend).isEnabled());
	}

	@Test
	public void customerIsNotSavedWithoutTheSyncedListsAndADeletedOneOpensEmpty() {
		// Skipping the sync leaves the form's lists unfilled.
		newcustomer list = openList(false);
		newcustomeradd add = openAdd(list);
		type(add, R.id.cust_name, "Toko Kenari");
		add.findViewById(R.id.btnsave).performClick();
		assertEquals("Nama PT tidak ada", ShadowToast.getTextOfLatestToast());
		ncustomer db = new ncustomer(RuntimeEnvironment.getApplication());
		db.open();
		assertEquals(0, db.getData("").getCount());

		// the submenu of a deleted customer stays on the back stack; its Edit opens an empty form
		submenunewcustomer sub = addAndOpen(openList(), "Toko Melati");
		// The submenu is reused after the delete, so the second Edit finds no row and opens an
		// empty form that can still be saved.
		menu(sub, "Edit", newcustomeredit.class).findViewById(R.id.btndelete).performClick();
		newcustomeredit edit = menu(sub, "Edit", newcustomeredit.class);
		assertEquals("", text(edit, R.id.cust_name));
		assertTrue(edit.findViewById(R.id.btnsave).isEnabled());
	}

	@Test
	public void suggestionIsSavedOnTheCustomerAndDeleteRemovesIt() {
		newcustomer list = openList();
		saran s = menu(addAndOpen(list, "Toko Kenari"), "Saran", saran.class);
		// The suggestion screen shows the customer's name and address as stored, upper-cased.
		assertEquals("TOKO KENARI", text(s, R.id.txtnamecust));
		assertEquals("JL. KENARI 7", text(s, R.id.txtalamat));
		String code = text(s, R.id.txtcode);
		// the user name label opens the same customer's suggestion again
		s.findViewById(R.id.constusername).performClick();
		// Clicking the user label starts another suggestion screen for the same customer code.
		s = next(s, saran.class);
		assertEquals(code, text(s, R.id.txtcode));
		type(s, R.id.txtjenis, "Produk");
		type(s, R.id.txtdeskripsi, "Minta kopi sachet");
		// The suggestion is written onto the customer row itself, in jenis_saran and
		// deskripsi_saran.
		s.findViewById(R.id.btnsave).performClick();
		Cursor c = row(code);
		assertEquals("Produk", c.getString(c.getColumnIndex("jenis_saran")));
		assertEquals("Minta kopi sachet", c.getString(c.getColumnIndex("deskripsi_saran")));

		// Saving the suggestion returns to the submenu, from which Edit is opened.
		newcustomeredit edit = menu(next(s, submenunewcustomer.class), "Edit", newcustomeredit.class);
		edit.findViewById(R.id.btndelete).performClick();
		assertEquals("Data berhasil dihapus!", ShadowToast.getTextOfLatestToast());
		newcustomer back = next(edit, newcustomer.class);
		// Deleting the only customer empties the list, while the header still shows the user id
		// and name.
		assertEquals(0, ((ListView) back.findViewById(R.id.lvnewcustomer)).getCount());
		assertEquals(USER, text(back, R.id.constusername));
		assertEquals(NAME, text(back, R.id.txtname));
	}
}
