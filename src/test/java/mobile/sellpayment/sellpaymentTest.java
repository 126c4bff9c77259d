/*
 * Tests the payments of invoice INV-S01-0002. open fetches invoices, payment kinds and banks from
 * the stub head office and opens the payment list. add and edit work the add and edit screens and
 * return the list they go back to, and send confirms a send. Running totals come from the list's
 * credit and payment labels. The first test stops and restarts the stub server to show a failed
 * send, then compares the server's recorded rows after a good one.
 */
package mobile.sellpayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.LocalDate;

import login.main.AppTestBase;
import login.main.R;

import mobile.database.tbank;
import mobile.database.tinbalance;
import mobile.database.tinsellhistory;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.HeadOfficeServer;

public class sellpaymentTest extends AppTestBase {
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Replaces an input's text by id.
	 */
	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** Opens the payments of INV-S01-0002 (92,000 owed) as the invoice list does, after the sync of invoices, kinds and banks. */
	sellpayment open() {
		Activity ctx = login(USER, PASSWORD);
		String url = "http://localhost:" + port + "/";
		tinsellhistory h = new tinsellhistory(ctx);
		h.open();
		h.insert("", USER, url);
		h.close();
		tinbalance k = new tinbalance(ctx);
		k.open();
		// Kinds are cleared before the fetch, so only the server's rows remain.
		k.truncate();
		k.insert(url);
		k.close();
		tbank b = new tbank(ctx);
		b.open();
		b.insert(url);
		b.close();
		// Started directly with the invoice number, as a tap in the invoice list would start it.
		return start(sellpayment.class, "bundleusername", USER, "bundlename", NAME, "bundlenosell", "INV-S01-0002");
	}

	/** Adds a payment of the given kind (spinner position), cheque number and date, and returns the payment list it goes back to, or null. */
	static sellpayment add(sellpayment pay, int kind, String amount, String cheque, LocalDate due) {
		pay.findViewById(R.id.btnAdd).performClick();
		sellpaymentadd add = next(pay, sellpaymentadd.class);
		((Spinner) add.findViewById(R.id.CbKas)).setSelection(kind);
		((Spinner) add.findViewById(R.id.CbBank)).setSelection(1);
		// Bank position 1 is picked whatever the kind, and tasks are drained so the selections
		// settle before anything is typed.
		waitForTasks();
		type(add, R.id.txtJumlah, amount);
		// Every payment gets a cost of 1,000, which is why the sent line shows cost_value 1000.
		type(add, R.id.txtBiaya, "1000");
		type(add, R.id.txtNoCek, cheque);
		if (due != null) {
			add.findViewById(R.id.btnTglCair).performClick();
			DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
			// The picker takes zero-based months, one less than LocalDate's month value.
			d.updateDate(due.getYear(), due.getMonthValue() - 1, due.getDayOfMonth());
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitForTasks();
		}
		add.findViewById(R.id.btnSave).performClick();
		// peek leaves the started intent for next to read; if no screen was started, the save was
		// refused and null is returned.
		return shadowOf(add).peekNextStartedActivity() == null ? null : next(add, sellpayment.class);
	}

	static sellpaymentedit edit(sellpayment pay, int i) {
		ListView lv = pay.findViewById(R.id.lvsellpayment);
		// The row's own view is passed, with position and id the same.
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
		return next(pay, sellpaymentedit.class);
	}

	@Test
	public void paymentsAreAddedEditedDeletedAndSent() throws Exception {
		sellpayment pay = open();
		assertEquals("92,000 0", text(pay, R.id.lblGrandTotalCredit) + " " + text(pay, R.id.lblTotalPayment));

		// Kind 1 without a cheque number is refused with a toast.
		assertNull(add(pay, 1, "50000", "", null));
		assertEquals("Isi Nomor Giro Terlebih Dahulu!", ShadowToast.getTextOfLatestToast());
		// an amount that is not a number saves nothing and stays on the add screen
		assertNull(add(pay, 0, ".", "", null));
		LocalDate due = LocalDate.now().plusDays(7);
		// Kind 1 with a cheque number and due date is saved; it goes out as GIRO below.
		pay = add(pay, 1, "50000", "G-123", due);
		// owed 92,000, paid 50,000: 42,000 remain
		assertEquals("92,000 50,000", text(pay, R.id.lblGrandTotalCredit) + " " + text(pay, R.id.lblTotalPayment));

		sellpaymentedit edit = edit(pay, 0);
		assertEquals("50000 G-123", text(edit, R.id.txtJumlah) + " " + text(edit, R.id.txtNoCek));
		type(edit, R.id.txtJumlah, "60000");
		edit.findViewById(R.id.btnSave).performClick();
		pay = next(edit, sellpayment.class);
		// The edit replaces the amount rather than adding to it: 60,000, not 110,000.
		assertEquals("60,000", text(pay, R.id.lblTotalPayment));

		// Kind 0 needs no cheque number; 60,000 + 10,000 = 70,000.
		pay = add(pay, 0, "10000", "", null);
		assertEquals("70,000", text(pay, R.id.lblTotalPayment));
		edit = edit(pay, 1);
		// Row 1 is the 10,000 payment; deleting it brings the total back to 60,000, and it is not
		// among the lines sent later.
		edit.findViewById(R.id.btnDelete).performClick();
		pay = next(edit, sellpayment.class);
		assertEquals("60,000", text(pay, R.id.lblTotalPayment));

		// unreachable server: not sent, the buttons come back
		HeadOfficeServer.stop();
		send(pay);
		assertEquals("Error Saat Menyimpan Data!", ShadowToast.getTextOfLatestToast());
		// A failed send leaves send enabled, so it can be tried again.
		assertTrue(pay.findViewById(R.id.btnSend).isEnabled());
		HeadOfficeServer.start(port);
		send(pay);
		assertEquals("Data Berhasil Dikirim!", ShadowToast.getTextOfLatestToast());
		// After a good send, adding payments is disabled.
		assertFalse(pay.findViewById(R.id.btnAdd).isEnabled());
		assertEquals("INV-S01-0002 s01", HeadOfficeServer.rows("payments").get(0).get("noso") + " " + HeadOfficeServer.rows("payments").get(0).get("emp_id"));
		// Only the remaining 60,000 giro line is sent, with its bank, the 1,000 cost, today's
		// date, the cheque number and its due date.
		assertEquals("[{noso=INV-S01-0002, compbank_code=GIRO, bank=BMRI, payment_value=60000, cost_value=1000, selisih_harga_value=000, "
			+ "payment_date=" + LocalDate.now() + ", check_no=G-123, check_liquid_date=" + due + "}]", HeadOfficeServer.rows("paymentlines").toString());
		// sent: the payments are locked
		ListView lv = pay.findViewById(R.id.lvsellpayment);
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		assertEquals("Data Sudah Dikirim, Tidak Bisa Diedit Lagi!", ShadowToast.getTextOfLatestToast());
		// The locked row opens no screen.
		assertNull(shadowOf(pay).getNextStartedActivity());
	}

	@Test
	public void anEditKeepsTheFractionAndEachListKeepsItsRows() throws Exception {
		sellpayment pay = open();
		// The amount keeps its fraction and is shown back as typed.
		pay = add(pay, 0, "1250.75", "", null);
		sellpaymentedit edit = edit(pay, 0);
		assertEquals("1250.75", text(edit, R.id.txtJumlah));
		type(edit, R.id.txtBiaya, "2000");
		edit.findViewById(R.id.btnSave).performClick();
		pay = next(edit, sellpayment.class);
		// Only the cost changed, so the total stays 1,250.75.
		assertEquals("1,250.75", text(pay, R.id.lblTotalPayment));
		// another invoice's payment list leaves this one's rows alone
		start(sellpayment.class, "bundleusername", USER, "bundlename", NAME, "bundlenosell", "INV-S01-0001");
		// Opening INV-S01-0001 leaves this screen's list with its one row.
		assertEquals(1, ((ListView) pay.findViewById(R.id.lvsellpayment)).getAdapter().getCount());
		// a payment that is no longer there opens empty
		edit = start(sellpaymentedit.class, "bundleusername", USER, "bundlename", NAME, "bundleid", "999");
		// An unknown id leaves the amount field blank.
		assertEquals("", text(edit, R.id.txtJumlah));
	}

	@Test
	public void aGiroWithNoBanksSyncedStaysOnTheAddScreen() throws Exception {
		sellpayment pay = open();
		tbank b = new tbank(pay);
		b.open();
		b.truncate();
		b.close();
		// With the bank table emptied, a giro payment is not saved even though it has a cheque
		// number.
		assertNull(add(pay, 1, "50000", "G-1", null));
	}

	/**
	 * Presses send, confirms with the positive button and drains tasks, so the toast and button
	 * states are final before they are checked.
	 */
	static void send(sellpayment pay) {
		pay.findViewById(R.id.btnSend).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForTasks();
	}
}
