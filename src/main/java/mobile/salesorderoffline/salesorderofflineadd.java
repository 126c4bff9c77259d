/*
 * Creates an offline sales order header in local tables, then hands off to item entry. onCreate
 * fills labels from the starting Intent's extras and builds warehouse radio buttons from tgudang.
 * It also starts a background warehouse load and shows the customer search controls only when no
 * customer code was passed in. Pressing save formats the order, send and expiry dates from the
 * shared year/month/day field triples and computes the payment due date. It then gathers cell and
 * location data, inserts one row through tinsellorderhistory, stamps today's route visit in
 * tinsalesroutehistory, and shows the order number with a button that opens
 * salesorderdetailofflineadd.
 */
package mobile.salesorderoffline;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import login.main.R;

import mobile.database.tcustomer;
import mobile.database.tgudang;
import mobile.database.tinsalesroutehistory;
import mobile.database.tinsellorderhistory;
import mobile.mainmenu.mainmenu;
import mobile.salesorderdetailoffline.salesorderdetailofflineadd;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

/**
 * Implements LocationListener with empty callbacks; the fixes that matter reach the activity
 * through the locationListener field instead.
 */
public class salesorderofflineadd extends Activity implements LocationListener  {
	private TextView txtusername;
	private TextView txtheadlink;
	private Button buttonsave;
	private Button buttonload;
	/**
	 * Holds the last exception text or no-data message from the database loads; only the
	 * background tasks show it, and only when their list comes back empty.
	 */
	private String ErrorCode;
	private TextView txtCustCode;
	private TextView txtCustName;
	private TextView txtpaymentdue;
	private CheckBox chkCash;
	private TextView txtnoso;
	/**
	 * Order date parts; month is zero-based as in Calendar, so every place that formats it adds
	 * one.
	 */
	private int year;
	private int month;
	private int day;
	
	/**
	 * Delivery date parts, set to today and then by datePickerListener; save reads them to format
	 * sendDate.
	 */
	private int yearsend;
	private int monthsend;
	private int daysend;
	
	/**
	 * Expiry date parts, set to today and then by dateExpPickerListener; save reads them to format
	 * expDate.
	 */
	private int yearexp;
	private int monthexp;
	private int dayexp;
	
	/**
	 * Shared by both background tasks: each onPreExecute creates and shows a new dialog, and
	 * onPostExecute dismisses the one the field holds at that moment.
	 */
	private ProgressDialog bar;
	private Spinner CBCustName;
	private Spinner CBGudang;
	
	private TextView tvDisplayDate;	
	private TextView tvSendDate;		
	private TextView tvExpDate;		
	/**
	 * Dialog ids for onCreateDialog; DATE_DIALOG_ID edits the send date, not the order date, even
	 * when opened from the change-date button.
	 */
	static final int DATE_DIALOG_ID = 999;	
	static final int DATEEXP_DIALOG_ID = 998;	
	private int cust_pos_selected = 0;
	
	ArrayList<String> varcustcode = new ArrayList<String>();
	ArrayList<String> varcustname = new ArrayList<String>();
	/**
	 * Written by the background tasks' doInBackground and read in onPostExecute to build the
	 * spinner adapters.
	 */
	ArrayList<searchcustomer> LoadCustomer;
	ArrayList<searchgudang> LoadGudang;
	private TextView txtselcustname;
	
	private Button buttonGoToAddItem;
	/**
	 * Coordinates as text, written only by updateWithNewLocation and stored with the order.
	 */
	private String strLat;
	private String strLong;
	
	private ViewGroup RdGudangLayout;
	/**
	 * Warehouse id stored with the order: after onCreate it is the last D button's id, then the id
	 * of whichever radio button was clicked last.
	 */
	private String varGudangValue;
	private String[] array_spinner;
	
	/**
	 * Cell data from TelephonyManager, captured anew at each save and stored as text.
	 */
	private String mcc;
	private String mnc;
	private int cid;
	private int lac;
	
	private EditText txtRemark;

	JSONArray jArray;
	
	private String paramusername;
	private String paramname;
	private String paramcustcode;
	private String paramcustname;
	private String paramcustpaymentdue;
	private String paramtipeharga;
	private Button buttonChangeDate;
	private EditText txtPONumber;

	/**
	 * Receives the periodic updates requested on save; a disabled provider resets both coordinates
	 * to "0.0" through updateWithNewLocation(null).
	 */
	private final LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			updateWithNewLocation(location);
		}

		public void onProviderDisabled(String provider){
			updateWithNewLocation(null);
		}

		public void onProviderEnabled(String provider){ }
		public void onStatusChanged(String provider, int status,
				Bundle extras){ }
	};


	/**
	 * Reads its inputs from the starting Intent's extras; whether bundlecustcode is present
	 * decides between a preset customer and the search controls.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salesorderofflineadd);
		// Get the Intent that started this activity and extract the string
		Bundle extras = getIntent().getExtras();
		paramusername = extras.getString("bundleusername");

		txtusername = (TextView)findViewById(R.id.constusername);
		txtusername.setText(paramusername);
		txtusername.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});


		paramname = extras.getString("bundlename");
		TextView txtname = (TextView)findViewById(R.id.txtname);
		txtname.setText(paramname);

		paramtipeharga = extras.getString("bundletipeharga");
		
		txtheadlink = (TextView)findViewById(R.id.txtmainmenu);
		txtheadlink.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getBaseContext(), mainmenu.class);
				Bundle b = new Bundle();
				b.putString("bundleusername", paramusername);
				b.putString("bundlename", paramname);
				i.putExtras(b);
				startActivityForResult(i, 0);	
			}
		});


		paramcustcode = extras.getString("bundlecustcode");
		txtCustCode = (TextView)findViewById(R.id.lblCustCode);
		txtCustCode.setText(paramcustcode);
		// The code label stays hidden, yet it is the value save checks and stores; a spinner
		// selection overwrites it.
		txtCustCode.setVisibility(View.GONE);

		paramcustname = extras.getString("bundlecustname");
		txtCustName = (TextView)findViewById(R.id.lblCustName);
		txtCustName.setText(paramcustname);
		
		chkCash = (CheckBox)findViewById(R.id.chkcash);

		paramcustpaymentdue = extras.getString("bundlecustpaymentdue");
		txtpaymentdue = (TextView)findViewById(R.id.lblCustmaxpaydate);
		txtpaymentdue.setText(paramcustpaymentdue);
		
		String tanggalso = extras.getString("bundletanggalso");

		tvDisplayDate = (TextView) findViewById(R.id.lblDate);
		
		// This text is replaced by setCurrentDateOnView below, and the stored order date is built
		// from today's year/month/day fields, not from this label.
		tvDisplayDate.setText(tanggalso);
		
		
		tvSendDate = (TextView) findViewById(R.id.btnTglKirim);
		tvSendDate.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});
		txtPONumber = (EditText) findViewById(R.id.txtPONumber);		
		tvExpDate = (TextView) findViewById(R.id.btnTglExp);
		tvExpDate.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				showDialog(DATEEXP_DIALOG_ID);
				
			}
		});

		// setCurrentDateOnView also writes tvSendDate, which setCurrentDateOnViewSend then
		// overwrites from its own fields with the same day.
		this.setCurrentDateOnView();
		this.setCurrentDateOnViewSend();
		this.setCurrentDateOnViewExp();

		buttonGoToAddItem = (Button)findViewById(R.id.btnGoToAddItem);
		// Hidden until a save succeeds, so item entry opens only after a header row exists and
		// txtnoso holds its number.
		buttonGoToAddItem.setVisibility(View.GONE);
		buttonGoToAddItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getBaseContext(), salesorderdetailofflineadd.class);
				Bundle b = new Bundle();
				b.putString("bundleusername", txtusername.getText().toString());
				b.putString("bundlename", paramname);
				b.putString("bundletanggalso", tvDisplayDate.getText().toString());
				b.putString("bundlenoso", txtnoso.getText().toString());
				b.putString("bundlecustname", txtCustName.getText().toString());
				b.putString("bundlecustcode", txtCustCode.getText().toString());
				i.putExtras(b);
				startActivityForResult(i, 0);	
			}
		});

		buttonChangeDate = (Button)findViewById(R.id.btnChangeDate);
		buttonChangeDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});
		
		buttonChangeDate.setVisibility(View.GONE);
		

		String noso = extras.getString("bundlenoso");
		txtnoso = (TextView)findViewById(R.id.noso);
		txtnoso.setText(noso);
		CBCustName = (Spinner)findViewById(R.id.SCustName);		
		CBGudang = (Spinner)findViewById(R.id.CBGudang);		
		CBGudang.setVisibility(View.GONE);
		
		// One radio button per warehouse: "D" for id_gdg, "A" for id_gdg2 when present
		RdGudangLayout = (ViewGroup)findViewById(R.id.RdGudang);
		// Any failure while reading warehouses is kept in ErrorCode rather than shown, leaving the
		// layout with whatever buttons were already added.
		try {
			tgudang objCtk = new tgudang(this);
			objCtk.open();

			Cursor c = objCtk.getAll();
			if (c.getCount()==0){
				ErrorCode = "Tidak Ada Data";
			} else {
				try {
					if (c.moveToFirst()){
						do{
							RadioButton rdbtn  = new RadioButton(this);
							rdbtn.setId(c.getInt(c.getColumnIndex("id_gdg")));
							rdbtn.setText("D");
							// Each D button starts checked and overwrites varGudangValue, so with
							// several rows the last row's id_gdg is the preselected value.
							rdbtn.setChecked(true);
							varGudangValue = String.valueOf(c.getInt(c.getColumnIndex("id_gdg")));
							rdbtn.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									varGudangValue = String.valueOf(v.getId());
								}
							});

							RdGudangLayout.addView(rdbtn);

							// id_gdg2 is compared with the text "null", so a row whose second
							// column holds that text gets no A button.
							if (!c.getString(c.getColumnIndex("id_gdg2")).equals("null")){
								rdbtn  = new RadioButton(this);
								rdbtn.setId(c.getInt(c.getColumnIndex("id_gdg2")));
								rdbtn.setText("A");
								rdbtn.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										varGudangValue = String.valueOf(v.getId());
									}
								});
								RdGudangLayout.addView(rdbtn);
							}
						}while(c.moveToNext());
					}
					c.close();
					objCtk.close();
				}
				catch (Exception e) {
					ErrorCode = e.toString();
				}
			}
		} catch (Exception e) {

			ErrorCode = e.toString();
		}
		
		// Fills the hidden CBGudang spinner in the background with the same D/A entries as the
		// radio buttons.
		GudangBackgroundTask bgtask = new GudangBackgroundTask();
		bgtask.execute("Main");
		
		txtselcustname = (EditText)findViewById(R.id.selcustname);
		buttonload = (Button)findViewById(R.id.btnLoad);
		buttonload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A new task for each click, because an AsyncTask instance can run only once; it
				// filters customers by the text in selcustname.
				BackgroundTask bgtask = new BackgroundTask();
				bgtask.execute("Main");
			}
		});
		
		// A preset customer from the extras hides the search controls; otherwise the labels stay
		// empty until a spinner item is chosen.
		if (paramcustcode == null){
			CBCustName.setVisibility(View.VISIBLE);
			txtselcustname.setVisibility(View.VISIBLE);
			buttonload.setVisibility(View.VISIBLE);
		}else{
			CBCustName.setVisibility(View.GONE);
			txtselcustname.setVisibility(View.GONE);
			buttonload.setVisibility(View.GONE);
		}
		
		CBCustName.setOnItemSelectedListener(
				new AdapterView.OnItemSelectedListener(){

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Copies the chosen customer into the labels that save reads, including
						// the payment-day count it later parses as a number.
						searchcustomer obj = (searchcustomer)CBCustName.getItemAtPosition(position);
						txtCustCode.setText(obj.getCode());
						txtCustName.setText(obj.getName());
						txtpaymentdue.setText(obj.getPaymentdue());
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				}
				);
		

		txtRemark = (EditText)findViewById(R.id.txtRemark);		

		buttonsave = (Button)findViewById(R.id.btnSave);
		buttonsave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				
				// Only the hidden code label is checked; an empty value means neither the extras
				// nor the spinner supplied a customer.
				if(txtCustCode.getText().length() ==0){
					txtCustCode.setFocusableInTouchMode(true);
					txtCustCode.requestFocus();
					
					Toast.makeText(getBaseContext(),"Pelanggan Belum Dipilih!",Toast.LENGTH_LONG).show();
				}else{
					// Disabled before any work so a second tap cannot insert a duplicate header;
					// it is re-enabled only when the save throws.
					buttonsave.setEnabled(false);
					ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();       
					
					nameValuePairs.add(new BasicNameValuePair("empid",txtusername.getText().toString()));
					nameValuePairs.add(new BasicNameValuePair("tanggal",tvDisplayDate.getText().toString()));
					nameValuePairs.add(new BasicNameValuePair("bulan",String.valueOf(month+1)));
					nameValuePairs.add(new BasicNameValuePair("tahun",String.valueOf(year)));
					nameValuePairs.add(new BasicNameValuePair("cust_code",txtCustCode.getText().toString()));
					nameValuePairs.add(new BasicNameValuePair("paymentdue",txtpaymentdue.getText().toString()));
					
					// Cell tower info; falls back to zeros when unavailable
					try{
						TelephonyManager tmgr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
						GsmCellLocation loc = (GsmCellLocation)tmgr.getCellLocation();
						String networkOperator = tmgr.getNetworkOperator();
						// The operator string splits into a three-character country part and the
						// rest, e.g. "12345" gives mcc "123" and mnc "45"; any failure, including
						// a non-GSM cell location failing the cast, stores zeros.
						mcc = networkOperator.substring(0, 3);
						mnc = networkOperator.substring(3);
						cid = loc.getCid();
						lac = loc.getLac();
					}catch(Exception e){
						mcc = "000";
						mnc = "000";
						cid = 0;
						lac = 0;
					}
					
					try {
						String sDate = "";
						String paymentdue = "";
						String expDate = "";
						String sendDate = "";
						// Zero-pads month and day for yyyy-MM-dd, e.g. month index 2 and day 7
						// give "-03-07", unlike the unpadded labels.
						String sVDate = String.valueOf(year) +"-"+ (month+1<10?"0"+String.valueOf(month+1):String.valueOf(month+1)) + "-" + (day<10?"0"+String.valueOf(day):String.valueOf(day));
						sendDate = String.valueOf(yearsend) +"-"+ (monthsend+1<10?"0"+String.valueOf(monthsend+1):String.valueOf(monthsend+1)) + "-" + (daysend<10?"0"+String.valueOf(daysend):String.valueOf(daysend));
						
						expDate = String.valueOf(yearexp) +"-"+ (monthexp+1<10?"0"+String.valueOf(monthexp+1):String.valueOf(monthexp+1)) + "-" + (dayexp<10?"0"+String.valueOf(dayexp):String.valueOf(dayexp));
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						Calendar c = Calendar.getInstance();
						c.setTime(sdf.parse(sVDate));
						// The due date is the order date plus the payment-day count; a non-numeric
						// count throws here and aborts the save before any insert.
						c.add(Calendar.DATE, Integer.parseInt(txtpaymentdue.getText().toString()));
						paymentdue = sdf.format(c.getTime());
						sDate = sVDate;

						// The same day count is stored as the paid amount unless the cash box is
						// checked, which stores zero.
						Double amt_paid = Double.valueOf(txtpaymentdue.getText().toString());

						if (chkCash.isChecked()==true) {
							amt_paid = Double.valueOf(0);
						}

						tinsellorderhistory adapter = new tinsellorderhistory(getApplicationContext());
						adapter.open(); 

						// The order number is the customer code, a space, and the current time in
						// the device's default date-time format.
						String noso = txtCustCode.getText().toString() + ' ' + DateFormat.getDateTimeInstance().format(new Date());
						// A missing price type from the extras is stored as an empty string.
						if(paramtipeharga == null) {
							paramtipeharga = "";
						}
						
						LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
						Criteria criteria = new Criteria();

						// Only enabled providers are considered. updateWithNewLocation fills
						// strLat and strLong before the insert reads them, with "0.0" for both
						// when no provider is enabled or no last location is known.
						String bestProvider = locationManager.getBestProvider(criteria, true);
						Location location = bestProvider == null ? null : locationManager.getLastKnownLocation(bestProvider);

						updateWithNewLocation(location);

						// Later fixes, at most every 35 s or 10 m, go to locationListener and
						// change only strLat and strLong. They do not alter the row inserted
						// below. onDestroy ends them.
						if (bestProvider != null) locationManager.requestLocationUpdates(bestProvider, 35000, 10, locationListener);
						
						// Arguments must follow tinsellorderhistory.insert's order; the cash flag
						// is stored as "true" or "false", and the creation timestamp uses its own
						// yyyy/MM/dd HH:mm:ss format.
						adapter.insert(noso,
								sDate, 
								sendDate,
								new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()),
								txtCustCode.getText().toString(),
								txtusername.getText().toString(), 
								paymentdue,
								Double.valueOf(0), 
								txtRemark.getText().toString(), 
								Double.valueOf(0), 
								Double.valueOf(0), 
								Double.valueOf(0),
								String.valueOf(chkCash.isChecked()),
								amt_paid,
								paramtipeharga,
								varGudangValue,
								strLat,strLong,
								mnc,mcc,
								String.valueOf(cid),
								String.valueOf(lac),
								expDate,
								txtPONumber.getText().toString());

						adapter.close();
						// Record the order time on today's route visit for this customer
						tinsalesroutehistory objCtk = new tinsalesroutehistory(getBaseContext());
						objCtk.open();
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
						String strtgl= formatter.format(new Date(System.currentTimeMillis()));
				    	Date date=new Date(System.currentTimeMillis());
				    	SimpleDateFormat sdfhis = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
				    	String strdatehis = sdfhis.format(date);
						
						// Looks up today's rows for this customer with a yyyy-MM-dd key; strtgl,
						// the full timestamp, is what gets written as the order time.
						Cursor cursor = objCtk.getDataByCust(strdatehis, txtCustCode.getText().toString());
						if (cursor.getCount()==0){
							ErrorCode = "Tidak Ada Data";
						} else {
							if (cursor.moveToFirst()){
								do{
									// Only an empty or "null" order time is replaced, so a later
									// order on the same day keeps the first time; the update is
									// keyed by date and customer, not by row.
									if (cursor.getString(cursor.getColumnIndex("order_time")).equals("null") || cursor.getString(cursor.getColumnIndex("order_time")).equals("")){
										objCtk.updateOrderTime(strdatehis, txtCustCode.getText().toString(), strtgl);
									}
								} while (cursor.moveToNext());
							}
						}
						cursor.close();
						objCtk.close();


						// On success the label shows the new number, which the add-item button
						// passes on; the save button stays disabled.
						txtnoso.setText(noso);
						buttonGoToAddItem.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						// Any failure, from date parsing through the route update, re-enables save
						// and shows the exception text.
						buttonsave.setEnabled(true);
						Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
					}
				}
			}
		});

	}
	
	@Override
	protected void onDestroy() {
		((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(locationListener);
		super.onDestroy();
	}
	
	public void onConnected(Bundle arg0) {
		
	}

	public void onDisconnected() {
		
	}
	
	/**
	 * Loads matching customers off the UI thread and puts them into CBCustName; an empty result
	 * shows ErrorCode as a toast.
	 */
	class BackgroundTask extends AsyncTask<String, Integer, Void>{
		@Override
		protected void onPreExecute(){
			bar = new ProgressDialog(salesorderofflineadd.this);
			bar.setMessage("Processing..");
			bar.setIndeterminate(true);
			bar.show();
		}
		
		@Override
		protected Void doInBackground(String... params) {
			LoadCustomer = LoadCust();
			return null;
		}

		@Override
		protected void onPostExecute(Void arg0){
			bar.dismiss();
			try{
				CBCustName.setAdapter(new customloadcustomer(getBaseContext(),LoadCustomer));
				if (CBCustName.getCount() == 0) {
					// LoadCust sets ErrorCode whenever it returns an empty list, so this shows
					// either the no-data message or the exception text.
					if (ErrorCode.equals("")){
						ErrorCode = "Tidak Ada Data";
					}

					Toast.makeText(getBaseContext(), ErrorCode, Toast.LENGTH_LONG).show();

				}
			}catch(Exception e){
				Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();	
			}
		}
	}
	
	/**
	 * Same pattern as BackgroundTask, for warehouses; its spinner is hidden, so only the
	 * empty-list toast reaches the user.
	 */
	class GudangBackgroundTask extends AsyncTask<String, Integer, Void>{
		@Override
		protected void onPreExecute(){
			bar = new ProgressDialog(salesorderofflineadd.this);
			bar.setMessage("Processing..");
			bar.setIndeterminate(true);
			bar.show();
		}
		
		@Override
		protected Void doInBackground(String... params) {
			LoadGudang = LoadGudang();
			return null;
		}

		@Override
		protected void onPostExecute(Void arg0){
			bar.dismiss();
			try{
				CBGudang.setAdapter(new customloadgudang(getBaseContext(),LoadGudang));
				if (CBGudang.getCount() == 0) {
					if (ErrorCode.equals("")){
						ErrorCode = "Tidak Ada Data";
					}

					Toast.makeText(getBaseContext(), ErrorCode, Toast.LENGTH_LONG).show();

				}
			}catch(Exception e){
				Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();	
			}
		}
	}
	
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
	 * Converts a fix to text; null gives "0.0" for both, so the insert, which runs after this
	 * call, always receives text coordinates.
	 */
	private void updateWithNewLocation(Location location) 
    {
    	TextView myLocationText = (TextView) findViewById(R.id.myLocationText);	
       if (location != null) {
           double lat = location.getLatitude();
           double lng = location.getLongitude();
           
           strLat = String.valueOf(lat);
           strLong = String.valueOf(lng);
       }
       else {
    	   strLat = "0.0";
           strLong = "0.0";
       }
    }

	/**
	 * Sets the order-date fields to today and writes unpadded text with a trailing space, e.g.
	 * month index 2 and day 7 end in "-3-7 "; it also writes tvSendDate.
	 */
	public void setCurrentDateOnView() {
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		
		// set current date into textview	
		tvDisplayDate.setText( 
				new StringBuilder().append(year).append("-")
				.append(month + 1).append("-").append(day).append(" "));
		tvSendDate.setText(new StringBuilder().append(year).append("-")
				.append(month + 1).append("-").append(day).append(" "));
		
		
	}
	
	public void setCurrentDateOnViewSend() {
		final Calendar c = Calendar.getInstance();
		yearsend = c.get(Calendar.YEAR);
		monthsend = c.get(Calendar.MONTH);
		daysend = c.get(Calendar.DAY_OF_MONTH);
		tvSendDate.setText(new StringBuilder().append(yearsend).append("-")
				.append(monthsend + 1).append("-").append(daysend).append(" "));
		}
	
	/**
	 * Same as setCurrentDateOnViewSend, for the expiry fields and label.
	 */
	public void setCurrentDateOnViewExp() {
		final Calendar c = Calendar.getInstance();
		yearexp = c.get(Calendar.YEAR);
		monthexp = c.get(Calendar.MONTH);
		dayexp = c.get(Calendar.DAY_OF_MONTH);
		tvExpDate.setText(new StringBuilder().append(yearexp).append("-")
				.append(monthexp + 1).append("-").append(dayexp).append(" "));
	}
	
	@SuppressWarnings("unused")
	private String readFromFile(String filename) {

		String ret = "";

		try {
			InputStream inputStream = openFileInput(filename);

			if ( inputStream != null ) {
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				String receiveString = "";
				StringBuilder stringBuilder = new StringBuilder();

				while ( (receiveString = bufferedReader.readLine()) != null ) {
					stringBuilder.append(receiveString);
				}

				inputStream.close();
				ret = stringBuilder.toString();
			}
		}
		catch (IOException e) {
		}

		return ret;
	}
	
	/**
	 * Queries tcustomer with the search box text and maps each row to a searchcustomer; failures
	 * and empty results return an empty list and leave the reason in ErrorCode.
	 */
	private ArrayList<searchcustomer> LoadCust(){
		ArrayList<searchcustomer> arraylistdata = new ArrayList<searchcustomer>();
		searchcustomer Search = new searchcustomer();

		try {
			tcustomer objCtk = new tcustomer(this);
			objCtk.open();

			Cursor c = objCtk.getData(txtselcustname.getText().toString());
			if (c.getCount()==0){
				ErrorCode = "Tidak Ada Data";
			} else {
				try {
					if (c.moveToFirst()){
						do{
							Search = new searchcustomer();
							Search.setCode(c.getString(c.getColumnIndex("cust_code")));
							Search.setName(c.getString(c.getColumnIndex("cust_name")));
							Search.setPaymentdue(c.getString(c.getColumnIndex("cust_paymentdue")));
							arraylistdata.add(Search);
						}while(c.moveToNext());
					}
					c.close();
					objCtk.close();
				}
				catch (Exception e) {
					ErrorCode = e.toString();
				}
			}
		} catch (Exception e) {
			ErrorCode = e.toString();
		}
		return arraylistdata;
	}
	
	/**
	 * Builds the same warehouse entries as the radio buttons in onCreate: a D entry for each row,
	 * plus an A entry when id_gdg2 is not the text "null".
	 */
	private ArrayList<searchgudang> LoadGudang(){
		ArrayList<searchgudang> arraylistdata = new ArrayList<searchgudang>();
		searchgudang Search = new searchgudang();

		try {
			tgudang objCtk = new tgudang(this);
			objCtk.open();

			Cursor c = objCtk.getAll();
			if (c.getCount()==0){
				ErrorCode = "Tidak Ada Data";
			} else {
				try {
					if (c.moveToFirst()){
						do{
							Search = new searchgudang();
							Search.setGdg(c.getString(c.getColumnIndex("id_gdg")));
							Search.setMaskGdg("D");
							arraylistdata.add(Search);
							
							if (!c.getString(c.getColumnIndex("id_gdg2")).equals("null")){
								Search = new searchgudang();
								Search.setGdg(c.getString(c.getColumnIndex("id_gdg2")));
								Search.setMaskGdg("A");
								arraylistdata.add(Search);
							}
						}while(c.moveToNext());
					}
					c.close();
					objCtk.close();
				}
				catch (Exception e) {
					ErrorCode = e.toString();
				}
			}
		} catch (Exception e) {
			ErrorCode = e.toString();
		}
		return arraylistdata;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {		
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, datePickerListener, yearsend, monthsend,daysend);
		case DATEEXP_DIALOG_ID:
			return new DatePickerDialog(this, dateExpPickerListener, yearexp, monthexp,dayexp);
		}
		return null;
	}
	
	
	/**
	 * Stores the picked delivery date zero-based and shows it one-based, unpadded, with a trailing
	 * space.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = 
			new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			
			yearsend = selectedYear;
			monthsend = selectedMonth;
			daysend = selectedDay;
			tvSendDate.setText(new StringBuilder().append(yearsend).append("-")
					.append(monthsend + 1).append("-").append(daysend).append(" "));
		}
	};
	
	
	/**
	 * Same handling for the expiry date fields that save reads.
	 */
	private DatePickerDialog.OnDateSetListener dateExpPickerListener = 
			new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			yearexp = selectedYear;
			monthexp = selectedMonth;
			dayexp = selectedDay;
			tvExpDate.setText(new StringBuilder().append(yearexp).append("-")
					.append(monthexp + 1).append("-").append(dayexp).append(" "));
		}
	};
	
}
