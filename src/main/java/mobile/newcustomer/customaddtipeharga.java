/*
 * Backs a spinner with a list of searchadditem, drawing each as a plain simple_spinner_item that
 * shows getName; the open list reuses these rows through BaseAdapter's getDropDownView.
 */
package mobile.newcustomer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Price type spinner: each row shows the name; getItem returns the searchadditem.
 */
public class customaddtipeharga extends BaseAdapter {
	private ArrayList<searchadditem> searchArrayList;
	
	private LayoutInflater mInflater;
	
	public customaddtipeharga(Context context, ArrayList<searchadditem> results) {
		searchArrayList = results;
		mInflater = LayoutInflater.from(context);
	}
	
	public int getCount() {
		return searchArrayList.size();
	}
	
	public Object getItem(int position) {
		// A position past the end throws IndexOutOfBoundsException from ArrayList.get.
		return searchArrayList.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Built once per row view: text1 is looked up here and stored in the tag, so later
			// recycled uses skip findViewById.
			convertView = mInflater.inflate(android.R.layout.simple_spinner_item, null);
			holder = new ViewHolder();
			holder.txtName = (TextView) convertView.findViewById(android.R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.txtName.setText(searchArrayList.get(position).getName());
		
		return convertView;
	}
	
	static class ViewHolder {
		TextView txtName;
	}
}
