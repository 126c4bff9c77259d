/*
 * Covers the online sales order screens against the stub head-office server: a sync, a header
 * saved for a loaded customer, a line added by item search, then the order listed, its line
 * edited, its header moved to another customer and the line deleted. Private helpers type into
 * fields, read text, click and wait for background work, fire the options-menu add action, and tap
 * list rows to return the screen each opens. A second test writes item.dat itself to check that
 * each line row keeps its own search and that an item without a price is not offered. A third
 * destroys screens while they load and checks that their progress dialog is closed.
 */
package mobile.salesorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.OutputStream;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import login.main.AppTestBase;
import login.main.R;
import mobile.mainmenu.mainmenu;
import mobile.salesorderdetail.salesorderdetail;
import mobile.salesorderdetail.salesorderdetailadd;
import mobile.salesorderdetail.salesorderdetailedit;
import mobile.sync.sync;
import stubs.HeadOfficeServer;

// tall enough that the lists lay out their rows
@Config(qualifiers = "h1000dp")
public class salesorderTest extends AppTestBase {
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		// An activity's text is read through its decor view, so the same lookup serves both
		// screens and list rows.
		return text(a.getWindow().getDecorView(), id);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Every click waits, so any background work it starts has finished before the caller
		// asserts.
		waitForTasks();
	}

	private static void clickAdd(Activity a) {
		// The PopupMenu only supplies an empty Menu; the activity fills it with its own options,
		// and item 0 is then selected, which opens the add screen.
		PopupMenu p = new PopupMenu(a, a.getWindow().getDecorView());
		a.onCreateOptionsMenu(p.getMenu());
		a.onOptionsItemSelected(p.getMenu().getItem(0));
	}

	private static <T extends Activity> T tap(Activity a, int list, int row, Class<T> cls) {
		ListView lv = (ListView) a.findViewById(list);
		// The row's child view is passed along, which the h1000dp height makes available because
		// the rows are laid out.
		lv.performItemClick(lv.getChildAt(row), row, row);
		return next(a, cls);
	}

	@Test
	public void onlineOrderWithALineIsListedEditedAndItsLineDeleted() {
		mainmenu menu = login(USER, PASSWORD);
		// a sync writes customer.dat and item.dat
		menu.findViewById(R.id.BtnSync).performClick();
		sync s = next(menu, sync.class);
		s.findViewById(R.id.BtnSync).performClick();
		// The sync prompt is answered with its negative button before the files are written.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitForTasks();

		menu.findViewById(R.id.BtnSalesOrder).performClick();
		salesorder list = next(menu, salesorder.class);
		// Before any order exists, loading the list shows the no-data toast.
		click(list, R.id.btnFaktur);
		assertEquals("Tidak Ada Data", ShadowToast.getTextOfLatestToast());
		clickAdd(list);
		salesorderadd add = next(list, salesorderadd.class);
		click(add, R.id.btnSave);
		// Saving without a loaded customer is refused.
		assertEquals("Pelanggan Belum Dipilih!", ShadowToast.getTextOfLatestToast());
		type(add, R.id.selcustname, "mawar");
		click(add, R.id.btnLoad);
		// Loading "mawar" fills the code, the name and 30 payment days of C0001.
		assertEquals("C0001 TOKO MAWAR 30", text(add, R.id.lblCustCode) + " " + text(add, R.id.lblCustName) + " " + text(add, R.id.lblCustmaxpaydate));
		click(add, R.id.btnSave);
		assertEquals("Data Berhasil di Simpan!", ShadowToast.getTextOfLatestToast());
		String noso = text(add, R.id.noso);
		// The saved header reaches the server at once, keyed by the new order number.
		assertEquals(noso, HeadOfficeServer.rows("so").get(0).get("history_no"));

		click(add, R.id.btnGoToAddItem);
		salesorderdetailadd lines = next(add, salesorderdetailadd.class);
		type(lines, R.id.txtsearch1, "kopi");
		click(lines, R.id.btnsearch1);
		// The search fills the item code, a sell price of 15000.0 and 12.0 as the general
		// quantity.
		assertEquals("B001 15000.0 12.0", text(lines, R.id.txtitemcode1) + " " + text(lines, R.id.txtsell1) + " " + text(lines, R.id.txtgeneralqty1));
		type(lines, R.id.txtqtybig1, "2");
		click(lines, R.id.btnSave);
		assertEquals("Data Berhasil di Simpan!", ShadowToast.getTextOfLatestToast());

		// the order is listed with its one line
		click(list, R.id.btnFaktur);
		ListView lv = (ListView) list.findViewById(R.id.lvsalesorder);
		assertEquals(1, lv.getCount());
		// The total 360,000 is 2 cartons of 12 at 15,000 each, and the qty column shows 1.
		assertEquals(noso + " TOKO MAWAR 1 360,000", text(lv.getChildAt(0), R.id.no) + " " + text(lv.getChildAt(0), R.id.name) + " "
				+ text(lv.getChildAt(0), R.id.qty) + " " + text(lv.getChildAt(0), R.id.total));
		salesorderdetail detail = tap(list, R.id.lvsalesorder, 0, salesorderdetail.class);
		ListView dl = (ListView) detail.findViewById(R.id.lvsalesorderdetail);
		assertEquals(1, dl.getCount());
		assertEquals("B001 KOPI BUBUK 100G 2", text(dl.getChildAt(0), R.id.code) + " " + text(dl.getChildAt(0), R.id.name) + " "
				+ text(dl.getChildAt(0), R.id.qtybig));

		// a line edited, then the header moved to another customer
		salesorderdetailedit edit = tap(detail, R.id.lvsalesorderdetail, 0, salesorderdetailedit.class);
		type(edit, R.id.qtybig, "3");
		click(edit, R.id.btnSave);
		assertEquals("Data Berhasil disimpan!", ShadowToast.getTextOfLatestToast());
		detail = next(edit, salesorderdetail.class);
		dl = (ListView) detail.findViewById(R.id.lvsalesorderdetail);
		assertEquals("3", text(dl.getChildAt(0), R.id.qtybig));
		click(detail, R.id.btnEdit);
		salesorderedit header = next(detail, salesorderedit.class);
		type(header, R.id.selcustname, "melati");
		click(header, R.id.btnLoad);
		click(header, R.id.btnSave);
		assertEquals("Data Berhasil di Simpan!", ShadowToast.getTextOfLatestToast());
		next(header, salesorder.class);
		Map<String, String> so = HeadOfficeServer.rows("so").get(0);
		// The header change reaches the server with C0002's code, name and 14 payment days.
		assertEquals("C0002 TOKO MELATI 14", so.get("cust_code") + " " + so.get("cust_name") + " " + so.get("cust_paymentdue"));

		// the line deleted
		edit = tap(detail, R.id.lvsalesorderdetail, 0, salesorderdetailedit.class);
		click(edit, R.id.btnDelete);
		assertEquals("Data Berhasil dihapus!", ShadowToast.getTextOfLatestToast());
		detail = next(edit, salesorderdetail.class);
		assertEquals(0, ((ListView) detail.findViewById(R.id.lvsalesorderdetail)).getCount());
		assertEquals("Tidak Ada Data", ShadowToast.getTextOfLatestToast());
		// Deleting the line also removes it from the server.
		assertEquals(0, HeadOfficeServer.rows("solines").size());
		// the line list below it keeps its own line
		assertEquals(1, dl.getAdapter().getCount());
	}

	private static String item(String code, String name, String price) {
		// Builds one item.dat entry with general_qty 10; an empty price makes the item one that is
		// left out.
		return "{\"item_code\":\"" + code + "\",\"item_name\":\"" + name + "\",\"item_sellprice\":\"" + price + "\",\"general_qty\":\"10\"}";
	}

	@Test
	public void eachLineRowKeepsItsOwnSearchAndAnItemWithNoPriceIsLeftOut() throws Exception {
		// Mode 0 makes the file private, and it replaces any synced item list.
		try (OutputStream out = RuntimeEnvironment.getApplication().openFileOutput("item.dat", 0)) {
			out.write(("[" + item("B003", "GULA PASIR 1KG", "14000") + "," + item("B004", "MIE INSTAN GORENG", "3000") + ","
					+ item("B002", "TEH CELUP 25S", "8000") + "," + item("B009", "KOPI SUSU", "") + "]").getBytes());
		}
		salesorderdetailadd lines = start(salesorderdetailadd.class, "bundleusername", USER);
		type(lines, R.id.txtsearch1, "a");
		// "a" matches GULA PASIR and MIE INSTAN GORENG, in file order, but not the tea or KOPI
		// SUSU, so selection index 1 below is B004.
		click(lines, R.id.btnsearch1);
		type(lines, R.id.txtsearch2, "teh");
		click(lines, R.id.btnsearch2);
		((Spinner) lines.findViewById(R.id.CbSearch1)).setSelection(1);
		waitForTasks();
		// Row 1 keeps B004 after row 2's own search filled it with B002.
		assertEquals("B004 B002", text(lines, R.id.txtitemcode1) + " " + text(lines, R.id.txtitemcode2));
		type(lines, R.id.txtsearch3, "kopi");
		click(lines, R.id.btnsearch3);
		// "kopi" matches only B009, whose price is empty, so row 3's spinner stays empty.
		assertEquals(0, ((Spinner) lines.findViewById(R.id.CbSearch3)).getCount());
	}

	@Test
	public void leavingAListWhileItLoadsTakesItsProgressDialogAlong() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), salesorderdetail.class).putExtra("bundleusername", USER);
		ActivityController<salesorderdetail> detail = Robolectric.buildActivity(salesorderdetail.class, i).setup();
		// The detail screen is destroyed straight after setup, and its progress dialog must not be
		// left showing.
		detail.pause().stop().destroy();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		ActivityController<salesorder> list = Robolectric.buildActivity(salesorder.class, i.setClass(RuntimeEnvironment.getApplication(), salesorder.class)).setup();
		list.get().findViewById(R.id.btnFaktur).performClick();
		// The list load is started by btnFaktur and the screen is then destroyed before that load
		// is waited on.
		list.pause().stop().destroy();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The loads started above are let finish before the test ends.
		waitForTasks();
	}
}
