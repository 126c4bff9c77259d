/*
 * Covers the main menu in two tests. The first presses Absen and checks three things: today's
 * attendance row is stored with zero cell data, queued once and not queued again; the omzet sums
 * only today's rows for this salesman; and Absen stays hidden on a fresh start. The second checks
 * that backing out of the visit and report screens starts the activities screen again with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package mobile.mainmenu;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;

import login.main.AppTestBase;
import login.main.R;

import org.junit.Test;

import mobile.database.tabsen;
import mobile.database.tqueue;
import mobile.kegiatan.kegiatan;
import mobile.kegiatan.kunjungan;
import mobile.kegiatan.laporan;

public class mainmenuTest extends AppTestBase {
	@Test
	public void absenRecordsTodayQueuesOnceAndStaysHidden() {
		mainmenu menu = login(USER, PASSWORD);
		assertEquals(NAME, ((TextView) menu.findViewById(R.id.txtname)).getText().toString());
		// No route rows exist yet, so the omzet starts at 0.
		assertEquals("0", ((TextView) menu.findViewById(R.id.txtomzet)).getText().toString());
		menu.findViewById(R.id.BtnAbsen).performClick();
		assertEquals(View.GONE, menu.findViewById(R.id.BtnAbsen).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.TxtAbsen).getVisibility());

		// no GSM cell under Robolectric: the zero fallback is stored
		tabsen absen = new tabsen(menu);
		absen.open();
		// The attendance is looked up by a yyyy/MM/dd date, unlike the ISO dates used for the
		// route rows below.
		Cursor row = absen.getDataTanggalUser(new SimpleDateFormat("yyyy/MM/dd").format(new Date()), USER);
		assertEquals(1, row.getCount());
		// The history number is kept to check that the queue entry refers to this same attendance
		// row.
		String id = row.getString(row.getColumnIndex("history_no"));
		assertEquals("000|000|0|0|false", row.getString(row.getColumnIndex("mcc")) + "|" + row.getString(row.getColumnIndex("mnc"))
				+ "|" + row.getString(row.getColumnIndex("cid")) + "|" + row.getString(row.getColumnIndex("lac"))
				+ "|" + row.getString(row.getColumnIndex("status")));
		absen.close();
		tqueue queue = new tqueue(menu);
		queue.open();
		Cursor q = queue.getAll();
		q.moveToFirst();
		assertEquals(1, q.getCount());
		assertEquals(id + "|Absen", q.getString(q.getColumnIndex("queue_no")) + "|" + q.getString(q.getColumnIndex("queue_name")));
		queue.close();
		// the same id is not queued twice
		assertEquals("queue", menu.Queue(id, "Absen"));

		// today's omzet counts only today's route rows of this salesman
		String today = LocalDate.now().toString();
		// Route rows are written straight into the AndroidPOS database to control the date,
		// salesman and omzet of each one.
		SQLiteDatabase db = menu.openOrCreateDatabase("AndroidPOS", 0, null);
		// Only the first two rows match, giving 100 + 50 = 150. The 1000 for s02 and the 999 from
		// yesterday must be left out.
		for (Object[] r : new Object[][] {{today, USER, 100}, {today, USER, 50}, {today, "s02", 1000}, {LocalDate.now().minusDays(1).toString(), USER, 999}})
			db.execSQL("insert into tinsalesroutehistory (route_date, sales_id, cust_code, omzet) values (?, ?, 'C', ?)", r);
		db.close();
		// A fresh start with the same extras has to read the omzet and the attendance state back
		// from storage.
		mainmenu again = start(mainmenu.class, "bundleusername", USER, "bundlename", NAME, "bundlelastsync", "");
		assertEquals("150", ((TextView) again.findViewById(R.id.txtomzet)).getText().toString());
		assertEquals(View.GONE, again.findViewById(R.id.BtnAbsen).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.TxtAbsen).getVisibility());
	}

	@Test
	public void backFromVisitsAndReportsReturnsToTheActivitiesScreenBelow() {
		mainmenu menu = login(USER, PASSWORD);
		menu.findViewById(R.id.BtnKegiatan).performClick();
		kegiatan keg = next(menu, kegiatan.class);
		keg.findViewById(R.id.BtnKunjungan).performClick();
		kunjungan kun = next(keg, kunjungan.class);
		kun.onBackPressed();
		keg.findViewById(R.id.BtnLaporan).performClick();
		laporan lap = next(keg, laporan.class);
		lap.onBackPressed();
		// Each back press must have started the activities screen again. The mask ignores any
		// other flags on the intent.
		for (kegiatan back : new kegiatan[] {next(kun, kegiatan.class), next(lap, kegiatan.class)})
			assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}
}
