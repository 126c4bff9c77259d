/*
 * Adapts a list of searchresults to ListView rows built from custom_so_row, with one row per
 * element. getView inflates a row only when no recycled view is supplied. It caches the row's five
 * TextViews in a ViewHolder stored as the view's tag, then fills them from the element at that
 * position. The list is held by reference, so the caller's ArrayList is what gets shown.
 */
package mobile.salesorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import login.main.R;

public class customlistfaktur extends BaseAdapter {
	private ArrayList<searchresults> searchArrayList; // ini menentukan harus disi datatype apa
	private LayoutInflater mInflater;

	public customlistfaktur(Context context,
			ArrayList<searchresults> results) {
		searchArrayList = results;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return searchArrayList.size();
	}

	/**
	 * The sales-order screen casts this back to searchresults to read the tapped row's fields.
	 */
	public Object getItem(int position) {
		return searchArrayList.get(position);
	}

	/**
	 * The position doubles as the id, so an id only matches its row while the list order stays
	 * unchanged.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled row to reuse. Otherwise its tag already
		// holds the looked-up views, which avoids calling findViewById every time a row is bound.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.custom_so_row, null);
			holder = new ViewHolder();
			holder.txtNo = (TextView) convertView.findViewById(R.id.no);
			holder.txtName = (TextView) convertView.findViewById(R.id.name);
			holder.txtQty = (TextView) convertView
					.findViewById(R.id.qty);
			holder.txtTanggal = (TextView) convertView
					.findViewById(R.id.tanggal);
			holder.txtTotal = (TextView) convertView
					.findViewById(R.id.total);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txtNo.setText(searchArrayList.get(position).getNo());
		holder.txtName.setText(searchArrayList.get(position).getName());
		holder.txtQty.setText(searchArrayList.get(position).getQty());
		holder.txtTanggal
				.setText(searchArrayList.get(position).getTanggal());
		holder.txtTotal.setText(searchArrayList.get(position).getTotal());

		return convertView;
	}

	static class ViewHolder {
		TextView txtNo;
		TextView txtName;
		TextView txtQty;
		TextView txtTanggal;
		TextView txtTotal;
	}
}
