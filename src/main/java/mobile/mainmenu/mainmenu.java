/*
 * Main menu screen for a signed-in user, which starts the other screens and records a once-a-day
 * attendance entry. onCreate reads the username, display name and last-sync value from the
 * launching intent's extras. It shows today's total from tinsalesroutehistory and connects each
 * button to a screen that receives the username and name. The attendance button is shown only
 * while tabsen has no row for today and this user; pressing it stores a row with the current cell
 * data, queues the same id through Queue, and hides the button. onCreate also schedules a
 * repeating alarm for salesordersender and starts servicegps. The cursor field c is shared:
 * onCreate and Queue each reassign it before use.
 */
package mobile.mainmenu;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import login.main.R;

import mobile.achievement.achievement;
import mobile.beritaharian.indexberitaharian;
import mobile.database.tabsen;
import mobile.database.tinsalesroutehistory;
import mobile.database.tqueue;
import mobile.kegiatan.kegiatan;
import mobile.salesorder.salesorder;
import mobile.salesorderoffline.salesorderoffline;
import mobile.sellhistory.sellhistory;
import mobile.service.salesordersender;
import mobile.servicegps.servicegps;
import mobile.stock.stock;
import mobile.sync.sync;
import mobile.utility.utility;

public class mainmenu extends Activity implements LocationListener
{
	final Context context = this;
	private TextView txtusername,TxtAbsen,txtOmzet;
	private ImageButton IBUtility,IBBeritaHarian,IBSync,IBSellHistory,IBPrestasi,IBAbsen,IBSalesOrderOffline,IBKegiatan,IBCheckIn,IBStock,IBSalesOrder;
	private Intent mIntentService;
	private PendingIntent mPendingIntent;
	
	int resp;
	/**
	 * Reassigned by each query in onCreate and Queue, so it only holds the latest cursor.
	 */
	Cursor c;
	
	/**
	 * Both strings are set once in onCreate, so every attendance press in this activity instance
	 * uses the creation time, not the press time.
	 */
	private String currentDateandTime;
	private String Tanggal;
	private String mnc,mcc;
	private int cid,lac;
	private int month,year,day;
	private String paramname,todt="";
	
	/**
	 * Needs the launching intent to carry extras; otherwise getExtras returns null and the first
	 * getString call throws.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.mainmenu);
		
		Bundle bundle = this.getIntent().getExtras();
		final String paramusername = bundle.getString("bundleusername");	
		txtusername = (TextView)findViewById(R.id.constusername);
		txtusername.setText(paramusername);
		
		txtusername.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
			}
		});
		
		paramname = bundle.getString("bundlename");	
		TextView txtName = (TextView)findViewById(R.id.txtname);
		txtName.setText(paramname);
		
		txtOmzet = (TextView)findViewById(R.id.txtomzet);
		
		try
		{
			Calendar cal = Calendar.getInstance();
			year = cal.get(Calendar.YEAR);
			month = cal.get(Calendar.MONTH);
			day = cal.get(Calendar.DAY_OF_MONTH);

			// Builds yyyy-MM-dd with zero padding; Calendar months start at 0, so month index 2
			// and day 5 give "-03-05".
			todt=year+"-"+(month+1 < 10 ? "0"+String.valueOf(month+1) : String.valueOf(month+1))+"-"+(day < 10 ? "0"+String.valueOf(day) : day);

			tinsalesroutehistory mapHelper = new tinsalesroutehistory(getBaseContext());
			mapHelper.open();
			
			// Any exception while querying or reading TOTAL_OMZET, such as a cursor that cannot be
			// read, skips to the catch and shows "0" instead of a total.
			c = mapHelper.getSumOmzetByDate(todt,paramusername);
			int iomzet = c.getColumnIndex("TOTAL_OMZET");
			double dbOmzet = (c.getDouble(iomzet));
			// Formats with the default locale's grouping, so 1234567.5 shows as "1,234,567.5"
			// under a US locale.
			String outOmzet = NumberFormat.getNumberInstance().format(dbOmzet);
			txtOmzet.setText(outOmzet);
			
			c.close();
			mapHelper.close();
		}
		catch(Exception ex)
		{	
			txtOmzet.setText("0");
		}
		
		// Declared final so the sync click handler can capture it; only the sync screen receives
		// this value.
		final String paramlastsync = bundle.getString("bundlelastsync");
		IBUtility=(ImageButton)findViewById(R.id.BtnUtility);
		
		// Each menu button follows the same pattern: start its screen with request code 0 and
		// forward the username and name captured from this activity's extras.
		IBUtility.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{				
				Intent intent = new Intent(mainmenu.this, utility.class);
				Bundle bundle = new Bundle();		
        		bundle.putString("bundleusername", paramusername);  
        		bundle.putString("bundlename", paramname);    
        		intent.putExtras(bundle);           
        		startActivityForResult(intent, 0);		
			}
		});
		
		IBPrestasi=(ImageButton)findViewById(R.id.BtnPrestasi);
		
		IBPrestasi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{				
				Intent intent = new Intent(mainmenu.this, achievement.class);
				Bundle bundle = new Bundle();		
        		bundle.putString("bundleusername", paramusername);  
        		bundle.putString("bundlename", paramname);    
        		intent.putExtras(bundle);           
        		startActivityForResult(intent, 0);		
			}
		});
		
		IBSellHistory=(ImageButton)findViewById(R.id.BtnSellHistory);
		
		IBSellHistory.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{				
				Intent intent = new Intent(mainmenu.this, sellhistory.class);
				Bundle bundle = new Bundle();		
        		bundle.putString("bundleusername", paramusername);  
        		bundle.putString("bundlename", paramname);    
        		intent.putExtras(bundle);           
        		startActivityForResult(intent, 0);		
			}
		});
		
		IBSalesOrderOffline=(ImageButton)findViewById(R.id.BtnSalesOrderOffline);
		
		IBSalesOrderOffline.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{				
				Intent intent = new Intent(mainmenu.this, salesorderoffline.class);
				Bundle bundle = new Bundle();		
        		bundle.putString("bundleusername", paramusername);  
        		bundle.putString("bundlename", paramname);    
        		intent.putExtras(bundle);           
        		startActivityForResult(intent, 0);		
			}
		});
		
		IBStock=(ImageButton)findViewById(R.id.BtnStock);
		
		IBStock.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{				
				Intent intent = new Intent(mainmenu.this, stock.class);
				Bundle bundle = new Bundle();		
        		bundle.putString("bundleusername", paramusername);  
        		bundle.putString("bundlename", paramname);    
        		intent.putExtras(bundle);           
        		startActivityForResult(intent, 0);		
			}
		});
		
		IBSalesOrder=(ImageButton)findViewById(R.id.BtnSalesOrder);
		
		IBSalesOrder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{				
				Intent intent = new Intent(mainmenu.this, salesorder.class);
				Bundle bundle = new Bundle();		
        		bundle.putString("bundleusername", paramusername);  
        		bundle.putString("bundlename", paramname);    
        		intent.putExtras(bundle);           
        		startActivityForResult(intent, 0);		
			}
		});
		
		IBBeritaHarian=(ImageButton)findViewById(R.id.BtnBeritaHarian);
		
		IBBeritaHarian.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{				
				Intent intent = new Intent(mainmenu.this, indexberitaharian.class);
				Bundle bundle = new Bundle();		
        		bundle.putString("bundleusername", paramusername);  
        		bundle.putString("bundlename", paramname);    
        		intent.putExtras(bundle);           
        		startActivityForResult(intent, 0);		
			}
		});
		
		IBSync=(ImageButton)findViewById(R.id.BtnSync);
		
		// Sync is the only screen that also receives the last-sync value.
		IBSync.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{				
				Intent intent = new Intent(mainmenu.this, sync.class);
				Bundle bundle = new Bundle();		
        		bundle.putString("bundleusername", paramusername);  
        		bundle.putString("bundlename", paramname);  
        		bundle.putString("bundlelastsync", paramlastsync); 
        		intent.putExtras(bundle);           
        		startActivityForResult(intent, 0);		
			}
		});
		
		// Tanggal uses the same yyyy/MM/dd form that the attendance insert stores and that the
		// later tabsen lookup searches for.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy/MM/dd");	
		currentDateandTime = sdf.format(new Date());
		Tanggal=sdfDate.format(new Date());
		
		TxtAbsen = (TextView)findViewById(R.id.TxtAbsen);
		IBAbsen=(ImageButton)findViewById(R.id.BtnAbsen);					
		IBAbsen.setOnClickListener(new View.OnClickListener() 
		{	
			public void onClick(View v) 
			{		
				// Record the current GSM cell; fall back to zero values when unavailable
				try
				{
					TelephonyManager tm=
							(TelephonyManager)getSystemService(TELEPHONY_SERVICE);
					
					GsmCellLocation location = (GsmCellLocation)tm.getCellLocation();
		            
		            String networkOperator = tm.getNetworkOperator();
		            // The operator string is split after three characters, so "123456" gives mcc
		            // "123" and mnc "456". A string shorter than three characters, a null cell
		            // location or a non-GSM location throws, and the catch stores the zero values.
		            mcc = networkOperator.substring(0, 3);
		            mnc = networkOperator.substring(3);
		            cid = location.getCid();
		            lac = location.getLac();
				}
	            catch(Exception ex)
	            {
	            	mcc = "000";
		            mnc = "000";
		            cid = 0;
		            lac = 0;
	            }
	            
	            try
	            {
	            	tabsen mapHelper = new tabsen(getBaseContext());
					mapHelper.open();
	            	// The row id is the username followed directly by the timestamp with no
	            	// separator, for example "user1" plus the yyyy/MM/dd HH:mm:ss text.
	            	mapHelper.insert(txtusername.getText().toString().concat(currentDateandTime), 
	            					 Tanggal,  
						 			 txtusername.getText().toString(),  
						 			 currentDateandTime, 
						 			 mnc, 
						 			 mcc, 
						 			 String.valueOf(cid), 
						 			 String.valueOf(lac));		   
	                mapHelper.close();	
	                // Queues the same id as the tabsen row under type "Absen"; the returned status
	                // string is ignored here.
	                Queue(txtusername.getText().toString().concat(currentDateandTime), "Absen");
	                
	                // Hiding both views after a successful insert stops a second press in this
	                // session; the lookup below hides them again on later launches the same day.
	                IBAbsen.setVisibility(View.GONE);
                    TxtAbsen.setVisibility(View.GONE);
	            }
	            catch(Exception ex)
	            {
	            	// On failure the views stay visible, so the user can press again.
	            	Toast.makeText(mainmenu.this,ex.toString(),Toast.LENGTH_LONG).show();
	            }							
			}
		});
		
		tabsen mapHelper1 = new tabsen(getBaseContext());
		mapHelper1.open();	
		
		// Shows the attendance controls only when no row matches today's date and this username.
		c = mapHelper1.getDataTanggalUser(Tanggal, txtusername.getText().toString());
	    if(c.getCount() == 0)
	    {
	    	IBAbsen.setVisibility(View.VISIBLE);	   
	    	TxtAbsen.setVisibility(View.VISIBLE);     
	    }
	    else
	    {
	    	IBAbsen.setVisibility(View.GONE);
	    	TxtAbsen.setVisibility(View.GONE);
	    }            
	    
	    c.close();
	    mapHelper1.close();	        
	    
	    // The sender sends one queued entry each time the alarm starts it.
	    mIntentService = new Intent(this, salesordersender.class);
	    // Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent each time onCreate
	    // runs, so setRepeating replaces the earlier alarm instead of adding another one.
	    // FLAG_IMMUTABLE is required when targeting newer Android versions.
	    mPendingIntent = PendingIntent.getService(this, 0, mIntentService, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	    ((AlarmManager) getSystemService(ALARM_SERVICE)).setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 60000, mPendingIntent);
	    // Calling startService while the service is already running delivers another start command
	    // rather than creating a second instance.
	    startService(new Intent(this, servicegps.class));
		
		IBKegiatan=(ImageButton)findViewById(R.id.BtnKegiatan);	
				
		IBKegiatan.setOnClickListener(new View.OnClickListener() 
		{	
			public void onClick(View v) 
			{										
				Intent intent = new Intent(mainmenu.this, kegiatan.class);
				Bundle bundle = new Bundle();		
        		bundle.putString("bundleusername", paramusername);  
        		bundle.putString("bundlename", paramname);    
        		intent.putExtras(bundle);           
        		startActivityForResult(intent, 0);		
			}
		});
  
	}
	
	/**
	 * Adds an entry to tqueue only if the id is not present yet. It returns "queuesuccess" after
	 * an insert, "false" if the insert throws, and "queue" when the id already exists.
	 */
	public String Queue(String id, String type)
	{
		tqueue maphelper = new tqueue(getBaseContext()); 
		maphelper.open();
		c = maphelper.getData(id);
		if(c.getCount() == 0)
		{
			try	
			{						
				maphelper.insert(id, type);
				c.close();
				maphelper.close();
				return "queuesuccess";
			}
			catch(Exception ex1)
			{	
				c.close();
				maphelper.close();
				return "false";
			}							
		}
		else
		{
			return "queue";
		}
	}	

	/**
	 * An empty override, so the back key does not finish the menu.
	 */
	@Override
    public void onBackPressed()
	{
		
	}
	
	/**
	 * These callbacks have empty bodies, so any connection or location events delivered to this
	 * activity have no effect.
	 */
	public void onConnected(Bundle arg0) {
		
	}
	
	public void onDisconnected() {
		
	}
	
	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
	
	/**
	 * Overwrites Tanggal with an unpadded year-month-day form joined by dashes; month index 2 and
	 * day 5 give "-3-5". It then shows the result in a toast. This differs from the yyyy/MM/dd
	 * form set in onCreate.
	 */
	public void setCurrentDateOnViewSend()
	{

		
		final Calendar c = Calendar.getInstance();
		
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		
		Tanggal="";
		Tanggal = Tanggal.concat(String.valueOf(year)).concat("-").concat(String.valueOf(month+1)).concat("-").concat(String.valueOf(day));
		Toast.makeText(mainmenu.this, Tanggal, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Shows a dialog that cannot be dismissed with back. Yes opens the system location source
	 * settings; No cancels the dialog.
	 */
	private void buildAlertMessageNoGps()
	{
	    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setMessage("Nyalakan GPS terlebih dahulu")
	           .setCancelable(false)
	           .setPositiveButton("Yes", new DialogInterface.OnClickListener()
	           {
	               public void onClick(final DialogInterface dialog, final int id)
	               {
	                   startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	               }
	           })
	           .setNegativeButton("No", new DialogInterface.OnClickListener()
	           {
	               public void onClick(final DialogInterface dialog, final int id)
	               {
	                    dialog.cancel();
	               }
	           });
	    final AlertDialog alert = builder.create();
	    alert.show();
	}
}
