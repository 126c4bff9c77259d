/*
 * Runs a started service that polls the GPS provider's last known fix on a timer and keeps the
 * latest latitude and longitude in public fields. onCreate gets the LocationManager and schedules
 * MyTask at a fixed rate. Each run overwrites location, and updates lat and lng only when a fix
 * exists. onDestroy cancels the timer. lat and lng stay null until the first non-null fix arrives.
 */
package mobile.servicegps;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class servicegps extends Service {
	private LocationManager locationManager;

	private String bestProvider;
	public Location location;
	public Double lat,lng;  
	private Timer myTimer;
	
	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means no client can bind, so the service is only ever started.
		return null;
	}

	@Override
	public void onCreate() {
		Toast.makeText(getBaseContext(), "service start", Toast.LENGTH_LONG).show();
       
	    // The timer reads the GPS last-known fix on each run; it is null while the provider has none.
	    locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
	    myTimer = new Timer();
	    // A zero delay makes the first read happen at once, then every 500 ms on the timer's own
	    // thread.
	    myTimer.scheduleAtFixedRate( new MyTask(), 0, 500 );
		
	}
	// Copies the last known location into lat/lng every 500 ms
	class MyTask extends TimerTask {
		
		 @Override
			public void run() {
			  	location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			  	updateWithNewLocation(location);	
			 
				}
		 private void updateWithNewLocation(Location location) {

				if (location != null) {
					servicegps.this.lat = location.getLatitude();
					servicegps.this.lng = location.getLongitude();
					
				}
				
			}
		 
		 
	}

	@Override
	public void onDestroy() {
		// Cancelling stops future runs, so lat and lng are no longer refreshed.
		myTimer.cancel();
		Toast.makeText(this, "My Service Stopped", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Toast.makeText(this, "My Service Started", Toast.LENGTH_LONG).show();
	}
		
	
}
