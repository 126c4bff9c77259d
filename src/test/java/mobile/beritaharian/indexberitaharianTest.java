/*
 * Exercises the news list. It fetches two items into tberitaharian from the local server, opens
 * the list from the main menu, and checks the unread colour and the detail screen. It then marks
 * one row read, deletes the other, and checks that binding a row fires no data-set change. Finally
 * it selects all and deletes until the list is empty and shows the empty-data toast.
 */
package mobile.beritaharian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.DataSetObserver;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import login.main.AppTestBase;
import login.main.R;
import mobile.database.tberitaharian;
import mobile.mainmenu.mainmenu;

// tall enough that the list lays out both rows
@Config(qualifiers = "h1000dp")
public class indexberitaharianTest extends AppTestBase {
	/**
	 * getChildAt only reaches rows that are laid out, which is why the class config makes the
	 * screen tall enough for both rows.
	 */
	private static TextView text(ListView lv, int row, int id) {
		return (TextView) lv.getChildAt(row).findViewById(id);
	}

	@Test
	public void readMarksReadAndDeleteRemovesOnlyTheSelected() {
		mainmenu menu = login(USER, PASSWORD);
		tberitaharian news = new tberitaharian(menu);
		news.open();
		// The count of 2 checked below comes from this fetch.
		assertEquals("sukses", news.insert(USER, "http://localhost:" + port + "/"));
		news.close();
		menu.findViewById(R.id.BtnBeritaHarian).performClick();
		indexberitaharian index = next(menu, indexberitaharian.class);
		ListView lv = (ListView) index.findViewById(R.id.lvberitaharian);
		assertEquals(2, lv.getCount());
		assertEquals("Kantor Pusat", text(lv, 0, R.id.txtfrom).getText().toString());
		assertEquals("Promo Kopi", text(lv, 0, R.id.txtsubject).getText().toString());
		// Red marks an unread item, and the read action below turns the same row white.
		assertEquals(Color.RED, text(lv, 0, R.id.txtfrom).getCurrentTextColor());

		lv.performItemClick(lv.getChildAt(0), 0, 0);
		detailberitaharian detail = next(index, detailberitaharian.class);
		assertEquals("Diskon 5% untuk pembelian kopi minimal 5 karton.", ((TextView) detail.findViewById(R.id.txtisi)).getText().toString());
		assertEquals("Budi Santoso", ((TextView) detail.findViewById(R.id.txtkepada)).getText().toString());

		// the first row ticked and marked read, then the second ticked and deleted
		lv.getChildAt(0).findViewById(R.id.chksel).performClick();
		index.findViewById(R.id.btnRead).performClick();
		// The read and delete actions are waited for with waitForTasks before the list is checked.
		waitForTasks();
		assertEquals(Color.WHITE, text(lv, 0, R.id.txtfrom).getCurrentTextColor());
		// Only the ticked row changes colour, and the second row stays unread.
		assertEquals(Color.RED, text(lv, 1, R.id.txtfrom).getCurrentTextColor());
		lv.getChildAt(1).findViewById(R.id.chksel).performClick();
		index.findViewById(R.id.btnHapus).performClick();
		waitForTasks();
		// Only the ticked second row is removed, leaving the first.
		assertEquals(1, lv.getCount());
		assertEquals("Promo Kopi", text(lv, 0, R.id.txtsubject).getText().toString());

		// binding a row asks for no new bind; select-all ticks the rows
		customlistberitaharian adapter = (customlistberitaharian) lv.getAdapter();
		boolean[] changed = {false};
		adapter.registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				changed[0] = true;
			}
		});
		// A null convertView forces a fresh row to be built, and the observer would record any
		// data-set change raised while binding it.
		adapter.getView(0, null, lv);
		assertFalse(changed[0]);
		adapter.setAllChecked();
		assertTrue(((searchresults) adapter.getItem(0)).getIsSelected());

		// Ticking select-all on the screen marks every remaining row, so the delete below empties
		// the list.
		index.findViewById(R.id.chkSelectAll).performClick();
		waitForTasks();
		index.findViewById(R.id.btnHapus).performClick();
		waitForTasks();
		assertEquals(0, lv.getCount());
		assertEquals("Tidak Ada Data", ShadowToast.getTextOfLatestToast());
	}
}
