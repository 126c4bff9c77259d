/*
 * Lists sell-history invoices from the local database, for one customer or for all of them, and
 * routes a tap to a payment screen and a long press to a detail screen. onCreate reads the user
 * and customer extras, wires the views, and starts a BackgroundTask. That task runs
 * GetSearchResults off the UI thread, stores the rows in searchResults, and then binds them
 * through customlistfaktur. ErrorCode is shared state: the loader sets it, and onPostExecute shows
 * it when the list comes out empty. The date label starts at today and can be changed through a
 * DatePickerDialog.
 */
package mobile.sellhistory;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import include.Weblink;

import java.util.ArrayList;
import java.util.Calendar;

import login.main.R;

import mobile.database.tinsellhistory;
import mobile.mainmenu.mainmenu;
import mobile.sellhistorydetail.sellhistorydetail;
import mobile.sellpayment.sellpayment;

import org.apache.http.NameValuePair;
import org.json.JSONArray;

@SuppressWarnings("deprecation")
public class sellhistory extends Activity{
	
	private ListView lvfaktur;
	private ProgressDialog bar;
	private TextView txtusername;
	private TextView txtheadlink;
	private Button buttonChangeDate;
	private Button buttonFaktur;
	private TextView tvDisplayDate;
	private int year;
	private int month;
	private int day;
	/**
	 * Id passed to showDialog and matched in onCreateDialog to build the date picker.
	 */
	static final int DATE_DIALOG_ID = 999;
	JSONArray jArray,jArray2;
	/**
	 * Set by GetSearchResults only when the query finds no rows. It is read in onPostExecute for
	 * the empty-list toast.
	 */
	private String ErrorCode;
	

	//search result
	ArrayList<searchresults>searchResults;
	
	String paramusername;
	String paramname;
	/**
	 * Null when the launching intent carries no customer code; GetSearchResults then loads every
	 * record instead of filtering.
	 */
	String paramcustcode;
	String paramcustname;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.sellhistory);
		lvfaktur = (ListView)this.findViewById(R.id.lvsalesorder);
		
		// getExtras returns null when the intent has no extras, so every launcher must supply this
		// bundle.
		Bundle b = getIntent().getExtras();
		paramusername = b.getString("bundleusername");
		paramcustcode = b.getString("bundlecustcode");
		paramcustname = b.getString("bundlecustname");
		
		txtusername = (TextView)this.findViewById(R.id.constusername);
		txtusername.setText(paramusername);
		
		txtusername.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		paramname = b.getString("bundlename");
		
		TextView txtname = (TextView)findViewById(R.id.txtname);
		txtname.setText(paramname);
		
		txtheadlink = (TextView)this.findViewById(R.id.txtmainmenu);
		
		txtheadlink.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent imainmenu= new Intent(getBaseContext(),mainmenu.class);
				Bundle b = new Bundle();
				b.putString("bundleusername", paramusername);
				b.putString("bundlename", paramname);
				imainmenu.putExtras(b);
				startActivityForResult(imainmenu, 0);
			}
		});
		
		// get the current date
	    setCurrentDateOnView();
	    
	    buttonChangeDate=(Button)this.findViewById(R.id.btnChangeDate);
	    buttonChangeDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});
	    
	    // The first load starts as soon as the views are wired, without waiting for any button.
	    BackgroundTask bt = new BackgroundTask();
		bt.execute("Main");   
		
		buttonFaktur = (Button) this.findViewById(R.id.btnFaktur);
        buttonFaktur.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BackgroundTask bt = new BackgroundTask();
	    	    bt.execute("Main");
			}
		});
		// With both buttons gone, the list loads only from onCreate and the date picker cannot be
		// opened from this screen.
		buttonFaktur.setVisibility(View.GONE);
		buttonChangeDate.setVisibility(View.GONE);
		
		lvfaktur.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        	// getItemAtPosition returns the adapter's searchresults object, and only its
	        	// invoice number is forwarded to the payment screen.
	        	searchresults dataso = (searchresults)lvfaktur.getItemAtPosition(position);
	        	Intent isellpayment= new Intent(getBaseContext(),sellpayment.class);
				Bundle b = new Bundle();
				b.putString("bundleusername", paramusername);
				b.putString("bundlename", paramname);
				b.putString("bundlenosell", dataso.getNo());
				isellpayment.putExtras(b);
				startActivityForResult(isellpayment, 0);
	        }
	    }); 
		lvfaktur.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
	        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
	        	// A long press forwards the row's customer, dates and number to the detail screen.
	        	// Returning true consumes the event so the short-click handler does not also fire.
	        	searchresults dataso = (searchresults)lvfaktur.getItemAtPosition(position);
	        	Intent idetail= new Intent(getBaseContext(),sellhistorydetail.class);
				Bundle b = new Bundle();
				b.putString("bundleusername", paramusername);
				b.putString("bundlecustcode", dataso.getCode());
				b.putString("bundlecustname", dataso.getName());
				b.putString("bundletanggalso", dataso.getTanggal());
				b.putString("bundletglpaymentdue", dataso.getTanggalPaymentDue());
				b.putString("bundlenoso", dataso.getNo());
				idetail.putExtras(b);
				startActivityForResult(idetail, 0);
				return true;
	        }
	    }); 
		
	}
	
	// display current date
  	public void setCurrentDateOnView() {
  		tvDisplayDate = (TextView) findViewById(R.id.lblDate);
  		final Calendar c = Calendar.getInstance();
  		year = c.get(Calendar.YEAR);
  		// Calendar.MONTH is zero-based, which is why the label adds one: March is stored as 2 and
  		// shown as 3.
  		month = c.get(Calendar.MONTH);
  		day = c.get(Calendar.DAY_OF_MONTH);
  		
  		// set current date into textview
  		tvDisplayDate.setText(
  				new StringBuilder()
  					.append(month + 1).append("-")
  					.append(day).append("-")
                    .append(year).append(" "));
    }
  	
  	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// The picker opens at the stored fields, whose zero-based month matches what
		// DatePickerDialog expects.
		case DATE_DIALOG_ID:
			// set date picker as current date
			return new DatePickerDialog(this, datePickerListener, 
                     year, month,day);
		}
		return null;
	}
	 
	private DatePickerDialog.OnDateSetListener datePickerListener = 
		new DatePickerDialog.OnDateSetListener() {

		// when a date is set, below method will be called.
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			// Stores the picked date back into the same fields, then redraws the label in the same
			// month-day-year format with month + 1.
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
	 * Runs on the background thread. It queries the local tinsellhistory table, either all rows or
	 * only those for paramcustcode, and copies each cursor row into a new searchresults.
	 */
	private ArrayList<searchresults> GetSearchResults(){
		ArrayList<searchresults> results = new ArrayList<searchresults>();
	    
		searchresults dataso = new searchresults();
		
		String myurl = Weblink.getLink();
	     Cursor cn;		

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
		tinsellhistory dbso = new tinsellhistory(this);
		dbso.open();
		
		if (paramcustcode==null){
			cn=dbso.getAll();
		}else{
			cn=dbso.getDataByCustCode(paramcustcode);
		}
		
		// With zero rows, only the message is set and an empty list is returned; onPostExecute
		// then shows it as a toast.
		if(cn.getCount() == 0){
			ErrorCode = "Tidak Ada Data";
		}else{
			if(cn.moveToFirst()){
				do{
					searchresults sr = new searchresults();
					// Column mapping: grand_totalcredit goes into total, and grand_totalnett goes
					// into qty, so the row's qty field displays the net total.
					sr.setNo(cn.getString(cn.getColumnIndex("history_no")));
					sr.setName(cn.getString(cn.getColumnIndex("cust_name")));
					sr.setCode(cn.getString(cn.getColumnIndex("cust_code")));
					sr.setTanggal(cn.getString(cn.getColumnIndex("sell_date")));
					sr.setTanggalPaymentDue(cn.getString(cn.getColumnIndex("max_paydate")));
					sr.setTotal(cn.getDouble(cn.getColumnIndex("grand_totalcredit")));
					sr.setQty(cn.getDouble(cn.getColumnIndex("grand_totalnett")));
					results.add(sr);
				}
				while(cn.moveToNext());
			}
		}
		
		// Every row has already been copied into plain objects, so the adapter no longer needs the
		// database.
		dbso.close();

		return results;
	}
	
	/**
	 * onPreExecute shows an indeterminate progress dialog on the UI thread. doInBackground fills
	 * searchResults off it, and onPostExecute, back on the UI thread, dismisses the dialog and
	 * binds the adapter.
	 */
	class BackgroundTask extends AsyncTask<String, Integer, Void> {
		
		@Override
		protected void onPreExecute() {
			bar = new ProgressDialog(sellhistory.this);
			bar.setMessage("Processing..");
			bar.setIndeterminate(true);
			bar.show();
		}

		@Override
		protected Void doInBackground(String... aurl) {
			searchResults =  GetSearchResults();
			return null;
			
		}

		
		/**
		 * Runs after doInBackground has finished, so searchResults is already assigned here.
		 */
		protected void onPostExecute(Void unused) {
			bar.dismiss();
			try {
				lvfaktur.setAdapter(new customlistfaktur(getBaseContext(), searchResults));
				// The toast appears only for an empty list. Loaded rows are shown without any
				// message.
				if(lvfaktur.getCount() == 0){
					Toast.makeText(getBaseContext(), ErrorCode, Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				// Any exception thrown while binding becomes a toast with its text instead of
				// escaping the callback.
				Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
			} 
		}
	}
	
}
