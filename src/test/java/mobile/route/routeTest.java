/*
 * Walks a sales visit through the route screens: today's route is downloaded, a customer is found
 * in or out of route, checked in with a simulated GPS fix and finished, and the visit row is
 * compared with what the stub head-office server received. The @Before method logs in, fills
 * tinsalesroutehistory and enables GPS with one fix, so each test starts with a route and a
 * location. The row helper reads today's route row back as a '|'-joined string, which the tests
 * compare with on-screen text and server rows. Other tests cover an order placed right after
 * check-in, the suggestion and reason forms, a visit with every provider off, and a check-in
 * holding a date alone.
 */
package mobile.route;

import static mobile.salesorderdetailoffline.salesorderdetailofflineTest.orderWithLines;
import static mobile.salesorderdetailoffline.salesorderdetailofflineTest.review;
import static mobile.salesorderoffline.salesorderofflineTest.loginAndSync;
import static mobile.salesorderoffline.salesorderofflineTest.newOrder;
import static mobile.service.salesordersenderTest.alarm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import login.main.AppTestBase;
import login.main.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import mobile.checkin.checkin;
import mobile.database.tinsalesroutehistory;
import mobile.database.tinsellorderhistory;
import mobile.kegiatan.kegiatan;
import mobile.kegiatan.kunjungan;
import mobile.mainmenu.mainmenu;
import mobile.salesorderdetailoffline.salesorderdetailoffline;
import stubs.HeadOfficeServer;

public class routeTest extends AppTestBase {
	static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	/**
	 * Row positions in submenuroute's menu list, passed to click to open the suggestion form, the
	 * not-visited reason form, or to finish the visit.
	 */
	static final int SARAN = 5, TIDAK_TERKUNJUNGI = 6, SELESAI = 7;
	/**
	 * The main menu from login, used by visits() to navigate; one test replaces it with the menu
	 * from loginAndSync.
	 */
	mainmenu menu;

	/** Logs in, downloads today's route and turns on GPS with a fix. */
	@Before
	public void syncRoute() {
		menu = login(USER, PASSWORD);
		tinsalesroutehistory r = new tinsalesroutehistory(RuntimeEnvironment.getApplication());
		r.open();
		assertEquals("sukses", r.insert(USER, "http://localhost:" + port + "/"));
		r.close();
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The fix is simulated only after the provider is enabled.
		fix(-6.2, 106.8);
	}

	static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	static void fix(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		shadowOf(locationManager()).simulateLocation(l);
	}

	/** Today's route row of the customer, the given columns joined with "|". */
	static String row(String cust, String cols) {
		tinsalesroutehistory r = new tinsalesroutehistory(RuntimeEnvironment.getApplication());
		r.open();
		// The cursor is read at its current position without a move, so getDataByCust has to
		// return it already on the row.
		Cursor c = r.getDataByCust(TODAY, cust);
		StringBuilder b = new StringBuilder();
		for (String k : cols.split(" "))
			b.append(c.getString(c.getColumnIndex(k))).append('|');
		c.close();
		r.close();
		return b.toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void click(ListView lv, int pos) {
		// Clicks by position with no row view, using the position as the id.
		lv.performItemClick(null, pos, pos);
	}

	static submenuroute submenu(String code, String name) {
		// Opens the submenu for a customer directly with GROSIR as its price type, bypassing
		// check-in.
		return start(submenuroute.class, "bundleusername", USER, "bundlename", NAME, "bundlecustcode", code,
				"bundlecustname", name, "bundletipeharga", "GROSIR");
	}

	/** Kegiatan, then Kunjungan, from the main menu. */
	kunjungan visits() {
		menu.findViewById(R.id.BtnKegiatan).performClick();
		kegiatan keg = next(menu, kegiatan.class);
		keg.findViewById(R.id.BtnKunjungan).performClick();
		return next(keg, kunjungan.class);
	}

	@Test
	public void checkInAndOneCheckOutAreOnTheRowAndAtTheServer() {
		kunjungan kun = visits();
		kun.findViewById(R.id.BtnLuarRute).performClick();
		ListView lv = next(kun, route.class).findViewById(R.id.lvroute);
		// The out-of-route list holds only WARUNG ANGGREK; the in-route list holds two customers,
		// and the search narrows it to one.
		assertEquals(1, lv.getCount());
		assertEquals("WARUNG ANGGREK", ((searchresults) lv.getItemAtPosition(0)).getCustName());
		kun.findViewById(R.id.BtnDalamRute).performClick();
		route rt = next(kun, route.class);
		lv = rt.findViewById(R.id.lvroute);
		assertEquals(2, lv.getCount());
		((EditText) rt.findViewById(R.id.txtsearch)).setText("melati");
		rt.findViewById(R.id.BtnSearch).performClick();
		assertEquals(1, lv.getCount());
		click(lv, 0);
		checkin ci = next(rt, checkin.class);
		ci.findViewById(R.id.btnCheckIn).performClick();
		submenuroute sub = next(ci, submenuroute.class);
		// After check-in the submenu header shows the active customer's name.
		assertEquals("TOKO MELATI", text(sub.getWindow().getDecorView(), R.id.txtactivecust));
		String in = row("C0002", "check_in");
		assertEquals(TODAY, in.substring(0, 10));
		// check_in starts with today's date, and the coordinates saved with it are those of the
		// fix.
		assertEquals(in + "-6.2|106.8|", row("C0002", "check_in latitude_in longitude_in"));

		click((ListView) sub.findViewById(R.id.menu), SELESAI);
		next(sub, kegiatan.class);
		String done = row("C0002", "check_in check_out latitude_out longitude_out");
		// Because in ends with '|', check_out starts exactly at in.length(), and its first 10
		// characters are today's date.
		assertEquals(TODAY, done.substring(in.length(), in.length() + 10));
		assertEquals(1, HeadOfficeServer.rows("visits").size());
		Map<String, String> v = HeadOfficeServer.rows("visits").get(0);
		assertEquals(done, v.get("check_in") + "|" + v.get("check_out") + "|" + v.get("latitude_out") + "|" + v.get("longitude_out") + "|");
		// The server's visit row also carries the user name, the customer code and the check-in
		// coordinates.
		assertEquals("s01 C0002 -6.2 106.8", v.get("name") + " " + v.get("cust_code") + " " + v.get("latitude") + " " + v.get("longitude"));

		// a checked-in row opens the customer's menu; a second check-out keeps the first, and an unreachable server is a toast
		rt.findViewById(R.id.BtnSearch).performClick();
		View shown = lv.getAdapter().getView(0, null, lv);
		// The list row shows the check-in time without its date: substring(10, length - 1) drops
		// the 10-character date and the trailing bar.
		assertEquals("C0002 TOKO MELATI JL. MELATI 2" + in.substring(10, in.length() - 1) + " 0 92,000", text(shown, R.id.code) + " " + text(shown, R.id.name)
				+ " " + text(shown, R.id.alamat) + text(shown, R.id.checkin) + " " + text(shown, R.id.omzet) + " " + text(shown, R.id.tagihan));
		click(lv, 0);
		sub = next(rt, submenuroute.class);
		// A checked-in row skips the check-in screen and opens the submenu with the row's own
		// price type, RETAIL.
		assertEquals("RETAIL", sub.getIntent().getStringExtra("bundletipeharga"));
		// A new fix and a stopped server make the second finish fail with a toast, and the
		// assertion below shows that the first check-out values stay in the row.
		fix(-7.0, 110.0);
		HeadOfficeServer.stop();
		click((ListView) sub.findViewById(R.id.menu), SELESAI);
		assertEquals("Gagal Kirim Data Selesai Kunjungan", ShadowToast.getTextOfLatestToast());
		next(sub, kegiatan.class);
		assertEquals(done, row("C0002", "check_in check_out latitude_out longitude_out"));
	}

	@Test
	public void anOrderRightAfterCheckInCarriesTheRowsPriceType() throws Exception {
		// loginAndSync replaces the menu set up in @Before, so the order helpers find synced data.
		menu = loginAndSync();
		kunjungan kun = visits();
		kun.findViewById(R.id.BtnDalamRute).performClick();
		route rt = next(kun, route.class);
		click((ListView) rt.findViewById(R.id.lvroute), 0);
		checkin ci = next(rt, checkin.class);
		ci.findViewById(R.id.btnCheckIn).performClick();
		submenuroute sub = next(ci, submenuroute.class);
		assertEquals(NAME, text(sub.getWindow().getDecorView(), R.id.txtname));
		// The order is built with helpers from the order tests on the submenu opened by check-in.
		salesorderdetailoffline d = review(orderWithLines(newOrder(sub, "PO-R")));
		String noso = text(d.getWindow().getDecorView(), R.id.noso);
		Cursor c = new tinsellorderhistory(d).open().getData(noso);
		// The local order row takes GROSIR as its price type.
		assertEquals("GROSIR", c.getString(c.getColumnIndex("tipe_harga")));
		d.findViewById(R.id.btnSend).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForTasks();
		// The server's order rows are read only after alarm(menu) has run.
		alarm(menu);
		assertEquals(noso + " GROSIR", HeadOfficeServer.rows("orders").get(0).get("noso") + " " + HeadOfficeServer.rows("orders").get(0).get("tipe_harga"));
	}

	@Test
	public void suggestionAndReasonAreSavedAndReasonIsRefusedOnceVisited() {
		submenuroute sub = submenu("C0001", "TOKO MAWAR");
		click((ListView) sub.findViewById(R.id.menu), SARAN);
		saran sr = next(sub, saran.class);
		View form = sr.getWindow().getDecorView();
		assertEquals(TODAY + " C0001 TOKO MAWAR JL. MAWAR 1", text(form, R.id.txttanggal) + " " + text(form, R.id.txtcode) + " "
				+ text(form, R.id.txtnamecust) + " " + text(form, R.id.txtalamat));
		((EditText) sr.findViewById(R.id.txtjenis)).setText("Harga");
		((EditText) sr.findViewById(R.id.txtdeskripsi)).setText("Terlalu mahal");
		sr.findViewById(R.id.btnsave).performClick();
		sub = next(sr, submenuroute.class);
		click((ListView) sub.findViewById(R.id.menu), TIDAK_TERKUNJUNGI);
		alasantidakterkunjungi al = next(sub, alasantidakterkunjungi.class);
		form = al.getWindow().getDecorView();
		assertEquals(TODAY + " C0001 TOKO MAWAR JL. MAWAR 1", text(form, R.id.txttanggal) + " " + text(form, R.id.txtcode) + " "
				+ text(form, R.id.txtnamecust) + " " + text(form, R.id.txtalamat));
		((EditText) al.findViewById(R.id.txtalasan)).setText("Toko tutup");
		al.findViewById(R.id.btnsave).performClick();
		sub = next(al, submenuroute.class);
		// Saving a suggestion and a reason leaves status_terkunjungi at "false".
		assertEquals("Harga|Terlalu mahal|Toko tutup|false|", row("C0001", "jenis_saran deskripsi_saran alasan_tidak_terkunjungi status_terkunjungi"));
		click((ListView) sub.findViewById(R.id.menu), SELESAI);
		next(sub, kegiatan.class);
		Map<String, String> v = HeadOfficeServer.rows("visits").get(0);
		// Finishing the visit sends the suggestion type, the description and the reason with it.
		assertEquals("Harga|Terlalu mahal|Toko tutup", v.get("jenis") + "|" + v.get("deskripsi") + "|" + v.get("alasan"));

		tinsalesroutehistory r = new tinsalesroutehistory(RuntimeEnvironment.getApplication());
		r.open();
		// Marking the customer visited directly makes the reason menu refuse to open.
		r.updateStatusTerkunjungi(TODAY, "C0001", "true");
		r.close();
		sub = submenu("C0001", "TOKO MAWAR");
		click((ListView) sub.findViewById(R.id.menu), TIDAK_TERKUNJUNGI);
		assertEquals("Sudah ada kegiatan untuk pelanggan ini!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(sub).getNextStartedActivity());

		// a customer with no row today: the save is refused, not lost
		for (Class<? extends Activity> cls : List.of(saran.class, alasantidakterkunjungi.class)) {
			Activity none = start(cls, "bundleusername", USER, "bundlename", NAME, "bundlecustcode", "C0009", "bundlecustname", "TOKO LAIN");
			none.findViewById(R.id.btnsave).performClick();
			assertEquals("Tidak Ada Data", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(none).getNextStartedActivity());
		}
	}

	@Test
	public void withEveryProviderOffTheVisitSavesNoFixAndStopsListeningWhenClosed() {
		// With all three providers off, no fix can reach the screens.
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		shadowOf(locationManager()).setProviderEnabled(LocationManager.PASSIVE_PROVIDER, false);
		Intent in = new Intent(RuntimeEnvironment.getApplication(), checkin.class).putExtra("bundleusername", USER)
				.putExtra("bundlename", NAME).putExtra("bundlecustcode", "C0001").putExtra("bundlecustname", "TOKO MAWAR");
		// ActivityController is used so both screens can be destroyed explicitly later.
		ActivityController<checkin> ci = Robolectric.buildActivity(checkin.class, in).setup();
		ci.get().findViewById(R.id.btnCheckIn).performClick();
		ActivityController<submenuroute> sub = Robolectric.buildActivity(submenuroute.class, shadowOf(ci.get()).getNextStartedActivity()).setup();
		click((ListView) sub.get().findViewById(R.id.menu), SELESAI);
		// The check-out is still written with today's date even though no fix was taken.
		assertEquals(TODAY, row("C0001", "check_out").substring(0, 10));
		ci.destroy();
		sub.destroy();
		// After both screens are destroyed, no GPS location request is left registered.
		assertEquals(0, shadowOf(locationManager()).getLocationRequests(LocationManager.GPS_PROVIDER).size());
	}

	@Test
	public void aCheckInWithoutATimeIsShownWhole() {
		tinsalesroutehistory r = new tinsalesroutehistory(RuntimeEnvironment.getApplication());
		r.open();
		// check_in is set to a bare date, ten characters with no time part.
		r.updateCheckIn(TODAY, "C0001", TODAY, "0.0", "0.0");
		r.close();
		kunjungan kun = visits();
		kun.findViewById(R.id.BtnDalamRute).performClick();
		ListView lv = next(kun, route.class).findViewById(R.id.lvroute);
		// Such a value is shown whole instead of having its first ten characters cut off as in the
		// first test.
		assertEquals(TODAY, text(lv.getAdapter().getView(0, null, lv), R.id.checkin));
	}
}
