/*
 * Checks the stock search: before any sync, a search finds nothing and shows a "no data" toast.
 * Once items are downloaded from the server, searching for part of a name lists the match with its
 * code, name, quantity and price.
 */
package mobile.stock;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import login.main.AppTestBase;
import login.main.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import mobile.database.tinitem;
import mobile.mainmenu.mainmenu;

public class stockTest extends AppTestBase {
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void searchFindsByPartOfANameOrSaysNoData() {
		// a fresh install, before any sync
		mainmenu menu = login(USER, PASSWORD);
		menu.findViewById(R.id.BtnStock).performClick();
		stock st = next(menu, stock.class);
		ListView lv = st.findViewById(R.id.lvstock);
		((EditText) st.findViewById(R.id.txtsearch)).setText("kopi");
		st.findViewById(R.id.BtnSearch).performClick();
		waitForTasks();
		// A fresh install has an empty item table, so the list stays empty.
		assertEquals(0, lv.getCount());
		assertEquals("Tidak Ada Data", ShadowToast.getTextOfLatestToast());

		// insert downloads the items from the server at this address and answers "sukses" when
		// that worked.
		assertEquals("sukses", new tinitem(st).open().insert("", USER, "http://localhost:" + port + "/"));
		st.findViewById(R.id.BtnSearch).performClick();
		waitForTasks();
		assertEquals(1, lv.getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		// "kopi" matches KOPI BUBUK 100G regardless of case; the price appears grouped as 15,000.
		assertEquals("B001|KOPI BUBUK 100G|240|15,000", text(row, R.id.code) + "|" + text(row, R.id.name) + "|" + text(row, R.id.qty2) + "|" + text(row, R.id.sell_price));
	}
}
