/*
 * Checks the invoice history screens. Invoices are fetched from the stub head office into the
 * local table and then listed for all customers. A tap on an invoice opens its payments and a long
 * press opens its lines. The route submenu lists the invoices of one customer. Row values are read
 * by building each row's adapter view and joining the texts of chosen ids.
 */
package mobile.sellhistory;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;

import login.main.AppTestBase;
import login.main.R;

import mobile.database.tinsellhistory;
import mobile.mainmenu.mainmenu;
import mobile.route.submenuroute;
import mobile.sellhistorydetail.sellhistorydetail;
import mobile.sellpayment.sellpayment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class sellhistoryTest extends AppTestBase {
	/**
	 * Takes any view, so both list rows and a screen's decor view can be read.
	 */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i, null, lv);
	}

	@Test
	public void invoicesOpenTheirPaymentsAndLines() {
		mainmenu menu = login(USER, PASSWORD);
		tinsellhistory h = new tinsellhistory(menu);
		h.open();
		// The fetch from the stub server on the test's port has to report "sukses" before the list
		// is opened.
		assertEquals("sukses", h.insert("", USER, "http://localhost:" + port + "/"));
		h.close();
		menu.findViewById(R.id.BtnSellHistory).performClick();
		sellhistory list = next(menu, sellhistory.class);
		ListView lv = list.findViewById(R.id.lvsalesorder);
		assertEquals(3, lv.getCount());
		View r = row(lv, 1);
		// Row 1 is the second invoice, due six days ago; 92,000 and 192,000 are its total and qty
		// fields as shown.
		assertEquals("INV-S01-0002 TOKO MELATI " + LocalDate.now().minusDays(6) + " 92,000 192,000",
			text(r, R.id.no) + " " + text(r, R.id.name) + " " + text(r, R.id.tanggaljatuhtempo) + " " + text(r, R.id.total) + " " + text(r, R.id.qty));

		lv.performItemClick(r, 1, 1);
		sellpayment pay = next(list, sellpayment.class);
		// The decor view lets the View-based text helper read the payment screen.
		View p = pay.getWindow().getDecorView();
		assertEquals("INV-S01-0002 TOKO MELATI 92,000", text(p, R.id.nosell) + " " + text(p, R.id.lblCustName) + " " + text(p, R.id.lblGrandTotalCredit));

		// The long click goes straight to the list's listener with row 0's view, and opens that
		// invoice's lines.
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, 0), 0, 0);
		sellhistorydetail lines = next(list, sellhistorydetail.class);
		ListView lvl = lines.findViewById(R.id.lvsalesorderdetail);
		assertEquals(2, lvl.getCount());
		r = row(lvl, 1);
		assertEquals("B003 GULA PASIR 1KG 1 5 14,000", text(r, R.id.code) + " " + text(r, R.id.name) + " " + text(r, R.id.qtybig)
			+ " " + text(r, R.id.qtysmall) + " " + text(r, R.id.sell_price));

		submenuroute sub = start(submenuroute.class, "bundleusername", USER, "bundlename", NAME, "bundlecustcode", "C0002",
			"bundlecustname", "TOKO MELATI", "bundletipeharga", "RETAIL");
		ListView menuList = sub.findViewById(R.id.menu);
		// Submenu position 2 opens only this customer's invoices, here just INV-S01-0002.
		menuList.performItemClick(row(menuList, 2), 2, 2);
		list = next(sub, sellhistory.class);
		lv = list.findViewById(R.id.lvsalesorder);
		assertEquals(1, lv.getCount());
		assertEquals("INV-S01-0002", text(row(lv, 0), R.id.no));
		// a customer without invoices
		start(sellhistory.class, "bundleusername", USER, "bundlename", NAME, "bundlecustcode", "C0003", "bundlecustname", "WARUNG ANGGREK");
		assertEquals("Tidak Ada Data", ShadowToast.getTextOfLatestToast());
	}
}
