/*
 * Shows a list of searchresults rows in a list view. getCount and getItem read directly from the
 * list given to the constructor. getView inflates the custom_so_detail_row layout only when there
 * is no row to reuse. It keeps that row's six text views in a ViewHolder stored as the row's tag,
 * so later calls only set new text.
 */
package mobile.newcustomerorderdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import login.main.R;

public class customlistfakturdetail extends BaseAdapter {
    /**
     * The caller's list is kept by reference, so changes to it show up here once the view is
     * redrawn.
     */
    private ArrayList<searchresults> searchArrayList;
 
    private LayoutInflater mInflater;
 
    static class ViewHolder {
        TextView txtCode;
        TextView txtName;
        TextView txtQtyBig;
        TextView txtQtySmall;
        TextView txtSellPrice;
        TextView txtDiscPrice;
    }
 
    public customlistfakturdetail(Context context, ArrayList<searchresults> results) {
    	this.searchArrayList = results;
        mInflater = LayoutInflater.from(context);
    }
 
    public int getCount() {
        return searchArrayList.size();
    }
 
    public Object getItem(int position) {
        return searchArrayList.get(position);
    }
 
    public long getItemId(int position) {
        // The row id is just the position, so ids shift whenever items are inserted or removed.
        return position;
    }
 
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to reuse; otherwise the holder stored in its
        // tag replaces the six findViewById lookups.
        if (convertView == null) {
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
        
        // All six fields are set again on every call, so a reused row never keeps text from the
        // item it showed before.
        holder.txtCode.setText(searchArrayList.get(position).getCode());
        holder.txtName.setText(searchArrayList.get(position).getName());
        holder.txtQtyBig.setText(searchArrayList.get(position).getQtyBig());
        holder.txtQtySmall.setText(searchArrayList.get(position).getQtySmall());
        holder.txtSellPrice.setText(searchArrayList.get(position).getSellPrice());
        holder.txtDiscPrice.setText(searchArrayList.get(position).getDiscPrice());
        
        return convertView;
    }
 
}
