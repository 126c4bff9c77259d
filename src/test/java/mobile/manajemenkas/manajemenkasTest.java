/*
 * Walks the cash management screens with an opening amount of 500,000 seeded. It adds entries
 * through the add screen, including two missing-field refusals, then edits one, deletes another
 * and checks the running totals. It sends the day's entries once with the head office server
 * stopped and once with it running. Finally it reopens the screen to check that sent entries can
 * no longer be added or edited.
 */
package mobile.manajemenkas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import login.main.AppTestBase;
import login.main.R;
import mobile.database.tmanajemenkasinitial;
import mobile.kegiatan.kegiatan;
import mobile.mainmenu.mainmenu;
import stubs.HeadOfficeServer;

public class manajemenkasTest extends AppTestBase {
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Types an entry on the add screen and saves it; returns the toast. */
	private static String save(manajemenkasadd add, String deskripsi, String jumlah) {
		((EditText) add.findViewById(R.id.txtdeskripsi)).setText(deskripsi);
		((EditText) add.findViewById(R.id.txtjumlah)).setText(jumlah);
		// The toast is read straight after the click with no waitForTasks, so each case expects
		// its message at once.
		add.findViewById(R.id.btnSave).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Clicks the entry at the given position of the detail list and returns the cls activity it
	 * starts.
	 */
	private static <T extends android.app.Activity> T tap(manajemenkas kas, int position, Class<T> cls) {
		ListView lv = (ListView) kas.findViewById(R.id.lvdetail);
		lv.performItemClick(null, position, position);
		return next(kas, cls);
	}

	/**
	 * Presses send, confirms with the dialog's positive button, and waits for the tasks before the
	 * caller checks the toast.
	 */
	private static void send(manajemenkas kas) {
		kas.findViewById(R.id.btnSend).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForTasks();
	}

	@Test
	public void cashOutEntriesLowerTheBalanceAndAreSent() throws Exception {
		mainmenu menu = login(USER, PASSWORD);
		tmanajemenkasinitial initial = new tmanajemenkasinitial(menu);
		initial.open();
		initial.insert(USER, "http://localhost:" + port + "/");
		initial.close();
		menu.findViewById(R.id.BtnKegiatan).performClick();
		kegiatan k = next(menu, kegiatan.class);
		k.findViewById(R.id.BtnManajemenKas).performClick();
		manajemenkas kas = next(k, manajemenkas.class);
		// Before any entry exists, the balance equals the opening amount.
		assertEquals("500,000|500,000", text(kas, R.id.txtinitial) + "|" + text(kas, R.id.txtsisakas));

		kas.findViewById(R.id.btnAdd).performClick();
		manajemenkasadd add = next(kas, manajemenkasadd.class);
		assertEquals("Deskripsi Belum Diisi", save(add, "", "100"));
		assertEquals("Jumlah Belum Diisi", save(add, "Bensin", ""));
		assertEquals("Data Berhasil di Simpan!", save(add, "Bensin", "25000"));
		assertEquals("Data Berhasil di Simpan!", save(add, "Parkir", "5000"));
		add.findViewById(R.id.btnReview).performClick();
		// Review starts a new list screen, so later checks use this instance.
		kas = next(add, manajemenkas.class);
		// Cash out is 25,000 + 5,000 = 30,000, leaving 500,000 − 30,000 = 470,000.
		assertEquals("30,000|470,000", text(kas, R.id.txttotalkaskeluar) + "|" + text(kas, R.id.txtsisakas));

		manajemenkasedit edit = tap(kas, 0, manajemenkasedit.class);
		// The amount comes back as a double's text, 25000.0, not as it was typed.
		assertEquals("Bensin|25000.0", text(edit, R.id.txtdeskripsi) + "|" + text(edit, R.id.txtjumlah));
		// an amount that is not a number keeps the edit screen open
		((EditText) edit.findViewById(R.id.txtjumlah)).setText(".");
		edit.findViewById(R.id.btnEdit).performClick();
		// No activity is started, so the edit screen stays open.
		assertNull(shadowOf(edit).getNextStartedActivity());
		((EditText) edit.findViewById(R.id.txtjumlah)).setText("20000");
		edit.findViewById(R.id.btnEdit).performClick();
		kas = next(edit, manajemenkas.class);
		// Position 1 is Parkir, and deleting it leaves only the edited Bensin entry.
		edit = tap(kas, 1, manajemenkasedit.class);
		edit.findViewById(R.id.btnDelete).performClick();
		kas = next(edit, manajemenkas.class);
		assertEquals(1, ((ListView) kas.findViewById(R.id.lvdetail)).getCount());
		// After the edit and the delete, 20,000 is out, so 500,000 − 20,000 = 480,000.
		assertEquals("20,000|480,000", text(kas, R.id.txttotalkaskeluar) + "|" + text(kas, R.id.txtsisakas));

		HeadOfficeServer.stop();
		send(kas);
		assertEquals("Error Saat Menyimpan Data!", ShadowToast.getTextOfLatestToast());
		// A failed send leaves the button enabled for a retry.
		assertTrue(kas.findViewById(R.id.btnSend).isEnabled());
		HeadOfficeServer.start(port);
		send(kas);
		assertEquals("Data Berhasil Dikirim!", ShadowToast.getTextOfLatestToast());
		// The expected history number is the user id followed by today's date in yyyy-MM-dd form.
		String noso = USER + LocalDate.now();
		List<Map<String, String>> cash = HeadOfficeServer.rows("cash");
		assertEquals(1, cash.size());
		assertEquals(noso + "|" + USER, cash.get(0).get("history_no") + "|" + cash.get(0).get("emp_id"));
		// Only the remaining entry is sent, with its edited amount.
		assertEquals("[{history_no=" + noso + ", deskripsi=Bensin, jumlah=20000}]", HeadOfficeServer.rows("cashlines").toString());
		assertFalse(kas.findViewById(R.id.btnSend).isEnabled());
		// once sent, the day's entries are locked
		kas = start(manajemenkas.class, "bundleusername", USER, "bundlename", NAME);
		assertFalse(kas.findViewById(R.id.btnAdd).isEnabled());
		((ListView) kas.findViewById(R.id.lvdetail)).performItemClick(null, 0, 0);
		assertEquals("Data Sudah Dikirim, Tidak Bisa Diedit Lagi!", ShadowToast.getTextOfLatestToast());
	}
}
