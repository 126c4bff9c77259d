/*
 * Exercises the promo-material screens reached from a route customer's submenu: lines are picked
 * by search, saved, edited, deleted and then sent to the stub head-office server. Before the
 * screens open, the local customer, promo-item and route tables are loaded from the stub server's
 * URL. The static pick helper types a search, waits for the background search and saves a
 * quantity, leaving the toast for its caller to check. After the send, the test checks the server
 * rows, the local tinpromomaterial row, and that the screen refuses further changes.
 */
package mobile.promomaterial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import login.main.AppTestBase;
import login.main.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import mobile.database.tcustomer;
import mobile.database.tinitempromomaterial;
import mobile.database.tinpromomaterial;
import mobile.database.tinsalesroutehistory;
import mobile.route.submenuroute;
import stubs.HeadOfficeServer;

public class promomaterialTest extends AppTestBase {
	/**
	 * Computed once at class load as yyyy-MM-dd in the US locale, and compared with the dates
	 * stored in the route row and sent to the server.
	 */
	static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

	/**
	 * No spinner pick is made, so the save uses whatever item the finished search left selected.
	 */
	static void pick(promomaterialadd add, String search, String qty) {
		((EditText) add.findViewById(R.id.txtsearch)).setText(search);
		add.findViewById(R.id.btnsearch).performClick();
		waitForTasks();
		((EditText) add.findViewById(R.id.txtqty)).setText(qty);
		add.findViewById(R.id.btnSave).performClick();
	}

	@Test
	public void linesAreAddedEditedDeletedAndSent() {
		login(USER, PASSWORD);
		Context ctx = RuntimeEnvironment.getApplication();
		String url = "http://localhost:" + port + "/";
		tcustomer cu = new tcustomer(ctx);
		cu.open();
		// Each insert loads its table from the stub server at url and returns "sukses" on success.
		assertEquals("sukses", cu.insert("", USER, url));
		cu.close();
		tinitempromomaterial pi = new tinitempromomaterial(ctx);
		pi.open();
		// The item table is emptied first, so it holds only the rows this load brings.
		pi.truncate();
		assertEquals("sukses", pi.insert("", url));
		pi.close();
		tinsalesroutehistory r = new tinsalesroutehistory(ctx);
		r.open();
		assertEquals("sukses", r.insert(USER, url));
		r.close();

		submenuroute sub = start(submenuroute.class, "bundleusername", USER, "bundlename", NAME, "bundlecustcode", "C0001",
				"bundlecustname", "TOKO MAWAR", "bundletipeharga", "GROSIR");
		((ListView) sub.findViewById(R.id.menu)).performItemClick(null, 3, 3);
		promomaterial pm = next(sub, promomaterial.class);
		// With no lines yet for the customer, the screen shows the no-data toast.
		assertEquals("Tidak Ada Data", ShadowToast.getTextOfLatestToast());
		pm.findViewById(R.id.btnAdd).performClick();
		promomaterialadd add = next(pm, promomaterialadd.class);
		add.findViewById(R.id.btnSave).performClick();
		// Saving before any item is searched is refused with this toast.
		assertEquals("Pilih Barang Terlebih Dahulu!", ShadowToast.getTextOfLatestToast());
		pick(add, "poster", "2");
		assertEquals("Data Berhasil di Simpan!", ShadowToast.getTextOfLatestToast());
		// the visit counts as made
		r.open();
		Cursor c = r.getDataByCust(TODAY, "C0001");
		assertEquals("true", c.getString(c.getColumnIndex("status_terkunjungi")));
		c.close();
		r.close();
		pick(add, "spanduk", "1");
		assertEquals("Data Berhasil di Simpan!", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.btnReview).performClick();
		pm = next(add, promomaterial.class);
		ListView lv = pm.findViewById(R.id.lvdetail);
		assertEquals(2, lv.getCount());
		// Row 0 is the poster line, the first one picked.
		lv.performItemClick(null, 0, 0);
		promomaterialedit ed = next(pm, promomaterialedit.class);
		// a quantity that is not a number keeps the edit screen open
		((EditText) ed.findViewById(R.id.txtqty)).setText(".");
		ed.findViewById(R.id.btnEdit).performClick();
		// A quantity of "." is not a number, and the null next activity shows that the edit screen
		// stayed open.
		assertNull(shadowOf(ed).getNextStartedActivity());
		((EditText) ed.findViewById(R.id.txtqty)).setText("5");
		ed.findViewById(R.id.btnEdit).performClick();
		pm = next(ed, promomaterial.class);
		((ListView) pm.findViewById(R.id.lvdetail)).performItemClick(null, 1, 1);
		ed = next(pm, promomaterialedit.class);
		ed.findViewById(R.id.btnDelete).performClick();
		pm = next(ed, promomaterial.class);
		assertEquals(1, ((ListView) pm.findViewById(R.id.lvdetail)).getCount());
		pm.findViewById(R.id.btnSend).performClick();
		waitForTasks();
		assertEquals("Data Berhasil Dikirim!", ShadowToast.getTextOfLatestToast());
		assertFalse(pm.findViewById(R.id.btnAdd).isEnabled());
		((ListView) pm.findViewById(R.id.lvdetail)).performItemClick(null, 0, 0);
		// Once sent, add is disabled and clicking a row only gives this toast instead of opening
		// the edit screen.
		assertEquals("Data Sudah Dikirim, Tidak Bisa Diedit Lagi!", ShadowToast.getTextOfLatestToast());
		assertEquals("C0001 " + TODAY, HeadOfficeServer.rows("promos").get(0).get("cust_code") + " " + HeadOfficeServer.rows("promos").get(0).get("tanggal"));
		assertEquals(1, HeadOfficeServer.rows("promolines").size());
		Map<String, String> l = HeadOfficeServer.rows("promolines").get(0);
		// history_no joins the customer code, "s01" and today's date; the quantity is parsed as a
		// double, so it reads 5.0.
		assertEquals("C0001s01" + TODAY + " P001 POSTER KOPI 5.0", l.get("history_no") + " " + l.get("item_code") + " " + l.get("item_name") + " " + Double.parseDouble(l.get("item_qty")));
		tinpromomaterial t = new tinpromomaterial(ctx);
		t.open();
		c = t.getDataByCustCode("C0001");
		assertEquals(1, c.getCount());
		// The local row is kept after the send and its status becomes "true".
		assertEquals("P001 5.0 true", c.getString(c.getColumnIndex("item_code")) + " " + c.getDouble(c.getColumnIndex("item_qty")) + " " + c.getString(c.getColumnIndex("status")));
		c.close();
		t.close();
	}

	@Test
	public void aCustomerNotYetSyncedOpensWithTheCodeItWasGiven() {
		login(USER, PASSWORD);
		// Started without bundletipeharga, the screen still fills its labels from the code and
		// name it was given.
		promomaterial pm = start(promomaterial.class, "bundleusername", USER, "bundlename", NAME, "bundlecustcode", "C0001",
				"bundlecustname", "TOKO MAWAR");
		assertEquals("C0001 TOKO MAWAR", ((TextView) pm.findViewById(R.id.lblCustCode)).getText() + " "
				+ ((TextView) pm.findViewById(R.id.lblCustName)).getText());
	}
}
