/*
 * Adapts a list of sell-history records to a ListView. It fills six text fields of one row layout
 * from the record at each position. Rows are recycled: a row is inflated only when the list passes
 * no reusable view, and its looked-up TextViews are cached in a ViewHolder stored as the row's
 * tag. The adapter keeps the list reference it was given, so the count and contents follow that
 * list.
 */
package mobile.sellhistory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import login.main.R;

public class customlistfaktur extends BaseAdapter{
	
	/**
	 * Same list object the caller passed in; getCount, getItem and getView all index into it
	 * directly.
	 */
	private ArrayList<searchresults> searchArrayList;

	private LayoutInflater mInflater;

	public customlistfaktur(Context context,ArrayList<searchresults> results){
		searchArrayList = results;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return searchArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return searchArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.custom_sell_history, null);
			holder = new ViewHolder();
			holder.txtNo = (TextView) convertView.findViewById(R.id.no);
			holder.txtName = (TextView) convertView.findViewById(R.id.name);
			holder.txtQty = (TextView) convertView.findViewById(R.id.qty);
			holder.txtTanggal = (TextView) convertView.findViewById(R.id.tanggal);
			holder.txtTotal= (TextView) convertView.findViewById(R.id.total);
			holder.txtTanggalJatuhTempo = (TextView) convertView.findViewById(R.id.tanggaljatuhtempo);
			// Storing the holder as the tag lets a recycled row skip the six findViewById lookups.
			convertView.setTag(holder);

		} else {
			// A recycled view always came through the inflate branch above, so its tag is a
			// ViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txtNo.setText(searchArrayList.get(position).getNo());
		
		holder.txtName.setText(searchArrayList.get(position).getName());
		
		// getQty and getTotal return already formatted Strings, so the CharSequence setText
		// overload is used rather than the resource-id one.
		holder.txtQty.setText(searchArrayList.get(position).getQty());
		
		holder.txtTanggal.setText(searchArrayList.get(position).getTanggal());
		
		holder.txtTotal.setText(searchArrayList.get(position).getTotal());
		
		holder.txtTanggalJatuhTempo.setText(searchArrayList.get(position).getTanggalPaymentDue());
		
		return convertView;
	}

	static class ViewHolder {
		TextView txtNo;
		TextView txtName;
		TextView txtQty;
		TextView txtTanggal;
		TextView txtTotal;
		TextView txtTanggalJatuhTempo;
	}

}
