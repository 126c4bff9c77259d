/*
 * Shows a list of searchresults as rows of custom_so_detail_row, each with code, name, big and
 * small quantity, sell price and discount price. The adapter keeps the list it is given and reads
 * from it on every call, so changes made to that list show once the view refreshes. getView
 * inflates a row only when none is recycled, and caches its six TextViews in a ViewHolder stored
 * as the row's tag.
 */
package mobile.salesorderdetailoffline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import login.main.R;

public class customlistfakturdetail extends BaseAdapter{
	
	private ArrayList<searchresults> searchArrayList;

	private LayoutInflater mInflater;

	public customlistfakturdetail(Context context, ArrayList<searchresults> results) {
		searchArrayList = results;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return searchArrayList.size();
	}

	public Object getItem(int position) {
		return searchArrayList.get(position);
	}

	/**
	 * The position is used as the id, so an id points to the same item only while the list order
	 * stays the same.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
		// run only for newly inflated rows.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.custom_so_detail_row, null);
			holder = new ViewHolder();
			holder.txtCode = (TextView) convertView.findViewById(R.id.code);
			holder.txtName = (TextView) convertView.findViewById(R.id.name);
			holder.txtQtyBig = (TextView) convertView.findViewById(R.id.qtybig);
			holder.txtQtySmall = (TextView) convertView.findViewById(R.id.qtysmall);
			holder.txtSellPrice = (TextView) convertView.findViewById(R.id.sell_price);
			holder.txtDiscPrice = (TextView) convertView.findViewById(R.id.disc_price);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// All six fields are written on every call, because a reused row still shows the previous
		// item's values.
		holder.txtCode.setText(searchArrayList.get(position).getCode());
		holder.txtName.setText(searchArrayList.get(position).getName());
		holder.txtQtyBig.setText(searchArrayList.get(position).getQtyBig());
		holder.txtQtySmall.setText(searchArrayList.get(position).getQtySmall());
		holder.txtSellPrice.setText(searchArrayList.get(position).getSellPrice());
		holder.txtDiscPrice.setText(searchArrayList.get(position).getDiscPrice());
		return convertView;
	}

	/**
	 * Holds the looked-up views of one row so that scrolling does not repeat the lookups.
	 */
	static class ViewHolder {
		TextView txtCode;
		TextView txtName;
		TextView txtQtyBig;
		TextView txtQtySmall;
		TextView txtSellPrice;
		TextView txtDiscPrice;
	}
}
