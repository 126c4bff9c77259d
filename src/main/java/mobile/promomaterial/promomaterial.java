/*
 * Shows the promo-material lines stored on the device for one customer and sends them to the
 * server. onCreate reads the user and customer from the intent extras, fills the customer labels
 * from the local customer table and reads the lines' local status to decide whether sending and
 * editing are allowed. It then builds the txtnoso key and starts BackgroundTask to fill the list.
 * The send button runs SendTask, which posts every line through SendToServer and then asks
 * functioncek whether the server holds the txtnoso key; on "true" the local rows are marked as
 * sent. The fields varStatus, ErrorCode and bar are shared between the UI thread and these tasks.
 */
package mobile.promomaterial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import include.CustomHTTPClient;
import include.Weblink;

import java.util.ArrayList;
import java.util.Calendar;

import login.main.R;

import mobile.database.tcustomer;
import mobile.database.tinpromomaterial;
import mobile.database.tqueue;
import mobile.mainmenu.mainmenu;
import mobile.route.submenuroute;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class promomaterial extends Activity {
	private ProgressDialog bar;
	private TextView txtCustCode;
	private TextView txtCustName;
	private TextView txtusername;
	/**
	 * Has two uses: the text shown when the list is empty, and the "true" or "false" result of
	 * functioncek.
	 */
	private String ErrorCode;
	private ListView lvdetail;
	/**
	 * Written on a background thread by BackgroundTask and read on the UI thread when its
	 * onPostExecute hands it to the list adapter.
	 */
	ArrayList<searchresults> searchResults;
	private String paramname;
	private String paramusername;
	private String paramcustcode;
	/**
	 * Holds "false" until replaced by the local status column or by functioncek. The value "false"
	 * allows editing rows and shows the Add menu; "true" and "queue" disable both buttons in
	 * onCreate.
	 */
	private String varStatus = "false";
	/**
	 * Holds the customer code, the username and the date label joined together. The server check
	 * and the local status update both use it as their key.
	 */
	private String txtnoso;
	private Button buttonSend;
	private Button btnAdd;
	private TextView txtheadlink;
	String vargloballink = Weblink.getLink();
	JSONArray jArray;
	private TextView tvDisplayDate;
	private int year,month,day;
	static final int DATE_DIALOG_ID = 999;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promomaterial);
					
		Bundle extras = getIntent().getExtras();
		// Requires the starting intent to carry extras, because getExtras returns null when it has
		// none.
		paramusername = extras.getString("bundleusername");
		txtusername = (TextView) findViewById(R.id.constusername);
        txtusername.setText(paramusername);
        txtusername.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
			}			
        });
        
        paramname = extras.getString("bundlename");
        TextView txtname = (TextView) findViewById(R.id.txtname);
        txtname.setText(paramname);
        txtheadlink = (TextView) findViewById(R.id.txtmainmenu);
        txtheadlink.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				Intent intent = new Intent(getBaseContext(), mainmenu.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername", paramusername);
				bundle.putString("bundlename", paramname);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}			
        });
        
        paramcustcode = extras.getString("bundlecustcode");
        buttonSend = (Button) findViewById(R.id.btnSend);
        btnAdd = (Button) findViewById(R.id.btnAdd);
        
        tvDisplayDate = (TextView) findViewById(R.id.lblDate);
 		// Must run before txtnoso is built further down, since that key reads the date label set
 		// here.
 		setCurrentDateOnView();
        
        tcustomer dbHelper = new tcustomer(this.getBaseContext());
		dbHelper.open();
	        
		Cursor c = dbHelper.getExactData(paramcustcode);
        if (c.getCount() == 0){
        	ErrorCode = "Tidak Ada Data";
        	// customer not in the local table: the code and name the caller passed are shown
        	txtCustCode = (TextView) findViewById(R.id.lblCustCode);
        	txtCustCode.setText(paramcustcode);
        	txtCustName = (TextView) findViewById(R.id.lblCustName);
        	txtCustName.setText(extras.getString("bundlecustname"));
        }else{
	        // The stored code and name are shown. Code below (txtnoso, click handlers, back
	        // press) reads these views.
	        if (c.moveToFirst())
	        {
	        	// If several rows match the code, the labels end up holding the values of the last
	        	// row.
	        	do {
	        		txtCustCode = (TextView) findViewById(R.id.lblCustCode);
	        		txtCustCode.setText(c.getString(c.getColumnIndex("cust_code")));
	        		
	        		txtCustName = (TextView) findViewById(R.id.lblCustName);
	        		txtCustName.setText(c.getString(c.getColumnIndex("cust_name")));
	        	}while (c.moveToNext());
	        }
        }        
        c.close();
        dbHelper.close();
        
        tinpromomaterial dbHelper2 = new tinpromomaterial(this.getBaseContext());
		dbHelper2.open();
	
		Cursor c2 = dbHelper2.getDataByCustCode(paramcustcode);
        if (c2.getCount() == 0){
        	ErrorCode = "Tidak Ada Data";
        }else{
	        if (c2.moveToFirst())
	        {
	        	// Only the first row's status is read, and it stands for all lines of this
	        	// customer.
	        	varStatus=c2.getString(c2.getColumnIndex("status"));
	        }
        }        
        c2.close();
        dbHelper2.close();
        
        // A status of "true" or "queue" disables sending and adding. For any other value the
        // buttons keep the state the layout gave them.
        if(varStatus.equals("true")){
        	buttonSend.setEnabled(false);
            btnAdd.setEnabled(false);
        }else if(varStatus.equals("true")){
        	buttonSend.setEnabled(true);
            btnAdd.setEnabled(true);
        }else if(varStatus.equals("queue")){
        	buttonSend.setEnabled(false);
            btnAdd.setEnabled(false);
        }
        
        buttonSend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Disabling both buttons before the task starts keeps a second tap from starting a
				// second SendTask. onPostExecute enables them again only when the result is
				// "false".
				buttonSend.setEnabled(false);
                btnAdd.setEnabled(false);
	        	new SendTask().execute("Main");
	        }
        });
        
        // For example, customer "C01" and user "S7" give "C01S7" followed by the yyyy-MM-dd date
        // text.
        txtnoso = txtCustCode.getText().toString()
				.concat(txtusername.getText().toString().concat(tvDisplayDate.getText().toString()));
        
        btnAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(), promomaterialadd.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername", txtusername.getText().toString());
				bundle.putString("bundlename", paramname);
				bundle.putString("bundlecustcode", txtCustCode.getText().toString());
				bundle.putString("bundlecustname", txtCustName.getText().toString());
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
	        }
        });
        
		lvdetail = (ListView)findViewById(R.id.lvdetail);
		// Loads the rows off the UI thread. The item click handler below reads the searchresults
		// objects that the adapter holds once the task finishes.
		new BackgroundTask().execute("Main");

		lvdetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows can be opened for editing only while nothing has been sent. Any other
				// status shows a toast instead.
				if(varStatus.equals("false")){
					searchresults selectedItem = (searchresults) lvdetail.getItemAtPosition(position);		
					Intent intent = new Intent(getBaseContext(), promomaterialedit.class);
					Bundle bundle = new Bundle();
					bundle.putString("bundleusername", txtusername.getText().toString());
					bundle.putString("bundlename", paramname);
					bundle.putString("bundlecustcode", txtCustCode.getText().toString());
					bundle.putString("bundlecustname", txtCustName.getText().toString());
					// getID returns an Integer, which is unboxed here for putInt.
					bundle.putInt("bundleid", selectedItem.getID());
					intent.putExtras(bundle);
					startActivityForResult(intent, 0);
				}else{
					Toast.makeText(getBaseContext(), "Data Sudah Dikirim, Tidak Bisa Diedit Lagi!", Toast.LENGTH_LONG).show();
				}	
		    }  	
		});
	}
	
	/**
	 * Inserts the pair into the local queue table only when getData finds no row for varsenddata,
	 * and then returns "queuesuccess". If a row already exists it inserts nothing and returns
	 * "queue". Both paths close the cursor and the helper.
	 */
	public String Queue(String varsenddata, String varlabeldata){
		String varresult = "";
		tqueue dbHelper = new tqueue(this.getBaseContext());
		dbHelper.open();
	    
		Cursor c = dbHelper.getData(varsenddata);
        if (c.getCount() == 0){
        	dbHelper.insert(varsenddata, varlabeldata);
        	varresult = "queuesuccess";
        	c.close();
        	dbHelper.close();
        	return varresult;
        }
        c.close();
        dbHelper.close();
		
		varresult = "queue";
		return varresult;
	}
		
	/**
	 * Stores the current year, month and day in the fields and shows them as yyyy-MM-dd.
	 * Calendar.MONTH counts from zero, so 1 is added; for example, month 2 and day 5 become "03"
	 * and "05".
	 */
	public void setCurrentDateOnView() {
		final Calendar c = Calendar.getInstance();
		year  = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day   = c.get(Calendar.DAY_OF_MONTH);
	
		String varyear = String.valueOf(year);
		String varmonth;
		if(month+1 < 10){
		    varmonth = "0" + String.valueOf(month+1);
		}else{
			varmonth = String.valueOf(month+1);
		}
		String varday;
		if(day < 10){
		    varday = "0" + String.valueOf(day);
		}else{
			varday = String.valueOf(day);
		}
		final String inputDate = varyear + "-" + varmonth + "-" + varday; 
		tvDisplayDate.setText(inputDate);
	}
	
	/**
	 * Posts one request holding every local line of the customer. For two rows it sends
	 * varcountitem "2", the header fields, then item_code0, item_name0, item_qty0, item_code1 and
	 * so on. It returns "true" only for the reply "sukses". The reply "error", any other reply or
	 * an exception gives "false". SendTask decides the outcome from functioncek, not from this
	 * value.
	 */
	public String SendToServer(String varparam1){
		String vartable  = "false";
		
		String varlink = Weblink.getLink();
		
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		tinpromomaterial dbHelper = new tinpromomaterial(this);
		dbHelper.open();
	
		Cursor c = dbHelper.getDataByCustCode(paramcustcode);
        // With no rows, neither header nor item pairs are added, but the post below still runs
        // with an empty list.
        if (c.getCount() == 0){
        	ErrorCode = "Tidak Ada Data";
        }else{
	        int index = 0;
	        
	        // The count tells the receiver how many numbered item triples follow, with indices 0
	        // to count-1.
	        nameValuePairs.add(new BasicNameValuePair("varcountitem", String.valueOf(c.getCount())));
	        nameValuePairs.add(new BasicNameValuePair("emp_id",txtusername.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("cust_code",txtCustCode.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("tanggal",tvDisplayDate.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("history_no",varparam1));
			
	        if (c.moveToFirst())
	        {
				do {
					nameValuePairs.add(new BasicNameValuePair("item_code"+index,c.getString(c.getColumnIndex("item_code"))));
					nameValuePairs.add(new BasicNameValuePair("item_name"+index,c.getString(c.getColumnIndex("item_name"))));
					nameValuePairs.add(new BasicNameValuePair("item_qty"+index,c.getString(c.getColumnIndex("item_qty"))));
					index++;
	        	}while (c.moveToNext());
	        }
        }        
        c.close();
        dbHelper.close();
		
	    try {
	        String response = CustomHTTPClient.executeHttpPost(varlink + "sendpromomaterialtoserver.php", nameValuePairs);
        	// Trimming lets a reply with trailing whitespace or a newline still match "error" or
        	// "sukses".
        	response = response.trim();
        	
	        if(response.equals("error")){
	        	vartable="false";
	        }else if(response.equals("sukses")){
	        	vartable="true";
	        }	        
        }catch(Exception e){
        	vartable="false";
        }

		return vartable;
	}
	
	/**
	 * Posts txtnoso as "noso" and returns the server's verdict. The same value is also left in the
	 * shared ErrorCode field.
	 */
	public String functioncek(String nohistory){	
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		try{
			nameValuePairs.add(new BasicNameValuePair("noso",nohistory));
			String response = CustomHTTPClient.executeHttpPost(vargloballink + "promomaterialcheck.php", nameValuePairs);
	        response = response.trim();
	      
	        //filter response: drop characters from U+FDE8 upwards
	        StringBuilder filtered = new StringBuilder();
	        char[] c = response.toCharArray();
	        for (int i = 0; i < c.length; i++) {
	            if (c[i] < 65000) {
	                filtered.append(c[i]);
	            }
	        }
	        
	        response = filtered.toString();
	        
	        // A reply of "false", a parse failure, an empty JSON array or a network error gives
	        // "false". A non-empty JSON array gives "true".
	        if(response.equals("false")){
	        	ErrorCode = "false";
	        }else{
		        if(!response.equals("false")){
					try
					{
						ErrorCode = "false";
						jArray = new JSONArray(response);
						// Each element overwrites ErrorCode, so any non-empty array ends at
						// "true". For example, [{"SEND_HISTORY_NO":"X"}] gives "true". An element
						// without that key throws JSONException, and the result becomes "false".
						for(int i=0;i<jArray.length();i++){
				        	ErrorCode = jArray.getJSONObject(i).getString("SEND_HISTORY_NO");
				        	ErrorCode = "true";
						}
						
					}
					catch (JSONException e)
					{
				    	ErrorCode = "false";
					}
					catch (ParseException e)
					{
						ErrorCode = "false";
					}
	        	}else{
	        		ErrorCode = "false";
	        	}
	        }
		}
		catch(Exception e){
			ErrorCode = "false";
		}
		
		return ErrorCode;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Checked when the menu is built; this code does not rebuild the menu when varStatus
		// changes later.
		if(varStatus.equals("false")){
			MenuInflater inflater2 = new MenuInflater(this);
			inflater2.inflate(R.menu.menu_add, menu);
		}

		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {	
		// Matches the item by the text toString returns, so the menu title must be exactly "Add".
		if (item.toString().equals("Add")){
			Intent intent = new Intent(getBaseContext(), promomaterialadd.class);
			Bundle bundle = new Bundle();
			bundle.putString("bundleusername", txtusername.getText().toString());
			bundle.putString("bundlename", paramname);
			bundle.putString("bundlecustcode", txtCustCode.getText().toString());
			bundle.putString("bundlecustname", txtCustName.getText().toString());
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
			return true;
		}
		return false;
	}

	/**
	 * Shows a progress dialog, sends and checks in the background, then applies the result on the
	 * UI thread.
	 */
	class SendTask extends AsyncTask<String, Integer, Void> {
		@Override
		protected void onPreExecute() {
			bar = new ProgressDialog(promomaterial.this);
			bar.setMessage("Processing..");
			bar.setIndeterminate(true); 
			bar.show();
		}
		
		@Override
		protected Void doInBackground(String... param) {
	        tinpromomaterial dbHelper = new tinpromomaterial(promomaterial.this.getBaseContext());
			dbHelper.open();
	
			Cursor c = dbHelper.getDataByCustCode(paramcustcode);
	        if (c.getCount() == 0){
	        	ErrorCode = "Tidak Ada Data";
	        }else{
		        if (c.moveToFirst())
		        {
		        	// Only the first row's history number is sent, while SendToServer still sends
		        	// every row.
		        	String varparam1 = c.getString(c.getColumnIndex("history_no"));
		        	
		        	SendToServer(varparam1);
		        }
	        }        
	        c.close();
	        dbHelper.close();
	        // The check uses txtnoso, not the history number, and runs even when no rows were
	        // found or sent.
	        varStatus = functioncek(txtnoso);
	        
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// varStatus comes from functioncek and is never null, so trim is safe to call here.
			varStatus = varStatus.trim();
			bar.dismiss();
			
			if(varStatus.equals("true")){
				buttonSend.setEnabled(false);
	            btnAdd.setEnabled(false);
	        	
	            tinpromomaterial dbHelper2 = new tinpromomaterial(promomaterial.this.getBaseContext());
				dbHelper2.open();
				// Marks the local rows as sent under the txtnoso key, so a later onCreate reads
				// "true" and keeps the buttons disabled.
				dbHelper2.updateStatus(txtnoso, "true");
				dbHelper2.close();
				
				Toast.makeText(getBaseContext(), "Data Berhasil Dikirim!", Toast.LENGTH_LONG).show();
			}else if(varStatus.equals("false")){	
				buttonSend.setEnabled(true);
	            btnAdd.setEnabled(true);
	        	
				Toast.makeText(getBaseContext(), "Error Saat Menyimpan Data!", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Loads the local rows for the customer in the background and shows them in the list with a
	 * progress dialog.
	 */
	class BackgroundTask extends AsyncTask<String, Integer, Void> {		
		@Override
		protected void onPreExecute() {
			bar = new ProgressDialog(promomaterial.this);
			bar.setMessage("Processing..");
			bar.setIndeterminate(true); 
			bar.show();
		}
		
		@Override
		protected Void doInBackground(String... param) {
			searchResults = GetSearchResults();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			bar.dismiss();	
		
			try {
				lvdetail.setAdapter(new customlistfakturdetail(getBaseContext(), searchResults));
				
				// An empty list shows ErrorCode, which holds the no-data text or the exception
				// text set by GetSearchResults, or else what onCreate left there.
				if(lvdetail.getCount() == 0){
					Toast.makeText(getBaseContext(), ErrorCode, Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
			}
		}
	}
			
	/**
	 * Builds one new searchresults object for each cursor row. On an exception it returns the rows
	 * built so far and leaves the exception text in ErrorCode. The helper is closed on both paths.
	 */
	private ArrayList<searchresults> GetSearchResults(){
		ArrayList<searchresults> results = new ArrayList<searchresults>();
		searchresults sr = new searchresults();
		
		tinpromomaterial dbHelper = new tinpromomaterial(this);
		dbHelper.open();

		try {
			Cursor c = dbHelper.getDataByCustCode(paramcustcode);
	        if (c.getCount() == 0){
	        	ErrorCode = "Tidak Ada Data";
	        }else{
	        	if (c.moveToFirst())
		        {
		        	do {
		        		sr = new searchresults();
		        		
		        		sr.setID(c.getInt(c.getColumnIndex("_id")));
		        		
		        		sr.setHistoryNo(c.getString(c.getColumnIndex("history_no")));
		        		sr.setName((c.getString(c.getColumnIndex("item_name"))));
		        		sr.setQty(c.getDouble(c.getColumnIndex("item_qty")));
	
		        		results.add(sr);
		        	}while (c.moveToNext());
		        }
	        }
	        c.close();
		} catch (Exception ex) {
			ErrorCode = ex.toString();
		}
		
		dbHelper.close();
		return results;
	}
	
	@Override
	
	 public void onBackPressed() {
		// Does not call super, so back always opens the route submenu with the user and customer
		// extras. FLAG_ACTIVITY_CLEAR_TOP makes Android finish the activities above an existing
		// submenuroute in the task, this one included.
		Intent intent = new Intent(getBaseContext(), submenuroute.class);
		Bundle bundle = new Bundle();

		bundle.putString("bundleusername", paramusername);
		bundle.putString("bundlename", paramname);
		bundle.putString("bundlecustname", txtCustName.getText().toString());
		bundle.putString("bundlecustcode", txtCustCode.getText().toString());
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, 0);     
	 }
	
	
}
