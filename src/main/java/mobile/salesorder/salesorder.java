/*
 * Shows a user's sales orders for a chosen date and links to related screens. onCreate reads the
 * username extra and wires the header links, the date button, the search button and row taps.
 * year, month and day start at today and change through the date picker, with tvDisplayDate
 * mirroring them. The search button runs BackgroundTask, which posts the username and the date
 * label to the server off the UI thread and parses the JSON reply into searchresults. Back on the
 * UI thread it binds them through customlistfaktur, and tapping a row passes that row's fields to
 * salesorderdetail.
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import include.CustomHTTPClient;
import include.Weblink;

import java.util.ArrayList;
import java.util.Calendar;

import login.main.R;
import login.main.login_2;

import mobile.mainmenu.mainmenu;
import mobile.salesorderdetail.salesorderdetail;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class salesorder extends Activity {
	
	private Button buttonChangeDate;
	private Button buttonFaktur;
    private TextView tvDisplayDate;
    private int year;
    private int month;
    private int day;
    String paramusername;
    private TextView txtusername;
    private TextView txtheadlink;
    /**
     * Written by the background task and read in onPostExecute; each search replaces it.
     */
    ArrayList<searchresults> searchResults;
    JSONArray jArray;
    JSONArray jArray2;
    /**
     * Holds the last sentinel message or exception text from a search; it is shown only when the
     * list comes back empty.
     */
    private String ErrorCode;
    /**
     * Created in onPreExecute and dismissed in onPostExecute or onDestroy.
     */
    private ProgressDialog bar;
    /**
     * Passed to showDialog and matched in onCreateDialog.
     */
    static final int DATE_DIALOG_ID = 999;
    private ListView lvfaktur;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.salesorder);
    	
    	lvfaktur = (ListView) findViewById(R.id.lvsalesorder);
    	Bundle extras = getIntent().getExtras();
    	// Precondition: the starting Intent must carry extras with bundleusername. Without extras,
    	// getExtras returns null and this line throws.
    	paramusername = extras.getString("bundleusername");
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
				// The username is forwarded under the same key this screen reads.
				objectbundle.putString("bundleusername", paramusername);			
				ObjectActivity.putExtras(objectbundle);				
				startActivityForResult(ObjectActivity, 0);
			}
		});
    	
    	// These must run after setContentView because each one looks up its views by id.
    	// setCurrentDateOnView also sets the initial year, month and day the picker opens on.
    	setCurrentDateOnView();
    	addListenerOnButton();
    	addListenerOnButton2();
    	addListenerOnListView();
    }
    
    /**
     * Keeps the fields and the label in step. The picker's month is zero based like Calendar's,
     * hence the +1 for display.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener 
    	= new DatePickerDialog.OnDateSetListener() {
 
		// when dialog box is closed, below method will be called.
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
			
			// Month index 0 and day 9 give a label starting 1-9-, followed by the year and a
			// trailing space.
			tvDisplayDate.setText(new StringBuilder().append(month + 1)
			   .append("-").append(day).append("-").append(year)
			   .append(" "));
		}
    };
    
    public void setCurrentDateOnView() {
    	tvDisplayDate = (TextView) findViewById(R.id.lblDate);
    	final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
	  
		tvDisplayDate.setText(new StringBuilder()
			// Month is 0 based, just add 1
			.append(month + 1).append("-").append(day).append("-")
			.append(year).append(" "));
	}
    
    public void addListenerOnButton2() {
    	buttonFaktur = (Button) findViewById(R.id.btnFaktur); 
		buttonFaktur.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// doInBackground ignores the string argument; each click starts a new task.
				new BackgroundTask().execute("Main");
			}
		});
	}
    
    public void addListenerOnButton() {
    	buttonChangeDate = (Button) findViewById(R.id.btnChangeDate);
    	buttonChangeDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
    	// Only DATE_DIALOG_ID builds a dialog, seeded with the current year, month and day; any
    	// other id gets null.
    	switch (id) {
    	case DATE_DIALOG_ID:
    		// set date picker as current date
    		return new DatePickerDialog(this, datePickerListener, 
                         year, month,day);
    	}
    	return null;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
    	new MenuInflater(this).inflate(R.menu.menu_add, menu);
    	return super.onCreateOptionsMenu(menu);
    }
    
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Matches on item.toString(), which for a menu item is its title, so the check depends on
    	// the title text in menu_add rather than on an id.
    	String option = item.toString();
    	if(option.equals("Add")){
			Intent ObjectActivity = new Intent(getBaseContext(), salesorderadd.class);
			Bundle objectbundle = new Bundle();
			objectbundle.putString("bundleusername", paramusername);			
			ObjectActivity.putExtras(objectbundle);				
			startActivityForResult(ObjectActivity, 0);
			return true;
		} else {
			return false;
		}
    }

    @Override
    protected void onDestroy() {
    	// A load still running when the screen goes takes its progress dialog with it.
    	if (bar != null) bar.dismiss();
    	super.onDestroy();
    }

    /**
     * Runs on the background thread. Posts name (the shown username) and tanggal (the date label,
     * trailing space included) to searchfakturso.php, then filters the reply's characters. One of
     * two fixed replies sets ErrorCode; anything else is parsed as a JSON array of order objects.
     * Any failure leaves ErrorCode set and returns whatever rows were collected, possibly none.
     */
    private ArrayList<searchresults> GetSearchResults() {
		
		ArrayList<searchresults> results = new ArrayList<searchresults>();
		String link = Weblink.getLink();
		
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("name", txtusername.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("tanggal", tvDisplayDate.getText().toString()));
		
		try 
		{  
			String result = CustomHTTPClient.executeHttpPost(link+"searchfakturso.php", nameValuePairs).trim();			
				
			//membuang char yang tidak perlu pada JSON Array
			StringBuilder sb = new StringBuilder("");
			char[] scanned = result.toCharArray();
			// Keeps only chars below 65000, so a reply prefixed with a byte order mark (U+FEFF,
			// 65279) still parses as JSON.
			for (int i = 0; i < scanned.length; i++) {
				if (scanned[i] < 65000) {
					sb.append(scanned[i]);
				}
			}
			result = sb.toString();
			
			if (result.equals("tidakadadata")){
				ErrorCode = "Tidak Ada Data";
			} else if (result.equals("error")){
				ErrorCode = "Error saat mengambil data";
			} else {
				try 
				{
					jArray = new JSONArray(result);
					JSONObject json_data = null;
					// A missing key throws JSONException, and a non-numeric jumlah_jenis or
					// grand_totalnett throws NumberFormatException, which the outer catch handles.
					// Either way the loop stops, and rows already added stay in results.
					for(int i=0;i<jArray.length();i++){
						json_data = jArray.getJSONObject(i);
						searchresults sr_loop = new searchresults();
						sr_loop.setNo(json_data.getString("history_no"));
						sr_loop.setName(json_data.getString("cust_name"));
						sr_loop.setCode(json_data.getString("cust_code"));
						sr_loop.setQty(Double.parseDouble(json_data.getString("jumlah_jenis")));
						sr_loop.setTanggal(json_data.getString("so_date"));
						sr_loop.setTotal(Double.parseDouble(json_data.getString("grand_totalnett")));
						sr_loop.setPaymentDue(json_data.getString("cust_paymentdue"));
						results.add(sr_loop);
					}
				} catch (JSONException e1) {
					// This ParseException is android.net's, not the one Double.parseDouble raises.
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

	@SuppressWarnings("deprecation")
	public void addListenerOnListView() {
		lvfaktur.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> a, View v, int position, long id) {

				
				Intent ObjectActivity = new Intent(getBaseContext(),
						salesorderdetail.class);
				// Relies on customlistfaktur.getItem returning the searchresults element.
				searchresults fullList = (searchresults) lvfaktur.getItemAtPosition(position);
				
				Bundle objectbundle = new Bundle();
				objectbundle.putString("bundleusername", paramusername);	
				objectbundle.putString("bundletanggalso", fullList.getTanggal());
				objectbundle.putString("bundlenoso", fullList.getNo());
				objectbundle.putString("bundlecustname", fullList.getName());
				objectbundle.putString("bundlecustcode", fullList.getCode());
				objectbundle.putString("bundlepaymentdue", fullList.getPaymentDue());
				ObjectActivity.putExtras(objectbundle);
				startActivityForResult(ObjectActivity, 0);
			}
		});
	}
    
    class BackgroundTask extends AsyncTask<String,Integer,Void>
	{
		@Override
		protected void onPreExecute()
		{
			// Runs on the UI thread before doInBackground, so the dialog is already showing during
			// the network call.
			bar = new ProgressDialog(salesorder.this);
			bar.setMessage("Processing..");
			bar.setIndeterminate(true);
			bar.show();
		}

		@Override
		protected Void doInBackground(String... params)
		{
			// Stored in the field rather than returned, so onPostExecute reads it from the
			// activity.
			searchResults = GetSearchResults();
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			bar.dismiss();
			
			// set item into listview
	        try {
	        	// A new adapter is built for each search. When it has no rows, getCount is zero
	        	// and ErrorCode is toasted instead.
	        	lvfaktur.setAdapter(new customlistfaktur(salesorder.this.getBaseContext(),
						searchResults));
				
				if (lvfaktur.getCount()==0) {
					Toast.makeText(salesorder.this.getBaseContext(),
							ErrorCode, Toast.LENGTH_LONG).show();
				}						
			} catch (Exception e1) {
				Toast.makeText(salesorder.this.getBaseContext(),
						e1.toString(), Toast.LENGTH_LONG).show();
			}
		}
	}
}
