/*
 * Edits one offline sales order kept in local history. onCreate fills the screen from intent
 * extras and the stored order row, and builds warehouse radio buttons from the local warehouse
 * table; the save button writes the edited values back through updateData. Three groups of
 * year/month/day fields (order, send, expiry) are shared by setCurrentDateOnView, the two date
 * picker listeners and the save handler. Two AsyncTasks fill the customer and warehouse spinners
 * off the UI thread and share the bar dialog and ErrorCode with the loader methods. The chosen
 * warehouse reaches the save only through varGudangValue.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import login.main.R;

import mobile.database.tcustomer;
import mobile.database.tgudang;
import mobile.database.tinsellorderhistory;
import mobile.mainmenu.mainmenu;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

/**
 * Activity that expects the caller to pass username, name, order number, customer, dates, payment
 * due, cash flag, warehouse id and remark as string extras.
 */
public class salesorderofflineedit extends Activity {
	private TextView tvDisplayDate; 
    private Button buttonChangeDate;
    private TextView tvSendDate;
    private TextView tvExpDate;
    private TextView txtpaymentdue; 
    
    private TextView txtnoso;
    private CheckBox chkCash;
    private EditText txtRemark;
    
    private Button buttonload;
    private Button buttonsave;
    private TextView txtPONumber;

    private  TextView txtCustCode;
    private  TextView txtCustName;
    private TextView txtselcustname;
    
    private String[] array_spinner;
    
    /**
     * Today's date, set by setCurrentDateOnView. The month is zero-based as in Calendar.MONTH, and
     * the save handler formats these fields as the order date.
     */
    private int year;
    private int month;
    private int day;
    
    /**
     * Send date parts, month zero-based. They are seeded from the send date text and replaced by
     * the send date picker.
     */
    private int yearsend;
    private int monthsend;
    private int daysend;
    
    /**
     * Expiry date parts, month zero-based. They are seeded from the send date, then from the
     * stored expiry, then by the expiry picker.
     */
    private int yearexp;
    private int monthexp;
    private int dayexp;
    

    private Spinner CBCustName;
    private Spinner CBGudang; 
    private ViewGroup RdGudangLayout;
    
    private ProgressDialog bar;
    /**
     * Message shared by the loaders and the tasks: set to a fixed text when a table has no rows,
     * or to the exception text when a read fails.
     */
    private String ErrorCode;
    /**
     * Warehouse id sent on save. It starts as the bundle warehouse id and is replaced by the id of
     * any warehouse radio button clicked.
     */
    private String varGudangValue;
    
    private String paramname;
    private int cust_pos_selected = 0;
    
    /**
     * Customer list built in BackgroundTask.doInBackground and bound to CBCustName in
     * onPostExecute.
     */
    ArrayList<searchcustomer> LoadCustomer;
    /**
     * Warehouse list built in GudangBackgroundTask.doInBackground and bound to CBGudang in
     * onPostExecute.
     */
    ArrayList<searchgudang> LoadGudang;
	JSONArray jArray;
	
    /**
     * Dialog ids passed to showDialog and matched in onCreateDialog to pick the send or expiry
     * date picker.
     */
    static final int DATE_DIALOG_ID = 999;     
    static final int DATEEXP_DIALOG_ID = 998;   
    private TextView txtusername; 
    private TextView txtheadlink;
    
   @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         setContentView(R.layout.salesorderofflineedit);
         
        
         Bundle extras = getIntent().getExtras();
         final String userName = extras.getString("bundleusername");
      	 
         txtusername = (TextView)findViewById(R.id.constusername); 
      	 txtusername.setText(userName); 
      	 txtusername.setOnClickListener(new View.OnClickListener(){
  			@Override
  			public void onClick(View v) { 
  		   }
  	   });
         
         
         // The order number keys the history lookup below and is shown in txtnoso; the save
         // handler reads it back from that label.
         final String noso = extras.getString("bundlenoso");
         paramname = extras.getString("bundlename");    
         
         TextView txtname = (TextView) findViewById(R.id.txtname);    
         txtname.setText(paramname);     
         
         final String custcode = extras.getString("bundlecustcode");
         txtCustCode = (TextView) findViewById(R.id.lblCustCode);   
         txtCustCode.setText(custcode); 
         // The customer code is hidden but still read by the save handler, so it must hold the
         // code even when no customer is picked.
         txtCustCode.setVisibility(View.GONE);
         
         final String custname = extras.getString("bundlecustname");
         txtCustName = (TextView) findViewById(R.id.lblCustName); 
         txtCustName.setText(custname); 
         
         final String tanggalso = extras.getString("bundletanggalso"); 
         tvDisplayDate = (TextView) findViewById(R.id.lblDate); 
         tvDisplayDate.setText(tanggalso); 
         
         final String paymentdue = extras.getString("bundlepaymentdue");
      	 txtpaymentdue = (TextView) findViewById(R.id.lblCustmaxpaydate); 
      	 txtpaymentdue.setText(paymentdue); 
     	
         final String senddate = extras.getString("bundlesenddate");
      	 tvSendDate = (TextView) findViewById(R.id.btnTglKirim); 
      	 tvSendDate.setText(senddate); 
      	 
      	 tvExpDate = (TextView) findViewById(R.id.btnTglExp);  
      	  
      	 txtPONumber = (TextView) findViewById(R.id.txtPONumber); 
         chkCash = (CheckBox)findViewById(R.id.chkcash); 
         final String cash = extras.getString("bundlecash");
         // Only the exact string "true" checks the box; any other value leaves it unchecked.
         if (cash.equals("true"))
         {
        	chkCash.setChecked(true);
         } 
         else
         {
        	chkCash.setChecked(false);
         }
      	 

         txtheadlink = (TextView) findViewById(R.id.txtmainmenu);   
      
         // Returning to the main menu passes the same username and name extras on.
         txtheadlink.setOnClickListener(new View.OnClickListener(){
   			@Override
   			public void onClick(View v) { 
   				Intent mainmenu = new Intent(getBaseContext(), mainmenu.class);
   				Bundle extras = new Bundle();
   	  	    	extras.putString("bundleusername", userName);
   	  	    	extras.putString("bundlename",paramname);  
   				mainmenu.putExtras(extras);
   				startActivityForResult(mainmenu, 0); 
   			}
   	    });

      	 final String gudangid = extras.getString("bundlegudangid"); 
         
         // Has to run after the send date text is set above, because it parses that text to seed
         // the send and expiry fields.
         setCurrentDateOnView();
         
         buttonChangeDate = (Button) findViewById(R.id.btnChangeDate);
         buttonChangeDate.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 showDialog(DATE_DIALOG_ID);
             }
         });
         
         // The change-date button is hidden, so tapping the send date label is the way to open the
         // send date picker.
         buttonChangeDate.setVisibility(View.GONE);
         
         tvSendDate.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 showDialog(DATE_DIALOG_ID);
             }
         });
          
         tvExpDate.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 showDialog(DATEEXP_DIALOG_ID);
             }
         });
         
         // Loads the stored order row to fill the PO number and the expiry date and its fields.
         try{ 
 			
 			tinsellorderhistory salesorderhisdb = new tinsellorderhistory(this);
 			salesorderhisdb.open(); 
 			
 			Cursor cur_sales_mobile = salesorderhisdb.getData(noso); 
 			
 			
 			// With no row, only ErrorCode changes; PO number stays empty and the expiry fields
 			// keep the send date values.
 			if (cur_sales_mobile.getCount() == 0)
 			{
 				ErrorCode = "Tidak Ada Data"; 
 			}
 			
             else
             {
                 try 
                  {  
						if (cur_sales_mobile.moveToFirst()) {
						    // If several rows match, each one overwrites the fields, so the last
						    // row wins.
						    do {   
						    	 txtPONumber.setText(cur_sales_mobile.getString(cur_sales_mobile.getColumnIndex("po_number")));
								 tvExpDate.setText(cur_sales_mobile.getString(cur_sales_mobile.getColumnIndex("exp_date")));
								 // The expiry fields take the stored yyyy-MM-dd expiry, so a save
								 // without picking an expiry keeps it.
								 final Calendar cexp = Calendar.getInstance();
								 cexp.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(tvExpDate.getText().toString()));
								 yearexp = cexp.get(Calendar.YEAR);
								 monthexp = cexp.get(Calendar.MONTH);
								 dayexp = cexp.get(Calendar.DAY_OF_MONTH);
								 
						    } while (cur_sales_mobile.moveToNext());
							
						} 
						cur_sales_mobile.close();
						salesorderhisdb.close();
						
					} catch (Exception e) {
					
					ErrorCode = e.toString();
					
				}  
 			}

 		} 
     	catch (Exception e)
 		{
 				 ErrorCode = e.toString();
 				 
 		}
         
         
         txtnoso = (TextView)findViewById(R.id.noso);
         txtnoso.setText(noso); 
         
         
         //mengisi combo gudang
         CBCustName = (Spinner)findViewById(R.id.SCustName);
         // Customer spinner is hidden; the customer shown stays the one from the extras unless a
         // load fills the spinner and a selection fires.
         CBCustName.setVisibility(View.GONE);
         
         CBGudang = (Spinner)findViewById(R.id.CBGudang);
         CBGudang.setVisibility(View.GONE);
         
         // Seeding with the passed id keeps the original warehouse when the user clicks no radio
         // button.
         varGudangValue = gudangid;
         // Fills the hidden warehouse spinner in the background; the visible choice is the radio
         // group built next.
         new GudangBackgroundTask().execute("Main");
         
         
         RdGudangLayout = (ViewGroup)findViewById(R.id.RdGudang);   
         
         
         try{ 
  			tgudang gudangdb = new tgudang(this);
  			gudangdb.open(); 
  			
  			Cursor cur_gudang_mobile = gudangdb.getAll(); 
  			
  			if (cur_gudang_mobile.getCount() == 0)
  			{
  				ErrorCode = "Tidak Ada Data"; 
  			}
  			
              else
              {
                  try 
                   {  
 						if (cur_gudang_mobile.moveToFirst()) {
 						    do {  
 						    	 
 						    	 // Each warehouse row gives a "D" button whose view id is the
 						    	 // id_gdg value. It starts checked when that id, as text, equals
 						    	 // the passed warehouse id.
 						    	 RadioButton rdbtn = new RadioButton(this);
 								 rdbtn.setId(cur_gudang_mobile.getInt(cur_gudang_mobile.getColumnIndex("id_gdg")));
 								 rdbtn.setText("D");
 						    	 rdbtn.setChecked(String.valueOf(cur_gudang_mobile.getInt(cur_gudang_mobile.getColumnIndex("id_gdg"))).equals(gudangid) );
 						    	 
 						    	 rdbtn.setOnClickListener(new View.OnClickListener() {
 									@Override
 									public void onClick(View v) {
 									    // Clicking stores the button's view id as text, which is
 									    // the warehouse id it was built with.
 									    varGudangValue = String.valueOf(v.getId());
 									}
 		                        });   
 						    	 RdGudangLayout.addView(rdbtn);
 						    	 
 						    	 
 						    	 // A second "A" button is added only when id_gdg2 is not the
 						    	 // literal text "null".
 						    	 if (!(cur_gudang_mobile.getString(cur_gudang_mobile.getColumnIndex("id_gdg2")).equals("null")))
 						    	 {
 						    		 RadioButton rdbtn1 = new RadioButton(this);
 						    		 rdbtn1.setId(cur_gudang_mobile.getInt(cur_gudang_mobile.getColumnIndex("id_gdg2")));
	 								 rdbtn1.setText("A");
	 								 rdbtn1.setChecked(String.valueOf(cur_gudang_mobile.getInt(cur_gudang_mobile.getColumnIndex("id_gdg2"))).equals(gudangid) );
	 		 						    	 
	 								 rdbtn1.setOnClickListener(new View.OnClickListener() {
	 									@Override
	 									public void onClick(View v) {
	 									    varGudangValue = String.valueOf(v.getId());
	 									}
	 		     		                    });   
	 		     						   RdGudangLayout.addView(rdbtn1);
	 								 
 						    	 } 
 						    		 
 						    } while (cur_gudang_mobile.moveToNext());
 							
 						} 
 						cur_gudang_mobile.close();
 						gudangdb.close();
 						
 					} catch (Exception e) {
 					
 					ErrorCode = e.toString();
 					
 				}  
  			}

  		} 
      	catch (Exception e)
  		{
  				 ErrorCode = e.toString();
  				 
  		}
         
         
         // Customer search box and load button are hidden; when clicked, load runs LoadCust on the
         // text in this box.
         txtselcustname= (EditText) findViewById(R.id.selcustname);   
		 txtselcustname.setVisibility(View.GONE);
         
		 buttonload = (Button) findViewById(R.id.btnLoad);      
		 buttonload.setVisibility(View.GONE);
		 
		 buttonload.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) { 
					 new BackgroundTask().execute("Main");
				}
		    });
     	

    	 // Picking a customer copies its code, name and payment due days into the labels the save
    	 // handler reads.
    	 CBCustName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
    		 @Override
    		 public void onItemSelected(AdapterView<?> arg0, View v,
    		 int position, long id) {
    			 searchcustomer obj_cust =(searchcustomer)CBCustName.getItemAtPosition(position);  	
 				 txtCustCode.setText(obj_cust.getCode()); 
 				 txtCustName.setText(obj_cust.getName()); 
 				 txtpaymentdue.setText(obj_cust.getPaymentdue());
    		 }
    		 @Override
    		 public void onNothingSelected(AdapterView<?> arg0) {
    		 }
    	});
    	 
	    String remark = extras.getString("bundleremark");
      	 txtRemark  = (EditText) findViewById(R.id.txtRemark);   
      	 txtRemark.setText(remark);
	      
	     buttonsave = (Button) findViewById(R.id.btnSave);
	     buttonsave.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) { 
 		
	 	   	      
	 	   	  		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		        	nameValuePairs.add(new BasicNameValuePair("noso", txtnoso.getText().toString() ));
	 	     
		        	try {
	 	   				  
						  // Order date as yyyy-MM-dd with zero padding; month index 2 and day 5
						  // give "-03-05".
						  String ldatebt = String.valueOf(year) + "-"
								+ ((month+1 < 10) ? "0" + String.valueOf(month+1) : String.valueOf(month+1)) + "-"
								+ ((day < 10) ? "0" + String.valueOf(day) : String.valueOf(day));
						
						  SimpleDateFormat formattgl = new SimpleDateFormat("yyyy-MM-dd");
						  Calendar clndr = Calendar.getInstance();
						  clndr.setTime(formattgl.parse(ldatebt));
						  // Payment due date is the order date plus the payment due days. Day 28
						  // of a 30-day month plus 5 rolls into the next month on day 3;
						  // non-numeric text throws and ends in the toast below.
						  clndr.add(Calendar.DAY_OF_MONTH, Integer.parseInt(txtpaymentdue.getText().toString()));
							     
						  String clndrtgl = formattgl.format(clndr.getTime());
							
						// Send date from the send fields, padded the same way, so the picker's
						// unpadded label text is not what gets saved.
						String datebt = String.valueOf(yearsend) + "-"
								+ ((monthsend+1 < 10) ? "0" + String.valueOf(monthsend+1) : String.valueOf(monthsend+1)) + "-"
								+ ((daysend < 10) ? "0" + String.valueOf(daysend) : String.valueOf(daysend)); 
								
							
						// Expiry date from the expiry fields, which hold the picked, stored or
						// send-date value in that order of precedence.
						String datebt_exp = String.valueOf(yearexp) + "-"
								+ ((monthexp+1 < 10) ? "0" + String.valueOf(monthexp+1) : String.valueOf(monthexp+1)) + "-"
								+ ((dayexp < 10) ? "0" + String.valueOf(dayexp) : String.valueOf(dayexp)); 
		 	   		   
						// Cash orders store 0 as the paid value; otherwise the payment due number
						// itself is stored.
						Double paymentduevalue = Double.valueOf(txtpaymentdue.getText().toString());
						Double paidvalue;
						if (chkCash.isChecked())
						{
							paidvalue = Double.valueOf(0);
						}
						else
						{
							paidvalue = paymentduevalue;
						}
						
						searchgudang selectgudang = (searchgudang) CBGudang.getItemAtPosition( CBGudang.getSelectedItemPosition() );
						
						tinsellorderhistory orderhistory = new tinsellorderhistory(getBaseContext());
						orderhistory.open();
						// Writes order date, send date, customer code, due date, remark, cash flag
						// as "true"/"false", paid value, warehouse id, expiry and PO number for
						// this order number.
						orderhistory.updateData(txtnoso.getText().toString(), ldatebt, datebt, txtCustCode.getText().toString(), clndrtgl, 
								txtRemark.getText().toString(), String.valueOf(chkCash.isChecked() ), paidvalue, varGudangValue, datebt_exp,txtPONumber.getText().toString());
						orderhistory.close();
		 	   		  	
		 	      		Toast.makeText(getBaseContext(), "Berhasil disimpan!", Toast.LENGTH_LONG).show();
		 	      		// After saving, opens the offline sales order screen with the username and
		 	      		// name extras.
		 	      		Intent salesorderoffline = new Intent(getBaseContext(), salesorderoffline.class);
		 	      		Bundle extras = new Bundle();
		  	  	    		extras.putString("bundleusername", userName);
		  	  	    		extras.putString("bundlename",paramname);  
		 	  			  salesorderoffline.putExtras(extras);
		 	  			  startActivityForResult(salesorderoffline, 0); 
		 	  			      
		 	      	} catch (Exception e)
	 	  			  {
	 	  				Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
	 	  			  }

		 	      	
			}
	    });
        
     
  }    
    
 /**
  * Builds the warehouse list for the spinner: one "D" entry per row from id_gdg, plus an "A" entry
  * from id_gdg2 when that is not the text "null". Returns an empty list and sets ErrorCode when
  * there are no rows or a read fails. It is called from GudangBackgroundTask on a background
  * thread.
  */
 private ArrayList<searchgudang> LoadGudang() 
  {
    	 
    	ArrayList<searchgudang> list = new ArrayList<searchgudang>();
    	searchgudang valueadd = new searchgudang();
    	
    	try{ 
			
			tgudang gudangdb = new tgudang(this);
			gudangdb.open(); 
			
			Cursor cur_searchgudang = gudangdb.getAll(); 
			
			
			if (cur_searchgudang.getCount() == 0)
			{
				ErrorCode = "Tidak Ada Data"; 
			}
			
            else
            {
                try 
                 {  
					if (cur_searchgudang.moveToFirst()) {
					    do {    
						    	   valueadd = new searchgudang();
								   valueadd.setGdg(cur_searchgudang.getString(cur_searchgudang.getColumnIndex("id_gdg")));
								   valueadd.setMaskGdg("D");
								   list.add(valueadd); 	 
								   
								   if (!(cur_searchgudang.getString(cur_searchgudang.getColumnIndex("id_gdg2")).equals("null")))
					 			   {
					 				    valueadd = new searchgudang();
										valueadd.setGdg(cur_searchgudang.getString(cur_searchgudang.getColumnIndex("id_gdg2")));
										valueadd.setMaskGdg("A");
										list.add(valueadd); 
					 			   }

					    } while (cur_searchgudang.moveToNext());
						
					} 
					cur_searchgudang.close();
					gudangdb.close();
					
				} catch (Exception e) {
				
				ErrorCode = e.toString();
				
			} 
			}

		} 
    	catch (Exception e)
		{
				 ErrorCode = e.toString();
		}  
    	
    	return list;
        
    }
 
 
    // store today's date and take the send/expiry date from the send date text
    public void setCurrentDateOnView() {
    	
    	
    	final Calendar c = Calendar.getInstance();
    		year = c.get(Calendar.YEAR);
    		month = c.get(Calendar.MONTH);
    		day = c.get(Calendar.DAY_OF_MONTH);
    	  
    	     // Non-lenient parsing rejects out-of-range parts such as month 13 instead of rolling
    	     // them into the next year.
    	     DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    	     df.setLenient(false);
    	     Date inputDateObj = null;
    	     try {
    	         inputDateObj = df.parse(tvSendDate.getText().toString());
    	     } catch (ParseException e) {
    	         e.printStackTrace();
    	     }
    	   
    	     // Both the send and the expiry fields start from the send date. The expiry loaded
    	     // from history later in onCreate replaces the expiry fields.
    	     final Calendar g = Calendar.getInstance();
    	     g.setTime(inputDateObj);
    		 yearsend = g.get(Calendar.YEAR);
    		 monthsend = g.get(Calendar.MONTH);
    		 daysend = g.get(Calendar.DAY_OF_MONTH);
    		
    		 yearexp = g.get(Calendar.YEAR);
    		 monthexp = g.get(Calendar.MONTH);
    		 dayexp = g.get(Calendar.DAY_OF_MONTH);
     
    }
    
    /**
     * Stores the picked send date in the send fields and shows it as year-month-day without zero
     * padding plus a trailing space, so month index 2 and day 5 show as "-3-5 ". Saving uses the
     * fields, not this text.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener 
    	= new DatePickerDialog.OnDateSetListener() {
    	
		// when dialog box is closed, below method will be called.
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {  
			
			yearsend = selectedYear;
			monthsend = selectedMonth;
			daysend = selectedDay;
 
			tvSendDate.setText(new StringBuilder().append(yearsend)
					   .append("-").append((monthsend+1)).append("-").append(daysend)
					   .append(" "));
			 
			// set selected date into textview
		} 
	};
	
	/**
	 * Stores the picked expiry date in the expiry fields and shows it in the same unpadded form;
	 * the save handler formats the fields itself.
	 */
	private DatePickerDialog.OnDateSetListener dateExpPickerListener 
	= new DatePickerDialog.OnDateSetListener() {
	
	@Override
	public void onDateSet(DatePicker view, int selectedYear,
			int selectedMonth, int selectedDay) {
		yearexp = selectedYear;
		monthexp = selectedMonth;
		dayexp = selectedDay; 
		tvExpDate.setText(new StringBuilder().append(yearexp)
				   .append("-").append((monthexp+1)).append("-").append(dayexp)
				   .append(" ")); 
	} 
}; 
	
    /**
     * Reads an app-private file and joins its lines with no separator between them. Any
     * IOException returns an empty string, since the result is only assigned after the whole file
     * is read.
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
    	catch (IOException e) {  
    	} 
    	return ret; 
    	}
    
    /**
     * Builds the customer list from rows tcustomer.getData returns for the search box text, one
     * entry per row with code, name and payment due. Returns an empty list and sets ErrorCode when
     * nothing matches or a read fails.
     */
    private ArrayList<searchcustomer> LoadCust() 
 {
         
    	ArrayList<searchcustomer> list = new ArrayList<searchcustomer>();
    	searchcustomer valueadd;
    	
    	valueadd = new searchcustomer();
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("cust_name", txtselcustname.getText().toString()));
    	
        try{ 
			tcustomer custdb = new tcustomer(this);
			custdb.open(); 
			Cursor cur = custdb.getData(txtselcustname.getText().toString());  
			
			
			if (cur.getCount() == 0)
			{
				ErrorCode = "Tidak Ada Data"; 
			}
            else
            {
                try 
                 {  
					if (cur.moveToFirst()) {
					    do {    
							   valueadd = new searchcustomer();
							   valueadd.setCode(cur.getString(cur.getColumnIndex("cust_code")));
							   valueadd.setName(cur.getString(cur.getColumnIndex("cust_name")));
							   valueadd.setPaymentdue(cur.getString(cur.getColumnIndex("cust_paymentdue")));
							   list.add(valueadd); 	  								
					    } while (cur.moveToNext());
						
					} 
					cur.close();
					custdb.close();
				} catch (Exception e) {
				
				ErrorCode = e.toString();
				
			} 
			}

		} 
    	catch (Exception e)
		{
			ErrorCode = e.toString();
		}  
    	  	  
        return list;
    }
  
  
  /**
   * Opens each picker at its current fields. Activity.showDialog calls this only the first time
   * for a given id and reuses that dialog afterwards.
   */
  @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case DATE_DIALOG_ID:
            return new DatePickerDialog(this, datePickerListener, 
                              yearsend, monthsend,daysend);
            
        case DATEEXP_DIALOG_ID:
            return new DatePickerDialog(this, dateExpPickerListener, 
                    yearexp, monthexp,dayexp);
            
        }
        return null;
    }
  

  /**
   * Loads customers off the UI thread and binds them to the customer spinner, showing the bar
   * dialog while it works.
   */
  class BackgroundTask extends AsyncTask<String,Integer,Void>
  {
     
        @Override
        protected void onPreExecute() 
        {
          // Both tasks assign this same bar field, so each dismiss acts on the dialog most
          // recently shown.
          bar = new ProgressDialog(salesorderofflineedit.this);
          bar.setMessage("Processing..");
          bar.setIndeterminate(true);
          bar.show();
        }
       
        @Override
        protected Void doInBackground(String... params) 
        {
        	
    	    LoadCustomer = LoadCust();
    	    
          return null;
        }
       
        @Override
        protected void onPostExecute(Void result) 
        {
          
          // The dialog is dismissed before binding, so it also closes when the adapter or the
          // toast throws.
          bar.dismiss();
      	  
          try
      	 {  

	          customloadcustomer custom = new customloadcustomer(getBaseContext(), LoadCustomer);
	          CBCustName.setAdapter(custom);
	          // An empty result shows ErrorCode, or a fixed no-data message when ErrorCode is
	          // empty.
	          if (CBCustName.getCount() == 0)
				{
					if (ErrorCode.equals(""))
					{
						ErrorCode = "Tidak Ada Data";
					}
					 
	  				Toast.makeText(getBaseContext(), ErrorCode, Toast.LENGTH_LONG).show();
				}


		} catch (Exception e) {

			Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
		}
     
        }

    }
  
  /**
   * Loads warehouses off the UI thread and binds them to the hidden warehouse spinner, with the
   * same progress and empty-result handling as BackgroundTask.
   */
  class GudangBackgroundTask extends AsyncTask<String,Integer,Void>
  {
     
        @Override
        protected void onPreExecute() 
        {
          bar = new ProgressDialog(salesorderofflineedit.this);
          bar.setMessage("Processing..");
          bar.setIndeterminate(true);
          bar.show();
        }
       
        @Override
        protected Void doInBackground(String... params) 
        {
        	
    	    LoadGudang = LoadGudang();
    	    
          return null;
        }
       
        @Override
        protected void onPostExecute(Void result) 
        {
          
          bar.dismiss();
      	  
          try
      	 {  

	          customloadgudang custom = new customloadgudang(getBaseContext(), LoadGudang);
	          CBGudang.setAdapter(custom);
	          if (CBGudang.getCount() == 0)
				{
					if (ErrorCode.equals(""))
					{
						ErrorCode = "Tidak Ada Data";
					}
					 
	  				Toast.makeText(getBaseContext(), ErrorCode, Toast.LENGTH_LONG).show();
				}


		} catch (Exception e) {

			Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
		}
     
        }

    }
 
}
