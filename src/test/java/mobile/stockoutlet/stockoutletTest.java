/*
 * Follows one outlet-stock count from entry to sending. Customers and items are first downloaded
 * from the server; the submenu then opens the outlet-stock screen, and two lines are added through
 * the add screen. One line is edited and the other deleted. Sending is tried with the server down
 * and again with it up, and the test checks what the server and the local table hold afterward.
 * The second test opens the screen for a customer that was never synced.
 */
package mobile.stockoutlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
import mobile.database.tinitem;
import mobile.database.tinstockoutlet;
import mobile.route.submenuroute;
import stubs.HeadOfficeServer;

public class stockoutletTest extends AppTestBase {
	/**
	 * Formatted the same way as the date the server records and the one inside history_no, so the
	 * comparisons below match.
	 */
	static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

	/**
	 * Searches, takes the item the search finds, enters the big and small quantities and saves;
	 * each save must end with the success toast.
	 */
	static void pick(stockoutletadd add, String search, String big, String small) {
		((EditText) add.findViewById(R.id.txtsearch)).setText(search);
		add.findViewById(R.id.btnsearch).performClick();
		waitForTasks();
		((EditText) add.findViewById(R.id.txtqtybig)).setText(big);
		((EditText) add.findViewById(R.id.txtqtysmall)).setText(small);
		add.findViewById(R.id.btnSave).performClick();
		assertEquals("Data Berhasil di Simpan!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void linesAreAddedEditedDeletedAndSentOnceTheServerAnswers() throws Exception {
		login(USER, PASSWORD);
		Context ctx = RuntimeEnvironment.getApplication();
		String url = "http://localhost:" + port + "/";
		tcustomer cu = new tcustomer(ctx);
		cu.open();
		assertEquals("sukses", cu.insert("", USER, url));
		cu.close();
		tinitem it = new tinitem(ctx);
		it.open();
		// Emptied first so the item table holds only what this download brings.
		it.truncate();
		assertEquals("sukses", it.insert("", USER, url));
		it.close();

		submenuroute sub = start(submenuroute.class, "bundleusername", USER, "bundlename", NAME, "bundlecustcode", "C0002",
				"bundlecustname", "TOKO MELATI", "bundletipeharga", "RETAIL");
		((ListView) sub.findViewById(R.id.menu)).performItemClick(null, 4, 4);
		stockoutlet so = next(sub, stockoutlet.class);
		so.findViewById(R.id.btnAdd).performClick();
		stockoutletadd add = next(so, stockoutletadd.class);
		// The small quantity is left blank here, and the edit screen later shows the big quantity
		// as 3.0.
		pick(add, "teh", "3", "");
		pick(add, "gula", "1", "4");
		// Review returns to the list with both saved lines.
		add.findViewById(R.id.btnReview).performClick();
		so = next(add, stockoutlet.class);
		assertEquals(2, ((ListView) so.findViewById(R.id.lvdetail)).getCount());
		((ListView) so.findViewById(R.id.lvdetail)).performItemClick(null, 0, 0);
		stockoutletedit ed = next(so, stockoutletedit.class);
		assertEquals("TEH CELUP 25S 3.0", ((TextView) ed.findViewById(R.id.txtnama)).getText() + " "
				+ ((EditText) ed.findViewById(R.id.txtqtybig)).getText());
		// a quantity that is not a number keeps the edit screen open
		((EditText) ed.findViewById(R.id.txtqtysmall)).setText("-");
		ed.findViewById(R.id.btnEdit).performClick();
		assertNull(shadowOf(ed).getNextStartedActivity());
		((EditText) ed.findViewById(R.id.txtqtysmall)).setText("6");
		ed.findViewById(R.id.btnEdit).performClick();
		so = next(ed, stockoutlet.class);
		((ListView) so.findViewById(R.id.lvdetail)).performItemClick(null, 1, 1);
		ed = next(so, stockoutletedit.class);
		// Deleting the second line, the one for "gula", leaves only the tea line.
		ed.findViewById(R.id.btnDelete).performClick();
		so = next(ed, stockoutlet.class);
		assertEquals(1, ((ListView) so.findViewById(R.id.lvdetail)).getCount());

		// an unreachable server leaves the lines unsent and the send button on
		HeadOfficeServer.stop();
		so.findViewById(R.id.btnSend).performClick();
		waitForTasks();
		assertEquals("Error Saat Menyimpan Data!", ShadowToast.getTextOfLatestToast());
		// After the failed send the button is still enabled, so the user can try again.
		assertTrue(so.findViewById(R.id.btnSend).isEnabled());
		assertEquals(0, HeadOfficeServer.rows("outletstocklines").size());
		HeadOfficeServer.start(port);
		so.findViewById(R.id.btnSend).performClick();
		waitForTasks();
		assertEquals("Data Berhasil Dikirim!", ShadowToast.getTextOfLatestToast());
		assertEquals("C0002 " + TODAY, HeadOfficeServer.rows("outletstock").get(0).get("cust_code") + " " + HeadOfficeServer.rows("outletstock").get(0).get("tanggal"));
		// Only the one remaining line reaches the server.
		assertEquals(1, HeadOfficeServer.rows("outletstocklines").size());
		Map<String, String> l = HeadOfficeServer.rows("outletstocklines").get(0);
		// The history number joins the customer code, the user and the date: "C0002" + "s01" +
		// TODAY.
		assertEquals("C0002s01" + TODAY + " B002 TEH CELUP 25S 3.0 6.0", l.get("history_no") + " " + l.get("item_code") + " " + l.get("item_name")
				+ " " + Double.parseDouble(l.get("item_qty_big")) + " " + Double.parseDouble(l.get("item_qty_small")));
		tinstockoutlet t = new tinstockoutlet(ctx);
		t.open();
		Cursor c = t.getDataByCustCode("C0002");
		assertEquals(1, c.getCount());
		// After a confirmed send the local row is marked "true".
		assertEquals("B002 3.0 6.0 true", c.getString(c.getColumnIndex("item_code")) + " " + c.getDouble(c.getColumnIndex("item_qty_big")) + " "
				+ c.getDouble(c.getColumnIndex("item_qty_small")) + " " + c.getString(c.getColumnIndex("status")));
		c.close();
		t.close();
	}

	@Test
	public void aCustomerNotYetSyncedOpensWithTheCodeItWasGiven() {
		login(USER, PASSWORD);
		// This test downloads no customers, so the code and name can only come from the extras.
		stockoutlet so = start(stockoutlet.class, "bundleusername", USER, "bundlename", NAME, "bundlecustcode", "C0002",
				"bundlecustname", "TOKO MELATI");
		// The labels show the code and name exactly as the extras passed them.
		assertEquals("C0002 TOKO MELATI", ((TextView) so.findViewById(R.id.lblCustCode)).getText() + " "
				+ ((TextView) so.findViewById(R.id.lblCustName)).getText());
	}
}
