/*
 * Adapter that shows a list of searchresults order lines, one row per entry, with code, name, big
 * and small quantities, sell price and discount price. getView inflates the row layout only when
 * no recycled view is offered. It keeps the row's six TextViews in a ViewHolder stored as the
 * view's tag, so reused rows skip the lookups.
 */
package mobile.salesorderdetail;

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
	
	    /**
	     * Stores the caller's list without copying it; the row count and row contents are read
	     * from it on each call.
	     */
	    public customlistfakturdetail(Context context, ArrayList<searchresults> results){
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
			// The position doubles as the id, so an entry's id changes if the list is reordered.
			return position;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	        ViewHolder holder;
	        if (convertView == null) {
	            // Inflated with a null parent, so the root layout parameters of the row layout are
	            // not resolved against the ListView.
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
	        
	        // Every field is set on every call, because a recycled row still shows the text of the
	        // entry it held before.
	        holder.txtCode.setText(searchArrayList.get(position).getCode());	
	        holder.txtName.setText(searchArrayList.get(position).getName());	
	        holder.txtQtyBig.setText(searchArrayList.get(position).getQtyBig());
	        holder.txtQtySmall.setText(searchArrayList.get(position).getQtySmall());
	        holder.txtSellPrice.setText(searchArrayList.get(position).getSellPrice());
	        holder.txtDiscPrice.setText(searchArrayList.get(position).getDiscPrice());
	        return convertView;
		}
		
		static class ViewHolder {
			TextView txtCode;
	        TextView txtName;
	        TextView txtQtyBig;
	        TextView txtQtySmall;
	        TextView txtSellPrice;
	        TextView txtDiscPrice;
		}
}
