/*
 * Shows one stored item (date, sender, recipient, subject and body) from the local tberitaharian
 * table, and steps through all stored items with next and previous buttons. onCreate loads every
 * _id from getAll into points in cursor order, finds the index of the id passed in the intent, and
 * displays that item. The buttons move mPos around points with wrap-around through NextmPos and
 * PrevmPos. getData then reopens the table to load the fields for the chosen id.
 */
package mobile.beritaharian;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import login.main.R;

import mobile.database.tberitaharian;
import mobile.mainmenu.mainmenu;

import org.json.JSONArray;

public class detailberitaharian extends Activity {
	
    private int year;
	private int month;
	private int day;
	
	private String ErrorCode;
	private String paramname;
	
	JSONArray jArray;	
	private TextView txtusername;
	private TextView txtheadlink;
	private TextView txttanggal;
	private TextView txtdari;
	private TextView txtkepada;
	private TextView txtjudul;
	private TextView txtisi;
	
	/**
	 * mPos is the index in points of the item on screen; maxPos is the last valid index, left at 0
	 * when the table is empty.
	 */
	private int mPos = 0;
	private int maxPos = 0;
	List<Integer> points;
	private int size;
	
	private ImageButton btnnext;
	private ImageButton btnprev;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detailberitaharian);
		
		final Bundle extras = getIntent().getExtras();
		final int paramid = extras.getInt("bundleid");
		final String paramusername = extras.getString("bundleusername");			
		
		txtusername = (TextView) findViewById(R.id.constusername);
		txtusername.setText(paramusername);	
		txtusername.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});		
		
		paramname = extras.getString("bundlename");			
		
		TextView txtname = (TextView) findViewById(R.id.txtname);
		txtname.setText(paramname);	
				
		txtheadlink = (TextView)findViewById(R.id.txtmainmenu);
		txtheadlink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getBaseContext(), mainmenu.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername", paramusername);
				bundle.putString("bundlename", paramname);
				i.putExtras(bundle);
				startActivityForResult(i, 0);
			}
		});
		
		txttanggal = (TextView) findViewById(R.id.txttanggal);
		txtdari = (TextView) findViewById(R.id.txtdari);
		txtkepada = (TextView) findViewById(R.id.txtkepada);
		txtjudul = (TextView) findViewById(R.id.txtjudul);
		txtisi = (TextView) findViewById(R.id.txtisi);

		tberitaharian hdb = new tberitaharian(getBaseContext());
		hdb.open();	
		Cursor c = hdb.getAll();
		
		points = new ArrayList<Integer>();
		points.clear();
		
		if(c.getCount() == 0)
		{
			ErrorCode = "Tidak Ada Data";
		} 
		else {	  		
			// With 5 rows, maxPos is 4, the index of the last id added to points.
			maxPos = c.getCount() - 1;
		 	if (c.moveToFirst()) {
			    do {                        
			    	points.add(c.getInt(c.getColumnIndex("_id")));
			    } while (c.moveToNext());
			}	  		            
		}		  
		c.close();
		hdb.close();   		
		// If the id is not in points, indexOf gives -1; Next then moves to index 0 and Previous to
		// maxPos.
		mPos = points.indexOf(paramid);
		
		getData(paramid);
		
		btnnext = (ImageButton)findViewById(R.id.BtnNext);
		btnnext.setOnClickListener(new View.OnClickListener() {
			@Override 
			public void onClick(View v) {
				// NextmPos updates mPos itself, so repeated taps keep advancing from the item now
				// shown.
				getData(points.get(NextmPos(mPos)));												
			}
		});
		
		btnprev = (ImageButton)findViewById(R.id.BtnPrev);            
		btnprev.setOnClickListener(new View.OnClickListener() {
			@Override 
			public void onClick(View v) {
				getData(points.get(PrevmPos(mPos)));												
			}
		}); 
	} 
	
	/**
	 * Advances one step with wrap-around: with maxPos 4, m=2 gives 3 and m=4 gives 0. The result
	 * is stored in mPos as well as returned.
	 */
	public int NextmPos(int m)
	{ 
		int mcurr = m;
		mcurr = mcurr + 1;
		if(mcurr > maxPos)
		{
			mcurr = 0;		
		} 
		mPos = mcurr;
		return mcurr;
	}
	
	/**
	 * Steps back with wrap-around: m=0 gives maxPos, and the result is also stored in mPos.
	 */
	public int PrevmPos(int m)
	{ 
		int mcurr = m;
		mcurr = mcurr - 1;
		if(mcurr < 0)
		{
			mcurr = maxPos;		
		} 
		
		mPos = mcurr; 
		return mcurr;
	}
	
	/**
	 * Opens the table for each call and closes the cursor and table afterwards. When no row
	 * matches id, the labels keep the text they already had.
	 */
	public void getData(int id){
		
		tberitaharian hdb = new tberitaharian(getBaseContext());
		hdb.open();
		
		Cursor c = hdb.getData(id);
        
		// if no results, say so
 		if(c.getCount() == 0)
 		{
 			ErrorCode = "Tidak Ada Data";
 		} 
 		else 
 		{	  		
 			// if results exist, output them
 		 	if (c.moveToFirst()) {
 			    // If several rows come back, the last row's values are the ones left on screen.
 			    do {                        

 			    	txttanggal.setText(c.getString(c.getColumnIndex("tanggal")));
 			    	txtdari.setText(c.getString(c.getColumnIndex("dari")));
 			    	txtkepada.setText(c.getString(c.getColumnIndex("kepada")));
 			    	txtjudul.setText(c.getString(c.getColumnIndex("judul")));
 			    	txtisi.setText(c.getString(c.getColumnIndex("isi")));
 			    	
 			    } while (c.moveToNext());
 			}	  		            
 		}		              		
 		c.close();
 		hdb.close();   
	}	
}
