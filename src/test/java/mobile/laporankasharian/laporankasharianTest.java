/*
 * Seeds an opening cash amount, the invoices, three payments dated today and one cash-out entry.
 * It opens the daily cash report as the second entry of the report menu and checks the totals and
 * four lists. It then follows the one unsent bill into the payment screen.
 */
package mobile.laporankasharian;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;

import org.junit.Test;

import login.main.AppTestBase;
import login.main.R;
import mobile.database.tinsellhistory;
import mobile.database.tinsellpayment;
import mobile.database.tmanajemenkas;
import mobile.database.tmanajemenkasinitial;
import mobile.kegiatan.kegiatan;
import mobile.kegiatan.laporan;
import mobile.mainmenu.mainmenu;
import mobile.sellpayment.sellpayment;

public class laporankasharianTest extends AppTestBase {
	/**
	 * Joins each label's text with a trailing '|', so several labels are compared in one
	 * assertion.
	 */
	private static String text(Activity a, int... ids) {
		StringBuilder s = new StringBuilder();
		for (int id : ids) s.append(((TextView) a.findViewById(id)).getText()).append('|');
		return s.toString();
	}

	/** The rows of a list as name=total. */
	private static String list(Activity a, int id) {
		ListView lv = (ListView) a.findViewById(id);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < lv.getCount(); i++) {
			searchresults r = (searchresults) lv.getItemAtPosition(i);
			// Every row keeps a trailing "; ", so the expected strings end with it.
			s.append(r.getName()).append('=').append(r.getTotal()).append("; ");
		}
		return s.toString();
	}

	@Test
	public void reportAddsUpTheDaysPaymentsByBank() throws Exception {
		mainmenu menu = login(USER, PASSWORD);
		String url = "http://localhost:" + port + "/", today = LocalDate.now().toString();
		tmanajemenkasinitial initial = new tmanajemenkasinitial(menu);
		initial.open();
		initial.insert(USER, url);
		initial.close();
		tinsellhistory invoices = new tinsellhistory(menu);
		invoices.open();
		invoices.insert("", USER, url);
		// After this only INV-S01-0002 is listed among the unsent bills.
		invoices.updateStatus("INV-S01-0001");
		invoices.close();
		tinsellpayment pay = new tinsellpayment(menu);
		pay.open();
		pay.insert("INV-S01-0001", "TUNAI", "", 100000.0, 0.0, 0.0, today, USER, "", "", "p1");
		// This transfer carries 2,500 in the fifth argument. The unsent-bill list shows it as
		// 50,000 + 2,500 = 52,500, while the detail list shows 50,000.
		pay.insert("INV-S01-0002", "TRANSFER", "BCA", 50000.0, 2500.0, 0.0, today, USER, "T1", today, "p2");
		pay.insert("INV-S01-0001", "TRANSFER", "BRI", 20000.0, 0.0, 0.0, today, USER, "T2", today, "p3");
		pay.close();
		tmanajemenkas kas = new tmanajemenkas(menu);
		kas.open();
		kas.insert(USER + today, USER, today, "Bensin", 25000.0);
		kas.close();

		menu.findViewById(R.id.BtnKegiatan).performClick();
		kegiatan k = next(menu, kegiatan.class);
		k.findViewById(R.id.BtnLaporan).performClick();
		laporan submenu = next(k, laporan.class);
		((ListView) submenu.findViewById(R.id.menu)).performItemClick(null, 1, 1);
		laporankasharian report = next(submenu, laporankasharian.class);
		// Collected is 100,000 + 50,000 + 20,000 = 170,000, shown unformatted as 170000.0.
		// Remaining cash is 500,000 + 170,000 − 25,000 = 645,000.
		assertEquals("500,000|170000.0|25,000|645,000|",
				text(report, R.id.txtinitial, R.id.txttagihan, R.id.txtkaskeluar, R.id.txtsisakas));
		assertEquals("TOKO MAWAR - INV-S01-0001=100,000; TOKO MELATI - INV-S01-0002=50,000; TOKO MAWAR - INV-S01-0001=20,000; ",
				list(report, R.id.lvdetail));
		// The recap groups by payment type: the two transfers make 50,000 + 20,000 = 70,000, and
		// the cash payment makes 100,000.
		assertEquals("TRANSFER=70,000; TUNAI=100,000; ", list(report, R.id.lvrekap));
		assertEquals("Bensin=25,000; ", list(report, R.id.lvkaskeluar));
		assertEquals("INV-S01-0002=52,500; ", list(report, R.id.lvtagihanbelumterkirim));

		((ListView) report.findViewById(R.id.lvtagihanbelumterkirim)).performItemClick(null, 0, 0);
		// Opening an unsent bill starts the payment screen for that invoice and its customer.
		sellpayment payments = next(report, sellpayment.class);
		assertEquals("INV-S01-0002|TOKO MELATI|", text(payments, R.id.nosell, R.id.lblCustName));
	}
}
