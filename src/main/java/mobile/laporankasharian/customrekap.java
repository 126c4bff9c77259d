/*
 * Shows one row per searchresults entry, label then formatted amount, using the shared
 * custom_name_total_row layout. It reads the caller's ArrayList live and recycles rows through a
 * tagged ViewHolder.
 */
package mobile.laporankasharian;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import login.main.R;

/**
 * Payments received per cash account: account and sum.
 */
public class customrekap extends BaseAdapter {
	private ArrayList<searchresults> searchArrayList;
	
	private LayoutInflater mInflater;
	
	public customrekap(Context context, ArrayList<searchresults> results) {
		searchArrayList = results;
		mInflater = LayoutInflater.from(context);
	}
	
	public int getCount() {
		return searchArrayList.size();
	}
	
	public Object getItem(int position) {
		// A position outside 0 to size minus one throws IndexOutOfBoundsException from
		// ArrayList.get.
		return searchArrayList.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with no parent, so the row is not attached here; the list view attaches the
			// returned view itself.
			convertView = mInflater.inflate(R.layout.custom_name_total_row, null);
			holder = new ViewHolder();
			holder.txtName = (TextView) convertView.findViewById(R.id.name);
			holder.txtTotal = (TextView) convertView.findViewById(R.id.total);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.txtName.setText(searchArrayList.get(position).getName());
		holder.txtTotal.setText(searchArrayList.get(position).getTotal());
		
		return convertView;
	}
	
	static class ViewHolder {
		TextView txtName;
		TextView txtTotal;
	}
}
