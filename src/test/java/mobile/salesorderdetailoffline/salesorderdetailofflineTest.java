/*
 * Drives the order line screens end to end: a header is saved with the header test's helpers,
 * items are added on the line screen, checked on the detail screen, edited or deleted there, and
 * then sent. The static helpers addLine, orderWithLines and review are reused by the header test.
 * They build on each other, because each one works on the screen opened by the step before. Totals
 * are compared as one string holding the formatted grand total, tax base and tax.
 */
package mobile.salesorderdetailoffline;

import static mobile.salesorderoffline.salesorderofflineTest.loginAndSync;
import static mobile.salesorderoffline.salesorderofflineTest.newOrder;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import login.main.AppTestBase;
import login.main.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import mobile.database.tinsellorderhistory;
import mobile.database.tqueue;
import mobile.route.submenuroute;
import mobile.salesorderoffline.salesorderofflineadd;

public class salesorderdetailofflineTest extends AppTestBase {
	/**
	 * Reads a view's text by id, so that screen values can be compared as plain strings.
	 */
	static String text(Activity d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** Finds an item by name on the line screen, picks the first hit and saves it with the quantities. */
	public static void addLine(salesorderdetailofflineadd add, String search, String big, String small) {
		((EditText) add.findViewById(R.id.txtsearch1)).setText(search);
		// Pending tasks are drained after the search and again after the first hit is picked, so
		// the hit list is filled and the chosen item is loaded before the quantities are typed.
		add.findViewById(R.id.btnsearch1).performClick();
		waitForTasks();
		((Spinner) add.findViewById(R.id.CbSearch1)).setSelection(0);
		waitForTasks();
		((EditText) add.findViewById(R.id.txtqtybig1)).setText(big);
		((EditText) add.findViewById(R.id.txtqtysmall1)).setText(small);
		// Saving keeps the line screen open, so this helper can be called again for more lines; a
		// refused line shows a toast instead.
		add.findViewById(R.id.btnSave).performClick();
	}

	/** A new order of C0001, or the given header's, with one carton and three pieces of coffee; returns its line screen. */
	public static salesorderdetailofflineadd orderWithLines(String po) {
		return orderWithLines(newOrder("C0001", "TOKO MAWAR", "GROSIR", po));
	}

	/**
	 * Expects a header that is already saved, as newOrder leaves it, because the header's add-item
	 * button is pressed here.
	 */
	public static salesorderdetailofflineadd orderWithLines(salesorderofflineadd head) {
		head.findViewById(R.id.btnGoToAddItem).performClick();
		salesorderdetailofflineadd add = next(head, salesorderdetailofflineadd.class);
		addLine(add, "kopi", "1", "3");
		return add;
	}

	/**
	 * The detail screen it returns lists every line saved so far for this order.
	 */
	public static salesorderdetailoffline review(salesorderdetailofflineadd add) {
		add.findViewById(R.id.btnReview).performClick();
		return next(add, salesorderdetailoffline.class);
	}

	/**
	 * Joins the three figures with spaces, so one assertion checks them together.
	 */
	static String totals(salesorderdetailoffline d) {
		return text(d, R.id.txtgrandtotal) + " " + text(d, R.id.txtdpp) + " " + text(d, R.id.txtppn);
	}

	@Test
	public void linesAtTheCustomersPriceAndTheTotalsFollowThem() {
		loginAndSync();
		salesorderdetailofflineadd add = orderWithLines("PO-1");
		assertEquals("Data Berhasil di Simpan!", ShadowToast.getTextOfLatestToast());
		// Once the coffee line is saved, the carton and piece stock fields read 20 and 0.
		assertEquals("20 0", text(add, R.id.txtcurrstockctn) + " " + text(add, R.id.txtcurrstockpcs));
		addLine(add, "teh celup", "1", "");
		// Coffee is entered a second time, with other quantities, and is refused as a duplicate on
		// the same order.
		addLine(add, "kopi", "0", "2");
		assertEquals("Barang Ini Sudah Diorder pada SO yang sama, Silahkan Edit Data Sebelumnya", ShadowToast.getTextOfLatestToast());
		// A blank carton count with zero pieces adds up to a zero quantity and is refused.
		addLine(add, "gula", "", "0");
		assertEquals("Jumlah Barang Order Tidak boleh 0", ShadowToast.getTextOfLatestToast());

		// GROSIR of PT SUMBER MAKMUR, PPN 11%: (12+3)*14500 = 217500 and 24*7700 = 184800
		salesorderdetailoffline d = review(add);
		// 217,500 + 184,800 = 402,300 tax base, 11% of it is 44,253, and the grand total is
		// 446,553; only the coffee and tea lines were saved.
		assertEquals("446,553 402,300 44,253", totals(d));
		ListView lv = d.findViewById(R.id.lvsalesorderdetail);
		assertEquals(2, lv.getCount());
		searchresults teh = (searchresults) lv.getItemAtPosition(1);
		// Tea is priced per piece: its single carton counts as 24 pieces in the total above.
		assertEquals("TEH CELUP 25S 1 0 7,700", teh.getName() + " " + teh.getQtyBig() + " " + teh.getQtySmall() + " " + teh.getSellPrice());

		// Position 1 is the tea line read above; clicking it opens that line's edit screen.
		lv.performItemClick(null, 1, 1);
		salesorderdetailofflineedit edit = next(d, salesorderdetailofflineedit.class);
		((EditText) edit.findViewById(R.id.qtybig)).setText("0");
		((EditText) edit.findViewById(R.id.qtysmall)).setText("0");
		edit.findViewById(R.id.btnSave).performClick();
		// A zero-and-zero edit is refused and the edit screen stays open, so the same screen is
		// used for the next try.
		assertEquals("Jumlah Barang Order Tidak boleh 0", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.qtybig)).setText("2");
		edit.findViewById(R.id.btnSave).performClick();
		// Two cartons of tea are 48 × 7,700 = 369,600, plus 217,500 gives 587,100; the tax is
		// 64,581 and the total 651,681.
		d = next(edit, salesorderdetailoffline.class);
		assertEquals("651,681 587,100 64,581", totals(d));

		lv = d.findViewById(R.id.lvsalesorderdetail);
		// Position 0 is the coffee line; deleting it goes back to the detail screen.
		lv.performItemClick(null, 0, 0);
		edit = next(d, salesorderdetailofflineedit.class);
		edit.findViewById(R.id.btnDelete).performClick();
		d = next(edit, salesorderdetailoffline.class);
		assertEquals(1, ((ListView) d.findViewById(R.id.lvsalesorderdetail)).getCount());
		// Only tea's 369,600 is left: tax 40,656, grand total 410,256.
		assertEquals("410,256 369,600 40,656", totals(d));
	}

	@Test
	public void sendQueuesAndLocksTheOrder() {
		loginAndSync();
		salesorderdetailofflineadd add = orderWithLines("PO-2");
		addLine(add, "mie", "2", "0");
		salesorderdetailoffline d = review(add);
		// The order number is the key for the queue and history lookups after the send.
		String noso = text(d, R.id.noso);
		d.findViewById(R.id.btnSend).performClick();
		// The send asks for confirmation; the positive button goes ahead, and tasks are drained
		// before the results are checked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForTasks();
		assertEquals("Data Berhasil Dikirim!", ShadowToast.getTextOfLatestToast());
		assertEquals(false, d.findViewById(R.id.btnEdit).isEnabled());
		// The send leaves exactly one queue row for this order and sets the header's status to
		// "true".
		assertEquals(1, new tqueue(d).open().getData(noso).getCount());
		tinsellorderhistory h = new tinsellorderhistory(d);
		h.open();
		Cursor c = h.getData(noso);
		assertEquals("true", c.getString(c.getColumnIndex("status")));
		h.close();

		// Reviewing again from the same line screen shows the order as sent: send is disabled and
		// a line click only shows a toast.
		d = review(add);
		assertEquals(false, d.findViewById(R.id.btnSend).isEnabled());
		((ListView) d.findViewById(R.id.lvsalesorderdetail)).performItemClick(null, 0, 0);
		assertEquals("Data Sudah Dikirim, Tidak Bisa Diedit Lagi!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anOrderWithNoHeaderRowOpensAndGoesBack() {
		login(USER, PASSWORD);
		// The order number has no header row, and no sync was run; the detail screen still opens,
		// shows a toast, and back leads to the customer submenu.
		salesorderdetailoffline d = start(salesorderdetailoffline.class, "bundleusername", USER, "bundlenoso", "C0001 GONE");
		assertEquals("Tidak Ada Data", ShadowToast.getTextOfLatestToast());
		d.onBackPressed();
		assertEquals(submenuroute.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
	}
}
