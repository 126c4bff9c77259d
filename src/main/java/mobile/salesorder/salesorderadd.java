/*
 * Creates a new sales-order header: the user picks a customer and a date and saves them to the
 * server, and only then can add items. Customers come from a local customer.dat JSON file.
 * BackgroundTask filters them by the text in selcustname and binds them to the spinner, and
 * choosing an entry copies its code, name and payment due into labels. The save button posts those
 * labels and the date to addfakturso.php. On a reply of the expected length it shows the returned
 * number and reveals the button that opens salesorderdetailadd. year, month and day are shared by
 * the date picker, the label and the save request.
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
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;

import login.main.R;
import login.main.login_2;

import mobile.mainmenu.mainmenu;
import mobile.salesorderdetail.salesorderdetailadd;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class salesorderadd extends Activity {
	private Button buttonChangeDate;
	private Button buttonload;
	private Button buttonsave;
	private Button buttonGoToAddItem;
	private TextView tvDisplayDate;
	private TextView txtnoso;
	private TextView txtCustCode;
	private TextView txtCustName;
	private TextView txtselcustname;
	private TextView txtpaymentdue;
	private Spinner CBCustName;
	private int year;
	private int month;
	private int day;
	private int cust_pos_selected = 0;
	private TextView txtusername;
	private TextView txtheadlink;
	private ProgressDialog bar;
	private String ErrorCode;
	private String[] array_spinner;
	ArrayList<searchcustomer> LoadCustomer;
	JSONArray jArray;

	ArrayList<String> varcustcode= new ArrayList<String>();
	ArrayList<String> varcustname= new ArrayList<String>();

	static final int DATE_DIALOG_ID = 999;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salesorderadd);
		
		Bundle extras = getIntent().getExtras();
        // Declared final so the header listener below can capture it. As on the list screen, the
        // Intent must carry extras or this line throws.
        final String paramusername = extras.getString("bundleusername");
        txtusername = (TextView) findViewById(R.id.constusername); 
        txtusername.setText(paramusername);
		
		txtusername.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent ObjectActivity = new Intent(getBaseContext(), login_2.class);
				startActivityForResult(ObjectActivity, 0);
			}
		});
		
		txtheadlink = (TextView) findViewById(R.id.txtmainmenu); 
		txtheadlink.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent ObjectActivity = new Intent(getBaseContext(), mainmenu.class);
				Bundle objectbundle = new Bundle();
				objectbundle.putString("bundleusername", paramusername);			
				ObjectActivity.putExtras(objectbundle);				
				startActivityForResult(ObjectActivity, 0);
			}
		});
		
		final String bundlecustcode = extras.getString("bundlecustcode");
    	txtCustCode=(TextView) findViewById(R.id.lblCustCode);
    	// The label starts from any customer code passed in; a spinner selection overwrites it.
    	txtCustCode.setText(bundlecustcode);
    	
    	txtCustName=(TextView) findViewById(R.id.lblCustName);
		
		txtpaymentdue=(TextView) findViewById(R.id.lblCustmaxpaydate);
    	
    	final String bundletanggalso = extras.getString("bundletanggalso");
    	tvDisplayDate=(TextView) findViewById(R.id.lblDate);
    	// setCurrentDateOnView below replaces this text with today's date.
    	tvDisplayDate.setText(bundletanggalso);

    	// Must follow the tvDisplayDate lookup above, because this method writes to that view
    	// without finding it itself.
    	setCurrentDateOnView();
    	
		buttonGoToAddItem = (Button) findViewById(R.id.btnGoToAddItem);
		// Hidden until a save succeeds, so items can only be added to an order the server has
		// numbered.
		buttonGoToAddItem.setVisibility(View.GONE);
		buttonGoToAddItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent ObjectActivity = new Intent(getBaseContext(), salesorderdetailadd.class);
				Bundle objectbundle = new Bundle();
				// Label texts are read at click time, so the order number set from the save reply
				// is what gets passed.
				objectbundle.putString("bundleusername", txtusername.getText().toString());			
				objectbundle.putString("bundletanggalso", tvDisplayDate.getText().toString());
				objectbundle.putString("bundlenoso", txtnoso.getText().toString());
				objectbundle.putString("bundlecustname", txtCustName.getText().toString());
				objectbundle.putString("bundlecustcode", txtCustCode.getText().toString());
				ObjectActivity.putExtras(objectbundle);
				startActivityForResult(ObjectActivity, 0);
			}
		});
        
        addListenerOnButton();
        
    	final String bundlenoso = extras.getString("bundlenoso");
    	txtnoso=(TextView) findViewById(R.id.noso);
    	txtnoso.setText(bundlenoso);
        
        CBCustName = (Spinner) findViewById(R.id.SCustName);
        // The selcustname view is an EditText held as a TextView; its text is the filter LoadCust
        // applies.
        txtselcustname = (EditText) findViewById(R.id.selcustname);
        buttonload = (Button) findViewById(R.id.btnLoad);
        buttonload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		        new BackgroundTask().execute("Main");				
			}
        });

        CBCustName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> a, View arg1, int arg2, long arg3) {
				// Assumes customloadcustomer yields searchcustomer items. A Spinner also reports
				// its initial selection after an adapter is set, so a load fills the labels from
				// the first match.
				searchcustomer fullList = (searchcustomer) CBCustName.getItemAtPosition(arg2);
				txtCustCode.setText(fullList.getCode());
				txtCustName.setText(fullList.getName());
				txtpaymentdue.setText(fullList.getPaymentdue());
			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
        
        buttonsave = (Button) findViewById(R.id.btnSave);
		buttonsave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An empty customer code means no entry was chosen and none was passed in, so
				// nothing is sent.
				if (txtCustCode.getText().length()==0){
					txtCustCode.setFocusableInTouchMode(true);
					txtCustCode.requestFocus();
					String message = "Pelanggan Belum Dipilih!";
					Toast.makeText(salesorderadd.this.getBaseContext(), message, Toast.LENGTH_LONG).show();
				} else {
					// Disabled before the request so repeated taps cannot post twice. Every
					// failure path below re-enables it.
					buttonsave.setEnabled(false);
					String link = Weblink.getLink();
					
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
					nameValuePairs.add(new BasicNameValuePair("empid", txtusername.getText().toString()));
					nameValuePairs.add(new BasicNameValuePair("tanggal", tvDisplayDate.getText().toString()));
					// bulan and tahun come from the fields, with month shifted to 1 to 12, while
					// tanggal is the label text; all three follow the picker.
					nameValuePairs.add(new BasicNameValuePair("bulan", String.valueOf(month+1)));
					nameValuePairs.add(new BasicNameValuePair("tahun", String.valueOf(year)));	
		    		nameValuePairs.add(new BasicNameValuePair("cust_code", txtCustCode.getText().toString()));
		    		nameValuePairs.add(new BasicNameValuePair("paymentdue", txtpaymentdue.getText().toString()));	
		    		
					try 
					{
				        String result = CustomHTTPClient.executeHttpPost(link+"addfakturso.php", nameValuePairs).trim();
				        String message;
				        // A trimmed reply of exactly 13 characters counts as success and is shown
				        // as the new order number. Any other length, including an error text,
				        // counts as failure and leaves the number unchanged.
				        if (result.length() == 13){
			    			txtnoso.setText(result);
			    			message = "Data Berhasil di Simpan!";
			    			buttonGoToAddItem.setVisibility(View.VISIBLE);
				        } else {
				        	message = "Error Saat Menyimpan Data!";
				        	buttonsave.setEnabled(true);
				        }
				        Toast.makeText(salesorderadd.this.getBaseContext(), message, Toast.LENGTH_LONG).show();
				    }
				    catch(Exception e)
				    {
				    	buttonsave.setEnabled(true);
				    	Toast.makeText(salesorderadd.this.getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
				    }
				}
			}
		});
	}
	
	 private DatePickerDialog.OnDateSetListener datePickerListener 
     = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
			
			tvDisplayDate.setText(new StringBuilder().append(month + 1)
			   .append("-").append(day).append("-").append(year)
			   .append(" "));
		}
	};
	
	/**
	 * Unlike the list screen's version, this does not look up tvDisplayDate, so onCreate must
	 * assign it first.
	 */
	public void setCurrentDateOnView() {
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
	  
		tvDisplayDate.setText(new StringBuilder()
			// Month is 0 based, just add 1
			.append(month + 1).append("-").append(day).append("-")
			.append(year).append(" "));
	}
	
	/**
	 * showDialog routes DATE_DIALOG_ID to onCreateDialog below.
	 */
	public void addListenerOnButton() {
    	buttonChangeDate = (Button) findViewById(R.id.btnChangeDate);
    	buttonChangeDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});
    }
	
	@SuppressWarnings("resource")
	private String readFromFile(String path) {

		String ret = "";

		try {
			InputStream inputStream = openFileInput(path);

			if ( inputStream != null ) {
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				String receiveString = "";
				StringBuilder stringBuilder = new StringBuilder();

				// Lines are joined without separators, which still leaves a JSON document
				// parseable.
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
	 * Runs on the background thread. Keeps saved customers whose cust_name contains the filter
	 * text, ignoring case, so an empty filter matches every customer. Empty or unparsable file
	 * content lands in the JSON catch, which sets ErrorCode and returns an empty list.
	 */
	private ArrayList<searchcustomer> LoadCust() {
		ArrayList<searchcustomer> results = new ArrayList<searchcustomer>();
				
		try 
		{  
	        //	Read from Local file;
	        String result = readFromFile("customer.dat").trim();

			// The same sentinel the search screen checks in its server reply.
			if (result.equals("tidakadadata")){
				ErrorCode = "Tidak Ada Data";
			} else {
				try 
				{
					jArray = new JSONArray(result);
					JSONObject json_data = null;
					for(int i=0;i<jArray.length();i++){
						json_data = jArray.getJSONObject(i);
						// Both sides are upper-cased first, so the filter ab matches names
						// containing AB, Ab or ab.
						if  (json_data.getString("cust_name").toUpperCase().contains(txtselcustname.getText().toString().toUpperCase())) 
						{
							searchcustomer sr_loop = new searchcustomer();
							sr_loop.setCode(json_data.getString("cust_code"));
							sr_loop.setName(json_data.getString("cust_name"));
							sr_loop.setPaymentdue(json_data.getString("cust_paymentdue"));
							results.add(sr_loop);
						}	
					}
				} catch (JSONException e1) {
					ErrorCode = e1.toString();
				} catch (ParseException e1) {
					ErrorCode = e1.toString();
				}
			}
		}
		catch(Exception e)
		{
			ErrorCode = e.toString();
		}
		return results;
	}
    
	@Override
	protected Dialog onCreateDialog(int id) {
			switch (id) {
			case DATE_DIALOG_ID:
				return new DatePickerDialog(this, datePickerListener, 
	                         year, month,day);
			}
			return null;
	}
	
	class BackgroundTask extends AsyncTask<String,Integer,Void>
	{
		@Override
		protected void onPreExecute()
		{
			bar = new ProgressDialog(salesorderadd.this);
			bar.setMessage("Processing..");
			bar.setIndeterminate(true);
			bar.show();
		}

		@Override
		protected Void doInBackground(String... params)
		{
			// The filtered list is kept in a field for onPostExecute, which runs on the UI thread.
			LoadCustomer = LoadCust();
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			bar.dismiss();
			
			// set item into listview
	        try {
	        	// A fresh adapter is set on each load, replacing the previous matches.
	        	CBCustName.setAdapter(new customloadcustomer(salesorderadd.this.getBaseContext(),
	    			LoadCustomer));
				
				if (CBCustName.getCount()==0) {
					// A filter that matches nothing raises no exception and may leave ErrorCode
					// unset, so a default message is supplied here.
					if (ErrorCode == null || ErrorCode.equals("")) {
						ErrorCode = "Tidak Ada Data";
					}
					Toast.makeText(salesorderadd.this.getBaseContext(),
							ErrorCode, Toast.LENGTH_LONG).show();
				} 
			} catch (Exception e1) {
				Toast.makeText(salesorderadd.this.getBaseContext(),
						e1.toString(), Toast.LENGTH_LONG).show();
			}
		}
	}
}
