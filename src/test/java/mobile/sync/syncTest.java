/*
 * Drives the sync screen against the local head-office server. A full sync is expected to fill
 * every table, record the sync time, and write the customer and item lists to files. Each table
 * button alone is expected to load the same counts. When the server is unreachable, the screen
 * shows the error and keeps the earlier sync time.
 */
package mobile.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;

import login.main.AppTestBase;
import login.main.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import mobile.database.tinstock;
import mobile.database.tmanajemenkasinitial;
import mobile.mainmenu.mainmenu;
import stubs.HeadOfficeServer;

public class syncTest extends AppTestBase {
	/**
	 * One button per downloaded table; counts() and the expected strings follow this order.
	 */
	private static final int[] BUTTONS = {R.id.btnbarang, R.id.btngudang, R.id.btnpelanggan, R.id.btnrute, R.id.btntagihan,
			R.id.btnjenispembayaran, R.id.btnbank, R.id.btnpromomaterial, R.id.btnberitaharian, R.id.btnharga, R.id.btnroute,
			R.id.btngroup, R.id.btnstoksekarang};

	// The count shown beside each table's button, in the order of BUTTONS.
	private static String counts(sync s) {
		StringBuilder b = new StringBuilder();
		for (int id : BUTTONS) {
			// Each count label is the second child of the layout that holds its button.
			b.append(((TextView) ((ViewGroup) s.findViewById(id).getParent()).getChildAt(1)).getText()).append(' ');
		}
		return b.toString().trim();
	}

	private static void syncAll(sync s, int which) {
		s.findViewById(R.id.BtnSync).performClick();
		// The caller chooses which dialog button answers the sync prompt; waitForTasks then runs
		// what the download tasks posted back.
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		waitForTasks();
	}

	private static JSONArray file(sync s, String name) throws Exception {
		try (FileInputStream in = s.openFileInput(name)) {
			// Reads a file from the app's private storage and parses it as a JSON array.
			return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	@Test
	public void fullSyncDownloadsEveryTableAndRecordsTheTime() throws Exception {
		mainmenu menu = login(USER, PASSWORD);
		menu.findViewById(R.id.BtnSync).performClick();
		sync s = next(menu, sync.class);
		// The main menu passes no earlier sync time, so the label starts out empty.
		assertEquals("", ((TextView) s.findViewById(R.id.Txttgl)).getText().toString());
		syncAll(s, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Sinkronisasi Berhasil", ShadowToast.getTextOfLatestToast());
		// items, warehouses, customers, delivery routes, invoices, payment kinds, banks, promo items, news, prices,
		// today's route, groups, current stock
		assertEquals("4 1 4 3 3 3 3 3 2 12 3 3 4", counts(s));
		// The label shows the time the server recorded for this sync, not a time kept on the
		// device.
		assertEquals(HeadOfficeServer.rows("synctimes").get(0).get("LAST_SYNC"), ((TextView) s.findViewById(R.id.Txttgl)).getText().toString());
		// the cash opening data, which has no count on screen
		Cursor cash = new tmanajemenkasinitial(s).open().getAll();
		cash.moveToFirst();
		// The cash opening amount arrives as 500000.
		assertEquals(500000, cash.getDouble(cash.getColumnIndex("jumlah")), 0);
		// current stock keeps the warehouse code as sent
		Cursor stock = new tinstock(s).open().getAll();
		stock.moveToFirst();
		// The warehouse code is stored as the text "1", just as it was sent.
		assertEquals("1", stock.getString(stock.getColumnIndex("id_gdg")));
		// the online order screens' customer and item lists
		JSONArray cust = file(s, "customer.dat"), item = file(s, "item.dat");
		assertEquals("4 C0001 TOKO MAWAR 30", cust.length() + " " + cust.getJSONObject(0).getString("cust_code") + " "
				+ cust.getJSONObject(0).getString("cust_name") + " " + cust.getJSONObject(0).getString("cust_paymentdue"));
		// general_qty 12 is the same figure that the order test's line stores for B001.
		assertEquals("4 B001 KOPI BUBUK 100G 15000 12", item.length() + " " + item.getJSONObject(0).getString("item_code") + " "
				+ item.getJSONObject(0).getString("item_name") + " " + item.getJSONObject(0).getString("item_sellprice") + " "
				+ item.getJSONObject(0).getString("general_qty"));
		// the sync screen opened later shows the recorded time
		sync again = start(sync.class, "bundleusername", USER, "bundlename", NAME, "bundlelastsync", "");
		// The extra is empty here, so the time shown is read again rather than passed in.
		assertEquals(HeadOfficeServer.rows("synctimes").get(0).get("LAST_SYNC"), ((TextView) again.findViewById(R.id.Txttgl)).getText().toString());
	}

	@Test
	public void eachButtonRefreshesItsOwnCountBeforeAnyFullSync() {
		login(USER, PASSWORD);
		sync s = start(sync.class, "bundleusername", USER, "bundlename", NAME, "bundlelastsync", "");
		String[] want = "4 1 4 3 3 3 3 3 2 12 3 3 4".split(" ");
		for (int i = 0; i < BUTTONS.length; i++) {
			// Each button is clicked on its own, with no full sync beforehand.
			s.findViewById(BUTTONS[i]).performClick();
			waitForTasks();
			assertEquals(want[i], ((TextView) ((ViewGroup) s.findViewById(BUTTONS[i]).getParent()).getChildAt(1)).getText().toString());
		}
	}

	@Test
	public void unreachableServerShowsTheErrorAndKeepsTheSyncTime() {
		login(USER, PASSWORD);
		HeadOfficeServer.stop();
		sync s = start(sync.class, "bundleusername", USER, "bundlename", NAME, "bundlelastsync", "2024-01-02 08:00:00");
		// The connection error already appears while the screen opens, before any sync is
		// requested.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("ConnectException"));
		syncAll(s, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Tidak Berhasil Mendapatkan Data Pelanggan", ShadowToast.getTextOfLatestToast());
		// A failed sync leaves the time from the extra in place.
		assertEquals("2024-01-02 08:00:00", ((TextView) s.findViewById(R.id.Txttgl)).getText().toString());
	}
}
