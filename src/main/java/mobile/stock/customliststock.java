/*
 * Adapts a list of searchresultstock objects to a ListView, one row per item showing code, name,
 * quantity and sell price. getView inflates custom_stock_row only when no recycled view is passed
 * in. It caches the four TextViews in a ViewHolder stored as the view's tag. Recycled rows reuse
 * that holder and only have their text replaced. The adapter keeps the caller's list itself, not a
 * copy.
 */
package mobile.stock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import login.main.R;

public class customliststock extends BaseAdapter {
    private ArrayList<searchresultstock> searchArrayList;
    
    private LayoutInflater mInflater;
    
    
    public customliststock(Context context, ArrayList<searchresultstock> results) {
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
        // The position doubles as the id, so an item's id changes if the list order changes.
        return position;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        
    	ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.custom_stock_row, null);
            holder = new ViewHolder();
           
            holder.txtCode = (TextView) convertView.findViewById(R.id.code);
            holder.txtName = (TextView) convertView.findViewById(R.id.name);
            holder.txtQty = (TextView) convertView.findViewById(R.id.qty2);
            holder.txtSellprice = (TextView) convertView.findViewById(R.id.sell_price);
            
            convertView.setTag(holder);
          
        } else {
            // A recycled view always carries a ViewHolder tag, because only this method inflates
            // rows and it sets the tag at inflation.
            holder = (ViewHolder) convertView.getTag();
        }
        
        holder.txtCode.setText(searchArrayList.get(position).getCode());
        holder.txtName.setText(searchArrayList.get(position).getName());
        // Quantity and price arrive as already formatted strings from the searchresultstock
        // getters.
        holder.txtQty.setText(searchArrayList.get(position).getQty());
        holder.txtSellprice.setText(searchArrayList.get(position).getSellprice());
        
        return convertView;
    }
    
	/**
	 * Holds a row's views so findViewById runs once per inflated row rather than on every bind.
	 */
	static class ViewHolder {
	       TextView txtCode;
	       TextView txtName;
	       TextView txtQty;
	       TextView txtSellprice;
	       
	   }

}
