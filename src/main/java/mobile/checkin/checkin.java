/*
 * Records a check-in visit for one customer. It tracks the device location, shows the coordinates
 * and a geocoded address, and on the button writes the day, the customer code, a timestamp and the
 * latest coordinates through tinsalesroutehistory.updateCheckIn, then opens submenuroute with the
 * customer extras. Location first comes from the provider's last known fix, then from updates
 * delivered to locationListener. Each update passes through updateWithNewLocation, which sets the
 * strLat and strLong values that the check-in reads. The updates are removed in onDestroy.
 */
package mobile.checkin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import login.main.R;
import login.main.login_2;

import mobile.database.tinsalesroutehistory;
import mobile.mainmenu.mainmenu;
import mobile.route.submenuroute;

public class checkin extends Activity {
	private TextView txtusername;
	private TextView txtheadlink;
	/**
	 * Text forms of the latest latitude and longitude, or 0.0 when there is no fix; the call in
	 * onCreate sets them before the button can be pressed.
	 */
	private String strLat;
	private String strLong;
	private Button BtnCheckIn;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkin);
        
        final LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        
        final Bundle extras = getIntent().getExtras();
		// Requires the launching intent to carry extras; the five values are passed on unchanged
		// to submenuroute.
		final String paramusername = extras.getString("bundleusername");
		final String paramcustcode = extras.getString("bundlecustcode");
		final String paramcustname = extras.getString("bundlecustname");
		final String paramname = extras.getString("bundlename");
		final String paramtipeharga = extras.getString("bundletipeharga");
		
		txtusername = (TextView)findViewById(R.id.constusername);
		txtusername.setText(paramusername);
		
		txtusername.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {						
				// Opens login_2 without any extras.
				Intent menulogin1=new Intent(getBaseContext(), login_2.class);						
    			startActivityForResult(menulogin1, 0);
			}
		});
		txtheadlink = (TextView)findViewById(R.id.txtmainmenu);
		
		txtheadlink.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {						
				Intent submenu=new Intent(getBaseContext(), mainmenu.class);						
    			Bundle bundle1= new Bundle();
    			// Only the username goes to mainmenu here; the display name is not passed.
    			bundle1.putString("bundleusername", paramusername);			
    			submenu.putExtras(bundle1);
    			startActivityForResult(submenu, 0);				
			}
		});          
        	
		/* Criteria for choosing the location provider: fine accuracy, low power */
        Criteria criteria = new Criteria();
    	criteria.setAccuracy(Criteria.ACCURACY_FINE); 
    	criteria.setAltitudeRequired(false);
    	criteria.setBearingRequired(false);
    	criteria.setCostAllowed(true);
    	criteria.setPowerRequirement(Criteria.POWER_LOW);

        // Get the name of the best provider
        String provider = locationManager.getBestProvider(criteria, true);
        // With every provider switched off GPS is asked, which gives no fix until it is on.
        if (provider == null) provider = LocationManager.GPS_PROVIDER;

    	// Initialize the location fields
        updateWithNewLocation(locationManager.getLastKnownLocation(provider));
                
        // An update is delivered at most every 2000 ms and only after a move of 10 m, each one
        // replacing the shown position and the stored coordinates.
        locationManager.requestLocationUpdates(provider, 2000, 10, locationListener);
         

        BtnCheckIn = (Button)findViewById(R.id.btnCheckIn);        
        
        BtnCheckIn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				// Both formats use Locale.US so the digits stay ASCII, and both format the same
				// instant, so the day key and the full timestamp always agree.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
				SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				
				Date date = new Date( System.currentTimeMillis());
								
			
				tinsalesroutehistory db=new tinsalesroutehistory(getBaseContext());
				db.open();
				// Arguments are the day, the customer code, the full timestamp, then latitude and
				// longitude as last stored, which may be 0.0 without a fix.
				db.updateCheckIn(dateFormat2.format(date), paramcustcode, dateFormat.format(date), strLat, strLong);
				db.close();
					
				
				Intent submenu=new Intent(getBaseContext(), submenuroute.class);						
    			Bundle bundle1= new Bundle();
    			bundle1.putString("bundleusername", paramusername);
    			bundle1.putString("bundlecustname", paramcustname);
    			bundle1.putString("bundlecustcode", paramcustcode);
    			bundle1.putString("bundlename", paramname);
    			bundle1.putString("bundletipeharga", paramtipeharga);
    			submenu.putExtras(bundle1);
    			startActivityForResult(submenu, 0);
				
				
			}

		});
    }


    
	/**
	 * Updates both the on-screen position text and strLat and strLong. With a fix it shows the
	 * coordinates plus the first geocoded address, falling back to coordinates alone when
	 * geocoding fails. Without a fix it stores 0.0 for both.
	 */
	private void updateWithNewLocation(Location location) {
        TextView myLocationText = (TextView)findViewById(R.id.myLocationText);
        String addressString = "Gagal Mendapatkan Posisi";
        if (location != null) {
          
          double myLatitude = location.getLatitude();
          double myLongitude = location.getLongitude();
    	  String latLongString = "Lat:" + myLatitude + "\nLong:" + myLongitude + "\n";
    	  
    	  strLat=String.valueOf(myLatitude);
    	  strLong=String.valueOf(myLongitude);
    	  
          java.util.List<Address> addresses;
          
          
          
          Geocoder gc = new Geocoder(this, Locale.getDefault());
          try {
              // At most one address is asked for, so only the nearest match is used.
              addresses = gc.getFromLocation(myLatitude, myLongitude, 1);
              StringBuilder sb = new StringBuilder();
              // With no address found, only the coordinate lines are shown; any address part that
              // is null appears as the text null.
              if (addresses.size() > 0) {
                Address address = addresses.get(0);
                  sb.append(address.getAddressLine(0));
                  sb.append("\n");
                  sb.append(address.getLocality());
                  sb.append("\n");
                  sb.append(address.getPostalCode());
                  sb.append("\n");
                  sb.append(address.getCountryName());
              }
              addressString = latLongString + sb.toString();
          } catch (IOException e) {
               strLat=String.valueOf(myLatitude);
         	   strLong=String.valueOf(myLongitude);
         	   addressString = latLongString;
               
          }
        }
        else
        {
        	strLat="0.0";
     	    strLong="0.0";
     	    addressString = "Gagal Mendapatkan Posisi";         	   
           
        }
        
        myLocationText.setText("Posisi Anda Saat Ini :\n" + addressString);
      }
    

    private final LocationListener locationListener = new LocationListener() {
      public void onLocationChanged(Location location) {
         updateWithNewLocation(location);
      }

      // Losing the provider resets the coordinates to 0.0, so a check-in made before a new fix
      // records 0.0.
      public void onProviderDisabled(String provider){
        updateWithNewLocation(null);
      }

      public void onProviderEnabled(String provider){ }
      public void onStatusChanged(String provider, int status, Bundle extras){ }
    };
    
    /**
     * Removing the listener stops the location manager from calling updateWithNewLocation after
     * the activity is gone.
     */
    @Override
    protected void onDestroy() {
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
        super.onDestroy();
    }
}
