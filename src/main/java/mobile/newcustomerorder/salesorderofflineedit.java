/*
 * Lets the user edit a sales order that is already stored offline. onCreate fills the screen from
 * the launching intent's extras and from local tables, and the save button writes the edited
 * values back through updateData before it opens the order list. The warehouse choice comes from
 * radio buttons built from tgudang rows. The send and exp dates are held as year/month/day fields,
 * which setCurrentDateOnView, the history load and the two date pickers set in that order.
 * ErrorCode collects failure text from every local query, and two AsyncTasks fill spinners that
 * onCreate hides, sharing one progress dialog field.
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import login.main.R;
import login.main.login_2;

import mobile.database.tcustomer;
import mobile.database.tgudang;
import mobile.database.tinnewcustomerorderhistory;
import mobile.mainmenu.mainmenu;
import mobile.salesorderoffline.customloadgudang;
import mobile.salesorderoffline.searchgudang;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class salesorderofflineedit extends Activity {
	private Spinner CBCustName,CBGudang;
	private EditText txtRemark;
	private CheckBox chkCash;
	/**
	 * Exp date parts as Calendar gives them: the month is zero-based, so every formatter adds one
	 * before printing it.
	 */
	private int yearexp;
	private int monthexp;
	private int dayexp;
	/**
	 * Send date parts, also with a zero-based month. The save builds the tanggalkirim value from
	 * these fields, not from the text shown in tvSendDate.
	 */
	private int yearsend;
	private int monthsend;
	private int daysend;
	/**
	 * These ids only pair showDialog calls with the switch in onCreateDialog, so they just have to
	 * differ from each other.
	 */
	static final int DATE_DIALOG_ID = 999;
	static final int DATEEXP_DIALOG_ID = 998;
	private Button buttonChangeDate;
	private TextView tvDisplayDate,txtusername,txtheadlink,tvExpDate,txtPONumber,txtCustName,txtpaymentdue;
	private TextView tvSendDate,txtCustCode,txtnoso,txtselcustname;
	private String paramname;
	private int cust_pos_selected = 0;
	/**
	 * ErrorCode is shared by every loader and both tasks, and each failure overwrites it.
	 * varGudangValue holds the warehouse id string that the save sends.
	 */
	private String  ErrorCode,varGudangValue;
	private ViewGroup RdGudangLayout; 
	private Button buttonload,buttonsave;
	private String [] array_spinner;
    ArrayList<searchcustomer> LoadCustomer;  
    ArrayList<searchgudang> LoadGudang;  
    JSONArray jArray;
	/**
	 * Both AsyncTasks assign this one field. Each onPreExecute replaces it and each onPostExecute
	 * dismisses whatever it holds at that moment.
	 */
	private ProgressDialog bar;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salesorderofflineedit);
		/*get param*/
		Bundle b = getIntent().getExtras();
		// Declared final because the menu and save listeners capture it and put it in the next
		// activity's extras.
		final String paramusername = b.getString("bundleusername");
		txtusername = (TextView) findViewById(R.id.constusername); 
		txtusername.setText(paramusername);
		txtusername.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				 Intent myIntent = new Intent(getBaseContext(), login_2.class);
				 startActivityForResult(myIntent, 0);
			}
		});
		paramname = b.getString("bundlename");
		txtheadlink = (TextView) findViewById(R.id.txtname); 
		txtheadlink.setText(paramname);
		String varcustcode = b.getString("bundlecustcode");
		txtCustCode = (TextView) findViewById(R.id.lblCustCode); 
		txtCustCode.setText(varcustcode);
		String varcustname = b.getString("bundlecustname");
		txtCustName = (TextView) findViewById(R.id.lblCustName); 
		txtCustName.setText(varcustname);
		String vartanggalso = b.getString("bundletanggalso");
		tvDisplayDate = (TextView) findViewById(R.id.lblDate); 
		tvDisplayDate.setText(vartanggalso);
		String varpaymentdue = b.getString("bundlepaymentdue");
		txtpaymentdue = (TextView) findViewById(R.id.lblCustmaxpaydate);
		txtpaymentdue.setText(varpaymentdue);
		//------------------------ Laod Gudang    ---------------------------
		varGudangValue = b.getString("bundlegudangid");
		//------------------------ Laod Gudang    ---------------------------
		CBGudang=(Spinner)findViewById(R.id.CBGudang);
		CBGudang.setVisibility(View.GONE);
		// Runs alongside the radio-button loop below. Both read tgudang independently, and the
		// radio-button choice is what gets saved.
		new GudangBackgroundTask().execute("Main");
		RdGudangLayout = (ViewGroup)findViewById(R.id.RdGudang);
		// Builds one radio button per warehouse id. A failure anywhere only sets ErrorCode, so the
		// screen still opens with fewer buttons or none.
		try {
				tgudang  db = new tgudang(this);
				db.open();
				Cursor c = db.getAll();
				if (c.getCount() == 0) {
					ErrorCode = "Tidak Ada Data";
				} else {	
					try {
							if (c.moveToFirst()) {
								do {	
									RadioButton rdbtn = new RadioButton(this);
									// The button id is the warehouse id itself. Its click listener
									// reads it back with v.getId(), so the saved value is the same
									// decimal string that compare1 checks against the stored id.
									rdbtn.setId(c.getInt(c.getColumnIndex("id_gdg")));
									rdbtn.setText("D");
									String compare1 = String.valueOf(c.getInt(c.getColumnIndex("id_gdg")));
									Boolean result = compare1.equals(varGudangValue);
									// Pre-checks only the button whose id text equals the id
									// passed in the bundle.
									rdbtn.setChecked(result);
									rdbtn.setOnClickListener(new View.OnClickListener() {
									    public void onClick(View v) {
									        varGudangValue = String.valueOf(v.getId());
									    }
									});
									RdGudangLayout.addView(rdbtn);
									// A second button is added only when the id_gdg2 column text
									// is not the literal string "null".
									if (!c.getString(c.getColumnIndex("id_gdg2")).equals("null")){
										RadioButton rdbtn2 = new RadioButton(this);
										rdbtn2.setId(c.getInt(c.getColumnIndex("id_gdg2")));
										rdbtn2.setText("A");
										String compare2 = String.valueOf(c.getInt(c.getColumnIndex("id_gdg2")));
										Boolean result2 = compare2.equals(varGudangValue);
										rdbtn2.setChecked(result2);
										rdbtn2.setOnClickListener(new View.OnClickListener() {
										    public void onClick(View v) {
										    	varGudangValue = String.valueOf(v.getId());
										    }
										});
										RdGudangLayout.addView(rdbtn2);
									}
								} while (c.moveToNext());
						 	}
							db.close();
					} catch (Exception ex) {
						ErrorCode = ex.toString();
					}
				}
				c.close();
				db.close();
		} catch (Exception  ex) {	
			ErrorCode = ex.toString();
		}
		//---------------- Back to Menu --------------------
		txtheadlink = (TextView) findViewById(R.id.txtmainmenu);
		txtheadlink.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) 
			{
				 Intent myIntent = new Intent(getBaseContext(), mainmenu.class);
				 Bundle b = new Bundle();
				 b.putString("bundleusername", paramusername);
				 b.putString("bundlename", paramname);
				 myIntent.putExtras(b);
				 startActivityForResult(myIntent, 0);
			}
		});
		//---------------- Set Tanggal Kirim ---------------
		buttonChangeDate = (Button) findViewById(R.id.btnChangeDate); 
		buttonChangeDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
			}
		});
		buttonChangeDate.setVisibility(View.GONE);
		// get the send date passed in
		String varsenddate = b.getString("bundlesenddate");
		tvSendDate = (TextView) findViewById(R.id.btnTglKirim);	
		tvSendDate.setText(varsenddate);		
		// add a click listener to the button
		tvSendDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});
		tvExpDate = (TextView) findViewById(R.id.btnTglExp);
		// add a click listener to the button
		tvExpDate.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		        showDialog(DATEEXP_DIALOG_ID);
		    }
		});
		// initialise the date fields (this method is below)
		setCurrentDateOnView();
		//---------------------------------------------------------------------------
		//get noso
		String varnoso = b.getString("bundlenoso");
		txtnoso = (TextView) findViewById(R.id.noso); 
		txtnoso.setText(varnoso);
		//get PO Number
		txtPONumber = (TextView) findViewById(R.id.txtPONumber);
		chkCash = (CheckBox) findViewById(R.id.chkcash);
		// The box is checked only when the extra is exactly "true". Any other text leaves it
		// unchecked.
		if (b.getString("bundlecash").equals("true")){
			chkCash.setChecked(true);
		}else{
			chkCash.setChecked(false);			
		}
		//---------------------------------------------------------------------------
		//get tinnewcustomerorderhistory
		try {
			tinnewcustomerorderhistory db= new tinnewcustomerorderhistory(this);
			db.open();
			// Rows for this order number. Each row overwrites the PO number and exp date, so the
			// last row wins. If exp_date fails to parse, control jumps to the catch and the exp
			// fields keep the send-date values.
			Cursor c = db.getData(varnoso);
			if (c.getCount() == 0) {
				ErrorCode = "Tidak Ada Data";
			} else {	
					try {
							if (c.moveToFirst()) {
								do {	
									txtPONumber.setText(c.getString(c.getColumnIndex("po_number")));
									tvExpDate.setText(c.getString(c.getColumnIndex("exp_date")));
									Calendar exp = Calendar.getInstance();
									// The stored exp text is parsed into the fields so that the
									// exp picker opens on it and the save writes it back even when
									// the user never picks a new date.
									exp.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(tvExpDate.getText().toString()));
									yearexp = exp.get(Calendar.YEAR);
									monthexp = exp.get(Calendar.MONTH);
									dayexp = exp.get(Calendar.DAY_OF_MONTH);
								} while (c.moveToNext());
						 	}
							db.close();
					} catch (Exception ex) {
						ErrorCode = ex.toString();
					}
				}
				c.close();
				db.close();
		} catch (Exception  ex) {	
			ErrorCode = ex.toString();
		}
		//---------------------------------------------------------------------------
		
		//---------------- Search Customer ---------------
		//------------------------------------------------
		CBCustName=(Spinner)findViewById(R.id.SCustName);
		CBCustName.setVisibility(View.GONE);
		txtselcustname = (EditText) findViewById(R.id.selcustname);
		txtselcustname.setVisibility(View.GONE);
		buttonload = (Button) findViewById(R.id.btnLoad);
		buttonload.setVisibility(View.GONE);
		buttonload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				new BackgroundTask().execute("Main");
				
			}
		});
		// Copies the chosen customer's code, name and payment days into the labels that the save
		// reads, so picking a customer changes both the due date and the cash tempo.
		CBCustName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			  public void onItemSelected(AdapterView<?> adapterView, View view, int position, long arg3) {
				searchcustomer p = (searchcustomer) CBCustName.getItemAtPosition(position);
				txtCustCode.setText(p.getCode());
				txtCustName.setText(p.getName());
				txtpaymentdue.setText(p.getPaymentdue());
			  }	
			  public void onNothingSelected(AdapterView<?> arg0) {
				  
			  }
		});
		//---------------- Remark ---------------
		String varRemark = b.getString("bundleremark");
		txtRemark = (EditText) findViewById(R.id.txtRemark);
		txtRemark.setText(varRemark);
		//-----------------------------------------------------------------------------------------
		buttonsave = (Button) findViewById(R.id.btnSave);
		// Every step runs inside one try. Any parse or database exception is shown as a toast and
		// the screen stays open, and no update is written if the failure comes before updateData.
		buttonsave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				String URL = Weblink.getLink();
				ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
				postParameters.add(new BasicNameValuePair("noso", txtnoso.getText().toString()));
				try {	
					// The order date is the stored one passed in the bundle, in yyyy-MM-dd form.
					String startdate = tvDisplayDate.getText().toString();
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
					Calendar c = Calendar.getInstance();   								// Inisialisasi Tanggal yang akan digunakan untuk menambahkan Due Date dari Pilihan tanggalSO
					c.setTime(formatter.parse(startdate));								// Inisialisasi Tanggal yyy-mm-dd
					// The due date is the order date plus the payment-due days. For example, 30
					// days added near a month's end rolls into the next month, and into the next
					// year in December. Text that is not an integer throws here and reaches the
					// toast.
					c.add(Calendar.DATE, Integer.parseInt(txtpaymentdue.getText().toString()));  // Kemudian ditambahkan dengan panjang waktu dari data Due Date yang di pilih
					String duedate = formatter.format(c.getTime());
					// Pads the month and the day to two digits. For example, monthsend 2 and
					// daysend 7 become "03" and "07", which matches the yyyy-MM-dd form used for
					// the other dates.
					String senddate = String.valueOf(yearsend) + "-" + 
							((monthsend+1) < 10 ? "0" + String.valueOf(monthsend+1) : String.valueOf(monthsend+1)) + "-" +
			 				((daysend < 10) ? "0" + String.valueOf(daysend) : String.valueOf(daysend));
					// yearexp/monthexp/dayexp hold the exp_date loaded from history until the exp
					// picker sets them.
					String expdate = String.valueOf(yearexp) + "-" + 
							((monthexp+1) < 10 ? "0" + String.valueOf(monthexp+1) : String.valueOf(monthexp+1)) + "-" +
							((dayexp < 10) ? "0" + String.valueOf(dayexp) : String.valueOf(dayexp));
					// Cash tempo is 0 for a cash order and otherwise the payment-due days as a
					// Double. For example, unchecked with "30" gives 30.0.
					Double varpaymentdue = Double.valueOf(txtpaymentdue.getText().toString());
					Double varcashtempo = 0.0;
					if (chkCash.isChecked()){
						varcashtempo=0.0;
					}else
					{
						varcashtempo = varpaymentdue;
					}
						// Save data to database
					tinnewcustomerorderhistory db = new tinnewcustomerorderhistory(getBaseContext());
					db.open();
					db.updateData(txtnoso.getText().toString()
							,startdate			// tanggalso
							,senddate			// tanggalkirim
							,txtCustCode.getText().toString() // txtCustCode
							,duedate 			//duedate
							,txtRemark.getText().toString()  // remark
							,varGudangValue // gudang: the radio-button choice
							,expdate 			// expdate
							,txtPONumber.getText().toString() // ponumber
							,String.valueOf(chkCash.isChecked()) 
							,varcashtempo    // Cash tempo
					);
					db.close();
					Toast toastmessage = Toast.makeText(salesorderofflineedit.this.getBaseContext(), "Berhasil disimpan!", Toast.LENGTH_LONG);
					toastmessage.show();
					// After a save, opens the order list and passes on only the user name and
					// display name.
					Intent myIntent = new Intent(getBaseContext(), salesorderoffline.class);
					Bundle b = new Bundle();
					b.putString("bundleusername", paramusername);
					b.putString("bundlename", paramname);
					myIntent.putExtras(b);
					startActivityForResult(myIntent, 0);
				}catch (Exception e) {
					Toast toastmessage = Toast.makeText(salesorderofflineedit.this.getBaseContext(), e.toString(), Toast.LENGTH_LONG);
					toastmessage.show();
				}
			}
		});
	}
	/**
	 * Runs on the GudangBackgroundTask worker thread and mirrors the radio-button loop. Each row
	 * gives one entry for id_gdg, plus one for id_gdg2 unless that text is "null". Errors are kept
	 * in ErrorCode and whatever was collected is still returned.
	 */
	private ArrayList<searchgudang> LoadGudang(){
		ArrayList<searchgudang> listgudang = new ArrayList<searchgudang>();
		searchgudang m;
		try {
			tgudang  db = new tgudang(this);
			db.open();
			Cursor c = db.getAll();
			if (c.getCount() == 0) {
				ErrorCode = "Tidak Ada Data";
			} else {	
					try {
							if (c.moveToFirst()) {
								do {	
									m = new searchgudang();
									m.setGdg(c.getString(c.getColumnIndex("id_gdg")));	
									listgudang.add(m);
									if (!c.getString(c.getColumnIndex("id_gdg2")).equals("null")){
										m = new searchgudang();
										m.setGdg(c.getString(c.getColumnIndex("id_gdg2")));
										listgudang.add(m);
									}
								} while (c.moveToNext());
						 	}
							db.close();
					} catch (Exception ex) {
						ErrorCode = ex.toString();
					}
				}
				c.close();
				db.close();
		} catch (Exception  ex) {	
			ErrorCode = ex.toString();
		}
		return listgudang;	
	}
	/**
	 * Fills the send and exp fields from the send-date text. Falls back to today when that text
	 * does not parse.
	 */
	public void setCurrentDateOnView() {
		final Calendar calendar = Calendar.getInstance();
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		// Strict parsing rejects a day or month out of range instead of rolling it over, so such
		// text leaves today's date in place.
		formatter.setLenient(false);
		String input =tvSendDate.getText().toString(); 
		Date date = null;
		try {
			date = formatter.parse(input); 
		} catch (ParseException e) {
			// A parse failure is only printed. The null check below is what keeps the calendar on
			// today.
			e.printStackTrace();
		}
		// keep today's date when the send date could not be parsed
		if (date != null) {
			calendar.setTime(date);
		}
		yearsend = calendar.get(Calendar.YEAR);
		monthsend = calendar.get(Calendar.MONTH);
		daysend = calendar.get(Calendar.DAY_OF_MONTH);
		// The exp date starts from the send date until onCreate reads the stored one.
		yearexp = calendar.get(Calendar.YEAR);
		monthexp = calendar.get(Calendar.MONTH);
		dayexp = calendar.get(Calendar.DAY_OF_MONTH);
	}
	/**
	 * Stores the picked send date in the fields used by the save. The label shows an unpadded
	 * month plus one and a trailing space, for example month 2, day 7 shows as "-3-7 ". Only the
	 * fields feed the saved value, so the label's form does not matter.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear,int selectedMonth, int selectedDay) {
			yearsend = selectedYear;
			monthsend = selectedMonth;
			daysend = selectedDay;
			// set selected date into textview
			tvSendDate.setText(new StringBuilder().append(yearsend).append("-")
					.append(monthsend + 1).append("-").append(daysend)
							.append(" "));
		}
	};
	/**
	 * Same as the send picker, but for the exp fields and label. Once it fires, the date loaded
	 * from history is replaced.
	 */
	private DatePickerDialog.OnDateSetListener dateExpPickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear,int selectedMonth, int selectedDay) {
			yearexp = selectedYear;
			monthexp = selectedMonth;
			dayexp = selectedDay;
			tvExpDate.setText(new StringBuilder().append(yearexp).append("-")
					.append(monthexp + 1).append("-").append(dayexp)
							.append(" "));
		}
	};
	/**
	 * Reads a file from the app's private storage and joins its lines with no separators between
	 * them. It returns "" when the file cannot be opened or read.
	 */
	private String readFromFile(String paramfilename) {
		  String ret = "";
		  try {
		    InputStream inputStream = openFileInput(paramfilename);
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
	 * Looks up tcustomer with the text in txtselcustname and maps each row to a searchcustomer
	 * holding the code, name and payment days. An empty result leaves the list empty and sets
	 * ErrorCode to the no-data text.
	 */
	private ArrayList<searchcustomer> LoadCust (){
		ArrayList<searchcustomer> listcustomer = new ArrayList<searchcustomer>();
		searchcustomer m;
		ArrayList<NameValuePair> postParameters1 = new ArrayList<NameValuePair>();
		postParameters1.add(new BasicNameValuePair("cust_name", txtselcustname.getText().toString()));
		try{
			tcustomer db = new tcustomer(this);
			db.open();
			Cursor c = db.getData(txtselcustname.getText().toString());
			if (c.getCount() == 0) {
				ErrorCode = "Tidak Ada Data";
				
			} else {
					try{
						if (c.moveToFirst()) {
							do {
								m = new searchcustomer();
								m.setCode(c.getString(c.getColumnIndex("cust_code")));
								m.setName(c.getString(c.getColumnIndex("cust_name")));
								m.setPaymentdue(c.getString(c.getColumnIndex("cust_paymentdue")));
								listcustomer.add(m);
							} while (c.moveToNext());
						}
						db.close();
					} catch (Exception ex) {
						ErrorCode = ex.toString();
					}
				}
				c.close();
				db.close();
		}
		catch (Exception ex){
			ErrorCode = ex.toString();
		}
		return listcustomer;
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		// Each picker opens on the current fields. Activity keeps a created dialog per id and
		// reuses it, so later changes to the fields do not move a picker that has already been
		// shown.
		switch (id) {
			case DATE_DIALOG_ID:
				// set date picker to the send date
				return new DatePickerDialog(this, datePickerListener, yearsend,monthsend, daysend);
			case DATEEXP_DIALOG_ID:
				return new DatePickerDialog(this, dateExpPickerListener, yearexp,monthexp, dayexp);
			}
		return null;
	}
	/**
	 * Fills the customer spinner. The query runs off the UI thread, and the adapter is set back on
	 * it in onPostExecute.
	 */
	class BackgroundTask extends AsyncTask < String, Integer,Void >{
	     protected void onPreExecute ( ){
	    	 bar = new ProgressDialog (salesorderofflineedit.this);
	    	 bar.setMessage ("Processing..");
	         bar.setIndeterminate (true);
	         bar.show();         
	    }    
	     @Override
	     protected Void doInBackground(String... paramArgs) {
	    	 // Assigns the field that onPostExecute reads. AsyncTask runs onPostExecute after
	    	 // doInBackground returns, so the list is ready when it is read.
	    	 LoadCustomer = LoadCust();
	     	return null;
	     }
		protected void onPostExecute (Void result){
		    bar.dismiss();  
		    try{	
		    	CBCustName.setAdapter(new customloadcustomer(getBaseContext(),LoadCustomer));
		    	// An empty spinner shows ErrorCode, or "Tidak Ada Data" when ErrorCode is still
		    	// the empty string.
		    	if (CBCustName.getCount() == 0) {
					if (ErrorCode.equals("")){
						ErrorCode = "Tidak Ada Data";
					}
					Toast toastmessage = Toast.makeText(salesorderofflineedit.this.getBaseContext(), ErrorCode, Toast.LENGTH_LONG);
					toastmessage.show();
				}
			} catch (Exception e){
				Toast toastmessage = Toast.makeText(salesorderofflineedit.this.getBaseContext(), e.toString(), Toast.LENGTH_LONG);
				toastmessage.show();
			}
		}
	}
	/**
	 * Fills the hidden warehouse spinner from LoadGudang and shows the same empty-list toast. The
	 * radio buttons built in onCreate are separate from this list.
	 */
	class GudangBackgroundTask extends AsyncTask < String, Integer,Void >{
		protected void onPreExecute ( ){
			bar = new ProgressDialog (salesorderofflineedit.this);
			bar.setMessage ("Processing..");
		    bar.setIndeterminate (true);
		    bar.show();         
		}    
		@Override
		protected Void doInBackground(String... paramArgs) {
			LoadGudang = LoadGudang();
			return null;
	    }
		protected void onPostExecute (Void result){
			bar.dismiss();  
		    try{	
		    	// The spinner gets the list from the worker thread, but varGudangValue is never
		    	// read from this spinner.
		    	CBGudang.setAdapter(new customloadgudang(getBaseContext(), LoadGudang));
		    	if (CBGudang.getCount() == 0) {
					if (ErrorCode.equals("")){
						ErrorCode = "Tidak Ada Data";
					}
					Toast toastmessage = Toast.makeText(salesorderofflineedit.this.getBaseContext(), ErrorCode, Toast.LENGTH_LONG);
					toastmessage.show();
				}
			} catch (Exception e){
				Toast toastmessage = Toast.makeText(salesorderofflineedit.this.getBaseContext(), e.toString(), Toast.LENGTH_LONG);
				toastmessage.show();
			}
		}
	}
}
