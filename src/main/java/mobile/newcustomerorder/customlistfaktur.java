/*
 * Supplies ListView rows from a list of searchresults by inflating custom_so_row and filling six
 * text views, the last one as a coloured status label. The adapter keeps the very list it was
 * given, so a caller that changes that list must notify the adapter. getView reuses recycled rows
 * through a ViewHolder kept in each row's tag.
 */
package mobile.newcustomerorder;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import login.main.R;

public class customlistfaktur extends BaseAdapter {
	private ArrayList<searchresults> searchArrayList;

	private LayoutInflater mInflater;

	public customlistfaktur(Context context,ArrayList<searchresults> results) {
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
		// The id is just the position, so it is not stable when items are added or removed.
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up only when a row is first inflated; a recycled row gets its
		// holder back from the tag set below.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.custom_so_row, null);
			holder = new ViewHolder();
			holder.txtNo = (TextView) convertView.findViewById(R.id.no);
			holder.txtName = (TextView) convertView.findViewById(R.id.name);
			holder.txtQty = (TextView) convertView.findViewById(R.id.qty);
			holder.txtTanggal = (TextView) convertView.findViewById(R.id.tanggal);
			holder.txtTotal = (TextView) convertView.findViewById(R.id.total);
			holder.txtStatus = (TextView) convertView.findViewById(R.id.tanggaljatuhtempo); 
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txtNo.setText(searchArrayList.get(position).getNo());
		holder.txtName.setText(searchArrayList.get(position).getName());
		holder.txtQty.setText(searchArrayList.get(position).getQty());
		holder.txtTanggal.setText(searchArrayList.get(position).getTanggal());
		holder.txtTotal.setText(searchArrayList.get(position).getTotal());
		holder.txtStatus.setText(searchArrayList.get(position).getStatus());
		
		// Only the exact string "false" gives the red label; any other status gives the white one,
		// and a null status throws here. Both branches set the colour because a recycled row keeps
		// its previous colour.
		if (searchArrayList.get(position).getStatus().equals("false")) {
			holder.txtStatus.setTextColor(Color.RED);
			holder.txtStatus.setText("Belum Dikirim");
		}
		else {
			holder.txtStatus.setTextColor(Color.WHITE);
			holder.txtStatus.setText("Sudah Dikirim");
		}

		return convertView;
	}

	static class ViewHolder {
		TextView txtNo, txtName, txtQty, txtTanggal, txtTotal, txtStatus;
	}
}
