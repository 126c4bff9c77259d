/*
 * Binds a list of payment rows to a ListView. Each row view is inflated from the
 * custom_sell_payment layout only when no recycled view is offered, and its five text views are
 * cached in a ViewHolder stored as the view's tag. Every getView call refills those views from the
 * searchresults item at that position.
 */
package mobile.sellpayment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import login.main.R;

public class customlistsellpayment extends BaseAdapter {
	private ArrayList<searchresults> searchArrayList;

	private LayoutInflater mInflater;
	
	public customlistsellpayment(Context context, ArrayList<searchresults> results) {
		// Keeps the caller's list by reference, so the count and the rows follow whatever that
		// list holds when the list view asks.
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
		// The row position serves as the id; the database _id held in the item is not used here.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.custom_sell_payment, null);
			holder = new ViewHolder();
			holder.txtCompbank_Code = (TextView) convertView.findViewById(R.id.compbank_code);
			holder.txtPayment_Value = (TextView) convertView.findViewById(R.id.payment_value);
			holder.txtCheck_No = (TextView) convertView.findViewById(R.id.check_no);
			holder.txtCheck_Liquid_Date = (TextView) convertView.findViewById(R.id.check_liquid_date);
			holder.txtCost_Value = (TextView) convertView.findViewById(R.id.cost_value);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder, so the findViewById lookups are not
			// repeated.
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Code and bank are joined by one space; for example, code K01 and bank X show as "K01 X".
		holder.txtCompbank_Code.setText(searchArrayList.get(position).getCode().concat(" ").concat(searchArrayList.get(position).getBank()));
		holder.txtPayment_Value.setText(searchArrayList.get(position).getTotalValueFormat());
		holder.txtCost_Value.setText(searchArrayList.get(position).getCostValueFormat());
		holder.txtCheck_No.setText(searchArrayList.get(position).getCheck_No());
		holder.txtCheck_Liquid_Date.setText(searchArrayList.get(position).getCheck_Liquid_Date());

		return convertView;
	}

	static class ViewHolder {
		TextView txtCompbank_Code;
		TextView txtPayment_Value;
		TextView txtCheck_No;
		TextView txtCheck_Liquid_Date;
		TextView txtCost_Value;
	}
	
}
