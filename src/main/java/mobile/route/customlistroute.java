/*
 * Draws each route searchresults entry as a custom_route_row with six text views: customer code,
 * name, address, check-in time, omzet and tagihan, each filled from the entry's matching getter.
 * The caller's list is read by reference, and the six views are found once per inflated row and
 * cached in a ViewHolder tag.
 */
package mobile.route;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import login.main.R;

public class customlistroute extends BaseAdapter {
	/**
	 * Must not be null; an empty list shows no customers.
	 */
	private ArrayList<searchresults> searchArrayList;

	private LayoutInflater mInflater;

	public customlistroute(Context context, ArrayList<searchresults> results) {
		searchArrayList = results;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return searchArrayList.size();
	}

	public Object getItem(int position) {
		return searchArrayList.get(position);
	}

	public long getItemId(int position) {
		// Ids are positions and shift when the route list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.custom_route_row, null);
			holder = new ViewHolder();
			holder.txtCode = (TextView) convertView.findViewById(R.id.code);
			holder.txtName = (TextView) convertView.findViewById(R.id.name);
			holder.txtAlamat = (TextView) convertView.findViewById(R.id.alamat);
			holder.txtCheckIn = (TextView) convertView.findViewById(R.id.checkin);
			holder.txtOmzet = (TextView) convertView.findViewById(R.id.omzet);
			holder.txtTagihan = (TextView) convertView.findViewById(R.id.tagihan);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Fetched once, so all six views read the same entry; every view is set each time because
		// recycled rows keep their old text.
		searchresults row = searchArrayList.get(position);
		holder.txtCode.setText(row.getCustCode());
		holder.txtName.setText(row.getCustName());
		holder.txtAlamat.setText(row.getAlamat());
		holder.txtCheckIn.setText(row.getCheckInTimeOnly());
		holder.txtOmzet.setText(row.getOmzetNumeric());
		holder.txtTagihan.setText(row.getTotalTagihanNumeric());

		return convertView;
	}

	static class ViewHolder {
		TextView txtCode;
		TextView txtName;
		TextView txtAlamat;
		TextView txtCheckIn;
		TextView txtOmzet;
		TextView txtTagihan;
	}
}
