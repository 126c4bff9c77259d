/*
 * Lets the user change the customer and date of an existing sales order and save them to the
 * server. onCreate fills the header labels from the launching intent's extras and wires the
 * buttons. The Load button runs BackgroundTask: its worker step calls LoadCust to filter the
 * cached customer list by the typed text, and its UI step binds the matches to the spinner.
 * Picking a spinner entry copies that customer's code, name and payment due into the labels. Save
 * posts those labels with the order number and date text, and returns to the order list when the
 * server replies "sukses".
 */
package mobile.salesorder;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import include.CustomHTTPClient;
import include.Weblink;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;

import login.main.R;
import login.main.login_2;

import mobile.mainmenu.mainmenu;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class salesorderedit extends Activity {
	
	private String[] array_spinner;
	private Spinner CBCustName;
	private Button buttonChangeDate;
	private TextView tvDisplayDate;
	private TextView txtpaymentdue;
	private TextView txtnoso;
	private TextView txtCustCode;
	private TextView txtCustName;
	private TextView txtselcustname;
	private Button buttonload;
	private Button buttonsave;
	private ProgressDialog bar;
	private TextView txtheadlink;
	private TextView txtusername;
	/**
	 * Filled by BackgroundTask.doInBackground and read in onPostExecute; AsyncTask runs the two in
	 * that order, so the spinner only sees the finished list.
	 */
	ArrayList<searchcustomer> LoadCustomer;
	/**
	 * Holds the message shown when the spinner ends up empty. LoadCust sets it on each failure
	 * path and nothing resets it, so a message from an earlier load can appear again.
	 */
	private String ErrorCode;
	private int cust_pos_selected = 0;
	JSONArray jArray;
	
    /**
     * These fields seed the date picker; month is zero-based, as Calendar and DatePicker use it.
     */
    private int year;
    private int month;
    private int day;
    static final int DATE_DIALOG_ID = 999;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.salesorderedit);
        
        Bundle extras = getIntent().getExtras();
        // Final so the click listeners below can pass the username on to the screens they open.
        final String paramusername = extras.getString("bundleusername");
        txtusername = (TextView) findViewById(R.id.constusername);
        txtusername.setText(paramusername);
        txtusername.setOnClickListener(new View.OnClickListener(){
        	@Override
			public void onClick(View view)
			{
        		Intent intent=new Intent(getBaseContext(), login_2.class);   
        		startActivityForResult(intent, 0);   
			}
        });
        
        String paramcustcode = extras.getString("bundlecustcode");
        txtCustCode = (TextView) findViewById(R.id.lblCustCode);
        txtCustCode.setText(paramcustcode);
        
        String paramcustname = extras.getString("bundlecustname");
        txtCustName = (TextView) findViewById(R.id.lblCustName);
        txtCustName.setText(paramcustname);
        
        String paramtanggalso = extras.getString("bundletanggalso");
        tvDisplayDate = (TextView) findViewById(R.id.lblDate);
        tvDisplayDate.setText(paramtanggalso);

        String paramcustmaxpaydate = extras.getString("bundlepaymentdue");
        txtpaymentdue = (TextView) findViewById(R.id.lblCustmaxpaydate);
        txtpaymentdue.setText(paramcustmaxpaydate);
        
        txtheadlink = (TextView) findViewById(R.id.txtmainmenu);
        txtheadlink.setOnClickListener(new View.OnClickListener(){
        	@Override
			public void onClick(View view)
			{
        		Intent intent=new Intent(getBaseContext(), mainmenu.class);   
        		Bundle b1 = new Bundle();
        		b1.putString("bundleusername", paramusername);
        		intent.putExtras(b1);
        		startActivityForResult(intent, 0);
			}
        });		

        // Only seeds the picker fields with today; the date label keeps the order's own date from
        // the extras until a date is picked.
        setCurrentDateOnView();
		buttonChangeDate = (Button) findViewById(R.id.btnChangeDate);
		buttonChangeDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {				
				// showDialog builds the dialog through onCreateDialog the first time and reuses
				// that same dialog on later calls.
				showDialog(DATE_DIALOG_ID);						
			}
		});
        
        String paramnoso = extras.getString("bundlenoso");
        txtnoso = (TextView) findViewById(R.id.noso);
        txtnoso.setText(paramnoso);
        
        CBCustName = (Spinner) findViewById(R.id.SCustName);
        txtselcustname = (EditText) findViewById(R.id.selcustname);

        buttonload = (Button) findViewById(R.id.btnLoad);
        buttonload.setOnClickListener(new View.OnClickListener(){
        	@Override
			public void onClick(View view)
			{
        		// The customer lookup runs off the UI thread; doInBackground does not read the
        		// argument.
        		new BackgroundTask().execute(new String[] { "Main" });
			}
        });
        
        CBCustName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {      
        	@Override
        	public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
        		// Entries are searchcustomer objects because onPostExecute wraps the LoadCust list
        		// in the adapter. Setting a non-empty adapter selects the first entry, so right
        		// after a load the labels switch to the first match.
        		searchcustomer custcd = (searchcustomer) CBCustName.getItemAtPosition(position);
        		txtCustCode.setText(custcd.getCode());
        		txtCustName.setText(custcd.getName());
        		txtpaymentdue.setText(custcd.getPaymentdue());
        	}
        	@Override
        	public void onNothingSelected(AdapterView<?> parent) {
        		// Do nothing
        	}
        });        

        buttonsave = (Button) findViewById(R.id.btnSave);
        buttonsave.setOnClickListener(new View.OnClickListener(){
        	@Override
			public void onClick(View view)
			{
        		String message = "";
        		String wl = Weblink.getLink();
        
        		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        		// The posted values are read from the labels, so whatever the spinner or the date
        		// picker last wrote there is what gets saved.
        		postParameters.add(new BasicNameValuePair("noso", txtnoso.getText().toString()));
        		postParameters.add(new BasicNameValuePair("tanggal", tvDisplayDate.getText().toString()));
	        	postParameters.add(new BasicNameValuePair("cust_code", txtCustCode.getText().toString()));
	        	postParameters.add(new BasicNameValuePair("paymentdue", txtpaymentdue.getText().toString()));
	        	try{
					// The post runs here on the UI thread. Its reply is compared only after
					// surrounding whitespace is trimmed.
					String response = CustomHTTPClient.executeHttpPost(wl + "editfakturso.php", postParameters);
					response= response.trim();
					// Only the exact reply "sukses" counts as saved; any other reply text is shown
					// to the user as it is.
					if (response.equals("sukses")) {
						message = "Data Berhasil di Simpan!";

		        		// On success the order list opens carrying only the username, not this
		        		// screen's extras.
		        		Intent intent=new Intent(getBaseContext(), salesorder.class);   
		        		Bundle b1 = new Bundle();
		        		b1.putString("bundleusername", paramusername);
		        		intent.putExtras(b1);
		        		startActivityForResult(intent, 0);  		        		
					} else {
						message = response;
					}
					Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();  
				}catch(Exception e)
				{
					// Any failure in the post shows the exception text in a toast and leaves the
					// labels as they were.
					Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
				}
			}
        });	
	}
	
	/**
	 * Reads today's date into the picker fields without touching any view.
	 */
	public void setCurrentDateOnView() {
		final Calendar c = Calendar.getInstance();
		year  = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day   = c.get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * Reads an app-private file and joins its lines with no separator between them. A missing or
	 * unreadable file yields an empty string, which LoadCust then fails to parse as JSON.
	 */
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
	    catch (FileNotFoundException e) {
	    } catch (IOException e) {
	    }
	    return ret;
	}
	
	/**
	 * Builds the spinner list from the cached customer.dat file. The replies "tidakadadata" and
	 * "error" set a message and return an empty list. Otherwise, each JSON object whose cust_name
	 * contains the search text, ignoring case, becomes a searchcustomer. An empty search box
	 * matches every customer, since every string contains the empty string.
	 */
	private ArrayList<searchcustomer> LoadCust()
	{	
		final ArrayList<searchcustomer> custcodelist = new ArrayList<searchcustomer>();
		searchcustomer custcd = null;
		String wl = Weblink.getLink();
		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("cust_name", txtselcustname.getText().toString()));
        try{
        	String result = readFromFile("customer.dat");
        	result = result.trim();
        	if(result.equals("tidakadadata")){
        		ErrorCode = "Tidak Ada Data";
        	}else if(result.equals("error")){
        		ErrorCode = "Error saat mengambil data";
        	}else{
        		try{
        			// An empty file gives "" here, and JSONArray rejects it, so the JSONException
        			// branch records the error and the list stays empty.
        			jArray = new JSONArray(result);
        			JSONObject json_data = null;
            		for(int i=0;i<jArray.length();i++){
            			 json_data = jArray.getJSONObject(i);
            			 
            			 // keep only customers whose name contains the search text
            			 if (json_data.getString("cust_name").toUpperCase().contains(txtselcustname.getText().toString().toUpperCase())) {  
	             		 	// A record that lacks cust_code or cust_paymentdue throws here. That
	             		 	// ends the loop, and only the customers added so far are returned.
	             		 	custcd = new searchcustomer();
	             		 	custcd.setCode(json_data.getString("cust_code"));
	             		 	custcd.setName(json_data.getString("cust_name"));
	             		 	custcd.setPaymentdue(json_data.getString("cust_paymentdue"));
	            		    custcodelist.add(custcd);
            			 }
        		    }
            	 }catch(JSONException e){
        			 ErrorCode = e.toString();	
        		 }catch (ParseException e1){
        			 ErrorCode = e1.toString();
        		 }
        	}
        }catch(Exception e){
   			 ErrorCode = e.toString();	
        }	    
		return custcodelist;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only DATE_DIALOG_ID yields a dialog; any other id returns null and no dialog is shown.
		switch (id) {
		case DATE_DIALOG_ID:
			//set date picker as current date
			return new DatePickerDialog(this, datePickerListener, year, 
                         month,day);
		}
		return null;
	}

	//the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener datePickerListener = 
			new DatePickerDialog.OnDateSetListener() {
							
		// Stores the choice in the shared fields and writes month-day-year into the label,
		// shifting the month from zero-based. For example, month 2 and day 5 give a label starting
		// "3-5-", followed by the year and a trailing space. Save posts that text as tanggal.
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
			// set selected date into textview
			tvDisplayDate.setText(new StringBuilder().append(month + 1)
			   .append("-").append(day).append("-").append(year)
			   .append(" "));
		}
	};


    /**
     * Shows a progress dialog on the UI thread, runs LoadCust on a worker thread, then binds the
     * result to the spinner back on the UI thread.
     */
    class BackgroundTask extends AsyncTask<String,Integer,Void>{
    	
    	@Override
    	protected void onPreExecute() {    	  
    		bar=new ProgressDialog(salesorderedit.this);
    		bar.setMessage("Processing..");
    		bar.setIndeterminate(true);
    		bar.show();    	   
    	}
    	
    	@Override
    	protected Void doInBackground(String... params) {  
    			LoadCustomer=LoadCust();	
    		return null;
    	}
    	
    	@Override
    	protected void onPostExecute(Void result) {
    		bar.dismiss();
    		
    		try{
    	    	// Each load sets a fresh adapter in place of the previous one, so the spinner
    	    	// shows only the latest matches.
    	    	CBCustName.setAdapter(new customloadcustomer(getBaseContext(), LoadCustomer));     
    	    	if(CBCustName.getCount()==0)
        		{
    	    		// Falls back to the no-data text when LoadCust recorded no error, for example
    	    		// when the search text matches no customer.
    	    		if(ErrorCode == null || ErrorCode.equals(""))
    				{
    					ErrorCode = "Tidak Ada Data";  
    				} 
    	    		Toast.makeText(getBaseContext(), ErrorCode, Toast.LENGTH_LONG).show();
        		}
    		}catch(Exception e)
    		{
    			Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
    		}    		    		
    	}
    }
}
