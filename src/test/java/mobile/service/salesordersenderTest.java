/*
 * Exercises the queue sender the way the main menu's alarm starts it. The test logs in, stores one
 * order with one line, queues it, and adds an attendance entry. It then starts the sender once per
 * alarm: while the server is down, and after the server is back, one confirmed entry leaves the
 * queue on each alarm. Finally a fresh main menu is expected to count the sent order as today's
 * omzet.
 */
package mobile.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import java.text.NumberFormat;
import java.time.LocalDate;

import login.main.AppTestBase;
import login.main.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import mobile.database.tabsen;
import mobile.database.tinsalesroutehistory;
import mobile.database.tinsellorderhistory;
import mobile.database.tinsellorderhistorydetail;
import mobile.database.tqueue;
import mobile.mainmenu.mainmenu;
import stubs.HeadOfficeServer;

public class salesordersenderTest extends AppTestBase {
	// One start of the sender, with the intent of the alarm that the main menu sets.
	public static void alarm(mainmenu menu) {
		AlarmManager am = (AlarmManager) menu.getSystemService(Context.ALARM_SERVICE);
		// Takes the intent from the pending intent of the alarm the main menu scheduled, so the
		// service starts exactly as the alarm would start it.
		Intent intent = shadowOf(shadowOf(am).peekNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(salesordersender.class.getName(), intent.getComponent().getClassName());
		// onStart is called directly with start id 1; waitForTasks then runs whatever the sender's
		// AsyncTasks posted back to the main looper.
		Robolectric.buildService(salesordersender.class, intent).create().get().onStart(intent, 1);
		waitForTasks();
	}

	private static int queued(Context ctx) {
		// Counts every row of tqueue through a new handle, so each check reads what is in the file
		// at that moment.
		return new tqueue(ctx).open().getAll().getCount();
	}

	@Test
	public void sendsTheFirstQueuedEntryAndDequeuesItOnlyWhenConfirmed() throws Exception {
		mainmenu menu = login(USER, PASSWORD);
		String today = LocalDate.now().toString();
		tinsellorderhistory order = new tinsellorderhistory(menu);
		order.open();
		// The grand total 150000 is the line below worked out, 10 × 15000, and it splits into
		// 135135 + 14865.
		order.insert("SO-T1", today, today, today + " 09:00:00", "C0001", USER, today, 150000.0, "", 135135.0, 14865.0,
				150000.0, "false", 30.0, "GROSIR", "1", "0.0", "0.0", "000", "000", "0", "0", today, "PO-1");
		order.close();
		tinsellorderhistorydetail line = new tinsellorderhistorydetail(menu);
		line.open();
		line.insert("SO-T1", "B001", "KOPI BUBUK 100G", 12.0, 10.0, 0.0, 10.0, 15000.0, 0.0, 0.0, 0.0, 150000.0, 150000.0, today + " 09:00:00");
		line.close();
		menu.Queue("SO-T1", "Sales Order");
		// The attendance button queues a second entry behind the order, which is why the first
		// check expects 2.
		menu.findViewById(R.id.BtnAbsen).performClick();

		// server unreachable: nothing is confirmed, both stay queued
		HeadOfficeServer.stop();
		alarm(menu);
		assertEquals(2, queued(menu));
		// Restarting on the same port keeps the weblink setting from startServer valid.
		HeadOfficeServer.start(port);
		alarm(menu);
		// One alarm sends only the first queued entry, the order, so one entry stays.
		assertEquals(1, queued(menu));
		// replace(".0", "") drops the decimal part that a double picks up, so "150000.0" compares
		// as "150000".
		assertEquals("C0001|150000|B001|10", HeadOfficeServer.rows("orders").get(0).get("cust_code") + "|"
				+ HeadOfficeServer.rows("orders").get(0).get("grand_totalnett").replace(".0", "") + "|"
				+ HeadOfficeServer.rows("orderlines").get(0).get("item_code") + "|"
				+ HeadOfficeServer.rows("orderlines").get(0).get("item_qty").replace(".0", ""));
		Cursor c = order.open().getData("SO-T1");
		// The local order is marked "true" only after the server confirmed it.
		assertEquals("true", c.getString(c.getColumnIndex("status")));

		alarm(menu);
		// The third alarm sends the attendance entry and empties the queue.
		assertEquals(0, queued(menu));
		assertEquals(USER, HeadOfficeServer.rows("attendance").get(0).get("username"));
		c = new tabsen(menu).open().getData(HeadOfficeServer.rows("attendance").get(0).get("history_no"));
		assertEquals("true", c.getString(c.getColumnIndex("status")));

		// the sent order is today's omzet once the route is synced
		tinsalesroutehistory route = new tinsalesroutehistory(menu);
		route.open();
		// The route history needs the server's address before the main menu will compute omzet.
		route.insert(USER, "http://localhost:" + port + "/");
		route.close();
		mainmenu again = start(mainmenu.class, "bundleusername", USER, "bundlename", NAME, "bundlelastsync", "");
		// The expected text uses the same default-locale number format the screen uses, so the
		// test holds in any locale.
		assertEquals(NumberFormat.getNumberInstance().format(150000.0), ((TextView) again.findViewById(R.id.txtomzet)).getText().toString());
	}
}
