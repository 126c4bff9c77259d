/*
 * Adapts a list of searchresults rows for a list view, with each row showing sender, date and
 * subject beside a checkbox bound to that row's selected flag. getView recycles row views through
 * a ViewHolder kept as the view's tag, rebinds the row's data on every call, colours the sender
 * red for unread rows, and writes checkbox clicks back into the list. setAllChecked marks every
 * row selected and asks the view to redraw. The adapter keeps the list reference it was given, so
 * selections are visible to the caller that passed it in.
 */
package mobile.beritaharian;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

import login.main.R;

public class customlistberitaharian extends BaseAdapter {
	
    private ArrayList<searchresults> searchArrayList;
    
    private LayoutInflater mInflater;
    
    boolean isAllCHecked = false;
    
    public customlistberitaharian(Context context, ArrayList<searchresults> results) {
        searchArrayList = results;
        mInflater = LayoutInflater.from(context);
    }
    
    public void setAllChecked()
    {
    	isAllCHecked = true;
    	for (searchresults row : searchArrayList) {
    		row.setIsSelected(true);
    	}
    	// Without this call, rows already on screen would keep their old checkbox state until they
    	// are rebound.
    	notifyDataSetChanged();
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
        // The position doubles as the row id.
        return position;
    }
   
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
    	// A ViewHolder keeps references to children views to avoid unneccessary calls
    	// to findViewById() on each row.
    	if (convertView == null) {
    		convertView = mInflater.inflate(R.layout.custom_list_berita_harian, null);
    		
    		holder = new ViewHolder();
    		holder.txtDari = (TextView) convertView.findViewById(R.id.txtfrom);
    		holder.txtTanggal = (TextView) convertView.findViewById(R.id.txttanggal);
    		holder.txtJudul = (TextView) convertView.findViewById(R.id.txtsubject);
    		holder.chkIsSelected = (CheckBox) convertView.findViewById(R.id.chksel);
    		
    		convertView.setTag(holder);
    	} else {    	
    		// Get the ViewHolder back to get fast access to the TextViews.
    		holder = (ViewHolder) convertView.getTag();
    	
    	}
	// Bind the data efficiently with the holder.
    	holder.txtDari.setText(searchArrayList.get(position).getDari());
    	holder.txtTanggal.setText(searchArrayList.get(position).getTanggal());
    	holder.txtJudul.setText(searchArrayList.get(position).getJudul());
    	holder.chkIsSelected.setChecked(searchArrayList.get(position).getIsSelected());

    	// The comparison ignores case, so "false" and "False" both count as unread, while any
    	// other text shows white.
    	if(searchArrayList.get(position).getIsRead().toUpperCase().equals("FALSE"))
    	{
    		// Both branches set a colour because a recycled view otherwise keeps the colour of the
    		// row it last showed.
    		holder.txtDari.setTextColor(Color.RED);            		
    	}
    	else
    	{
    		holder.txtDari.setTextColor(Color.WHITE);
    	}  	

    	// A new listener is attached on every bind, so a recycled checkbox updates the row at its
    	// current position, not the row it was first inflated for.
    	holder.chkIsSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                
                if (cb.isChecked())
                { 
                	searchArrayList.get(position).setIsSelected(true);
                }
                else
                {
                	searchArrayList.get(position).setIsSelected(false);
                }
             }
        });
        
        return convertView;
    }

 

    /**
     * Holds the child views looked up once per inflated row, so rebinding avoids repeated
     * findViewById calls.
     */
    static class ViewHolder {
    	TextView txtDari;
    	TextView txtKepada;
    	TextView txtTanggal;
    	TextView txtJudul;
    	TextView txtIsi;
    	CheckBox chkIsSelected;
    }
}
