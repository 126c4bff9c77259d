/*
 * Lists every row returned by tberitaharian.getAll in a ListView, loading the rows in
 * BackgroundTask behind a progress dialog and building a new adapter on each run. The username and
 * display name arrive as extras and are passed on to each screen opened from here: mainmenu
 * through the header link or Back, and detailberitaharian with the tapped row's id. The delete and
 * mark-read buttons act on rows whose selected flag is set and then reload. Toggling the
 * select-all checkbox also reloads, because each loaded row takes its selected flag from that
 * checkbox. A date picker keeps the year, month and day fields in step with a date label.
 */
package mobile.beritaharian;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

import login.main.R;

import mobile.database.tberitaharian;
import mobile.mainmenu.mainmenu;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class indexberitaharian extends Activity {
	
	private TextView txtheadlink;
	private TextView txtusername;
	private ListView lvberitaharian;
	private Button buttonFaktur;
	private CheckBox chkSelectAll;	
	private Boolean checkall=false;

	private Button btnRead;
	
	 /**
	  * A new progress dialog is created in onPreExecute and dismissed in onPostExecute, so each
	  * task run owns its own dialog.
	  */
	 private ProgressDialog bar;
	
	/**
	 * Written by doInBackground and read by onPostExecute to build the adapter; it holds the
	 * result of the latest load.
	 */
	ArrayList<searchresults> searchResults;	
	
	JSONArray jArray;
	JSONArray jArray2;
	
	String paramusername;
	String paramname;
	
	/**
	 * Set only when the cursor has no rows, and shown as a toast when the loaded list is empty.
	 */
	private String ErrorCode;
	
	/**
	 * onCreateDialog matches this id to build the date picker.
	 */
	static final int DATE_DIALOG_ID = 999;
	private TextView tvDisplayDate;
	private int year;
	/**
	 * The month is kept 0-based, as Calendar and DatePicker give it, and 1 is added wherever it is
	 * displayed.
	 */
	private int month;
	private int day;	
	 
	
	
	@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);			
			setContentView(R.layout.indexberitaharian);
			
			final Bundle extras = getIntent().getExtras();
			// getExtras is null when the launching intent carries no extras, in which case this
			// line throws, so every caller must pass the bundle.
			paramusername = extras.getString("bundleusername");   
			
			txtusername = (TextView)findViewById(R.id.constusername);
			txtusername.setText(paramusername);
			txtusername.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View arg0) {													
				}
			});
			 
			paramname = extras.getString("bundlename");
			
			((TextView)findViewById(R.id.txtname)).setText(paramname);
			
			txtheadlink = (TextView)findViewById(R.id.txtmainmenu);
			txtheadlink.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View arg0) {													
					Intent submenu=new Intent(getBaseContext(), mainmenu.class);						
			        Bundle bundle1= new Bundle();
			        bundle1.putString("bundleusername", paramusername);
			        bundle1.putString("bundlename", paramname);
			        submenu.putExtras(bundle1);
			        startActivityForResult(submenu, 0);
				}
			});
			 				
			// This must run before the first load, because GetSearchResults reads tvDisplayDate
			// and the date fields, which are assigned only here.
			setCurrentDateOnView();
			
			chkSelectAll = (CheckBox)findViewById(R.id.chkSelectAll);
			chkSelectAll.setOnClickListener(new OnClickListener() {				
			    
				public void onClick(View arg0) {
					// A reload is needed because GetSearchResults copies the checkbox state into
					// every row, which is how select-all takes effect.
					new BackgroundTask().execute("main");
				}
			});
			
			lvberitaharian = (ListView)findViewById(R.id.lvberitaharian);			
			lvberitaharian.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View arg1,
						int position, long id) {
					
					// The adapter holds searchresults objects, and only the row's id is passed to
					// the detail screen.
					searchresults data = (searchresults) lvberitaharian.getItemAtPosition(position);
					
					Intent submenu=new Intent(getBaseContext(), detailberitaharian.class);						
			        Bundle bundle1= new Bundle();
			        bundle1.putString("bundleusername", paramusername);
			        bundle1.putString("bundlename", paramname);
			        bundle1.putInt("bundleid", data.getId());
			        submenu.putExtras(bundle1);
			        startActivityForResult(submenu, 0);
				}				
				
			});
			
			// The initial load runs after chkSelectAll and lvberitaharian are assigned, since both
			// the background read and onPostExecute use them.
			new BackgroundTask().execute("Main");
			

			Button btnHapus = (Button)findViewById(R.id.btnHapus);
			btnHapus.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {					
	
					// Walks every row shown in the adapter and deletes by id only those whose
					// selected flag reads TRUE in any case, then reloads so the list shows the
					// database after deletion.
					for(int x=0;x<lvberitaharian.getAdapter().getCount();x++){
						searchresults data=(searchresults)lvberitaharian.getItemAtPosition(x);
						tberitaharian db=new tberitaharian(getBaseContext());
						db.open();
						
						if (data.getIsSelected().toString().toUpperCase().equals("TRUE")){
							db.delete(data.getId());
						}
						
						db.close();
					}
					
					new BackgroundTask().execute("main");										
				}
			});
			
			
			btnRead = (Button)findViewById(R.id.btnRead);
			btnRead.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {		
					
					// Uses the same selection test as delete, but stores is_read as the text TRUE
					// for each selected id, then reloads to refresh the list.
					for(int x=0;x<lvberitaharian.getAdapter().getCount();x++){
						searchresults data=(searchresults)lvberitaharian.getItemAtPosition(x);
						tberitaharian db=new tberitaharian(getBaseContext());
						db.open();
						
						if (data.getIsSelected().toString().toUpperCase().equals("TRUE")){
							db.updateRead(data.getId(), "TRUE");						
						}
						
						db.close();
					}
					
					new BackgroundTask().execute("main");										
				}
			});
		}
			
	/**
	 * Seeds the date fields with today and writes the label as month-day-year with no zero padding
	 * and a trailing space; for example a month field of 2 and day 5 print as 3-5- followed by the
	 * year.
	 */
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
	 * Called from doInBackground, it builds one searchresults per cursor row from the named
	 * columns. When the table is empty it records ErrorCode and returns an empty list, never null.
	 */
	private ArrayList<searchresults> GetSearchResults() {
			ArrayList<searchresults> results = new ArrayList<searchresults>();
			searchresults sr = new searchresults();									
			
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();        							
			params.add(new BasicNameValuePair("name", txtusername.getText().toString())); 
			params.add(new BasicNameValuePair("tanggal", tvDisplayDate.getText().toString()));         
			
			String month="";
			String day="";
			tberitaharian ci=new tberitaharian(this);
			String yr = String.valueOf(year);
			if (this.month+1 < 10){
				month="0" + String.valueOf(this.month + 1);
			}else{
				month = String.valueOf(this.month + 1);
			}
			if (this.day < 10){
				day = "0" + String.valueOf(this.day);
			}else{
				day = String.valueOf(this.day);
			}
			
			ci.open();						
			Cursor c=ci.getAll();
			
			if (c.getCount()==0)
			{
				ErrorCode="Tidak Ada Data";
			}else{			
				// moveToFirst guards the do-while, which would otherwise read before checking that
				// a first row exists.
				if (c.moveToFirst())
				{
					do{
						sr = new searchresults();
						
						sr.setId(c.getInt(c.getColumnIndex("_id")));
						sr.setDari(c.getString(c.getColumnIndex("dari")));
						sr.setKepada(c.getString(c.getColumnIndex("kepada")));
						sr.setTanggal(c.getString(c.getColumnIndex("tanggal")));
						sr.setJudul(c.getString(c.getColumnIndex("judul")));
						sr.setIsi(c.getString(c.getColumnIndex("isi")));
						sr.setIsRead(c.getString(c.getColumnIndex("is_read")));
						// Each row's selected flag comes from the select-all checkbox at load
						// time, so earlier per-row selections are replaced on every reload.
						sr.setIsSelected(chkSelectAll.isChecked());
						results.add(sr); 
					}while (c.moveToNext());
				}							
			}
			// The database is closed only after all rows are copied into plain objects, so the
			// cursor is not used afterwards.
			ci.close();
			return results;
	}	
	
/**
 * Each execute shows a progress dialog, loads rows off the main thread, then replaces the list
 * adapter on the main thread.
 */
class BackgroundTask extends AsyncTask<String, Integer, Void>{
		
		
		@Override
		protected void onPreExecute() {
			bar = new ProgressDialog(indexberitaharian.this);
		    bar.setMessage("Processing..");		    
		    bar.setIndeterminate(true);	
		    bar.show();
		}
		
		protected Void doInBackground(String... urls) { 			
				searchResults= GetSearchResults();	       
	         return null;
		}
		
		
		@Override
		protected void onPostExecute(Void unused){
		
			bar.dismiss();
			try {	
				// Building a new adapter from searchResults makes the list show exactly the latest
				// load; any exception here is reported as a toast instead of being thrown.
				customlistberitaharian adapter = new customlistberitaharian(getBaseContext(), searchResults);                 			       
				lvberitaharian.setAdapter(adapter);            	
				           
	            // An empty list only happens after an empty cursor, which is the case that sets
	            // ErrorCode.
	            if (lvberitaharian.getCount()==0){
	            	Toast toast=Toast.makeText(getBaseContext(),ErrorCode, Toast.LENGTH_LONG);
	    			toast.show();
	            }
	            
	        } catch (Exception e) {
	        	Toast toast=Toast.makeText(getBaseContext(),e.toString(), Toast.LENGTH_LONG);
    			toast.show();
	        }			
		}
		
	}

/**
 * For DATE_DIALOG_ID, the picker opens on the currently stored date; any other id gets null.
 */
@Override
protected Dialog onCreateDialog(int id) {
		
		switch (id) {
		case DATE_DIALOG_ID:
			// set date picker as current date
			return new DatePickerDialog(this, datePickerListener, year, month, day);
		}
		
	return null;
}	


/**
 * Stores the picked date in the fields and rewrites the label in the same format as
 * setCurrentDateOnView; it does not reload the list.
 */
private DatePickerDialog.OnDateSetListener datePickerListener 
	= new DatePickerDialog.OnDateSetListener() {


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
 * Back opens mainmenu anew with both identity extras, clearing the screens above an open one.
 */
@Override
public void onBackPressed() {
	 
	 Intent submenu0=new Intent(getBaseContext(), mainmenu.class);	 
	 Bundle bundle0= new Bundle();
     bundle0.putString("bundleusername", paramusername);
     bundle0.putString("bundlename", paramname);
     submenu0.putExtras(bundle0);
     submenu0.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
     startActivityForResult(submenu0, 0);   
}

}
