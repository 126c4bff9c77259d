/*
 * Shows today's route-history row for one customer, lets the user edit its two feedback fields,
 * and writes them back. onCreate reads the user and customer from the launching intent's extras,
 * builds today's date string, queries tinsalesroutehistory by that date and the customer code, and
 * fills the screen. Save passes the date and code shown on screen, not the extras, with the edited
 * fields to updateSaran, then opens submenuroute with the same four extras. ErrorCode is the only
 * state carried from the load to the Save handler.
 */
package mobile.route;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import include.Weblink;

import java.util.Calendar;

import login.main.R;

import mobile.database.tinsalesroutehistory;
import mobile.mainmenu.mainmenu;

public class saran extends Activity {
	String vargloballink = Weblink.getLink(); 
    private Button btnclear;
    private Button btnsave;
    private TextView txtheadlink;
	private TextView txtusername;
	private TextView txttanggal;
	private TextView txtcode;
	private TextView txtnamecust;
	private TextView txtalamat;
	private EditText txtjenis;
	private EditText txtdeskripsi;
	
	/**
	 * Stays null unless onCreate finds no row for today, so it is only the message shown when a
	 * failed save follows an empty load.
	 */
	private String ErrorCode;
	private int year;
	private int month;
	private int day;

	String paramusername;
	String paramcustcode;
	String paramcustname;
	
	private String paramname;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
 	    setContentView(R.layout.newcustomersaran);
       
       
        
	  	 
	  	// The launching intent must carry extras; with none, getExtras returns null and the next
	  	// line throws.
	  	Bundle extras = getIntent().getExtras();
	    paramusername = extras.getString("bundleusername");	
	    paramcustcode = extras.getString("bundlecustcode");
	    paramcustname = extras.getString("bundlecustname");
	  
	    txtusername = (TextView) findViewById(R.id.constusername);
	    txtusername.setText(paramusername);
	    // The listener is empty, so tapping the user name does nothing.
	    txtusername.setOnClickListener(new View.OnClickListener() {
			
	    	@Override
			public void onClick(View v) {
				
			 
			}
	    });
		
		// Both user values are forwarded to every screen this activity opens; only Save and Back
		// also forward the customer pair.
		paramname = extras.getString("bundlename");
		((TextView) findViewById(R.id.txtname)).setText(paramname);
		
		txtheadlink = (TextView) findViewById(R.id.txtmainmenu);
		txtheadlink.setOnClickListener(new View.OnClickListener() {
	    	 public void onClick(View v) {
	         	Intent mIntent = new Intent(getBaseContext(), mainmenu.class);
	        	Bundle mBundle = new Bundle();
	        	mBundle.putString("bundleusername", paramusername);
	        	mBundle.putString("bundlename", paramname);
	        	mIntent.putExtras(mBundle);
	        	startActivityForResult(mIntent, 0);
	        	
	     		}
		});
		
		
		txttanggal = (TextView) findViewById(R.id.txttanggal);
		
		txtcode = (TextView) findViewById(R.id.txtcode);
		
		txtnamecust = (TextView) findViewById(R.id.txtnamecust);
		
		txtalamat = (TextView) findViewById(R.id.txtalamat);
		
		txtjenis = (EditText) findViewById(R.id.txtjenis);
		
		txtdeskripsi = (EditText) findViewById(R.id.txtdeskripsi);
		
		// Today's date as yyyy-MM-dd
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, which is why month+1 is used below.
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		String iYear = String.valueOf(year);
		// Each part is padded to two digits: month index 2 becomes "03" and day 5 becomes "05",
		// giving the form the history query expects.
		String iMonth = (month+1 < 10 )? "0"+String.valueOf(month+1) :String.valueOf(month+1);
		String iDay = (day < 10) ? "0"+String.valueOf(day):String.valueOf(day); 
		String tDate = iYear+"-"+iMonth+"-"+iDay;
		tinsalesroutehistory tasks = new tinsalesroutehistory(this.getBaseContext());
		tasks.open();
		Cursor c4 = tasks.getDataByCust(tDate, paramcustcode);
		// When no row exists for today, the fields keep their layout text and ErrorCode is set;
		// Save then shows it and stays here.
		if (c4.getCount() == 0) {    	    	
			ErrorCode = "Tidak Ada Data";
			}
		else
		{
			// Each row overwrites the same views, so when several rows match the date and
			// customer, the last row's values are what stays on screen.
			if (c4.moveToFirst()) {
				do {
					txttanggal.setText(c4.getString(c4
							.getColumnIndex("route_date")));
					txtcode.setText(c4.getString(c4.getColumnIndex("cust_code")));
					txtnamecust.setText(c4.getString(c4.getColumnIndex("cust_name")));
					txtalamat.setText(c4.getString(c4.getColumnIndex("cust_address")));
					txtjenis.setText(c4.getString(c4.getColumnIndex("jenis_saran")));
					txtdeskripsi.setText(c4.getString(c4.getColumnIndex("deskripsi_saran")));
				
				} while (c4.moveToNext());
			}
		}
		tasks.close();
		
		btnclear = (Button) findViewById(R.id.btnclear);
	 	
	 	btnclear.setOnClickListener(new View.OnClickListener() {
	 		// Clear empties only the two editable fields; nothing is written until Save is tapped.
	 		public void onClick(View v) {
	 			txtjenis.setText("");
	 			txtdeskripsi.setText("");
	 	    		
	 			}
	 	});
        
     	btnsave = (Button) findViewById(R.id.btnsave);
	 	
	 	btnsave.setOnClickListener(new View.OnClickListener() {
	 		public void onClick(View v) {
				// A new helper is opened for each click because the one used in onCreate is
				// already closed.
				tinsalesroutehistory tasks = new tinsalesroutehistory(
						saran.this.getBaseContext());
				tasks.open();

				// The update key is taken from the on-screen date and code, which hold the loaded
				// row's values when one was found; if updateSaran returns false, ErrorCode is
				// shown and the user stays on this screen.
				if (!tasks.updateSaran(txttanggal.getText().toString(),txtcode.getText().toString(), txtjenis.getText().toString(), txtdeskripsi.getText().toString())) {
					tasks.close();
					Toast.makeText(saran.this, ErrorCode, Toast.LENGTH_LONG).show();
					return;
				}
				tasks.close();
				
				// On success the route submenu opens with the same four extras, without the
				// clear-top flag that Back adds.
				Intent mIntent = new Intent(getBaseContext(), submenuroute.class);
		     	Bundle mBundle = new Bundle();
		     	mBundle.putString("bundleusername", paramusername);
		     	mBundle.putString("bundlename", paramname);
		     	mBundle.putString("bundlecustcode", paramcustcode);
		     	mBundle.putString("bundlecustname", paramcustname);
		     	mIntent.putExtras(mBundle);
		     	startActivityForResult(mIntent, 0);
		     	
	 	    		
	 			}
	 	});
    }
    /**
     * super is not called: submenuroute starts anew, and an open one below clears this screen
     * and those above it.
     */
    @Override
	public void onBackPressed() {
    	Intent mIntent = new Intent(getBaseContext(), submenuroute.class);
     	Bundle mBundle = new Bundle();
     	mBundle.putString("bundleusername", paramusername);
     	mBundle.putString("bundlename", paramname);
     	mBundle.putString("bundlecustcode", paramcustcode);
     	mBundle.putString("bundlecustname", paramcustname);
     	mIntent.putExtras(mBundle);
     	mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
     	startActivityForResult(mIntent, 0);
     }
}
