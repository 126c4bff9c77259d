/*
 * Lists stored sales order history for one day and the current user, optionally narrowed to the
 * customer code passed in the intent. onCreate reads the extras, shows today's date and starts
 * BackgroundTask. That task runs GetSearchResults against tinsellorderhistory off the UI thread,
 * then binds the result to customlistfaktur. Tapping a row opens the detail screen with that row's
 * fields. The Add menu appears only when no customer code was passed. The year, month and day
 * fields are shared by the date label, the picker and the query.
 */
package mobile.salesorderoffline;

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

import login.main.R;

import mobile.database.tinsellorderhistory;
import mobile.mainmenu.mainmenu;
import mobile.salesorderdetailoffline.salesorderdetailoffline;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class salesorderoffline extends Activity {
	
	JSONArray jArray, jArray2;
	
	/**
	 * Set only when the query returns no rows, and shown as a toast when the list ends up empty.
	 */
	private String ErrorCode;
	private Button buttonChangeDate;
	private Button buttonFaktur;
	private TextView tvDisplayDate, txtusername, txtheadlink;
	/**
	 * month is zero-based as in Calendar and DatePicker, so it is shown and queried as month + 1.
	 */
	private int year, month, day;
	static final int DATE_DIALOG_ID = 999;
	private ListView lvfaktur;
	ArrayList<searchresults> searchResults;
	private ProgressDialog bar; 
	/**
	 * A null paramcustcode means orders for all customers are listed.
	 */
	String paramusername, paramname, paramcustcode;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salesorderoffline);
		
		lvfaktur=(ListView) this.findViewById(R.id.lvsalesorder);
		
		// Needs the launching intent to carry extras. The username and name are forwarded to every
		// screen opened from here.
		Bundle b = this.getIntent().getExtras();
		paramusername = b.getString("bundleusername");
		paramcustcode = b.getString("bundlecustcode");
		
		txtusername = (TextView) findViewById(R.id.constusername);
		txtusername.setText(paramusername);
		txtusername.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
			}
		});
		
		paramname = b.getString("bundlename");
		TextView txtname = (TextView) findViewById(R.id.txtname);
		txtname.setText(paramname);
		
		txtheadlink =(TextView) findViewById(R.id.txtmainmenu);
		txtheadlink.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent a = new Intent(getBaseContext(), mainmenu.class);
				Bundle b = new Bundle();
				b.putString("bundleusername",paramusername);
				b.putString("bundlename",paramname);
				a.putExtras(b);
				startActivityForResult(a,0);
			}
		});

		// Must run before the first BackgroundTask, since the query reads year, month, day and the
		// date label.
		setCurrentDateOnView();
		
		buttonChangeDate = (Button) findViewById(R.id.btnChangeDate);
		buttonChangeDate.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
				
			}
		
		});	
		
		buttonFaktur = (Button) findViewById(R.id.btnFaktur);
		buttonFaktur.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				new BackgroundTask().execute("Main");

			}
		});

		// With both buttons gone, their listeners cannot be reached and the list always shows
		// today's date.
		buttonChangeDate.setVisibility(View.GONE);
		buttonFaktur.setVisibility(View.GONE);
		
		new BackgroundTask().execute("Main");
		
		lvfaktur.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> a, View v, int position,long id) {
				// The adapter returns the stored searchresults object for that row.
				Object o = lvfaktur.getItemAtPosition(position);
				searchresults obj_itemDetails = (searchresults) o;
				
				Intent b = new Intent(getBaseContext(), salesorderdetailoffline.class);
				Bundle bn=new Bundle();
				bn.putString("bundleusername", paramusername);
				bn.putString("bundlename", paramname);
				bn.putString("bundletanggalso", obj_itemDetails.getTanggal());
				bn.putString("bundlenoso", obj_itemDetails.getNo());
				bn.putString("bundlecustname", obj_itemDetails.getName());
				bn.putString("bundlecustcode", obj_itemDetails.getCode());
				bn.putString("bundlepaymentdue", obj_itemDetails.getPaymentDue());
				bn.putString("bundleremark", obj_itemDetails.getRemark());
				bn.putString("bundlecash", obj_itemDetails.getCash());
				b.putExtras(bn);
				startActivityForResult(b,0);

			}
		});
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		// Add is offered only in the unfiltered, all-customer view.
		if (paramcustcode == null)
		{
			MenuInflater inflater = new MenuInflater(this);
			inflater.inflate(R.menu.menu_add, menu);
		}
		return (super.onCreateOptionsMenu(menu));
	}	

	public boolean onOptionsItemSelected(MenuItem item) {
		// Matches by the menu item's title text; any other item returns false.
		if (item.toString().equals("Add")){
			Intent b = new Intent(getBaseContext(), salesorderofflineadd.class);
			Bundle bn=new Bundle();
			bn.putString("bundleusername", paramusername);
			bn.putString("bundlename", paramname);
			b.putExtras(bn);
			startActivityForResult(b,0);
			return true;	

		}
		return false;
	}
	
	public void setCurrentDateOnView() {
		tvDisplayDate = (TextView) findViewById(R.id.lblDate);

		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

		// Month index 2 and day 5 give "3-5-", then the year and a trailing space.
		tvDisplayDate.setText(		
				new StringBuilder()
				.append(month + 1).append("-").append(day)
				.append("-").append(year).append(" "));

	}
	
	private ArrayList<searchresults> GetSearchResults(){
		
    	ArrayList<searchresults> SearchResults = new ArrayList<searchresults>();
    	
    	searchresults sr = new searchresults();
  
	    ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	    nameValuePairs.add(new BasicNameValuePair("name",txtusername.getText().toString()));
	    nameValuePairs.add(new BasicNameValuePair("tanggal",tvDisplayDate.getText().toString()));
	        
	    tinsellorderhistory db = new tinsellorderhistory(this);
	    Cursor c;
	    
	    // Builds a zero-padded yyyy-MM-dd key: month index 0 and day 7 give "01" and "07", so the
	    // key is the year followed by "-01-07".
	    String tempyear = String.valueOf(year);
	    String tempmonth;
	    if ((month + 1) < 10) 
	    	tempmonth = "0" + String.valueOf(month + 1);
	    else
	    	tempmonth = String.valueOf(month + 1);
	    String tempday;
	    if (day < 10)
	    	tempday = "0" + String.valueOf(day);
	    else
	    	tempday = String.valueOf(day);

	    
	    db.open();
	    
	    // The customer-specific query is used only when a customer code was passed in.
	    if (paramcustcode == null)
	    {
	    	c = db.getDataByDate(tempyear+"-"+tempmonth+"-"+tempday, txtusername.getText().toString());
	    }
	    else
	    {
	    	c = db.getDataByDateCust(tempyear+"-"+tempmonth+"-"+tempday, txtusername.getText().toString(), paramcustcode);
	    }
		
	    // On an empty cursor, only ErrorCode is set and an empty list is returned.
	    if (c.getCount() == 0){
	    	ErrorCode = "Tidak Ada Data"; 
	    	}
	    else {
	    	if (c.moveToFirst()) {
	    		do {
	    			// A new object per row keeps each list entry distinct.
	    			sr = new searchresults();
	    			sr.setNo(c.getString((c.getColumnIndex("history_no"))));
	    			sr.setName(c.getString((c.getColumnIndex("cust_name"))));
	    			sr.setCode(c.getString((c.getColumnIndex("cust_code"))));
	    			// Double.parseDouble throws on null or non-numeric column text; nothing in
	    			// this method catches it.
	    			sr.setQty(Double.parseDouble(c.getString((c.getColumnIndex("jumlah_jenis")))));
	    			sr.setTanggal(c.getString((c.getColumnIndex("so_date"))));
	    			sr.setPaymentDue(c.getString((c.getColumnIndex("cust_paymentdue"))));
	    			sr.setTotal(Double.parseDouble(c.getString((c.getColumnIndex("grand_totalnett")))));
	    			sr.setRemark(c.getString((c.getColumnIndex("remark"))));
	    			sr.setStatus(c.getString((c.getColumnIndex("status"))));
	    			sr.setCash(c.getString((c.getColumnIndex("is_cash"))));
	    			SearchResults.add(sr);
	    		} while (c.moveToNext());
	    	}
	    	
	    	}
	    
	    // The cursor and database are closed only after every row has been copied out.
	    c.close();
	    db.close();
	    
	    return SearchResults;
    
	}
	
    /**
     * Invoked by showDialog; the picker starts at the currently held date.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
    	switch (id) {
    	case DATE_DIALOG_ID:
            return new DatePickerDialog(this, datePickerListener, year, month,day);
    	}
    return null;
    }

    private DatePickerDialog.OnDateSetListener datePickerListener 
                    = new DatePickerDialog.OnDateSetListener() {

    	public void onDateSet(DatePicker view, int selectedYear,
    			int selectedMonth, int selectedDay) {    		
    		// This updates the shared date and its label, but the list is not reloaded until
    		// BackgroundTask runs again.
    		year = selectedYear;
    		month = selectedMonth;
    		day = selectedDay;
    		tvDisplayDate.setText(new StringBuilder().append(month + 1)
        			   .append("-").append(day).append("-").append(year)
        			   .append(" "));
    	}
    };
	
    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground runs on a worker
     * thread, so the database read stays off the UI thread.
     */
    class BackgroundTask extends AsyncTask<String, Integer, Void> {
    	protected void onPreExecute() {
    		bar = new ProgressDialog(salesorderoffline.this);
    		bar.setMessage("Processing..");
    		bar.setIndeterminate(true);
    		bar.show();
    	}

    	protected Void doInBackground(String... args) {
    		// The result is passed through the activity field rather than the task's return value,
    		// and onPostExecute reads it from there.
    		searchResults=GetSearchResults();
			return null;
    	}
    	
    	protected void onPostExecute(Void result) {

    		bar.dismiss();
    		
			try 
			{
				lvfaktur.setAdapter(new customlistfaktur(getBaseContext(),searchResults));
				// An empty list shows ErrorCode as a toast.
				if (lvfaktur.getCount()==0) {
					Toast.makeText(getBaseContext(), ErrorCode, Toast.LENGTH_LONG).show();
				}
			} 
			catch (Exception e) {
				// Any exception raised while binding the adapter is shown as a toast instead of
				// propagating.
				Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
			}
			
    	}
    }
}
