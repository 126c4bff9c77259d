/*
 * Edits one stored sell payment: onCreate loads the record whose id comes in the intent extras
 * into the amount, cheque and date fields, then a background task loads all cash or balance
 * accounts and all banks into two spinners, selecting the codes stored on the record. Choosing the
 * TUNAI or CASH account hides the cheque number, liquid date and bank rows. Save checks the
 * inputs, updates the record through tinsellpayment and opens the sellpayment list; delete removes
 * the record and does the same. The record must be read before the task starts, because the
 * loaders match rows against the stored codes it sets.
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

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import login.main.R;

import mobile.database.tbank;
import mobile.database.tinbalance;
import mobile.database.tinsellpayment;
import mobile.mainmenu.mainmenu;

import org.json.JSONArray;

public class sellpaymentedit extends Activity {
	private TextView txtusername;
	private TextView txtheadlink;
	private TextView txtgrandtotalcredit;
	private TextView txtCode;
	private EditText txtJumlah;
	private EditText txtBiaya;
	private EditText txtSelisihHarga;
	private Button btnTglCair;
	private TextView txtTanggal;
	private EditText txtNoCek;
	private Spinner cbKas;
	private Spinner cbBank;
	private LinearLayout LLNoCek;
	private LinearLayout LLTglCair;
	private LinearLayout LLBank;
	private ListView lvpayment;
	String paramusername;
	private String paramname;
	private String paramgrandtotalcredit;
	/**
	 * Record id from the "bundleid" extra; it is parsed with Integer.parseInt for the load, update
	 * and delete, so non-numeric text throws NumberFormatException.
	 */
	String paramid;
	/**
	 * Read from the loaded record and passed back as "bundlenosell" when returning to the
	 * sellpayment list after a save or delete.
	 */
	String paramhistory_no;

	/**
	 * Date for the liquid date: today or the stored date from setCurrentDateOnView, replaced by
	 * the picker. Month is zero-based as in Calendar, so SaveItem adds one.
	 */
	private int year;
	private int month;
	private int day;
    private Button btnSave;
    private Button btnDelete;
    private Button btnBack;
    /**
     * Row index of the record's bank among all banks; onPostExecute uses it as the bank spinner
     * selection.
     */
    private Integer positionBank;
    String param;
	/**
	 * Stored account and bank codes, filled from the record in onCreate and compared with every
	 * row by GetSearchResults and GetSearchResultsBank.
	 */
	String vBalanceCode = "";
	String vBank = "";
	private String Bank;
	private String No_Cek;
	/**
	 * Row index of the record's account, used as the kas spinner selection; stays 0 when no row
	 * matches.
	 */
	private Integer positionKas; 
    ArrayList<searchresultbalance> searchresultbalance;
    ArrayList<searchresultbank> searchresultbank;
    /**
     * Set only when a lookup returns zero rows; onPostExecute shows it when the kas spinner ends
     * up empty.
     */
    private String ErrorCode;
	JSONArray jArray;
    JSONArray jArray2;
    private ProgressDialog bar;
    private static DecimalFormat REAL_FORMATTER ;

	private int curryear;
	private int currmonth;
	private int currday;
	
	/**
	 * Id passed to showDialog and matched in onCreateDialog to build the date picker.
	 */
	static final int DATE_DIALOG_ID = 999;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    setContentView(R.layout.sellpaymentedit);

	    Bundle extras = getIntent().getExtras();
	  	paramusername = extras.getString("bundleusername");
	  	paramgrandtotalcredit = extras.getString("bundlegrandtotalcredit");
		((TextView) findViewById(R.id.txtgrandtotalcredit)).setText(paramgrandtotalcredit);
	  	paramid = extras.getString("bundleid");
	  	txtusername=(TextView) findViewById(R.id.constusername);
		txtusername.setText(paramusername);
		txtusername.setOnClickListener(new View.OnClickListener()
	    {
	        public void onClick(View v)
	        {
	        }
	    });  
	  	paramname = extras.getString("bundlename");
		((TextView) findViewById(R.id.txtname)).setText(paramname);
		txtheadlink=(TextView) findViewById(R.id.txtmainmenu);
		txtheadlink.setOnClickListener(new View.OnClickListener()
	    {
	        public void onClick(View v)
	        {
	        	// Header link opens the main menu, carrying the username and display name.
	        	Intent intent = new Intent(getBaseContext(), mainmenu.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername", paramusername);
				bundle.putString("bundlename", paramname);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
	        }
	    }); 
		
		LLNoCek = (LinearLayout) findViewById(R.id.LLNoCek);
		LLTglCair = (LinearLayout) findViewById(R.id.LLTglCair);
		LLBank = (LinearLayout) findViewById(R.id.LLBank);
		
		cbBank = (Spinner) findViewById(R.id.CbBank);
		cbKas = (Spinner) findViewById(R.id.CbKas);
		// Account codes TUNAI and CASH hide the cheque number, liquid date and bank rows; any
		// other code shows them. SaveItem applies the same test to decide what to store.
		cbKas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    public void onItemSelected(AdapterView<?> arg0, View arg1,
		            int arg2, long arg3) {
		        // The cast assumes the kas spinner's adapter returns searchresultbalance items, as
		        // set in onPostExecute.
		        searchresultbalance sr = (searchresultbalance)cbKas.getItemAtPosition(arg2);
		
		     	if(sr.getCode().equals("TUNAI") || sr.getCode().equals("CASH"))
		        {
		        	LLNoCek.setVisibility(View.GONE);
		        	LLTglCair.setVisibility(View.GONE);
		        	LLBank.setVisibility(View.GONE);
		        }
		        else
		        {
		        	LLNoCek.setVisibility(View.VISIBLE);
		        	LLTglCair.setVisibility(View.VISIBLE);
		        	LLBank.setVisibility(View.VISIBLE);
		        }
		    }
		
		    public void onNothingSelected(AdapterView<?> arg0) {
		    }
		});
		
		txtJumlah = (EditText) findViewById(R.id.txtJumlah);
		txtBiaya = (EditText) findViewById(R.id.txtBiaya);
		txtSelisihHarga = (EditText) findViewById(R.id.txtSelisihHarga);
		txtNoCek = (EditText) findViewById(R.id.txtNoCek);
		btnTglCair = (Button) findViewById(R.id.btnTglCair);
		// Opens the picker through the activity-managed dialog; onCreateDialog builds it the first
		// time, and later showDialog calls reuse it.
		btnTglCair.setOnClickListener(new View.OnClickListener() {
	        @SuppressWarnings("deprecation")
	        public void onClick(View v) {
	        	showDialog(DATE_DIALOG_ID);
	        }
	    });

		positionKas = 0;
    	tinsellpayment tinsellpayment = new tinsellpayment(this);
    	tinsellpayment.open();
        Cursor rsitem = tinsellpayment.getDataByID(Integer.parseInt(paramid));
        // Amounts are shown with at least three digits and up to two decimals, with a dot whatever
        // the locale, so 5.0 shows as "005" and 1250.75 as "1250.75". Saving parses this text back.
        REAL_FORMATTER = new DecimalFormat("000.##", new DecimalFormatSymbols(Locale.US));
    	 // With no row the fields keep their layout defaults and only ErrorCode records the miss.
    	 // With several rows each one overwrites the fields, so the last row stays shown.
    	 if(rsitem.getCount() == 0){
             ErrorCode = "Tidak Ada Data";
         }
         else if (rsitem.moveToFirst()) {
             do {
             	vBalanceCode = rsitem.getString(rsitem.getColumnIndex("compbank_code"));
             	vBank= rsitem.getString(rsitem.getColumnIndex("bank"));
        		txtJumlah.setText(REAL_FORMATTER.format(rsitem.getDouble(rsitem.getColumnIndex("payment_value"))));
            	txtBiaya.setText(REAL_FORMATTER.format(rsitem.getDouble(rsitem.getColumnIndex("cost_value"))));
            	txtSelisihHarga.setText(REAL_FORMATTER.format(rsitem.getDouble(rsitem.getColumnIndex("selisih_harga_value"))));
            	txtNoCek.setText(rsitem.getString(rsitem.getColumnIndex("check_no")));
            	// The stored liquid date is put on the button text so setCurrentDateOnView can
            	// parse it into year, month and day.
            	btnTglCair.setText(rsitem.getString(rsitem.getColumnIndex("check_liquid_date")));
            	paramhistory_no = rsitem.getString(rsitem.getColumnIndex("history_no"));
             }  while (rsitem.moveToNext());
         }
         
	 	
		// Must follow the loop above, since it reads the date the loop wrote onto the button.
		setCurrentDateOnView();
    	rsitem.close();
    	tinsellpayment.close();
    	
        // Starts only after vBalanceCode and vBank are set, so the loaders can find the matching
        // spinner positions.
        BackgroundTask backgroundTask = new BackgroundTask();
        backgroundTask.execute("Main");
    	
    	btnSave = (Button) findViewById(R.id.btnSave);
    	btnSave.setOnClickListener(new View.OnClickListener() {

		      public void onClick(View view) {
		    	  SaveItem(paramid);
		   }
		});
    	btnDelete = (Button) findViewById(R.id.btnDelete);
    	btnDelete.setOnClickListener(new View.OnClickListener() {

		      public void onClick(View view) {
		    	  DeleteItem(paramid);
		   }
		});
 	}
	 // take the date shown on the liquid date button, falling back to today
	
	 public void setCurrentDateOnView() {
	    // Today's date is taken first and stays in place when the button text cannot be parsed.
	    final Calendar c = Calendar.getInstance();
	    year = c.get(Calendar.YEAR);
	    month = c.get(Calendar.MONTH);
	    day = c.get(Calendar.DAY_OF_MONTH);
	
	    DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd"); 
	    // Non-lenient parsing rejects out-of-range parts such as a thirteenth month instead of
	    // rolling them into the next year, so such text leaves today's date.
	    formatter.setLenient(false); 
	    String oldTime = btnTglCair.getText().toString();
	    Date oldDate;
		try {
			oldDate = formatter.parse(oldTime);
		     c.setTime(oldDate);
		     year = c.get(Calendar.YEAR);
			 month = c.get(Calendar.MONTH);
			 day = c.get(Calendar.DAY_OF_MONTH);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	 }
	 @Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			// set date picker to the selected date
			return new DatePickerDialog(this, datePickerListener, year, month,day);
		}
		return null;
	}

	 private DatePickerDialog.OnDateSetListener datePickerListener 
                = new DatePickerDialog.OnDateSetListener() {
	
		// when dialog box is closed, below method will be called.
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			try {
				
					// The button shows the date without zero padding and with a trailing space:
					// month index 2 and day 7 give "-3-7 " after the year. SaveItem does not read
					// this text; it rebuilds the date from the fields.
					btnTglCair.setText(year+"-"+
	                       (month+1)+"-"+day+" ");

					
				} catch (Exception e) {
					e.printStackTrace();
				}
			
		}
	};

 	/**
 	 * Validates the form, writes every editable value into the record with today's date and the
 	 * username, then returns to the payment list. Every failure is shown as a toast.
 	 */
 	private void SaveItem(String paramid1)
    {
    	tinsellpayment tinsellpayment = new tinsellpayment(this);
    	tinsellpayment.open();
         try
         {
        	 // Empty amount fields become "0.0" so the parseDouble calls below succeed; other
        	 // non-numeric text still throws and ends in the catch.
        	 if(txtJumlah.getText().length()==0)
       	   		txtJumlah.setText("0.0");
       	   	 if(txtBiaya.getText().length()==0)
       	   		txtBiaya.setText("0.0"); 
       	   	 if(txtSelisihHarga.getText().length()==0)
       	   		txtSelisihHarga.setText("0.0");
        	final Calendar c = Calendar.getInstance();
    		curryear = c.get(Calendar.YEAR);
    		currmonth = c.get(Calendar.MONTH);
    		currday = c.get(Calendar.DAY_OF_MONTH);
    		// Builds today's date zero-padded as yyyy-MM-dd: month index 0 and day 9 give "-01-09"
    		// after the year. It is parsed and formatted again to get strnow, the date saved on
    		// the record.
    		String currdate=String.valueOf(curryear)+"-" +(currmonth+1 < 10 ? "0"+String.valueOf(currmonth+1):String.valueOf(currmonth+1))+"-"+(currday< 10 ? "0"+String.valueOf(currday):String.valueOf(currday));
    		 
    		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd"); 
    	    Date oldDate;
    		oldDate = formatter.parse(currdate);
    	    c.setTime(oldDate);
    	    curryear = c.get(Calendar.YEAR);
    		currmonth = c.get(Calendar.MONTH);
    		currday = c.get(Calendar.DAY_OF_MONTH); 
    	    String strnow = formatter.format(c.getTime());
        	
        	
        	int varyear1 =  year ;
			int varmonth1 = month ;
			int varday1 = day;
			
			// Liquid date zero-padded in the same way from the picked or stored fields, for
			// example month index 10 and day 3 give "-11-03".
			String vardate = String.valueOf(varyear1)+ "-" +(varmonth1+1 < 10 ? "0"+String.valueOf(varmonth1+1):String.valueOf(varmonth1+1))+ "-" +(varday1 < 10  ? "0"+String.valueOf(varday1):String.valueOf(varday1));
		
		 	SimpleDateFormat dateFormat4 = new SimpleDateFormat(
							"yyyy-MM-dd");

			// With an empty spinner the position is invalid, getItemAtPosition returns null, and
			// the getCode call below throws into the catch.
			int kasselect = cbKas.getSelectedItemPosition();
			searchresultbalance kassr = (searchresultbalance) cbKas
							.getItemAtPosition(kasselect);

			int bankselect = cbBank.getSelectedItemPosition();
			searchresultbank banksr = (searchresultbank) cbBank

							.getItemAtPosition(bankselect);
	        // Cash accounts store no bank, cheque number or liquid date and are always valid.
	        // Other accounts need a non-empty cheque number and take the selected bank.
	        int isvalid=0;
	        if (kassr.getCode().equals("TUNAI") || kassr.getCode().equals("CASH"))
	        {
	        	Bank="";
	        	No_Cek="";
	        	vardate="";
	        	isvalid=1;
	        } 
	        else if (!kassr.getCode().equals("TUNAI") && !kassr.getCode().equals("CASH")
					) {
				    Bank=banksr.getCode();
					No_Cek=txtNoCek.getText().toString();
					if(No_Cek.equals("")){isvalid=0;}
					else{isvalid=1;}
			  }
	        if(isvalid==1)
	        {
	        	 // Arguments in order: id, account code, bank, payment, cost and price-difference
	        	 // amounts, today's date, username, cheque number and liquid date.
	        	 tinsellpayment.updateData(Integer.parseInt(paramid),
						kassr.getCode(),
						Bank,
						Double.parseDouble(txtJumlah.getText().toString()),
						Double.parseDouble(txtBiaya.getText().toString()),
						Double.parseDouble(txtSelisihHarga.getText().toString()),
						strnow,
						txtusername.getText().toString(),
						No_Cek,
						vardate);
	        	 
	        	 Toast.makeText(getBaseContext(),"Data Berhasil disimpan!" , Toast.LENGTH_LONG).show();
        	
		         // Returns to the sellpayment list for the same sale by passing its history number
		         // as "bundlenosell".
		         Intent intent = new Intent(getBaseContext(), sellpayment.class);
		         Bundle bundle = new Bundle();
		         bundle.putString("bundleusername", txtusername.getText().toString());
		         bundle.putString("bundlename", paramname);
		         bundle.putString("bundlenosell", paramhistory_no);
		         intent.putExtras(bundle);
		         startActivityForResult(intent, 0);
	        }
	        else
	        {
	        	 // A non-cash payment without a cheque number is not saved.
	        	 Toast.makeText(getBaseContext(),"Isi Nomor Giro Terlebih Dahulu!" , Toast.LENGTH_LONG).show();
	        }
         }
         catch(Exception e)
         {
         	 Toast.makeText(getBaseContext(),e.toString() , Toast.LENGTH_LONG).show();
         }		  
		 // Runs after the try/catch, so the table is closed whether the update succeeded or threw.
		 tinsellpayment.close();
    }
 	/**
 	 * Deletes the record by paramid and returns to the same payment list as a save does; an
 	 * exception only shows a toast.
 	 */
 	private void DeleteItem(String paramid1)
    {
    	tinsellpayment tinsellpayment = new tinsellpayment(this);
    	tinsellpayment.open();
         try
         {
        	 tinsellpayment.delete(Integer.parseInt(paramid));
        	 Toast.makeText(getBaseContext(),"Data Berhasil Dihapus!" , Toast.LENGTH_LONG).show();
	        	 
        	 Intent intent = new Intent(getBaseContext(), sellpayment.class);
	         Bundle bundle = new Bundle();
	         bundle.putString("bundleusername", txtusername.getText().toString());
	         bundle.putString("bundlename", paramname);
	         bundle.putString("bundlenosell", paramhistory_no);
	         intent.putExtras(bundle);
	         startActivityForResult(intent, 0);
	        
         }
         catch(Exception e)
         {
         	 Toast.makeText(getBaseContext(),e.toString() , Toast.LENGTH_LONG).show();
         }		  
		 tinsellpayment.close();
    }
 	
 	/**
 	 * Reads every balance row into the list, one item per row, so a cursor position equals the
 	 * list index the spinner uses. The position of the row whose code matches vBalanceCode goes
 	 * into positionKas; if codes repeat, the last match wins.
 	 */
 	private ArrayList<searchresultbalance> GetSearchResults()
    {
    	 ArrayList<searchresultbalance> results = new ArrayList<searchresultbalance>();
    	 searchresultbalance sr = new searchresultbalance();
    	 tinbalance tbalance = new tinbalance(this);
         tbalance.open();
         Cursor rsbalance = tbalance.getAll();
    	 if(rsbalance.getCount() == 0){
             ErrorCode = "Tidak Ada Data";
         }
         else if (rsbalance.moveToFirst()) {
             do {
            	 sr = new searchresultbalance();
            	 if(vBalanceCode.equals(rsbalance.getString(rsbalance.getColumnIndex("balance_code"))))
            	 {
            		 positionKas = rsbalance.getPosition();
            	 }
            	 sr.setCode(rsbalance.getString(rsbalance.getColumnIndex("balance_code")));
            	 sr.setName(rsbalance.getString(rsbalance.getColumnIndex("balance_name")));
            	 results.add(sr);
              }  while (rsbalance.moveToNext());
          }
         rsbalance.close();
         tbalance.close();
         return results;
    }
 	
	/**
	 * Same as GetSearchResults for banks: one item per row, with the matching bank_code position
	 * stored in positionBank.
	 */
	private ArrayList<searchresultbank> GetSearchResultsBank()
    {
    	 ArrayList<searchresultbank> results = new ArrayList<searchresultbank>();
    	 searchresultbank sr = new searchresultbank();
    	 tbank tbank = new tbank(this);
         tbank.open();
         Cursor rsbank = tbank.getAll();
         // first bank unless the stored one is found
         positionBank=0;
    	 if(rsbank.getCount() == 0){
             ErrorCode = "Tidak Ada Data";
         }
         else if (rsbank.moveToFirst()) {
             do {
            	 sr = new searchresultbank();
            	 if(vBank.equals(rsbank.getString(rsbank.getColumnIndex("bank_code"))))
            	 {
            		 positionBank = rsbank.getPosition();
            	 }
            	 sr.setCode(rsbank.getString(rsbank.getColumnIndex("bank_code")));
            	 sr.setName(rsbank.getString(rsbank.getColumnIndex("bank_name")));
            	 results.add(sr);
              }  while (rsbank.moveToNext());
          }
         rsbank.close();
         tbank.close();
         return results;
    }

    /**
     * Shows a progress dialog, loads both lists on a worker thread, then binds them to the
     * spinners on the UI thread in onPostExecute.
     */
    class BackgroundTask extends AsyncTask<String, Integer, Void> {
        @Override
        protected void onPreExecute() {
                bar = new ProgressDialog(sellpaymentedit.this);
                bar.setMessage("Processing..");
                bar.setIndeterminate(true);
                bar.show();
        }

        @Override
        protected Void doInBackground(String... params) {
        	// Both loaders run here, off the UI thread, and store their lists and match positions
        	// in fields that onPostExecute reads.
        	searchresultbalance = GetSearchResults();
        	searchresultbank = GetSearchResultsBank();
        	
                return null;
        }

        @Override
        protected void onPostExecute(Void result) {
                bar.dismiss();
                try {
                	
                            cbKas.setAdapter(new customlistbalance(getBaseContext(), searchresultbalance));
                            cbBank.setAdapter(new customlistbank(getBaseContext(), searchresultbank));
                            // Selections are set after the adapters, because positionKas and
                            // positionBank index into the lists just bound.
                            cbKas.setSelection(positionKas, true);
                            cbBank.setSelection(positionBank,true);
                            
                            // Only an empty account list is reported; an empty bank list gives no
                            // message.
                            if(cbKas.getCount()==0)
                            {
                            	Toast.makeText(getBaseContext(),ErrorCode , Toast.LENGTH_LONG).show();
                            }
                	                    } catch (Exception e) {
                        // Any failure while binding the spinners is shown as a toast instead of
                        // stopping the activity.
                        Toast.makeText(getBaseContext(),e.toString() , Toast.LENGTH_LONG).show();
                }
         
               
        }
    }
}
