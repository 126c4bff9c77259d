/*
 * Binds a list of order records to rows of the custom_so_row layout. Each row is looked up once
 * and its text views are cached in a ViewHolder stored as the view's tag, so recycled rows skip
 * findViewById. The number, name, quantity, date and total are copied as returned. The status
 * field is turned into a coloured delivered or not-delivered label.
 */
package mobile.salesorderoffline;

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

	public customlistfaktur(Context context, ArrayList<searchresults> results) {
		searchArrayList=results;
		mInflater=LayoutInflater.from(context);
	}

	public int getCount() {
		return searchArrayList.size();

	}

	public Object getItem(int position) {
		return searchArrayList.get(position);
	}

	public long getItemId(int position) {
		// The id is just the position, so it does not follow an item if the list changes.
		return position;	
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// A view is inflated only when the list has none to recycle; otherwise the cached holder
		// is reused.
		if (convertView == null) {
			convertView=mInflater.inflate(R.layout.custom_so_row, null);
			holder=new ViewHolder();
			holder.txtNo=(TextView) convertView.findViewById(R.id.no);
			holder.txtName=(TextView) convertView.findViewById(R.id.name);
			holder.txtQty=(TextView) convertView.findViewById(R.id.qty);
			holder.txtTanggal=(TextView) convertView.findViewById(R.id.tanggal);
			holder.txtTotal=(TextView) convertView.findViewById(R.id.total);
			// The status label lives in the view with id tanggaljatuhtempo.
			holder.txtStatus=(TextView) convertView.findViewById(R.id.tanggaljatuhtempo);
			convertView.setTag(holder);
				
		}
		else {
			holder=(ViewHolder) convertView.getTag();
		}
		holder.txtNo.setText(searchArrayList.get(position).getNo());
		holder.txtName.setText(searchArrayList.get(position).getName());
		holder.txtQty.setText(searchArrayList.get(position).getQty());
		holder.txtTanggal.setText(searchArrayList.get(position).getTanggal());
		holder.txtTotal.setText(searchArrayList.get(position).getTotal());
		// This raw status text is always replaced by one of the labels below.
		holder.txtStatus.setText(searchArrayList.get(position).getStatus());
		// Only the exact string "false" gives the red "Belum Dikirim" label; any other value, such
		// as "0" or "FALSE", gives white "Sudah Dikirim". Both branches set the colour because a
		// recycled row keeps its previous colour.
		if (searchArrayList.get(position).getStatus().equals("false")){
			holder.txtStatus.setTextColor(Color.RED);
			holder.txtStatus.setText("Belum Dikirim");
		}
		else
		{
			holder.txtStatus.setTextColor(Color.WHITE);
			holder.txtStatus.setText("Sudah Dikirim");
		}
		
		return convertView;
	}

	static class ViewHolder {
		TextView txtNo;
		TextView txtName;
		TextView txtQty;
		TextView txtTanggal;
		TextView txtTotal;
		TextView txtStatus;
	}
}
