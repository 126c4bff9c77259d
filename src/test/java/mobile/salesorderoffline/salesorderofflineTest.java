/*
 * Covers the order header screen and the order lists. The static helpers log in and sync master
 * data, open a customer's submenu with the extras the route list passes, and save a header with a
 * PO number, a remark and the second warehouse option. Tests read the stored rows through the
 * database helpers and check several columns at once with col, or check rendered list rows with
 * row. The detail package's line test reuses loginAndSync and newOrder. The GPS fix set in
 * loginAndSync is what a saved header stores as its latitude and longitude.
 */
package mobile.salesorderoffline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;

import login.main.AppTestBase;
import login.main.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import mobile.database.tinsalesroutehistory;
import mobile.database.tinsellorderhistory;
import mobile.mainmenu.mainmenu;
import mobile.route.submenuroute;
import mobile.salesorderdetailoffline.salesorderdetailoffline;
import mobile.salesorderdetailoffline.salesorderdetailofflineTest;
import mobile.salesorderdetailoffline.salesorderdetailofflineadd;
import mobile.sync.sync;

public class salesorderofflineTest extends AppTestBase {
	/**
	 * Today's ISO date, taken once when the class loads; dates the app stores are compared against
	 * it.
	 */
	static final String TODAY = LocalDate.now().toString();

	/** Logs in, syncs the master data through the sync screen and turns on a GPS fix. */
	public static mainmenu loginAndSync() {
		mainmenu menu = login(USER, PASSWORD);
		menu.findViewById(R.id.BtnSync).performClick();
		sync s = next(menu, sync.class);
		s.findViewById(R.id.BtnSync).performClick();
		// The sync confirmation is answered with its negative button, and tasks are drained so the
		// synced data is in place before any order is made.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitForTasks();
		LocationManager lm = (LocationManager) menu.getSystemService(Context.LOCATION_SERVICE);
		// The GPS provider is turned on and given one fix at -6.2, 106.8 stamped with the current
		// time; headers saved afterwards carry these coordinates.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(-6.2);
		fix.setLongitude(106.8);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
		return menu;
	}

	/** Opens a customer's submenu as the route list does. */
	public static submenuroute customer(String code, String name, String tipe) {
		// Extras: user, the user's display name, customer code, customer name and price type.
		return start(submenuroute.class, "bundleusername", USER, "bundlename", NAME, "bundlecustcode", code,
			"bundlecustname", name, "bundletipeharga", tipe);
	}

	/**
	 * Position and id are passed as the same number.
	 */
	static void tap(ListView lv, int pos) {
		lv.performItemClick(null, pos, pos);
	}

	/** "Order Baru" on the customer's submenu, the header saved with a PO number and remark. */
	public static salesorderofflineadd newOrder(String code, String name, String tipe, String po) {
		return newOrder(customer(code, name, tipe), po);
	}

	public static salesorderofflineadd newOrder(submenuroute sub, String po) {
		// Position 0 of the submenu is "Order Baru".
		tap((ListView) sub.findViewById(R.id.menu), 0);
		salesorderofflineadd add = next(sub, salesorderofflineadd.class);
		((EditText) add.findViewById(R.id.txtPONumber)).setText(po);
		((EditText) add.findViewById(R.id.txtRemark)).setText("kirim pagi");
		((ViewGroup) add.findViewById(R.id.RdGudang)).getChildAt(1).performClick();
		// The second warehouse choice picked above is stored as id_gdg 2; after saving, the same
		// header screen stays open with save disabled.
		add.findViewById(R.id.btnSave).performClick();
		return add;
	}

	/**
	 * Reads the named columns, given space separated, from the cursor's current row as text, each
	 * followed by '|'; for example "remark is_cash" gives "kirim sore|true|".
	 */
	static String col(Cursor c, String cols) {
		StringBuilder b = new StringBuilder();
		for (String k : cols.split(" "))
			b.append(c.getString(c.getColumnIndex(k))).append('|');
		return b.toString();
	}

	@Test
	public void newOrderStoresTheHeaderAndOpensItsLines() {
		loginAndSync();
		salesorderofflineadd add = newOrder("C0001", "TOKO MAWAR", "GROSIR", "PO-17");
		// C0001 has a 30-day term, so max_paydate becomes today plus 30.
		assertEquals("30", ((TextView) add.findViewById(R.id.lblCustmaxpaydate)).getText().toString());
		String noso = ((TextView) add.findViewById(R.id.noso)).getText().toString();
		assertEquals(View.VISIBLE, add.findViewById(R.id.btnGoToAddItem).getVisibility());
		assertEquals(false, add.findViewById(R.id.btnSave).isEnabled());

		tinsellorderhistory h = new tinsellorderhistory(add);
		h.open();
		Cursor c = h.getData(noso);
		assertEquals(1, c.getCount());
		// emp_id s01 plus the PO, remark, price type and GPS fix from the helpers; so_date and
		// send_date are both today, and status stays false until the order is sent.
		assertEquals("C0001|s01|" + TODAY + "|" + TODAY + "|" + LocalDate.now().plusDays(30) + "|2|PO-17|kirim pagi|GROSIR|-6.2|106.8|false|",
			col(c, "cust_code emp_id so_date send_date max_paydate id_gdg po_number remark tipe_harga latitude longitude status"));
		h.close();
		tinsalesroutehistory r = new tinsalesroutehistory(add);
		r.open();
		// Saving the header also stamps the customer's route visit for today with an order time;
		// only its date part is compared.
		c = r.getDataByCust(TODAY, "C0001");
		c.moveToFirst();
		assertEquals(TODAY, c.getString(c.getColumnIndex("order_time")).substring(0, 10));
		r.close();

		add.findViewById(R.id.btnGoToAddItem).performClick();
		salesorderdetailofflineadd lines = next(add, salesorderdetailofflineadd.class);
		// The lines screen carries the header's order number and customer name.
		assertEquals(noso, ((TextView) lines.findViewById(R.id.noso)).getText().toString());
		assertEquals("TOKO MAWAR", ((TextView) lines.findViewById(R.id.lblCustName)).getText().toString());
	}

	/**
	 * Builds row i's adapter view with no recycled view and joins its name, qty, total and
	 * tanggaljatuhtempo texts with '|'.
	 */
	static String row(ListView lv, int i) {
		View r = lv.getAdapter().getView(i, null, lv);
		StringBuilder b = new StringBuilder();
		for (int id : new int[] {R.id.name, R.id.qty, R.id.total, R.id.tanggaljatuhtempo})
			b.append(((TextView) r.findViewById(id)).getText()).append('|');
		return b.toString();
	}

	@Test
	public void dayOrdersOfAllCustomersOrOneOpenTheirLinesAndTheHeaderEdits() {
		mainmenu menu = loginAndSync();
		salesorderdetailofflineTest.orderWithLines("PO-1");
		newOrder("C0002", "TOKO MELATI", "RETAIL", "PO-2");

		menu.findViewById(R.id.BtnSalesOrderOffline).performClick();
		salesorderoffline all = next(menu, salesorderoffline.class);
		ListView lv = all.findViewById(R.id.lvsalesorder);
		assertEquals(2, lv.getCount());
		// One line worth (12+3) × 14,500 = 217,500, plus 11% tax, gives 241,425; for these unsent
		// orders the due-date column reads "Belum Dikirim".
		assertEquals("TOKO MAWAR|1|241,425|Belum Dikirim|", row(lv, 0));
		// The header-only order shows no lines and a zero total.
		assertEquals("TOKO MELATI|0|0|Belum Dikirim|", row(lv, 1));

		tap(lv, 0);
		salesorderdetailoffline d = next(all, salesorderdetailoffline.class);
		String noso = ((TextView) d.findViewById(R.id.noso)).getText().toString();
		assertEquals("TOKO MAWAR", ((TextView) d.findViewById(R.id.lblCustName)).getText().toString());
		// The header is edited from the detail screen; saving goes back to the full order list.
		d.findViewById(R.id.btnEdit).performClick();
		salesorderofflineedit edit = next(d, salesorderofflineedit.class);
		((EditText) edit.findViewById(R.id.txtRemark)).setText("kirim sore");
		((CheckBox) edit.findViewById(R.id.chkcash)).setChecked(true);
		edit.findViewById(R.id.btnSave).performClick();
		assertEquals("Berhasil disimpan!", ShadowToast.getTextOfLatestToast());
		salesorderoffline back = next(edit, salesorderoffline.class);
		tap((ListView) back.findViewById(R.id.lvsalesorder), 0);
		// With the cash box checked, tapping the order passes bundlecash "true" to the screen it
		// starts; peek leaves that intent in the queue.
		assertEquals("true", shadowOf(back).peekNextStartedActivity().getStringExtra("bundlecash"));
		tinsellorderhistory h = new tinsellorderhistory(edit);
		h.open();
		// The edit changes remark and is_cash but keeps the PO, warehouse, pay date and the
		// 241,425 total.
		assertEquals("kirim sore|true|PO-1|2|" + LocalDate.now().plusDays(30) + "|241425|",
			col(h.getData(noso), "remark is_cash po_number id_gdg max_paydate grand_totalnett"));
		h.close();

		submenuroute sub = customer("C0002", "TOKO MELATI", "RETAIL");
		// Submenu position 1 lists only this customer's orders.
		tap((ListView) sub.findViewById(R.id.menu), 1);
		ListView one = next(sub, salesorderoffline.class).findViewById(R.id.lvsalesorder);
		assertEquals(1, one.getCount());
		assertEquals("TOKO MELATI|0|0|Belum Dikirim|", row(one, 0));
	}

	/** "Order Baru" on the customer's submenu, the header screen held by its controller. */
	static ActivityController<salesorderofflineadd> header(String code, String name, String tipe) {
		submenuroute sub = customer(code, name, tipe);
		tap((ListView) sub.findViewById(R.id.menu), 0);
		// Unlike newOrder, the header screen is built from the submenu's started intent inside a
		// controller, so the test can drive its pause, stop and destroy; setup brings it up to
		// resumed.
		ActivityController<salesorderofflineadd> c = Robolectric.buildActivity(salesorderofflineadd.class,
			shadowOf(sub).getNextStartedActivity()).setup();
		waitForTasks();
		return c;
	}

	@Test
	public void headerSavesWithoutLocationStopsItsUpdatesOnCloseAndAnEditKeepsItsExpiry() {
		loginAndSync();
		ShadowLocationManager lm = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
		ActivityController<salesorderofflineadd> first = header("C0001", "TOKO MAWAR", "GROSIR");
		first.get().findViewById(R.id.btnSave).performClick();
		// Saving registers one location listener, and destroying the screen removes it.
		assertEquals(1, lm.getLocationUpdateListeners().size());
		first.pause().stop().destroy();
		assertEquals(0, lm.getLocationUpdateListeners().size());

		// With location turned off, the next header gets no fix.
		lm.setLocationEnabled(false);
		salesorderofflineadd add = header("C0002", "TOKO MELATI", "RETAIL").get();
		add.findViewById(R.id.btnTglExp).performClick();
		DatePickerDialog pick = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate takes zero-based months: 0 is January, so the stored date is 2030-01-15.
		pick.updateDate(2030, 0, 15);
		pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForTasks();
		add.findViewById(R.id.btnSave).performClick();
		String noso = ((TextView) add.findViewById(R.id.noso)).getText().toString();
		tinsellorderhistory h = new tinsellorderhistory(add);
		h.open();
		// Without a fix the coordinates are stored as 0.0, and the picked date lands in exp_date.
		assertEquals("0.0|0.0|2030-01-15|", col(h.getData(noso), "latitude longitude exp_date"));

		// The detail screen is started directly with the saved order number.
		salesorderdetailoffline d = start(salesorderdetailoffline.class, "bundleusername", USER, "bundlenoso", noso);
		d.findViewById(R.id.btnEdit).performClick();
		next(d, salesorderofflineedit.class).findViewById(R.id.btnSave).performClick();
		// Saving the edit without changes keeps the chosen expiry date.
		assertEquals("Berhasil disimpan!|2030-01-15|", ShadowToast.getTextOfLatestToast() + "|" + col(h.getData(noso), "exp_date"));
		h.close();
	}
}
