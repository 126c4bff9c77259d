/*
 * Sets a ListView's height to its rows' natural heights plus the dividers between them, so the
 * list is shown in full inside a scrolling parent.
 */
package include;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Gives a list inside a scrolling screen the height of all its rows.
 */
public class listviewhelper
{
	public static void getListViewSize(ListView myListView)
	{
		ListAdapter myListAdapter = myListView.getAdapter();
		if (myListAdapter == null)
		{
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < myListAdapter.getCount(); i++)
		{
			View listItem = myListAdapter.getView(i, null, myListView);
			// A spec of 0 is unspecified, so each row reports its natural size.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = myListView.getLayoutParams();
		// For example, three 40 px rows with 2 px dividers give 120 + 2 × 2 = 124.
		params.height = totalHeight + (myListView.getDividerHeight() * (myListAdapter.getCount() - 1));
		myListView.setLayoutParams(params);
	}
}
