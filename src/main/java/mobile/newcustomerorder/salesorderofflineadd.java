/*
 * Builds the header screen for an offline sales order. Labels are filled from the launching
 * intent's extras, and warehouse and customer data are read from local database tables. The user
 * then picks a warehouse, send and expiry dates, the cash flag, a remark and a PO number. When no
 * customer code arrives with the intent, the user searches customers through BackgroundTask, which
 * queries off the UI thread and fills a spinner whose selection writes code, name and term into
 * the labels. Save checks that a customer code is present, derives the due date and calls insert
 * once on tinnewcustomerorderhistory. It then reveals the button that opens
 * salesorderdetailofflineadd with the new order number. The year/month/day field triples are
 * shared by the default-date setters, the picker listeners, onCreateDialog and the save handler.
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

import include.Weblink;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import login.main.R;

import mobile.database.ncustomer;
import mobile.database.tgudang;
import mobile.database.tinnewcustomerorderhistory;
import mobile.mainmenu.mainmenu;
import mobile.newcustomerorderdetail.salesorderdetailofflineadd;
import mobile.salesorderoffline.customloadgudang;
import mobile.salesorderoffline.searchgudang;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class salesorderofflineadd extends Activity {
	private TextView txtheadlink, txtnoso;
    private TextView tvDisplayDate,tvSendDate,txtselcustname,tvExpDate;
    private TextView txtCustCode, txtCustName,txtpaymentdue;
    private EditText txtRemark,txtPONumber;
    private CheckBox chkCash;
    private Spinner CBCustName,CBGudang;
    private TextView txtusername;
    private Button buttonsave,buttonload;
    private Button buttonGoToAddItem,buttonChangeDate;
    /**
     * Filled from the intent extras in onCreate; paramcustcode being null is what turns the
     * customer search controls on.
     */
    private String paramusername,paramname,paramcustcode,paramcustname,paramcustpaymentdue;
    /**
     * Warehouse id saved with the order. While the radio buttons are built, each row's id_gdg is
     * copied here, so after the loop it holds the last row's id_gdg. A radio-button click then
     * replaces it with that button's id.
     */
    private String varGudangValue;
    private int cust_pos_selected = 0;
    private ViewGroup RdGudangLayout;
    ArrayList<String> varcustcode = new ArrayList<String>();
    ArrayList<String> varcustname = new ArrayList<String>();
    
    
    /**
     * Order date parts, set to today by setCurrentDateOnView. The month is Calendar's zero-based
     * value, so save adds 1 when formatting.
     */
    private int year;  
    private int month;  
    private int day;
    
    /**
     * Send date parts: they start as today in setCurrentDateOnViewSend and are replaced by
     * datePickerListener.
     */
    private int yearsend;  
    private int monthsend;  
    private int daysend;
    
    /**
     * Expiry date parts, with the same lifecycle as the send date but changed by
     * dateExpPickerListener.
     */
    private int yearexp;  
    private int monthexp;  
    private int dayexp;
    
    /**
     * Last error text from a local query; the loading tasks toast it when their spinner ends up
     * empty.
     */
    private String ErrorCode;
    /**
     * Ids passed to showDialog and matched in onCreateDialog to choose which date picker is built.
     */
    static final int DATE_DIALOG_ID = 999; 
    static final int DATEEXP_DIALOG_ID = 998;
    /**
     * Progress dialog shared by both loading tasks. Each onPreExecute creates a new one and
     * assigns it here, and onPostExecute dismisses whatever this field holds at that moment.
     */
    private ProgressDialog bar;
    /**
     * Results of the background loads, written in doInBackground and read in onPostExecute to
     * build spinner adapters.
     */
    ArrayList<searchcustomer> LoadCustomer;
    ArrayList<searchgudang> LoadGudang;    
    JSONArray jArray;
    private String[] array_spinner;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.salesorderofflineadd);
		
		// Every later extra is read from this bundle with getString called on it directly, so the
		// launching intent must carry extras.
		Bundle localBundle = getIntent().getExtras();
		
		paramusername = localBundle.getString("bundleusername");
		
		txtusername = (TextView) findViewById(R.id.constusername);
		txtusername.setText(paramusername);
		txtusername.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		
		paramname = localBundle.getString("bundlename");
		
		TextView textHeaderGen = (TextView) findViewById(R.id.txtname);
    	textHeaderGen.setText(paramname);
		
		
		txtheadlink = (TextView) findViewById(R.id.txtmainmenu);
		txtheadlink.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent activityMain = new Intent(getBaseContext(), mainmenu.class);
				Bundle myBundle = new Bundle(); 
				myBundle.putString("bundleusername", paramusername);
				myBundle.putString("bundlename", paramname);
				activityMain.putExtras(myBundle);
				startActivityForResult(activityMain, 0);
				
			}
		});
		
		
		chkCash = (CheckBox) findViewById(R.id.chkcash);
		
		paramcustcode = localBundle.getString("bundlecustcode");
		
		txtCustCode = (TextView) findViewById(R.id.lblCustCode);
		txtCustCode.setText(paramcustcode);
		// The code label is hidden, yet it is the value save checks and stores. It is filled here
		// from the extras or later by a spinner selection, and otherwise stays empty.
		txtCustCode.setVisibility(View.GONE);
		
		paramcustname = localBundle.getString("bundlecustname");
		
		txtCustName = (TextView) findViewById(R.id.lblCustName);
		txtCustName.setText(paramcustname);
		
		paramcustpaymentdue = localBundle.getString("bundlecustpaymentdue");
		
		txtpaymentdue = (TextView) findViewById(R.id.lblCustmaxpaydate);
		txtpaymentdue.setText(paramcustpaymentdue);
		
		
		
		CBGudang = (Spinner) findViewById(R.id.CBGudang);
		// The warehouse spinner stays hidden, so the radio buttons added to RdGudangLayout below
		// are what the user sees. GudangBackgroundTask still fills this spinner from the same
		// table.
		CBGudang.setVisibility(View.GONE);
		RdGudangLayout = (ViewGroup) findViewById(R.id.RdGudang);
		
		
		//db query
		try {    				
				// open a connection to database
				tgudang datasource = new tgudang(this);
				datasource.open();			
				
				Cursor c=datasource.getAll();							
				
				// An empty table only records the message: no radio buttons are added and
				// varGudangValue stays null.
				if(c.getCount()==0)
				{
					ErrorCode="Tidak Ada Data";
									
				}
				else
				{					
					try{

			            if (c.moveToFirst()) {
			                do {
			                		       			                    
			                	//one radio button per warehouse id (id_gdg, and id_gdg2 when present)
			                	RadioButton rdbtn  = new RadioButton(this);

			                	// The button's view id is the warehouse id itself, which is how
			                	// the click listener gets the value back through v.getId().
			                	rdbtn.setId(c.getInt(c.getColumnIndex("id_gdg")));
			                	rdbtn.setText("D");
			                	// Each primary button starts checked and its id becomes
			                	// varGudangValue, so with several rows the last row's id_gdg is
			                	// the default.
			                	rdbtn.setChecked(true);
			                	varGudangValue=String.valueOf(c.getInt(c.getColumnIndex("id_gdg")));
			                	rdbtn.setOnClickListener(new RadioButton.OnClickListener()   
                                {  						  
										@Override
										public void onClick(View v) {
											varGudangValue=  String.valueOf(v.getId());   
										}
                                });	
			                	RdGudangLayout.addView(rdbtn);
			                	
			                	// A second button is added only when id_gdg2 differs from the
			                	// literal text "null"; the check is a string comparison.
			                	if(!c.getString(c.getColumnIndex("id_gdg2")).equals("null"))
			                	{
			                		RadioButton rdbtn2  = new RadioButton(this);

			                		rdbtn2.setId(c.getInt(c.getColumnIndex("id_gdg2")));
			                		rdbtn2.setText("A");
			                		rdbtn2.setOnClickListener(new RadioButton.OnClickListener()   
	                                {						  
											@Override
											public void onClick(View v) {
												varGudangValue=  String.valueOf(v.getId());   
											}
	                                });	
			                		RdGudangLayout.addView(rdbtn2);
			                	}
			                				                    
			                } while (c.moveToNext());
			            }
			            // datasource.close() runs again after the else branch, so the path through
			            // the catch also closes the datasource.
			            datasource.close();
					}
					catch(Exception ex)
					{
						ErrorCode=ex.toString();						
					}
			    
				}	
				c.close();
				datasource.close();
			}
			catch (Exception e) {
				ErrorCode=e.toString();
			}
		
		
		// The warehouse list is loaded on a worker thread and only feeds the hidden CBGudang
		// spinner.
		new GudangBackgroundTask().execute("Main");
		
	    //db query
		ncustomer datasource = new ncustomer(getBaseContext());                     
		datasource.open();
		
		// Exact lookup by the code from the extras. The name and term read here replace the values
		// just copied from the extras, and with several matching rows the last row's values
		// remain.
		Cursor c = datasource.getExactData(paramcustcode);
		
		if(c.getCount()==0)
		{
			ErrorCode="Tidak Ada Data";			
		}
		else
		{
			try{
				
	            if (c.moveToFirst()) {
	                do {
	                		       			                    
	                	//set variable
	                	txtCustName.setText(c.getString(c.getColumnIndex("cust_name")));
	                	
	                	txtpaymentdue.setText(c.getString(c.getColumnIndex("cust_term")));	                
	                				                    
	                } while (c.moveToNext());
	            }
	            datasource.close();
			}
			catch(Exception ex)
			{
				ErrorCode=ex.toString();						
			}
	    
		}
				    
		c.close();
		datasource.close();
	
		
		// This value shows only briefly: setCurrentDateOnView below overwrites tvDisplayDate with
		// today's date in month-day-year form.
		String paramtanggalso = localBundle.getString("bundletanggalso");
		tvDisplayDate = (TextView) findViewById(R.id.lblDate);  
		tvDisplayDate.setText(paramtanggalso);
		        tvSendDate = (TextView) findViewById(R.id.btnTglKirim);  
		        tvSendDate.setOnClickListener(new View.OnClickListener() {  
					  
		            @Override  
		            public void onClick(View v) {  
		    			                 
		            	// Show the DatePickerDialog  
		                showDialog(DATE_DIALOG_ID);  
		                  
		            }  
		        });  
		        

		        tvExpDate = (TextView) findViewById(R.id.btnTglExp); 
		        tvExpDate.setOnClickListener(new View.OnClickListener() {  
					  
		            @Override  
		            public void onClick(View v) {  
		    			                 
		            	// Show the DatePickerDialog  
		                showDialog(DATEEXP_DIALOG_ID);  
		                  
		            }  
		        });

		// Set the current date into respective Views  
		setCurrentDateOnView();  
		// Both setters write into the date labels, so they must run after those views are found.
		// They also seed the date fields read by save and by onCreateDialog.
		setCurrentDateOnViewSend();
		
		
		buttonGoToAddItem = (Button) findViewById(R.id.btnGoToAddItem);
		// Hidden until a save succeeds, so the detail screen can only be opened once txtnoso holds
		// the newly generated order number.
		buttonGoToAddItem.setVisibility(View.GONE);
        
        buttonGoToAddItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// All values are read from the labels at click time. The order number is therefore
            	// the one save wrote into txtnoso, and the date is the month-day-year text of
            	// tvDisplayDate.
            	Intent srcActivity = new Intent(getBaseContext(), salesorderdetailofflineadd.class);
            	
            	Bundle myBundle = new Bundle();
            	myBundle.putString("bundleusername",txtusername.getText().toString());
            	myBundle.putString("bundlename", paramname);
            	myBundle.putString("bundletanggalso",tvDisplayDate.getText().toString());
            	myBundle.putString("bundlenoso",txtnoso.getText().toString());            	
            	myBundle.putString("bundlecustname",txtCustName.getText().toString());
            	myBundle.putString("bundlecustcode",txtCustCode.getText().toString());
            
        		srcActivity.putExtras(myBundle);
        		startActivityForResult(srcActivity, 0);

            };
        });
        
        
        buttonChangeDate = (Button) findViewById(R.id.btnChangeDate);
		buttonChangeDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	
            };
        });   
        
        buttonChangeDate.setVisibility(View.GONE);
		

				       
				        String paramnoso = localBundle.getString("bundlenoso");
				        txtnoso = (TextView) findViewById(R.id.noso);
				        // txtnoso is assigned after the add-item listener above is created; that
				        // works because the listener reads it only when clicked.
				        txtnoso.setText(paramnoso);
		

		CBCustName = (Spinner) findViewById(R.id.SCustName);
		
		txtselcustname = (EditText) findViewById(R.id.selcustname);
		
		buttonload = (Button) findViewById(R.id.btnLoad);
		buttonload.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            		
            		// Each tap starts a new search with the current text of txtselcustname and
            		// replaces the spinner's earlier results.
            		new BackgroundTask().execute("Main");
	           				            		
            };
        });  
		
		// The search controls appear only when no customer code came with the intent; otherwise
		// the customer stays the one from the extras.
		if(paramcustcode==null)
		{
			CBCustName.setVisibility(View.VISIBLE);
			txtselcustname.setVisibility(View.VISIBLE);
			buttonload.setVisibility(View.VISIBLE);
		}
		else
		{
			CBCustName.setVisibility(View.GONE);
			txtselcustname.setVisibility(View.GONE);
			buttonload.setVisibility(View.GONE);
		}
		
		
		        CBCustName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
		        
		        	@Override
		        	public void onItemSelected(AdapterView<?> parent, View view, int pos,
		        			long id) {
		        		// The spinner's items are the searchcustomer objects built by LoadCust, so
		        		// a selection copies that row's code, name and term into the labels save
		        		// reads.
		        		searchcustomer select = (searchcustomer) CBCustName.getItemAtPosition(pos);
		        			        		        		
		        		txtCustCode.setText(select.getCode());
		        		txtCustName.setText(select.getName());
		        		
		        		txtpaymentdue.setText(select.getPaymentdue());	
		        		
		        	}
		        
		        	@Override
		        	public void onNothingSelected(AdapterView<?> arg0) {
		        		
		        	}
		        	
		        	
		        });

		        txtRemark = (EditText) findViewById(R.id.txtRemark);
		        txtPONumber = (EditText) findViewById(R.id.txtPONumber);
		        
		        buttonsave = (Button) findViewById(R.id.btnSave);
		        
		        buttonsave.setOnClickListener(new View.OnClickListener()  
                        {  
		        					  
                                @Override  
                                public void onClick(View v) {  
                            	// Only the hidden code label is checked, so a customer counts as
                            	// chosen when it came from the extras or from a spinner selection.
                            	if(txtCustCode.getText().length()==0)
     							{
                            		txtCustCode.setFocusableInTouchMode(true);
                            		txtCustCode.requestFocus();
                            		Toast.makeText(getBaseContext(), "Pelanggan Belum Dipilih!", Toast.LENGTH_LONG).show();
     							}
                            	else
                            	{
                            		// Save is disabled before any work so a second tap cannot
                            		// insert another header. Only the catch enables it again, so
                            		// after a successful insert it stays disabled.
                            		buttonsave.setEnabled(false);
	                        		
	                        		Weblink.getLink();
	                        			                        		
	                        		// Add your data
	                        		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
	                        		
	                        		nameValuePairs.add(new BasicNameValuePair("empid", txtusername.getText().toString()));
	                        		nameValuePairs.add(new BasicNameValuePair("tanggal", tvDisplayDate.getText().toString()));
	                        		nameValuePairs.add(new BasicNameValuePair("bulan", String.valueOf(month+1)));
	                        		nameValuePairs.add(new BasicNameValuePair("tahun", String.valueOf(year)));
	                        		nameValuePairs.add(new BasicNameValuePair("cust_code", txtCustCode.getText().toString()));   
	                        		nameValuePairs.add(new BasicNameValuePair("paymentdue", txtpaymentdue.getText().toString()));                        		
	                                                 
	        	                       // Any exception in this block, such as a parse or database
	        	                       // error, lands in the catch, which re-enables save and
	        	                       // toasts the exception text.
	        	                       try {    
	        	                    	   //due date
	        	                    	   
	        	                    	   String strTgl = String.valueOf(year)+"-"+
	        	                    			   ((month+1 < 10) ? "0"+String.valueOf(month+1) : String.valueOf(month+1))+"-"+
	        	                    			   ((day < 10) ? "0"+String.valueOf(day) : String.valueOf(day)); 	        	                    	   
	        							    	
	       								    	// The order date text built above is zero-padded
	       								    	// into yyyy-MM-dd (month index 2 and day 5 give
	       								    	// "-03-05"), so it matches this pattern when parsed
	       								    	// back.
	       								    	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		       								    Calendar c = Calendar.getInstance();
		       									c.setTime(format.parse(strTgl));
		       									// The due date is the order date plus the term in
		       									// whole days, and Calendar rolls past month and year
		       									// ends. For example, 30 days after the 15th of a
		       									// 31-day month is the 14th of the next month. The
		       									// term must parse as an int: text like "30.5" or an
		       									// empty label throws into the catch.
		       									c.add(Calendar.DATE, Integer.parseInt(txtpaymentdue.getText().toString()));  
		              	                    	String strDueDate = format.format(c.getTime());
	        	                    	   
		       							    //send date
		       							    String strsendDate = String.valueOf(yearsend)+"-"+
			        	                    			   ((monthsend+1 < 10) ? "0"+String.valueOf(monthsend+1) : String.valueOf(monthsend+1))+"-"+
			        	                    			   ((daysend < 10) ? "0"+String.valueOf(daysend) : String.valueOf(daysend)); 	        	                    	   
			        								       
		       							  //expiry date
		       							    String strexpDate = String.valueOf(yearexp)+"-"+
			        	                    			   ((monthexp+1 < 10) ? "0"+String.valueOf(monthexp+1) : String.valueOf(monthexp+1))+"-"+
			        	                    			   ((dayexp < 10) ? "0"+String.valueOf(dayexp) : String.valueOf(dayexp)); 	        	                    	   
	        								       
			        								   Double varamtMin = Double.valueOf(txtpaymentdue.getText().toString());
		       							    	
	        	                    	   // Cash orders store 0.0 here; otherwise the term text
	        	                    	   // is stored as a double, so "14" becomes 14.0.
	        	                    	   Double vardueIfCash;
	        	                    	   
	        	                    	   if (chkCash.isChecked())
	        	                    	   {vardueIfCash = 0.00;}
		                    		       else
		                    		       {vardueIfCash = Double.valueOf(txtpaymentdue.getText().toString());}
	        	                    	   
	        	                    	   searchgudang gudang = (searchgudang) CBGudang.getItemAtPosition(CBGudang.getSelectedItemPosition());

	        	                    	   tinnewcustomerorderhistory datasource = new tinnewcustomerorderhistory(getApplicationContext());
	    									datasource.open();
	    									
	    									// The order number is the customer code, a space and
	    									// the current date-time in the default locale's
	    									// format. Two orders for the same customer therefore
	    									// differ only when that formatted time differs.
	    									String strNoso = txtCustCode.getText().toString()+ " " + DateFormat.getDateTimeInstance().format(new Date());
	    									
	    									// The four numeric arguments written as 0.0 start at
	    									// zero here. The warehouse is the radio-button value
	    									// and the cash flag is stored as the text "true" or
	    									// "false". The send and expiry dates come from their
	    									// int fields, not from their labels.
	    									datasource.insert(strNoso, strTgl, strsendDate, txtCustCode.getText().toString(),
	    					    					txtusername.getText().toString(),strDueDate,0.0,txtRemark.getText().toString(),0.0,0.0,0.0,varGudangValue,
	    					    					strexpDate,txtPONumber.getText().toString() , String.valueOf(chkCash.isChecked()),
	    					    					vardueIfCash);
	    					    			
	    					    			datasource.close();
	                                                         
	        								// The number is shown and the add-item button revealed
	        								// only after insert returns without throwing, so the
	        								// detail screen never opens for a failed save.
	        								txtnoso.setText(strNoso);
	        								
	        								buttonGoToAddItem.setVisibility(View.VISIBLE);
                                                         
	        							    } catch (Exception e) {  
                                                              
	        							    	buttonsave.setEnabled(true);
                                                              
	        							    	Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();  
                                                            
	        							    } 
                            	}
                            }  
                        });
		        
    }
	
	// display current date on the label  
    public void setCurrentDateOnView() {  
    	
     // Takes today's date in the default time zone and stores the zero-based month. The label adds
     // 1 without padding, so month index 0 and day 7 display as "1-7-" followed by the year and a
     // trailing space.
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
     * Runs on GudangBackgroundTask's worker thread and returns one searchgudang per warehouse id.
     * It applies the same "null" text rule for id_gdg2 as the radio buttons, so a row with a
     * second id yields two entries. On an empty table or a failure it returns what was collected
     * so far and leaves the reason in ErrorCode.
     */
    private ArrayList<searchgudang> LoadGudang()
	{
		ArrayList<searchgudang> LoadGudang = new ArrayList<searchgudang>();	
		
		//db query
	    try{		    
	    	tgudang datasource = new tgudang(this);  
    		datasource.open();
    		
    		Cursor c = datasource.getAll();
    		
    		if(c.getCount()==0)
			{
				ErrorCode="Tidak Ada Data";				
			}
			else
			{
				try{
		            
		            if (c.moveToFirst()) {
		                do {

		                	searchgudang search= new searchgudang();
		                    //add data to local
		                    search.setGdg(c.getString(c.getColumnIndex("id_gdg")));
		                    LoadGudang.add(search);
		                    
		                    if(!c.getString(c.getColumnIndex("id_gdg2")).equals("null"))
		                	{
		                		search= new searchgudang();
			                    //add data to local
			                    search.setGdg(c.getString(c.getColumnIndex("id_gdg2")));
			                    LoadGudang.add(search);
		                	}

		                } while (c.moveToNext());
		            }
		            datasource.close();
				}
				catch(Exception ex)
				{
					ErrorCode=ex.toString();						
				}
		    
			}
			c.close();
			datasource.close();
		}
		catch (Exception e) {
			ErrorCode=e.toString();			
		}
		
		return LoadGudang;
		
	}
    
	/**
	 * Opens a file by name from the app's private storage and joins its lines with no separator,
	 * since readLine drops line endings. Any IOException, including a missing file, yields an
	 * empty string.
	 */
	private String readFromFile(String path) {

		  String ret = "";

		  try {
		    InputStream inputStream = openFileInput(path);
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
	 * Loads warehouse ids off the UI thread. The dialog is shown in onPreExecute, LoadGudang runs
	 * in doInBackground, and the adapter is set in onPostExecute; Android runs the first and last
	 * steps on the UI thread.
	 */
	class GudangBackgroundTask extends AsyncTask<String, Integer, Void> {

		   /** system is busy ... show progress bar */
		   @Override
		   protected void onPreExecute() {

			    bar = new ProgressDialog(salesorderofflineadd.this);
				bar.setMessage("Processing..");
				bar.setIndeterminate(true);
				bar.show(); 	

		   }

		   @Override
		   protected Void doInBackground(String... params) {		
			    // Assigns the outer field so onPostExecute can read the list once the background
			    // work finishes.
			    LoadGudang = LoadGudang();
			    return null;
		   }

		   @Override
		   protected void onPostExecute(Void result) {
			   
			   bar.dismiss();
			   
			   
			   	try
				{
					
					CBGudang.setAdapter(new customloadgudang(getBaseContext(),LoadGudang));
		    		
	        		// An empty spinner means no rows or a failed query. The recorded error is
	        		// shown, or the default message when the recorded text is empty.
	        		if(CBGudang.getCount()==0)
					{
						if(ErrorCode.equals(""))
						{
							ErrorCode="Tidak Ada Data";
						}
						Toast.makeText(getBaseContext(), ErrorCode, Toast.LENGTH_LONG).show();
					}	
		    		
		    					    		
				}
				catch (Exception e)
				{
					Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
					
				}	     
			   
			}

	}
	
	/**
	 * Filters customers through ncustomer.getData with the text typed in txtselcustname. It maps
	 * cust_code, cust_name and cust_term into searchcustomer objects. It is called from
	 * BackgroundTask's worker thread, and a failure leaves a message in ErrorCode and a possibly
	 * partial list.
	 */
	private ArrayList<searchcustomer> LoadCust()
	{
		ArrayList<searchcustomer> LoadCustomer = new ArrayList<searchcustomer>();	
		
		//db query
	    try{		    
	    	ncustomer datasource = new ncustomer(this);  
    		datasource.open();
    		
    		Cursor c = datasource.getData(txtselcustname.getText().toString());
    		
    		if(c.getCount()==0)
			{
				ErrorCode="Tidak Ada Data";				
			}
			else
			{
				try{
		            
		            if (c.moveToFirst()) {
		                do {

		                	searchcustomer search= new searchcustomer();
		                    //add data to local
		                    search.setCode(c.getString(c.getColumnIndex("cust_code")));
		                    search.setName(c.getString(c.getColumnIndex("cust_name")));
		                    search.setPaymentdue(c.getString(c.getColumnIndex("cust_term")));
		                    LoadCustomer.add(search);

		                } while (c.moveToNext());
		            }
		            datasource.close();
				}
				catch(Exception ex)
				{
					ErrorCode=ex.toString();						
				}
		    
			}
			c.close();
			datasource.close();
		}
		catch (Exception e) {
			ErrorCode=e.toString();			
		}
		
		return LoadCustomer;
		
	}
	
/**
 * Same shape as GudangBackgroundTask but for the customer search: LoadCust runs in the background,
 * then a customloadcustomer adapter is set on CBCustName.
 */
class BackgroundTask extends AsyncTask<String, Integer, Void> {

	   /** system is busy ... show progress bar */
	   @Override
	   protected void onPreExecute() {

		    bar = new ProgressDialog(salesorderofflineadd.this);
			bar.setMessage("Processing..");
			bar.setIndeterminate(true);
			bar.show(); 	

	   }

	   @Override
	   protected Void doInBackground(String... params) {		
		    LoadCustomer = LoadCust();
		    return null;
	   }

	   @Override
	   protected void onPostExecute(Void result) {
		   
		   bar.dismiss();
		   
		   
		   	try
			{
				CBCustName.setAdapter(new customloadcustomer(getBaseContext(),LoadCustomer));
	    		
        		// With no matches the spinner is empty and the labels keep their earlier values,
        		// so save still uses any customer chosen before.
        		if(CBCustName.getCount()==0)
				{
					if(ErrorCode.equals(""))
					{
						ErrorCode="Tidak Ada Data";
					}
					Toast.makeText(getBaseContext(), ErrorCode, Toast.LENGTH_LONG).show();
				}	
	    		
	    					    		
			}
			catch (Exception e)
			{
				Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
				
			}		   
		}

}
	

 /**
  * Called the first time showDialog is used with a given id. The picker opens on the current send
  * or expiry fields, and the activity keeps the created dialog for later showDialog calls with
  * that id. Any other id gets null.
  */
 @Override  
 protected Dialog onCreateDialog(int id) {  
	 switch (id) {  
     case DATE_DIALOG_ID:  
    	// set date picker as current send date  
         return new DatePickerDialog(this, datePickerListener, yearsend,   
                         monthsend, daysend);
         
     case DATEEXP_DIALOG_ID:  
        	// set date picker as current expiry date  
            return new DatePickerDialog(this, dateExpPickerListener, yearexp,   
                            monthexp, dayexp);
     }
	 
    return null;  
 }  
   
 /**
  * Writes the picked send date into the fields save uses. It displays the date as year-month-day
  * without padding, adding 1 to the picker's zero-based month.
  */
 private DatePickerDialog.OnDateSetListener datePickerListener   
                 = new DatePickerDialog.OnDateSetListener() {  
   
     // when dialog box is closed, below method will be called.  
     @Override  
     public void onDateSet(DatePicker view, int selectedYear,   
                     int selectedMonth, int selectedDay) {  
         yearsend = selectedYear;  
         monthsend = selectedMonth;  
         daysend = selectedDay;  
           
         // set selected date into textview  
         
         tvSendDate.setText(new StringBuilder().append(yearsend)   
                         .append("-").append(monthsend + 1).append("-").append(daysend)   
                         .append(" "));
   
  
     }  
 }; 
 
 /**
  * Same as datePickerListener, but for the expiry fields and tvExpDate.
  */
 private DatePickerDialog.OnDateSetListener dateExpPickerListener   
 = new DatePickerDialog.OnDateSetListener() {  

// when dialog box is closed, below method will be called.  
@Override  
public void onDateSet(DatePicker view, int selectedYear,   
             int selectedMonth, int selectedDay) {  
	yearexp = selectedYear;  
	monthexp = selectedMonth;  
	dayexp = selectedDay;  

// set selected date into textview 

tvExpDate.setText(new StringBuilder().append(yearexp)   
     .append("-").append(monthexp + 1).append("-").append(dayexp)   
     .append(" "));


}  
}; 
 
 /**
  * Seeds both the send and expiry dates with today from one Calendar instance, so they start
  * equal. Save and the pickers use these values until the user picks another date.
  */
 public void setCurrentDateOnViewSend() {  

	    	
	     final Calendar c = Calendar.getInstance();  
	     yearsend = c.get(Calendar.YEAR);  
	     monthsend = c.get(Calendar.MONTH);  
	     daysend = c.get(Calendar.DAY_OF_MONTH);  
	            
	    	
	     tvSendDate.setText(new StringBuilder()  
	    	  // Month is 0 based, just add 1  
	    	  .append(yearsend).append("-").append(monthsend + 1).append("-")   
	    	  .append(daysend).append(" "));
	        
	     yearexp = c.get(Calendar.YEAR);  
	       monthexp = c.get(Calendar.MONTH);  
	       dayexp = c.get(Calendar.DAY_OF_MONTH);  
	              
	      	
	       tvExpDate.setText(new StringBuilder()  
	      	  // Month is 0 based, just add 1  
	      	  .append(yearexp).append("-").append(monthexp + 1).append("-")   
	      	  .append(dayexp).append(" "));
	    
}

}
