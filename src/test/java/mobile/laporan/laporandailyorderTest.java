/*
 * Builds a day of sales directly in the local tables: customers, a route with C0001 visited, one
 * unsent order, and one queued order with a line. It opens the daily order report through the
 * activities and report menus and checks its counts and three lists. It then follows the unsent
 * order to its detail screen and sends the queue twice. The first send goes with the local link
 * unreachable and leaves the queue intact. The second goes through the dialog's negative button,
 * after which the queue is empty and the head office server holds the order, its line and the
 * attendance.
 */
package mobile.laporan;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import login.main.AppTestBase;
import login.main.R;
import mobile.database.tcustomer;
import mobile.database.tinsalesroutehistory;
import mobile.database.tinsellorderhistory;
import mobile.database.tinsellorderhistorydetail;
import mobile.database.tqueue;
import mobile.kegiatan.kegiatan;
import mobile.kegiatan.laporan;
import mobile.mainmenu.mainmenu;
import mobile.salesorderdetailoffline.salesorderdetailoffline;
import stubs.HeadOfficeServer;

public class laporandailyorderTest extends AppTestBase {
	/**
	 * The report labels in display order, so counts() can compare all eight in one string.
	 */
	private static final int[] COUNTS = {R.id.txttotalrute, R.id.txtruteterkunjungi, R.id.txtrutetakterkunjungi,
			R.id.txtjumlahfakturorder, R.id.txtterkirim, R.id.txtbelumterkirim, R.id.txtdalamqueue, R.id.txttotalorderan};

	private static String counts(Activity a) {
		StringBuilder s = new StringBuilder();
		for (int id : COUNTS) s.append(((TextView) a.findViewById(id)).getText()).append('|');
		return s.toString();
	}

	/** The rows of a list as name=total. */
	private static String list(Activity a, int id) {
		ListView lv = (ListView) a.findViewById(id);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < lv.getCount(); i++) {
			searchresults r = (searchresults) lv.getItemAtPosition(i);
			s.append(r.getName()).append('=').append(r.getTotal()).append(' ');
		}
		return s.toString().trim();
	}

	/**
	 * Presses send-queue, answers the confirmation dialog with the given button, and waits for the
	 * tasks. It returns the report activity started next, and callers must use that instance from
	 * then on.
	 */
	private static laporandailyorder send(laporandailyorder report, int button) {
		report.findViewById(R.id.btnSendQueue).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		waitForTasks();
		return next(report, laporandailyorder.class);
	}

	@Test
	public void reportCountsTheDayAndSendsTheQueue() throws Exception {
		mainmenu menu = login(USER, PASSWORD);
		// Pressing Absen records and queues the attendance. This is why the queue holds two
		// entries later and the attendance reaches the server.
		menu.findViewById(R.id.BtnAbsen).performClick();
		String url = "http://localhost:" + port + "/", today = LocalDate.now().toString();
		tcustomer cust = new tcustomer(menu);
		cust.open();
		cust.insert("", USER, url);
		cust.close();
		tinsalesroutehistory route = new tinsalesroutehistory(menu);
		route.open();
		route.insert(USER, url);
		// With C0001 marked visited, the report counts one visited and one unvisited route.
		route.updateStatusTerkunjungi(today, "C0001", "true");
		route.close();
		// an unsent order of C0001 and a queued one of C0002 with its line
		tinsellorderhistory orders = new tinsellorderhistory(menu);
		orders.open();
		orders.insert("C0001 A", today, today, today + " 08:00:00", "C0001", USER, today, 0.0, "", 0.0, 0.0, 180000.0, "false",
				30.0, "GROSIR", "1", "0", "0", "0", "0", "0", "0", "", "");
		orders.insert("C0002 B", today, today, today + " 09:00:00", "C0002", USER, today, 0.0, "", 0.0, 0.0, 0.0, "false",
				14.0, "RETAIL", "1", "0", "0", "0", "0", "0", "0", "", "");
		tinsellorderhistorydetail lines = new tinsellorderhistorydetail(menu);
		lines.open();
		lines.insert("C0002 B", "B002", "TEH CELUP 25S", 24.0, 30.0, 1.0, 6.0, 8000.0, 0.0, 0.0, 0.0, 240000.0, 240000.0, today);
		lines.close();
		// C0002 B is inserted with a 0.0 total, yet the list below shows it at 240,000, its line's
		// amount. The day's total is 180,000 + 240,000 = 420,000.
		orders.updateGrandTotalNett("C0002 B");
		// After this the report counts C0002 B as sent (1 sent, 1 unsent), while its queue entry
		// still lists it as waiting.
		orders.updateStatus("C0002 B");
		orders.close();
		tqueue queue = new tqueue(menu);
		queue.open();
		queue.insert("C0002 B", "Sales Order");
		queue.close();

		menu.findViewById(R.id.BtnKegiatan).performClick();
		kegiatan k = next(menu, kegiatan.class);
		k.findViewById(R.id.BtnLaporan).performClick();
		laporan submenu = next(k, laporan.class);
		ListView items = (ListView) submenu.findViewById(R.id.menu);
		items.performItemClick(null, 0, 0);
		laporandailyorder report = next(submenu, laporandailyorder.class);
		// Reads as 2 routes, 1 visited, 1 not visited, 2 orders, 1 sent, 1 unsent, 1 in queue and
		// 420,000 in total. The queue count is 1 even though the queue table also holds the Absen
		// entry.
		assertEquals("2|1|1|2|1|1|1|420,000|", counts(report));
		assertEquals("TOKO MAWAR=180,000 TOKO MELATI=240,000", list(report, R.id.lvlistorder));
		assertEquals("C0001 A=180,000", list(report, R.id.lvorderbelumterkirim));
		// The queue list shows C0002 B at 0, not at the 240,000 of the order list.
		assertEquals("C0002 B=0", list(report, R.id.lvorderdalamqueue));

		ListView unsent = (ListView) report.findViewById(R.id.lvorderbelumterkirim);
		unsent.performItemClick(null, 0, 0);
		salesorderdetailoffline order = next(report, salesorderdetailoffline.class);
		assertEquals("C0001 A|TOKO MAWAR", ((TextView) order.findViewById(R.id.noso)).getText() + "|"
				+ ((TextView) order.findViewById(R.id.lblCustName)).getText());

		// Wi-Fi goes to the local link: unreachable here, so the queue stays
		System.setProperty("weblink.local", "http://localhost:1/");
		try {
			report = send(report, DialogInterface.BUTTON_POSITIVE);
		} finally {
			System.clearProperty("weblink.local");
		}
		// Both the attendance entry and the order entry survive the failed send.
		assertEquals(2, new tqueue(report).open().getAll().getCount());
		report = send(report, DialogInterface.BUTTON_NEGATIVE);
		// Only the in-queue count drops to 0, and every other figure is unchanged by sending.
		assertEquals("2|1|1|2|1|1|0|420,000|", counts(report));
		assertEquals("", list(report, R.id.lvorderdalamqueue));
		assertEquals(0, new tqueue(report).open().getAll().getCount());
		assertEquals("C0002 B|" + USER, HeadOfficeServer.rows("orders").get(0).get("noso") + "|"
				+ HeadOfficeServer.rows("orders").get(0).get("emp_id"));
		assertEquals("B002", HeadOfficeServer.rows("orderlines").get(0).get("item_code"));
		// The attendance queued by Absen is sent in the same run as the order.
		assertEquals(USER, HeadOfficeServer.rows("attendance").get(0).get("username"));
	}
}
