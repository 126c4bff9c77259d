/*
 * Lists the sales orders stored on the device for a single date, read through a cursor from
 * tinnewcustomerorderhistory and optionally narrowed to one customer code passed in the launching
 * intent. onCreate reads the intent extras, fills the date fields with today's date and starts
 * BackgroundTask, whose worker step calls GetSearchResults and whose completion step binds the
 * rows to the list through customlistfaktur. Tapping a row opens salesorderdetailoffline with that
 * row's fields, and the options menu offers an Add entry only when no customer code was passed.
 */
package mobile.newcustomerorder;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import login.main.R;

import mobile.database.tinnewcustomerorderhistory;
import mobile.mainmenu.mainmenu;
import mobile.newcustomerorderdetail.salesorderdetailoffline;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class salesorderoffline extends Activity {
	
	private TextView txtusername;
	private TextView txtheadlink;
	private Button buttonChangeDate;
	private ListView lvfaktur;
	private Button buttonFaktur;
	private ProgressDialog bar;
	/**
	 * Set only when the query returns no rows; it is shown as a toast when the bound list turns
	 * out empty.
	 */
	private String ErrorCode;
	
	private TextView tvDisplayDate;
	/**
	 * year, month and day hold the selected date in Calendar's form, so month is 0-based; the
	 * label, the date dialog and the query all read these fields.
	 */
	private int year;
	private int month;
	private int day;
	
	String paramusername;
	String paramname;
	/**
	 * Null when the intent carries no customer code, which switches both the query in
	 * GetSearchResults and whether the Add menu is built.
	 */
	String paramcustcode;
	
	static final int DATE_DIALOG_ID = 999;
	JSONArray jArray, jArray2;
	/**
	 * Written by the worker thread in doInBackground and read on the UI thread in onPostExecute.
	 */
	ArrayList<searchresults> searchResults;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.salesorderoffline);
        
    	lvfaktur = (ListView) findViewById(R.id.lvsalesorder);
        
        // The launching intent must carry extras, because getExtras returns null otherwise and the
        // next line would throw.
        Bundle extras = getIntent().getExtras();
    	paramusername = extras.getString("bundleusername");
    	paramcustcode = extras.getString("bundlecustcode");
    	txtusername = (TextView) findViewById(R.id.constusername);
        txtusername.setText(paramusername);
        txtusername.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            }});
        	paramname = extras.getString("bundlename");
        	TextView txtname = (TextView) findViewById(R.id.txtname);
        	txtname.setText(paramname);
        	
            txtheadlink = (TextView) findViewById(R.id.txtmainmenu);
            txtheadlink.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                     Intent mainmenu = new Intent(getBaseContext(),mainmenu.class);   
                     Bundle bundle = new Bundle();
                     bundle.putString("bundleusername", paramusername);
                     bundle.putString("bundlename", paramname);
                     mainmenu.putExtras(bundle);
                     startActivityForResult(mainmenu, 0);
                }});
            
        setCurrentDateOnView();
        
        buttonChangeDate = (Button) findViewById(R.id.btnChangeDate);
        buttonChangeDate.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				showDialog(DATE_DIALOG_ID);
			}
		});
        
        buttonFaktur = (Button) findViewById(R.id.btnFaktur);
        buttonFaktur.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				new BackgroundTask().execute("Main");
			}
		});
        
        // With both buttons hidden their listeners cannot fire, so only the date set at creation
        // is ever queried.
        buttonChangeDate.setVisibility(View.GONE);
        buttonFaktur.setVisibility(View.GONE);
        
        new BackgroundTask().execute("Main");
        
        lvfaktur.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter's item is the searchresults object for the tapped row, and its
				// fields are forwarded under the bundle keys the detail screen reads.
				searchresults row = (searchresults) lvfaktur.getItemAtPosition(position);

	        	Intent newcustomerorderdetail = new Intent(getBaseContext(),salesorderdetailoffline.class);   
	            Bundle bundle = new Bundle();
	            bundle.putString("bundleusername", paramusername);
	            bundle.putString("bundlename", paramname);
	            bundle.putString("bundletanggalso", row.getTanggal());
	            bundle.putString("bundlenoso", row.getNo());
	            bundle.putString("bundlecustname", row.getName());
	            bundle.putString("bundlecustcode", row.getCode());
	            bundle.putString("bundlepaymentdue", row.getPaymentDue());
	            bundle.putString("bundleremark", row.getRemark());
	            newcustomerorderdetail.putExtras(bundle);
	            startActivityForResult(newcustomerorderdetail, 0);
			}
        	
        });
    }
	
	public boolean onCreateOptionsMenu(Menu menu) {
        // The Add menu is inflated only when the screen is not limited to one customer code.
        if (paramcustcode == null){
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.menu_add, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }
	
	public boolean onOptionsItemSelected(MenuItem item){
		
		// The item is recognised by comparing its text with "Add", and any other item falls
		// through to false.
		if (item.toString().equals("Add")){
			Intent newcustomerorderadd = new Intent(getBaseContext(),salesorderofflineadd.class);   
			Bundle bundle = new Bundle();
	        bundle.putString("bundleusername", paramusername);
	        bundle.putString("bundlename", paramname);
	        newcustomerorderadd.putExtras(bundle);
	        startActivityForResult(newcustomerorderadd, 0);
			return true;
		} else {
			return false;
		}
	}
	
	// display current date on the text view when the activity starts.
	public void setCurrentDateOnView() {
        tvDisplayDate = (TextView) findViewById(R.id.lblDate);
     
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        
        // set current date into textview
        tvDisplayDate.setText(new StringBuilder()
                // Month is 0 based, just add 1
                .append(month + 1).append("-").append(day).append("-")
                .append(year).append(" "));
    }
	 
	/**
	 * Updates the date fields and label only; the list is not reloaded until another
	 * BackgroundTask runs.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
 
		// called when a date has been picked in the dialog.
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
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
	 * Builds the query date as year-MM-dd from the fields, so a month field of 2 and a day of 5
	 * give "-03-05" after the year. It then turns each cursor row into a searchresults entry. It
	 * runs on the worker thread and only reads the views.
	 */
	private ArrayList<searchresults> GetSearchResults(){
		ArrayList<searchresults> SR = new ArrayList<searchresults>();
		searchresults sr = new searchresults();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("name", txtusername.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("tanggal", tvDisplayDate.getText().toString()));
		Cursor c = null;
		String yearstring = String.valueOf(year);
		String monthstring = "";
		
		// Month is stored 0-based, so 1 is added before padding to two digits.
		if ((month+1) < 10){
			monthstring = "0" + String.valueOf(month+1);
		} else {
			monthstring = String.valueOf(month+1);
		}
		
		String daystring = "";
		
		if (day < 10){
			daystring = "0" + String.valueOf(day);
		} else {
			daystring = String.valueOf(day);
		}
		
		tinnewcustomerorderhistory entry = new tinnewcustomerorderhistory(this);
		entry.open();
		// The user name shown in txtusername is always a filter, and the customer code is added
		// only when one was passed.
		if (paramcustcode == null){
			c = entry.getDataByDate(yearstring + "-" + monthstring + "-" + daystring, txtusername.getText().toString());
		} else {
			c = entry.getDataByDateCust(yearstring + "-" + monthstring + "-" + daystring, txtusername.getText().toString(), paramcustcode);
		}	
		// With no rows the returned list stays empty and only the message is recorded.
		if (c.getCount() == 0) {
			ErrorCode = "Tidak Ada Data";
		} else {
			if (c.moveToFirst()) {
				do {
					sr = new searchresults();
					sr.setNo(c.getString(c.getColumnIndex("history_no")));
					sr.setName(c.getString(c.getColumnIndex("cust_name")));
					sr.setCode(c.getString(c.getColumnIndex("cust_code")));
					// parseDouble needs numeric text in jumlah_jenis and grand_totalnett.
					sr.setQty(Double.parseDouble(c.getString(c.getColumnIndex("jumlah_jenis"))));
					sr.setTanggal(c.getString(c.getColumnIndex("so_date")));
					sr.setPaymentDue(c.getString(c.getColumnIndex("cust_paymentdue")));
					sr.setTotal(Double.parseDouble(c.getString(c.getColumnIndex("grand_totalnett"))));
					sr.setRemark(c.getString(c.getColumnIndex("remark")));
					sr.setStatus(c.getString(c.getColumnIndex("status")));
					SR.add(sr);
				} while(c.moveToNext());
			}
		}
		// The cursor and the database helper are both closed once all rows are copied, so the
		// returned list holds no open resources.
		c.close();
		entry.close();
		return SR;
	}
	
	@Override
    protected Dialog onCreateDialog(int id) {
        // Only DATE_DIALOG_ID builds a dialog, seeded with the current year, month and day fields;
        // other ids return null.
        switch (id) {
        case DATE_DIALOG_ID:
            // set date picker as current date
            return new DatePickerDialog(this, datePickerListener, 
                        year, month,day);
        }
        return null;
    }

    class BackgroundTask extends AsyncTask<String,Integer,Void>
    {

		protected void onPreExecute() {
			// Runs on the UI thread before the query, so the progress dialog is visible while
			// doInBackground works.
			bar = new ProgressDialog(salesorderoffline.this);
			bar.setMessage("Processing..");
			bar.setIndeterminate(true);
			bar.show();
		}

		protected Void doInBackground(String... params) {
			searchResults = GetSearchResults();
			return null;
		}

		protected void onPostExecute (Void result) { 
			bar.dismiss();
			try{
				// Any exception while building or binding the adapter is caught and its text shown
				// as a toast.
				lvfaktur.setAdapter(new customlistfaktur(getBaseContext(), searchResults));
				// An empty list means the query set ErrorCode, which is what the toast shows.
				if (lvfaktur.getCount()==0) {
					Toast.makeText(getBaseContext(),ErrorCode, Toast.LENGTH_LONG).show();
				}
			}
			catch (Exception ex)
			{
				Toast.makeText(getBaseContext(), ex.toString(), Toast.LENGTH_LONG).show();
			}
		}
    	    	
    }
}
