/*
 * An Android screen for entering one payment against a sale. It reads the user, customer, total,
 * sale number and customer code from the launching intent, and loads the balance and bank tables
 * on a background task into two spinners. On save, `SaveItem` validates the form, writes a row
 * through `tinsellpayment` and opens the `sellpayment` screen. The fields `year`, `month` and
 * `day` are shared: `setCurrentDateOnView` sets them first, the date picker then overwrites them,
 * and `SaveItem` reads them as the disbursement date.
 */
package mobile.sellpayment;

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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import login.main.R;

import mobile.database.tbank;
import mobile.database.tinbalance;
import mobile.database.tinsalesroutehistory;
import mobile.database.tinsellpayment;
import mobile.mainmenu.mainmenu;

import org.json.JSONArray;

public class sellpaymentadd extends Activity {
	
	private TextView txtusername;
	private TextView txtheadlink;
	private TextView txtgrandtotalcredit;
	/**
	 * Filled by `doInBackground` and read by `onPostExecute` to build the spinner adapters.
	 */
	ArrayList<searchresultbalance> searchresultbalance;
	ArrayList<searchresultbank> searchresultbank;
	/**
	 * Either loader sets this when its table has no rows; `onPostExecute` shows it only when the
	 * balance spinner is empty.
	 */
	private String ErrorCode;
	private Spinner cbKas;
	private Spinner cbBank;
	private EditText txtJumlah;
	private Button btnSave;
	private String paramname;
	private EditText txtNoCek;
	private Button btnTglCair;
	private EditText txtBiaya;
	private EditText txtSelisihHarga;
	private String paramgrandtotalcredit;
	private TextView txtTanggal;
	private ListView lvpayment;
	private LinearLayout LLNoCek;
	private LinearLayout LLTglCair;
	private LinearLayout LLBank;
	/**
	 * `SaveItem` sets this and `Bank` on each save; both are blank for cash payments.
	 */
	private String No_Cek;
	private String Bank;
	private Button btnBack;
	private ProgressDialog bar;
	/**
	 * The chosen disbursement date, with the month zero-based as in `Calendar` (March is 2).
	 */
	private int year;
	private int month;
	private int day;
	/**
	 * Today's date, recomputed in `SaveItem` on each save to build the transaction date.
	 */
	private int curryear;
	private int currmonth;
	private int currday;
	JSONArray jArray;
	JSONArray jArray2;
	/**
	 * Links the `showDialog` call on the date button to the case in `onCreateDialog`.
	 */
	static final int DATE_DIALOG_ID = 999;
	/**
	 * Both loaders reset this to 0.
	 */
	Integer positionKas;
	String param;
	String vBalanceCode;
	String paramcustcode;
	String paramid;
	String paramhistory_no;
 	String paramusername;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sellpaymentadd);
		// Assumes the launching intent carries extras; each key read below may be absent and then
		// yields null.
		final Bundle extras = getIntent().getExtras();
		paramusername = extras.getString("bundleusername");
		paramgrandtotalcredit = extras.getString("bundlegrandtotalcredit");
		paramcustcode = extras.getString("bundlecustcode");
		paramid = extras.getString("bundleid");
		paramhistory_no = extras.getString("bundlenosell");
		//Label USERNAME
		txtusername = (TextView) findViewById(R.id.constusername);
		txtusername.setText(paramusername);
        txtusername.setOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick(View arg0) {
        	}
        });
		//Label Customer
		paramname = extras.getString("bundlename");
        ((TextView) findViewById(R.id.txtname)).setText(paramname);
        //Label Total
        ((TextView) findViewById(R.id.txtgrandtotalcredit)).setText(paramgrandtotalcredit);
        //Button Link
        txtheadlink = (TextView) findViewById(R.id.txtmainmenu);
        // Opens the main menu, passing only the user name and customer name.
        txtheadlink.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View v) {
        		Intent myIntent = new Intent(getBaseContext(),mainmenu.class);
    			Bundle b = new Bundle();
    			b.putString("bundleusername",paramusername);
    			b.putString("bundlename", paramname);
    			myIntent.putExtras(b);
    			startActivityForResult(myIntent, 0);
        	}
        });
        //Custom List Spinner Kas
        LLNoCek = (LinearLayout) findViewById(R.id.LLNoCek);
        LLTglCair = (LinearLayout) findViewById(R.id.LLTglCair);
        LLBank = (LinearLayout) findViewById(R.id.LLBank);
        cbBank = (Spinner) findViewById(R.id.CbBank);
        cbKas = (Spinner) findViewById(R.id.CbKas);
        // Hides the cheque number, disbursement date and bank rows when the picked balance code is
        // TUNAI or CASH. `SaveItem` applies the same test, so change the two together.
        cbKas.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
                        searchresultbalance balance_jenis =(searchresultbalance) cbKas.getItemAtPosition(position);
                        if (balance_jenis.getCode().equals("TUNAI") || balance_jenis.getCode().equals("CASH")) {
                            LLNoCek.setVisibility(View.GONE);
                            LLTglCair.setVisibility(View.GONE);
                            LLBank.setVisibility(View.GONE);
	 	    			}else{
	 	    				LLNoCek.setVisibility(View.VISIBLE);
	 	    				LLTglCair.setVisibility(View.VISIBLE);
                            LLBank.setVisibility(View.VISIBLE);
	 	   				}
                    }
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                }
        );

		//Label jumlah
		txtJumlah = (EditText) findViewById(R.id.txtJumlah);
		//Label biaya
		txtBiaya = (EditText) findViewById(R.id.txtBiaya);
		//Label selisih harga
		txtSelisihHarga = (EditText) findViewById(R.id.txtSelisihHarga);
		//Label no cek
		txtNoCek = (EditText) findViewById(R.id.txtNoCek);
		//Label tgl cair
		btnTglCair = (Button) findViewById(R.id.btnTglCair);
		// `showDialog` makes the activity call `onCreateDialog` with this id.
		btnTglCair.setOnClickListener(new View.OnClickListener() {
		    @SuppressWarnings("deprecation")
			@Override
		    public void onClick(View arg0) {
		        showDialog(DATE_DIALOG_ID);
		    }
		});
		// Must run after `btnTglCair` is found, because it writes to the button; it also gives the
		// picker its starting date.
		setCurrentDateOnView();
		//Load balance and bank lists
		new BackgroundTask().execute("Main");
		//Save
		btnSave = (Button) findViewById(R.id.btnSave);
        // Moves to the payment list only when `SaveItem` returns 1; otherwise the form stays open
        // with its toast.
        btnSave.setOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick(View arg0) {
        			Integer valid = SaveItem();
        			if(valid == 1){
	    				Intent myIntent = new Intent(getBaseContext(),sellpayment.class);
		    			Bundle b = new Bundle();
		    			b.putString("bundleusername",txtusername.getText().toString());
		    			b.putString("bundlename", paramname);
		    			b.putString("bundlenosell", paramhistory_no);
		    			myIntent.putExtras(b);
		    			startActivityForResult(myIntent, 0);
        			}
        	}
        });
	}
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		// Any id other than `DATE_DIALOG_ID` gets no dialog.
		switch (id) {
			case DATE_DIALOG_ID:
					// open date picker at the selected date
					return new DatePickerDialog(this, datePickerListener,year, month,day);
		}
		return null;
	}
	
	/**
	 * Picking 5 March gives `selectedMonth` 2, shown as "-3-5 " with no zero padding; `SaveItem`
	 * pads the stored value separately.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		// when dialog box is closed, below method will be called.
		public void onDateSet(DatePicker view, int selectedYear,int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
	
			// set selected date into the button
			btnTglCair.setText(new StringBuilder().append(year).append("-").append(month + 1).append("-").append(day).append(" "));
		}
	};
	
	public void setCurrentDateOnView() {
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		// set current date into the button
		btnTglCair.setText(new StringBuilder()
		.append(year).append("-").append(month + 1).append("-").append(day).append(" "));
	}
	/**
	 * Loads both spinner lists off the UI thread and shows an indeterminate progress dialog
	 * meanwhile; the "Main" argument is not read.
	 */
	class BackgroundTask extends AsyncTask <String,Integer,Void>{
		@Override
		//Before running code in separate thread
		protected void onPreExecute() {
		    bar = new ProgressDialog(sellpaymentadd.this);
		    bar.setMessage("Processing..");
		    bar.setIndeterminate(true);
			bar.show();
		}
		@Override
		//The code to be executed in a background thread.
		protected Void doInBackground(String... params) {
			// Both calls open and close their own tables, so this thread owns no database handle
			// afterwards.
			searchresultbalance = GetSearchResults(); 
			searchresultbank = GetSearchResultsBank();
			return null;
		}
		@Override
		//after executing the code in the thread
		protected void onPostExecute(Void result) {
			bar.dismiss();	
			// An adapter failure is reported as a toast instead of stopping the screen.
			try{
				customlistbalance adapter = new customlistbalance(
						getBaseContext(),
						searchresultbalance);
				cbKas.setAdapter(adapter);	
				customlistbank adapter2 = new customlistbank(
						getBaseContext(),
						searchresultbank);
				cbBank.setAdapter(adapter2);	
			    if (cbKas.getCount()==0) {
			    	Toast.makeText(getBaseContext(), ErrorCode, Toast.LENGTH_LONG).show();
			    }
			}catch(Exception e){
				Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * Returns 1 when a payment row was inserted and 0 when the cheque number is missing or any
	 * step throws. The database is opened here and closed at the end on both paths.
	 */
	private Integer SaveItem(){
		tinsellpayment tinsellpaymentdt = new tinsellpayment(this);
		tinsellpaymentdt.open();
		Integer valid = 1;
		try {
			String lDtmSql = "yyyy-MM-dd HH:mm:ss";
			SimpleDateFormat lSDFDtm = new SimpleDateFormat(lDtmSql,Locale.US);
			String lfileDte = lSDFDtm.format(new Date(System.currentTimeMillis()));
			String lDteSql = "yyyy-MM-dd";
			SimpleDateFormat lSDFDte = new SimpleDateFormat(lDteSql,Locale.US);
			String lDateNow = lSDFDte.format(new Date(System.currentTimeMillis()));
			//terkunjungi
	    	tinsalesroutehistory tinsalesroutehistorydt = new tinsalesroutehistory(getBaseContext());
	    	tinsalesroutehistorydt.open();
	    	// Runs before any validation, so the route history is updated even when no payment is
	    	// saved afterwards.
	    	tinsalesroutehistorydt.updateStatusTerkunjungi(lDateNow, paramcustcode, "true");
	    	tinsalesroutehistorydt.close();
			String valTanggal;
			String valTgl_cair;
			
			// Empty amount fields are filled with "0.0" so that `parseDouble` below succeeds; the
			// filled text stays visible in the form.
			if(txtJumlah.getText().length()==0){
				txtJumlah.setText("0.0");
			}
			if(txtBiaya.getText().length()==0){
				txtBiaya.setText("0.0");
			}
			if(txtSelisihHarga.getText().length()==0){
				txtSelisihHarga.setText("0.0");
			}
			final Calendar c = Calendar.getInstance();
			curryear = c.get(Calendar.YEAR);
			currmonth = c.get(Calendar.MONTH);
			currday = c.get(Calendar.DAY_OF_MONTH);
			String curryear2;
			String currmonth2;
			String currday2;
			curryear2 = String.valueOf(curryear);
			// Zero-pads the month and day. For 7 March, `currmonth` 2 becomes "03" and `currday` 7
			// becomes "07", giving yyyy-03-07.
			if((currmonth+1)<10){
				currmonth2 = "0" + String.valueOf(currmonth+1);
			}else{
				currmonth2 = String.valueOf(currmonth+1);
			}
			if(currday<10){
				currday2 = "0" + String.valueOf(currday);
			}else{
				currday2 = String.valueOf(currday);
			}
			valTanggal = curryear2 + "-" + currmonth2 + "-" + currday2;
		    // Parsing and formatting with the same pattern gives back the same padded string.
		    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd"); 
		    c.setTime(dateFormat.parse(valTanggal)); 
			valTanggal = dateFormat.format(c.getTime());
			int year2 = year;
			int month2 = month;
			int day2 = day;
			String year3;
			String month3;
			String day3;
			year3 = String.valueOf(year2);
			// Pads the picker date the same way, so a chosen 5 March is stored as yyyy-03-05.
			if((month2+1)<10){
				month3 = "0" + String.valueOf(month2+1);
			}else{
				month3 = String.valueOf(month2+1);
			}
			if(day2<10){
				day3 = "0" + String.valueOf(day2);
			}else{
				day3 = String.valueOf(day2);
			}
			valTgl_cair = year3 + "-" + month3 + "-" + day3;
			String lDte_Sql = "yyyy-MM-dd";
			SimpleDateFormat SDFlDte2 = new SimpleDateFormat(lDte_Sql);
			// With an empty balance list the position is -1, `getItemAtPosition` returns null and
			// `getCode` throws. The catch below then returns 0.
			Integer position = cbKas.getSelectedItemPosition();
			searchresultbalance balance_jenis = (searchresultbalance) cbKas.getItemAtPosition(position);
			Integer position2;
			position2 = cbBank.getSelectedItemPosition();
			searchresultbank bank_jenis = (searchresultbank) cbBank.getItemAtPosition(position2);
			// Cash payments store a blank bank, cheque number and disbursement date, whatever the
			// hidden fields hold.
			if (balance_jenis.getCode().equals("TUNAI") || balance_jenis.getCode().equals("CASH")) {
				Bank = "";
				No_Cek = "";
				valTgl_cair = "";
				valid = 1;
			}else{
	  			// For non-cash payments a bank row must be selected; an empty bank list leaves
	  			// `bank_jenis` null and ends in the catch.
	  			Bank = bank_jenis.getCode();
	  			No_Cek = txtNoCek.getText().toString();
	  			// A non-cash payment needs a cheque number; empty text rejects the save with a
	  			// toast.
	  			if(No_Cek.length()==0){
	  				valid = 0;
	  			}else{
	  				valid = 1;
	  			}
   			}
			// The row id is the user name, a dash, and the `Date.toString` text of the current
			// time.
			String id=paramusername.concat("-"+new Date());
			if(valid==1){
				// `parseDouble` throws on text such as "1,5" or "abc", which lands in the catch
				// and returns 0 with no row inserted.
				tinsellpaymentdt.insert(paramhistory_no, balance_jenis.getCode(),Bank, Double.parseDouble(txtJumlah.getText().toString()), Double.parseDouble(txtBiaya.getText().toString()),Double.parseDouble(txtSelisihHarga.getText().toString()), valTanggal, txtusername.getText().toString(),No_Cek, valTgl_cair,id);
				Toast.makeText(getBaseContext(), "Data Berhasil disimpan!", Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(getBaseContext(), "Isi Nomor Giro Terlebih Dahulu!", Toast.LENGTH_LONG).show();
			}
		}catch(Exception e){
			// nothing was saved, so the screen stays
			valid = 0;
			Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
		}
		// Reached on every path, because the catch swallows exceptions instead of rethrowing them.
		tinsellpaymentdt.close();
		return valid;
	}
	
	/**
	 * Reads every `tinbalance` row into code and name pairs in cursor order. An empty table yields
	 * an empty list and sets `ErrorCode`.
	 */
	private ArrayList<searchresultbalance> GetSearchResults(){
		Integer position = 0;
		ArrayList<searchresultbalance> results = new ArrayList<searchresultbalance>();
		searchresultbalance sr = new searchresultbalance();
		tinbalance tinbalancedt = new tinbalance(this);
		tinbalancedt.open();
		Cursor cursor = tinbalancedt.getAll();
		positionKas = 0;
		if(cursor.getCount()==0){
			ErrorCode = "Tidak Ada Data";
		}else{
			// `moveToFirst` and the do-while visit each row exactly once; the count check above
			// has already handled zero rows.
			if (cursor.moveToFirst()) {
				do { 
					sr = new searchresultbalance(); 
					sr.setCode(cursor.getString(cursor.getColumnIndex("balance_code"))); 
					sr.setName(cursor.getString(cursor.getColumnIndex("balance_name"))); 
					results.add(sr);
				} while (cursor.moveToNext());
			}	
		}
		// Closes the cursor before its table.
		cursor.close();
		tinbalancedt.close();
		return results;
	}
	
	/**
	 * Works like `GetSearchResults` but reads `tbank`, using the columns `bank_code` and
	 * `bank_name`.
	 */
	private ArrayList<searchresultbank> GetSearchResultsBank(){
		Integer position = 0;
		ArrayList<searchresultbank> results = new ArrayList<searchresultbank>();
		searchresultbank sr = new searchresultbank();
		tbank tbankdt = new tbank(this);
		tbankdt.open();
		Cursor cursor = tbankdt.getAll();
		positionKas = 0;
		// Writes the same `ErrorCode` text as the balance loader, so an empty bank table alone
		// shows no toast when balances exist.
		if(cursor.getCount()==0){
			ErrorCode = "Tidak Ada Data";
		}else{
			if (cursor.moveToFirst()) {
				do { 
					sr = new searchresultbank(); 
					sr.setCode(cursor.getString(cursor.getColumnIndex("bank_code"))); 
					sr.setName(cursor.getString(cursor.getColumnIndex("bank_name"))); 
					results.add(sr);
				} while (cursor.moveToNext());
			}	
		}
		cursor.close();
		tbankdt.close();
		return results;
	}
}
