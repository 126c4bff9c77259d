/*
 * Drives the offline order flow for a new customer through Robolectric screens: a header is saved,
 * lines are added by search, the review screen shows totals, and sending posts the order to the
 * stub head-office server. The static helpers newOrder, addLine and send are chained in that
 * order, and each step takes the screen the previous click opened through next. Results are
 * checked in three places: on-screen text, the local tinnewcustomerorderhistory table, and the
 * rows the HeadOfficeServer stub recorded. The remaining tests check that line edits, deletes and
 * header edits change the order but keep its customer, stored dates and chosen warehouse.
 */
package mobile.newcustomerorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static mobile.newcustomer.newcustomerTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.List;
import java.util.Map;

import login.main.AppTestBase;
import login.main.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mobile.database.tinnewcustomerorderhistory;
import mobile.newcustomer.newcustomerTest;
import mobile.newcustomer.newcustomeredit;
import mobile.newcustomer.submenunewcustomer;
import mobile.newcustomerorderdetail.salesorderdetailoffline;
import mobile.newcustomerorderdetail.salesorderdetailofflineadd;
import mobile.newcustomerorderdetail.salesorderdetailofflineedit;
import stubs.HeadOfficeServer;

/**
 * Four of the five tests start by adding the customer "Toko Kenari" through newcustomerTest and
 * opening its submenu, so their orders belong to a customer created in that same test.
 */
public class salesorderofflineTest extends AppTestBase {

	/** Saves the header of a new order of the customer and opens the line entry. */
	static salesorderdetailofflineadd newOrder(submenunewcustomer sub) {
		// The header screen must already show the customer's name in upper case and its 14 payment
		// days before anything is typed.
		salesorderofflineadd add = newcustomerTest.menu(sub, "Order", salesorderofflineadd.class);
		assertEquals("TOKO KENARI", text(add, R.id.lblCustName));
		assertEquals("14", text(add, R.id.lblCustmaxpaydate));
		((EditText) add.findViewById(R.id.txtRemark)).setText("kirim pagi");
		add.findViewById(R.id.btnSave).performClick();
		// The add-item button is checked to be visible only after the header save, since the line
		// entry cannot be reached before a header exists.
		assertEquals(View.VISIBLE, add.findViewById(R.id.btnGoToAddItem).getVisibility());
		add.findViewById(R.id.btnGoToAddItem).performClick();
		// The caller gets the line entry screen, which also shows the new order number used later
		// to match local and server rows.
		return next(add, salesorderdetailofflineadd.class);
	}

	/** Searches an item on the line entry, picks the first found and saves the quantities. */
	static void addLine(salesorderdetailofflineadd add, String search, String big, String small) {
		((EditText) add.findViewById(R.id.txtsearch1)).setText(search);
		add.findViewById(R.id.btnsearch1).performClick();
		// The search runs as background work, so the spinner is only filled after waitForTasks
		// returns.
		waitForTasks();
		Spinner found = (Spinner) add.findViewById(R.id.CbSearch1);
		// The spinner's listener is invoked directly at position 0, the first found item, so the
		// line fields are filled as they would be on a user pick.
		found.getOnItemSelectedListener().onItemSelected(found, null, 0, 0);
		((EditText) add.findViewById(R.id.txtqtybig1)).setText(big);
		((EditText) add.findViewById(R.id.txtqtysmall1)).setText(small);
		add.findViewById(R.id.btnSave).performClick();
		// Each saved line must end with this toast; a failed save makes the helper stop the test
		// here.
		assertEquals("Data Berhasil di Simpan!", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Clicks send, confirms the alert with its positive button and waits, so the upload result
	 * toast is in place when the caller reads it.
	 */
	static void send(salesorderdetailoffline detail) {
		detail.findViewById(R.id.btnSend).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForTasks();
	}

	@Test
	public void orderWithTwoLinesIsSentAndConfirmed() throws Exception {
		submenunewcustomer sub = newcustomerTest.addAndOpen(newcustomerTest.openList(), "Toko Kenari");
		salesorderdetailofflineadd add = newOrder(sub);
		// The order number is kept to match it against the server rows and the local history row.
		String noso = text(add, R.id.noso);
		// GROSIR prices of PT SUMBER MAKMUR with 11% PPN: (2*12+3)*14500 and (1*24+0)*7700
		addLine(add, "kopi", "2", "3");
		addLine(add, "teh", "1", "");
		add.findViewById(R.id.btnReview).performClick();
		salesorderdetailoffline detail = next(add, salesorderdetailoffline.class);
		assertEquals(2, ((ListView) detail.findViewById(R.id.lvsalesorderdetail)).getCount());
		// 27 pieces at 14,500 give 391,500 and 24 at 7,700 give 184,800, so the base is 576,300;
		// 11% of that is 63,393, and the two add up to 639,693.
		assertEquals("576,300", text(detail, R.id.txtdpp));
		assertEquals("63,393", text(detail, R.id.txtppn));
		assertEquals("639,693", text(detail, R.id.txtgrandtotal));

		// With the stub server stopped the first send must fail, and the send button must stay
		// enabled so the same order can be sent again.
		HeadOfficeServer.stop();
		send(detail);
		assertEquals("Error Saat Menyimpan Data!", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.findViewById(R.id.btnSend).isEnabled());
		HeadOfficeServer.start(port);
		send(detail);
		assertEquals("Data Berhasil Dikirim!", ShadowToast.getTextOfLatestToast());
		// After a successful send both send and add are disabled, so a sent order cannot take more
		// lines or be sent twice.
		assertFalse(detail.findViewById(R.id.btnSend).isEnabled());
		assertFalse(detail.findViewById(R.id.btnAdd).isEnabled());

		List<Map<String, String>> orders = HeadOfficeServer.rows("ncorders");
		assertEquals(1, orders.size());
		assertEquals(noso, orders.get(0).get("noso"));
		assertEquals(USER, orders.get(0).get("emp_id"));
		assertEquals("kirim pagi", orders.get(0).get("remark"));
		// Server rows hold strings, so the total is parsed as a double and compared with a 0.001
		// tolerance.
		assertEquals(639693, Double.parseDouble(orders.get(0).get("grand_totalnett")), 0.001);
		List<Map<String, String>> lines = HeadOfficeServer.rows("ncorderlines");
		assertEquals(2, lines.size());
		assertEquals(noso, lines.get(0).get("noso"));
		assertEquals("B001", lines.get(0).get("item_code"));
		// 27 is 2 cartons of 12 plus 3 pieces, so the server receives the quantity in small units.
		assertEquals(27, Double.parseDouble(lines.get(0).get("item_qty")), 0.001);
		assertEquals("B002", lines.get(1).get("item_code"));
		tinnewcustomerorderhistory db = new tinnewcustomerorderhistory(RuntimeEnvironment.getApplication());
		db.open();
		Cursor c = db.getData(noso);
		// The local history row is marked "true" once the send has gone through.
		assertEquals("true", c.getString(c.getColumnIndex("status")));
		db.close();
		salesorderoffline list = newcustomerTest.menu(sub, "Lihat Orderan", salesorderoffline.class);
		// The customer's order list shows exactly the one order made here.
		assertEquals(1, ((ListView) list.findViewById(R.id.lvsalesorder)).getCount());
	}

	@Test
	public void headerAndLineEditsChangeTheOrderAndKeepTheCustomer() {
		submenunewcustomer sub = newcustomerTest.addAndOpen(newcustomerTest.openList(), "Toko Kenari");
		salesorderdetailofflineadd add = newOrder(sub);
		addLine(add, "kopi", "2", "3");
		addLine(add, "gula", "1", "0");
		add.findViewById(R.id.btnReview).performClick();
		salesorderdetailoffline detail = next(add, salesorderdetailoffline.class);
		// a line changes: 1 carton of coffee instead of 2 and 3 pieces
		shadowOf((ListView) detail.findViewById(R.id.lvsalesorderdetail)).performItemClick(0);
		salesorderdetailofflineedit line = next(detail, salesorderdetailofflineedit.class);
		assertEquals("B001", text(line, R.id.lblItemCode));
		((EditText) line.findViewById(R.id.qtybig)).setText("1");
		((EditText) line.findViewById(R.id.qtysmall)).setText("0");
		line.findViewById(R.id.btnSave).performClick();
		assertEquals("Data Berhasil disimpan!", ShadowToast.getTextOfLatestToast());
		// Saving a line returns to a new detail screen, which is why detail is reassigned.
		detail = next(line, salesorderdetailoffline.class);
		// 12*14500 + 10*13500 = 309000, with PPn 342990
		assertEquals("342,990", text(detail, R.id.txtgrandtotal));
		// the sugar line goes
		shadowOf((ListView) detail.findViewById(R.id.lvsalesorderdetail)).performItemClick(1);
		line = next(detail, salesorderdetailofflineedit.class);
		line.findViewById(R.id.btnDelete).performClick();
		detail = next(line, salesorderdetailoffline.class);
		assertEquals(1, ((ListView) detail.findViewById(R.id.lvsalesorderdetail)).getCount());
		// With only the coffee line left, 12 pieces at 14,500 give 174,000, and adding 11% gives
		// 193,140.
		assertEquals("193,140", text(detail, R.id.txtgrandtotal));

		// A header save lands on the order list, not on the detail screen, so the order is
		// reopened from the list to read its stored values.
		detail.findViewById(R.id.btnEdit).performClick();
		salesorderofflineedit header = next(detail, salesorderofflineedit.class);
		((EditText) header.findViewById(R.id.txtRemark)).setText("kirim sore");
		header.findViewById(R.id.btnSave).performClick();
		assertEquals("Berhasil disimpan!", ShadowToast.getTextOfLatestToast());
		salesorderoffline list = next(header, salesorderoffline.class);
		ListView orders = (ListView) list.findViewById(R.id.lvsalesorder);
		assertEquals(1, orders.getCount());
		shadowOf(orders).performItemClick(0);
		detail = next(list, salesorderdetailoffline.class);
		assertEquals("kirim sore", text(detail, R.id.lblRemark));
		assertEquals("TOKO KENARI", text(detail, R.id.lblCustName));

		// a customer with an order stays
		newcustomeredit edit = newcustomerTest.menu(sub, "Edit", newcustomeredit.class);
		// Deleting the customer is refused with this toast because an order for it exists.
		edit.findViewById(R.id.btndelete).performClick();
		assertEquals("Data tidak bisa dihapus karena sudah ada orderan yang dibuat", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void screensOpenedEarlierKeepTheirOwnRows() {
		submenunewcustomer sub = newcustomerTest.addAndOpen(newcustomerTest.openList(), "Toko Kenari");
		salesorderdetailofflineadd add = newOrder(sub);
		addLine(add, "kopi", "2", "3");
		addLine(add, "teh", "1", "");
		add.findViewById(R.id.btnReview).performClick();
		salesorderdetailoffline detail = next(add, salesorderdetailoffline.class);
		// The order list is opened before the line is deleted, and its first row object is kept to
		// compare later.
		ListView orders = (ListView) newcustomerTest.menu(sub, "Lihat Orderan", salesorderoffline.class).findViewById(R.id.lvsalesorder);
		Object order = orders.getItemAtPosition(0);
		// the tea line goes and the order list opens again
		shadowOf((ListView) detail.findViewById(R.id.lvsalesorderdetail)).performItemClick(1);
		salesorderdetailofflineedit line = next(detail, salesorderdetailofflineedit.class);
		line.findViewById(R.id.btnDelete).performClick();
		assertEquals(1, ((ListView) next(line, salesorderdetailoffline.class).findViewById(R.id.lvsalesorderdetail)).getCount());
		newcustomerTest.menu(sub, "Lihat Orderan", salesorderoffline.class);
		// The detail screen opened before the delete still holds both rows, so a screen does not
		// pick up changes made on other screens.
		assertEquals(2, ((ListView) detail.findViewById(R.id.lvsalesorderdetail)).getAdapter().getCount());
		// Opening the order list again leaves the earlier list's row object as the very same
		// instance.
		assertSame(order, orders.getItemAtPosition(0));
	}

	@Test
	public void headerEditKeepsTheOrderDatesAndTakesTheChosenWarehouse() {
		submenunewcustomer sub = newcustomerTest.addAndOpen(newcustomerTest.openList(), "Toko Kenari");
		salesorderdetailofflineadd add = newOrder(sub);
		String noso = text(add, R.id.noso);
		// the order was taken on an earlier day
		SQLiteDatabase sql = RuntimeEnvironment.getApplication().openOrCreateDatabase("AndroidPOS", 0, null);
		sql.execSQL("update tinnewcustomerorderhistory set so_date = '2024-01-10' where history_no = ?", new Object[] {noso});
		sql.close();
		add.findViewById(R.id.btnReview).performClick();
		salesorderdetailoffline detail = next(add, salesorderdetailoffline.class);
		// The detail screen shows the stored date, and the warehouse mask starts as "D".
		assertEquals("2024-01-10", text(detail, R.id.lblDate));
		assertEquals("D", text(detail, R.id.txtGudangMask));
		// the first edit picks an expiry date and the other warehouse
		detail.findViewById(R.id.btnEdit).performClick();
		salesorderofflineedit header = next(detail, salesorderofflineedit.class);
		header.findViewById(R.id.btnTglExp).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so month index 1 is February, which appears as the
		// month of exp_date below.
		picker.updateDate(2024, 1, 20);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForTasks();
		((ViewGroup) header.findViewById(R.id.RdGudang)).getChildAt(1).performClick();
		header.findViewById(R.id.btnSave).performClick();
		assertEquals("Berhasil disimpan!", ShadowToast.getTextOfLatestToast());
		// the second changes the remark alone
		add.findViewById(R.id.btnReview).performClick();
		detail = next(add, salesorderdetailoffline.class);
		assertEquals("A", text(detail, R.id.txtGudangMask));
		detail.findViewById(R.id.btnEdit).performClick();
		header = next(detail, salesorderofflineedit.class);
		((EditText) header.findViewById(R.id.txtRemark)).setText("kirim sore");
		header.findViewById(R.id.btnSave).performClick();
		tinnewcustomerorderhistory db = new tinnewcustomerorderhistory(RuntimeEnvironment.getApplication());
		db.open();
		Cursor c = db.getData(noso);
		// max_paydate is the stored so_date plus the customer's 14 days, not today plus 14;
		// exp_date and the warehouse id 2 from the first edit survive the second edit, which
		// changed only the remark.
		assertEquals("2024-01-10|2024-01-24|2024-02-20|2|kirim sore", c.getString(c.getColumnIndex("so_date")) + "|"
				+ c.getString(c.getColumnIndex("max_paydate")) + "|" + c.getString(c.getColumnIndex("exp_date")) + "|"
				+ c.getString(c.getColumnIndex("id_gdg")) + "|" + c.getString(c.getColumnIndex("remark")));
		db.close();
	}

	@Test
	public void orderWithoutAStoredHeaderOpensEmpty() {
		login(USER, PASSWORD);
		// The detail screen is opened directly with an order number that has no stored header, so
		// the list is empty and the no-data toast shows.
		salesorderdetailoffline detail = start(salesorderdetailoffline.class, "bundleusername", USER, "bundlename", NAME, "bundlenoso", "S01 lama");
		assertEquals(0, ((ListView) detail.findViewById(R.id.lvsalesorderdetail)).getCount());
		assertEquals("Tidak Ada Data", ShadowToast.getTextOfLatestToast());
	}
}
