/*
 * Menu for the active customer during a route visit: onCreate reads user and customer extras,
 * shows the customer name, and lists eight fixed labels. A tap is dispatched by comparing the
 * tapped label's text, and most entries just open another screen with the same extras. "Tidak
 * Terkunjungi" first checks today's route-history status and opens the reason screen only while it
 * reads "false". "Selesai Kunjungan" takes a location fix, stamps check-out on today's rows, posts
 * those rows to the server and opens kegiatan. strLat and strLong are shared between the location
 * listener and that check-out step, and onDestroy removes the listener.
 */
package mobile.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import include.CustomHTTPClient;
import include.Weblink;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import login.main.R;

import mobile.database.tcustomer;
import mobile.database.tinsalesroutehistory;
import mobile.kegiatan.kegiatan;
import mobile.kegiatan.kunjungan;
import mobile.mainmenu.mainmenu;
import mobile.promomaterial.promomaterial;
import mobile.salesorderoffline.salesorderoffline;
import mobile.salesorderoffline.salesorderofflineadd;
import mobile.sellhistory.sellhistory;
import mobile.stockoutlet.stockoutlet;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class submenuroute extends Activity {
    /**
     * onItemClick matches these exact strings, so renaming a label here needs the same change
     * there; "Lihat Orderan" is dispatched by text, not by its position in this array.
     */
    String items[] = new String[] {
    		"Order Baru",
    		"Lihat Orderan",
    		"Tagihan",  
    		"Promo Material",
    		"Stock Outlet",
    		"Saran",
    		"Tidak Terkunjungi",
    		"Selesai Kunjungan"
    		
    		};
    /**
     * Base URL to which "updateroutehistory.php" is appended for the check-out post.
     */
    String vargloballink = Weblink.getLink(); 
    ListView lvmenu;
    private TextView txtheadlink;
	private TextView txtusername;
	private TextView txtactivecust;
	/**
	 * strLat and strLong are filled only by updateWithNewLocation, with "0.0" for both when there
	 * is no fix.
	 */
	private String strLat;
	private String strLong;
	
	 String paramusername;
	 String paramcustcode;
	 String paramcustname;
	 
	 private String paramname;
	 /**
	  * Read from the extras but forwarded only by the "Order Baru" entry.
	  */
	 String paramtipeharga;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.submenuroute);
         
       
        
	  	 
	  	// The launching intent must carry extras; with none, getExtras returns null and the reads
	  	// below throw.
	  	Bundle extras = getIntent().getExtras();
	    paramusername = extras.getString("bundleusername");	
	    paramcustcode = extras.getString("bundlecustcode");
	    paramcustname = extras.getString("bundlecustname");
	    paramtipeharga = extras.getString("bundletipeharga");
	   
	    
	    txtusername = (TextView) findViewById(R.id.constusername);
	    txtusername.setText(paramusername);
	    // Empty listener: tapping the user name does nothing.
	    txtusername.setOnClickListener(new View.OnClickListener() {
			
	    	@Override
			public void onClick(View v) {
				
			 
			}
	    });
		
		paramname = extras.getString("bundlename");
		
		((TextView) findViewById(R.id.txtname)).setText(paramname);
		
		txtactivecust = (TextView) findViewById(R.id.txtactivecust);
		txtactivecust.setText(paramcustname);
		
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
       
      
        lvmenu = (ListView) findViewById(R.id.menu);
        
        // The adapter is built from items, so position in onItemClick indexes the same array.
        lvmenu.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_expandable_list_item_1, items));
        
        lvmenu.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
        	public void onItemClick(
        		AdapterView<?> parent, View view,
        		int position, long id) 
        	{
        		// Only this entry also forwards the price type and the customer's payment due.
        		if (items[position].equals("Order Baru")) {
         			Intent mIntent = new Intent(getBaseContext(), salesorderofflineadd.class);
         	     	Bundle mBundle = new Bundle();
					mBundle.putString("bundleusername", paramusername);
					mBundle.putString("bundlename", paramname);
					mBundle.putString("bundlecustcode", paramcustcode);
					mBundle.putString("bundlecustname", paramcustname);
					mBundle.putString("bundletipeharga", paramtipeharga);
					
					// Pass the customer's payment due on to the new order
					tcustomer tasks = new tcustomer(submenuroute.this.getBaseContext());
					tasks.open();
					Cursor c = tasks.getExactData(paramcustcode);

					// With several matching rows the last one's value is kept; with none, no
					// bundlecustpaymentdue key is put and the order screen receives no such extra.
					if (c.moveToFirst()) {
						do {
							mBundle.putString("bundlecustpaymentdue",c.getString(c.getColumnIndex("cust_paymentdue")));

						} while (c.moveToNext());
					}

					tasks.close();
         	     	
         	     	mIntent.putExtras(mBundle);
         	     	startActivityForResult(mIntent, 0);
         			
     			}
				else if (items[position].equals("Tagihan")) {
					Intent mIntent = new Intent(getBaseContext(), sellhistory.class);
		        	Bundle mBundle = new Bundle();
					mBundle.putString("bundleusername", paramusername);	
					mBundle.putString("bundlename", paramname);
					mBundle.putString("bundlecustcode", paramcustcode);	
					mBundle.putString("bundlecustname", paramcustname);
		        	mIntent.putExtras(mBundle);
		        	startActivityForResult(mIntent, 0);
    			}
				else if (items[position].equals("Promo Material")) {
					Intent mIntent = new Intent(getBaseContext(), promomaterial.class);
		        	Bundle mBundle = new Bundle();
					mBundle.putString("bundleusername", paramusername);	
					mBundle.putString("bundlename", paramname);
					mBundle.putString("bundlecustcode", paramcustcode);	
					mBundle.putString("bundlecustname", paramcustname);
		        	mIntent.putExtras(mBundle);
		        	startActivityForResult(mIntent, 0);
    			}
				else if (items[position].equals("Stock Outlet")) {
					Intent mIntent = new Intent(getBaseContext(), stockoutlet.class);
		        	Bundle mBundle = new Bundle();
					mBundle.putString("bundleusername", paramusername);	
					mBundle.putString("bundlename", paramname);
					mBundle.putString("bundlecustcode", paramcustcode);	
					mBundle.putString("bundlecustname", paramcustname);
		        	mIntent.putExtras(mBundle);
		        	startActivityForResult(mIntent, 0);
    			}
				else if (items[position].equals("Lihat Orderan")) {
					Intent mIntent = new Intent(getBaseContext(), salesorderoffline.class);
		        	Bundle mBundle = new Bundle();
					mBundle.putString("bundleusername", paramusername);	
					mBundle.putString("bundlename", paramname);
					mBundle.putString("bundlecustcode", paramcustcode);	
					mBundle.putString("bundlecustname", paramcustname);
		        	mIntent.putExtras(mBundle);
		        	startActivityForResult(mIntent, 0);
    			}
				else if (items[position].equals("Saran")) {
					Intent mIntent = new Intent(getBaseContext(), saran.class);
		        	Bundle mBundle = new Bundle();
					mBundle.putString("bundleusername", paramusername);	
					mBundle.putString("bundlename", paramname);
					mBundle.putString("bundlecustcode", paramcustcode);	
					mBundle.putString("bundlecustname", paramcustname);
		        	mIntent.putExtras(mBundle);
		        	startActivityForResult(mIntent, 0);
    			}
				else if (items[position].equals("Tidak Terkunjungi")) {
					tinsalesroutehistory tHistory = new tinsalesroutehistory(submenuroute.this.getBaseContext());
					tHistory.open();
					String CurrentDateTimeString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US).format(new Date(System.currentTimeMillis()));
					String CurrentDateString = new SimpleDateFormat("yyyy-MM-dd",Locale.US).format(new Date(System.currentTimeMillis()));
					
					// Starts as "false", so a customer with no row today counts as not yet
					// visited; with several rows the last row's status decides.
					String sIsi="false";
					Cursor c = tHistory.getDataByCust(CurrentDateString, paramcustcode);

					if (c.moveToFirst()) {
						do {
							sIsi = c.getString(c.getColumnIndex("status_terkunjungi"));
							
							
						} while (c.moveToNext());
					}
					tHistory.close();
					c.close();
					// Any stored status other than the exact text "false" blocks the reason screen
					// and shows a toast instead.
					if (sIsi.equals("false")) {
						Intent mIntent = new Intent(getBaseContext(), alasantidakterkunjungi.class);
			        	Bundle mBundle = new Bundle();
						mBundle.putString("bundleusername", paramusername);	
						mBundle.putString("bundlename", paramname);
						mBundle.putString("bundlecustcode", paramcustcode);	
						mBundle.putString("bundlecustname", paramcustname);
			        	mIntent.putExtras(mBundle);
			        	startActivityForResult(mIntent, 0);
					}
					else
						Toast.makeText(getApplication(),"Sudah ada kegiatan untuk pelanggan ini!", Toast.LENGTH_SHORT)
						.show();
				}
				else if (items[position].equals("Selesai Kunjungan")) {
					Intent mIntent = new Intent(getBaseContext(), kegiatan.class);
		        	Bundle mBundle = new Bundle();
					mBundle.putString("bundleusername", paramusername);	
					mBundle.putString("bundlename", paramname);
				
		        	LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		    		Criteria criteria = new Criteria();
		    		// Passing true limits the choice to enabled providers, so the result is null
		    		// when none is on.
		    		String bestProvider = locationManager.getBestProvider(criteria, true);
		    		// With every provider switched off GPS is asked, which gives no fix until it is on.
		    		if (bestProvider == null) bestProvider = LocationManager.GPS_PROVIDER;
		    		// The last known fix can be old or null; null makes updateWithNewLocation
		    		// store "0.0" for both coordinates.
		    		Location location = locationManager.getLastKnownLocation(bestProvider);
		    		updateWithNewLocation(location);
		    		// Updates arrive at least 35 s and 10 m apart and only change strLat and
		    		// strLong for later taps; the check-out below uses the values just set from
		    		// the last known fix.
		    		locationManager.requestLocationUpdates(bestProvider, 35000, 10,
		    				locationListener);
		    		tinsalesroutehistory tasks = new tinsalesroutehistory(
		    				submenuroute.this.getBaseContext());
		    			tasks.open();
		    		String currentDateTimeString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US).format(new Date(System.currentTimeMillis()));
		    		String currentDateString = new SimpleDateFormat("yyyy-MM-dd",Locale.US).format(new Date(System.currentTimeMillis()));
		    		Cursor c = tasks.getDataByCust(currentDateString, paramcustcode);
		    		// Record check-out for today's visits that have none yet
		    		if (c.getCount() != 0)
		    			if (c.moveToFirst()) {
		    				do {
		    					// check_out counts as empty when it is null, the text "null" or
		    					// ""; each such row triggers an update keyed by date and customer,
		    					// not by row.
		    					if (c.getString(c
		    							.getColumnIndex("check_out")) == null
		    							|| c.getString(c.getColumnIndex("check_out"))
		    									.equals("null")
		    							|| c.getString(c.getColumnIndex("check_out"))
		    									.equals(""))
		    						tasks.updateCheckOut(currentDateString, paramcustcode,
		    								currentDateTimeString, strLat, strLong);
		    				} while (c.moveToNext());
		    			}
		    		c.close();
		    		
		    		// Queried again so that the posted values include the check-out just written.
		    		Cursor c3 = tasks.getDataByCust(currentDateString, paramcustcode);
		    		// Every row appends the same twelve pairs to this one list, so with several
		    		// rows the names repeat in row order.
		    		ArrayList<NameValuePair> postParameters2 = new ArrayList<NameValuePair>();
		    		
		    		// With no row today the list stays empty and is still posted.
		    		if (c3.getCount() != 0)
		    			if (c3.moveToFirst()) {
		    				do {
		    					
			    				postParameters2.add(new BasicNameValuePair("cust_code", paramcustcode));
			    				postParameters2.add(new BasicNameValuePair("name", paramusername));
			    				postParameters2.add(new BasicNameValuePair("check_in", 
			    						c3.getString(c3.
			    						getColumnIndex("check_in"))));
			    				postParameters2.add(new BasicNameValuePair("check_out", 
			    						c3.getString(c3.
			    						getColumnIndex("check_out"))));
			    				
			    				
			    				postParameters2.add(new BasicNameValuePair("order_time", 
			    						c3.getString(c3.
			    						getColumnIndex("order_time"))));
			    				postParameters2.add(new BasicNameValuePair("jenis", 
			    						c3.getString(c3.
			    						getColumnIndex("jenis_saran"))));
			    				
			    				postParameters2.add(new BasicNameValuePair("deskripsi", 
			    						c3.getString(c3.
			    						getColumnIndex("deskripsi_saran"))));
			    				postParameters2.add(new BasicNameValuePair("alasan", 
			    						c3.getString(c3.
			    						getColumnIndex("alasan_tidak_terkunjungi"))));
			    				
			    				postParameters2.add(new BasicNameValuePair("latitude", 
			    						c3.getString(c3.
			    						getColumnIndex("latitude_in"))));
			    				postParameters2.add(new BasicNameValuePair("latitude_out", 
			    						c3.getString(c3.
			    						getColumnIndex("latitude_out"))));
			    				
			    				postParameters2.add(new BasicNameValuePair("longitude", 
			    						c3.getString(c3.
			    						getColumnIndex("longitude_in"))));
			    				
			    				postParameters2.add(new BasicNameValuePair("longitude_out", 
			    						c3.getString(c3.
			    						getColumnIndex("longitude_out"))));
			    				
			    				
			    			} while (c3.moveToNext());
		    			}
		    		c3.close();
		    		
		    		

		    		try
		    		{   
					    // Any exception from the post only shows a toast; kegiatan opens either
					    // way.
					    CustomHTTPClient.executeHttpPost(vargloballink +"updateroutehistory.php", postParameters2); 			  

		    		}
		    		catch(Exception e)
		    		{
		    			Toast.makeText(getApplication(),"Gagal Kirim Data Selesai Kunjungan", Toast.LENGTH_SHORT)
		                .show();
		    		}
		    		// Closed only after both cursors are read and the post has been attempted.
		    		tasks.close();
		        
		        	// kegiatan receives only the user name and display name, not the customer.
		        	mIntent.putExtras(mBundle);
		        	startActivityForResult(mIntent, 0);
				}
        	}
        });       

    }
    
    /**
     * A null location, from no last fix or a disabled provider, stores "0.0" for both coordinates
     * rather than leaving the previous values.
     */
    private void updateWithNewLocation(Location location) {
		TextView myLocationText;
		myLocationText = (TextView) findViewById(R.id.myLocationText);
		if (location != null) {
			double lat = location.getLatitude();
			double lng = location.getLongitude();
			strLat = String.valueOf(lat);
			strLong = String.valueOf(lng);

		} else {
			strLat = "0.0";
			strLong = "0.0";

		}
	}
	
	/**
	 * Held in a final field so the same instance that was registered can be removed in onDestroy;
	 * only location changes and disabled providers update the coordinates.
	 */
	private final LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			updateWithNewLocation(location);
		}

		public void onProviderDisabled(String provider) {
			updateWithNewLocation(null);
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};
	@Override
	protected void onDestroy() {
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
		super.onDestroy();
	}

    /**
     * Back starts kunjungan anew with only the user extras, clearing the screens above an open one.
     */
    @Override
   	public void onBackPressed() {
    	Intent mIntent = new Intent(getBaseContext(), kunjungan.class);
     	Bundle mBundle = new Bundle();
     	mBundle.putString("bundleusername", paramusername);
     	mBundle.putString("bundlename", paramname);
     	mIntent.putExtras(mBundle);
     	mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
     	startActivityForResult(mIntent, 0);
    }
    
}
