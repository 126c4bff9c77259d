/*
 * Shows one sale's payment screen: onCreate reads the sale header from the local history table and
 * the payment total from the payment table, while BackgroundTask loads the payment rows into the
 * list off the UI thread. The varStatus field, taken from the history row's status column and
 * later from the server check, gates editing, adding and the menu, and "true" locks the screen.
 * Sending goes through a confirm dialog and SendTask, which posts the rows with SendToServer, asks
 * the server with functioncek whether they arrived, and on success marks the local history row.
 * ErrorCode is shared text that several methods overwrite and the list task shows.
 */
package mobile.sellpayment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import include.CustomHTTPClient;
import include.Weblink;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import login.main.R;

import mobile.database.tinsellhistory;
import mobile.database.tinsellpayment;
import mobile.laporankasharian.laporankasharian;
import mobile.mainmenu.mainmenu;
import mobile.route.submenuroute;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sellpayment extends Activity {
	private ProgressDialog bar;
	private TextView txtusername, txtname, txtheadlink, txtnosell, tvDisplayDate, txtcustcode, txtcustname, tvPaymentDue, txtgrandtotalcredit, txttotalpayment;
	private ListView lvpayment;
	private Button btnSend, btnAdd;
	/**
	 * ErrorCode is written by both background and UI code, and whatever it last held is what
	 * BackgroundTask shows when the list comes up empty.
	 */
	private String ErrorCode, paramusername, paramname, paramnosell, paramfrommenu;
	ArrayList<searchresults> searchResults;
	JSONArray jArray, jArray2;
	/**
	 * Stays "false" until a history row or the server check says otherwise; any value other than
	 * "true" leaves the buttons enabled, but editing and adding need exactly "false".
	 */
	private String varStatus = "false";
	final Context context = this;
	String vargloballink = Weblink.getLink();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.sellpayment);
	    
	    lvpayment = (ListView) findViewById(R.id.lvsellpayment);
	    
	    //Mengisikan Data username ke textview
		Bundle extras = getIntent().getExtras();
		// The extras bundle must be present; bundlefrommenu may be absent, and its absence makes
		// onBackPressed go to the route submenu.
		paramusername = extras.getString("bundleusername");
		paramfrommenu = extras.getString("bundlefrommenu");
		paramnosell = extras.getString("bundlenosell");
		
		txtusername = (TextView) findViewById(R.id.constusername);
		txtusername.setText(paramusername);
		txtusername.setOnClickListener(new View.OnClickListener() {
		  @Override
		  public void onClick(View v) {
		 
		  }
		});
		
		//Mengisikan Data nama ke textview
		paramname= extras.getString("bundlename");
		txtname = (TextView) findViewById(R.id.txtname);
		txtname.setText(paramname);
		
		//LinkToMainMenu
		txtheadlink = (TextView) findViewById(R.id.txtmainmenu);
		txtheadlink.setOnClickListener(new View.OnClickListener() {
			@Override
			  public void onClick(View v) {
			  	Intent myIntent = new Intent(getBaseContext(), mainmenu.class);
			  	Bundle b = new Bundle();
			  	b.putString("bundleusername", paramusername); 
			  	b.putString("bundlename", paramname);
			  	myIntent.putExtras(b);
				startActivityForResult(myIntent, 0);
			}
		});
		
		txtnosell = (TextView) findViewById(R.id.nosell);
		txtnosell.setText(paramnosell);
		
		tvDisplayDate = (TextView) findViewById(R.id.lblDate);
		tvPaymentDue = (TextView) findViewById(R.id.lbltglpaymentdue);
		txtcustname = (TextView) findViewById(R.id.lblCustName);
		txtcustcode = (TextView) findViewById(R.id.lblCustCode);
		txtgrandtotalcredit = (TextView) findViewById(R.id.lblGrandTotalCredit);
		
		//Tampil data history penjualan
		tinsellhistory tinsellhistorydt = new tinsellhistory(this);
		tinsellhistorydt.open();
		// Uses English grouping and decimal separators whatever the device locale; for example,
		// 1234567.5 shows as "1,234,567.5", and this text is later passed on in bundles as the
		// grand total.
		NumberFormat formatter = NumberFormat.getInstance(Locale.ENGLISH);
		Cursor cursor = tinsellhistorydt.getData(txtnosell.getText().toString());
		// With no history row the labels keep their layout text and varStatus stays "false"; with
		// several rows, the last row wins for every label and for varStatus.
		if (cursor.getCount() == 0) {
			ErrorCode = "Tidak Ada Data";
		} else {
			if (cursor.moveToFirst()) {
				do {
					tvDisplayDate.setText(cursor.getString(cursor.getColumnIndex("sell_date")));
					txtcustname.setText(cursor.getString(cursor.getColumnIndex("cust_name")));
					txtcustcode.setText(cursor.getString(cursor.getColumnIndex("cust_code")));
					tvPaymentDue.setText(cursor.getString(cursor.getColumnIndex("max_paydate")));
					txtgrandtotalcredit.setText(formatter.format(cursor.getDouble(cursor.getColumnIndex("grand_totalcredit"))));
					varStatus = cursor.getString(cursor.getColumnIndex("status"));
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		tinsellhistorydt.close();
		
		// Started after the history read, so the sale number is already in txtnosell, which
		// GetSearchResults reads on the worker thread; the rest of onCreate runs while the rows
		// load.
		new BackgroundTask().execute("Main");
		
		txttotalpayment = (TextView) findViewById(R.id.lblTotalPayment);
		tinsellpayment tinsellpaymentdt = new tinsellpayment(getBaseContext());
		tinsellpaymentdt.open();
		// Only the payment_value column of the returned rows is shown; with several rows the label
		// ends on the last one, and with none it shows "0.00".
		Cursor cursor2 = tinsellpaymentdt.getDataSumByHistNo(paramnosell);
		if (cursor2.getCount() == 0) {
			txttotalpayment.setText("0.00");
		} else {
			if (cursor2.moveToFirst()) {
				do {
					txttotalpayment.setText(formatter.format(cursor2.getDouble(cursor2.getColumnIndex("payment_value"))));
				} while (cursor2.moveToNext());
			}
		}
		cursor2.close();
		tinsellpaymentdt.close();
		
		//OnClick ListView
		lvpayment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Read at click time, so a successful send made earlier on this screen blocks
				// editing without a reload.
				if (varStatus.equals("false")) {
					Object o = lvpayment.getItemAtPosition(position);
					searchresults fullObject = (searchresults)o;
					Intent myIntent = new Intent(getBaseContext(), sellpaymentedit.class);
					Bundle b = new Bundle();
					b.putString("bundleusername", paramusername); 
					b.putString("bundlename", paramname);
					b.putString("bundlegrandtotalcredit", txtgrandtotalcredit.getText().toString());
					// The row's _id from the payment table, not its list position, identifies the
					// payment to edit.
					b.putString("bundleid", String.valueOf(fullObject.getId()));
					myIntent.putExtras(b);
					startActivityForResult(myIntent, 0);
				} else {
					Toast.makeText(getBaseContext(), "Data Sudah Dikirim, Tidak Bisa Diedit Lagi!", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		btnSend = (Button) findViewById(R.id.btnSend);
		
		//Button Add
		btnAdd = (Button) findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When varStatus is anything but "false", the click is ignored silently, whereas a
				// list click in that state shows a toast.
				if (varStatus.equals("false")) {
					Intent myIntent = new Intent(getBaseContext(), sellpaymentadd.class);
					Bundle b = new Bundle();
					b.putString("bundleusername", txtusername.getText().toString()); 
					b.putString("bundlename", paramname);
					b.putString("bundlenosell", txtnosell.getText().toString());
					b.putString("bundlecustcode", txtcustcode.getText().toString());
					b.putString("bundlegrandtotalcredit", txtgrandtotalcredit.getText().toString());
					myIntent.putExtras(b);
					startActivityForResult(myIntent, 0);
				}
			}
		});
		
		// Set once from the history status; SendTask sets the buttons again after each send.
		if (varStatus.equals("true")) {
			btnSend.setEnabled(false);
			btnAdd.setEnabled(false);
		} else {
			btnSend.setEnabled(true);
			btnAdd.setEnabled(true);
		}
		
		btnSend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
				alertDialogBuilder.setTitle("Yakin akan mengirim data tagihan?");
				alertDialogBuilder.setMessage("Tekan Ya untuk mengirim!").setCancelable(false).setPositiveButton("Ya",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						// Disabled before the task starts, so a second tap cannot queue another
						// send while one is running; SendTask re-enables it on failure.
						btnSend.setEnabled(false);
						new SendTask().execute("Main");
					}
				}).setNegativeButton("Tidak",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
					}
				});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		});
	}
	
	/**
	 * Runs on SendTask's worker thread and builds a form from local data: noso, emp_id and remark
	 * from the history row, then varcountitem and eight fields per payment row suffixed 0, 1, 2
	 * and so on. Returns "true" only when the trimmed reply is "sukses"; "error", any other reply,
	 * or an exception gives "false".
	 */
	public String SendToServer(String nosell) {
		String ganti = "false";
		String vargloballink = Weblink.getLink();
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		tinsellhistory tinsellhistorydt = new tinsellhistory(this);
		tinsellhistorydt.open();
		tinsellhistorydt.updateSend_History_No(paramnosell, paramnosell);
		Cursor cursor1 = tinsellhistorydt.getData(paramnosell);
		if (cursor1.getCount() == 0) {
			ErrorCode = "Tidak Ada Data";
		} else {
			if (cursor1.moveToFirst()) {
				// Each history row appends the same three keys again, and the form carries no
				// index for them.
				do {
					nameValuePairs.add(new BasicNameValuePair("noso", cursor1.getString(cursor1.getColumnIndex("history_no"))));
					nameValuePairs.add(new BasicNameValuePair("emp_id", cursor1.getString(cursor1.getColumnIndex("emp_id"))));
					nameValuePairs.add(new BasicNameValuePair("remark", cursor1.getString(cursor1.getColumnIndex("remark"))));
				} while (cursor1.moveToNext());
			}
		}
		cursor1.close();
		tinsellhistorydt.close();
		
		tinsellpayment tinsellpaymentdt = new tinsellpayment(this);
		tinsellpaymentdt.open();
		Cursor cursor2 = tinsellpaymentdt.getDataByHistoryNo(paramnosell);
		// Amounts are sent as whole numbers padded to at least three digits; for example, 5.0
		// becomes "005" and 1500.75 becomes "1501" under DecimalFormat's default half-even
		// rounding.
		DecimalFormat formater = new DecimalFormat("000");
		Integer isi = 0;
		if (cursor2.getCount() == 0) {
			ErrorCode = "Tidak Ada Data";
		} else {
			// The count equals the number of suffixed groups added below, whose suffix isi runs
			// from 0 to count minus 1; for example, two rows give compbank_code0 and
			// compbank_code1.
			nameValuePairs.add(new BasicNameValuePair("varcountitem", String.valueOf(cursor2.getCount())));
			if (cursor2.moveToFirst()) {
				do {
					nameValuePairs.add(new BasicNameValuePair("compbank_code" + isi, cursor2.getString(cursor2.getColumnIndex("compbank_code"))));
					nameValuePairs.add(new BasicNameValuePair("bank" + isi, cursor2.getString(cursor2.getColumnIndex("bank"))));
					nameValuePairs.add(new BasicNameValuePair("payment_value" + isi, formater.format(cursor2.getDouble(cursor2.getColumnIndex("payment_value")))));
					nameValuePairs.add(new BasicNameValuePair("cost_value" + isi, formater.format(cursor2.getDouble(cursor2.getColumnIndex("cost_value")))));
					nameValuePairs.add(new BasicNameValuePair("selisih_harga_value" + isi, formater.format(cursor2.getDouble(cursor2.getColumnIndex("selisih_harga_value")))));
					nameValuePairs.add(new BasicNameValuePair("payment_date" + isi, cursor2.getString(cursor2.getColumnIndex("payment_date"))));
					nameValuePairs.add(new BasicNameValuePair("check_no" + isi, cursor2.getString(cursor2.getColumnIndex("check_no"))));
					nameValuePairs.add(new BasicNameValuePair("check_liquid_date" + isi, cursor2.getString(cursor2.getColumnIndex("check_liquid_date"))));
					
					isi++;
				} while (cursor2.moveToNext());
			}
		}
		cursor2.close();
		tinsellpaymentdt.close();
		
		// The post is made even when a cursor was empty, carrying only the pairs collected so far.
		try {
			String vargetcontent = CustomHTTPClient.executeHttpPost(vargloballink + "sendpaymenttoserver.php", nameValuePairs).trim();
			// A reply other than these two leaves ganti at its initial "false".
			if (vargetcontent.equals("error")) {
				ganti = "false";
			} else if (vargetcontent.equals("sukses")) {
				ganti = "true";
			}
		 }
		 catch(Exception e) {
			ganti = "false";
		 }
		
		return ganti;
    }
	
	/**
	 * Asks the server whether the sale has been received. Returns "true" when the reply parses as
	 * a non-empty JSON array whose elements all have SEND_HISTORY_NO. Returns "false" for
	 * "tidakadadata", "error", an empty array, unparsable text or any exception. The
	 * SEND_HISTORY_NO values are read but then overwritten.
	 */
	public String functioncek(String nosell) {
		ArrayList<NameValuePair> postparameters = new ArrayList<NameValuePair>();
		try 
		{		
			postparameters.add(new BasicNameValuePair("sendnoso",nosell));
            String response = CustomHTTPClient.executeHttpPost(vargloballink+"paymentnocheck.php", postparameters).trim();
            // Buang karakter di atas batas (mis. BOM) dari respon
            StringBuilder jb = new StringBuilder("");
            char[] convertedToCharArray = response.toCharArray();
            for(int i=0; i<convertedToCharArray.length; i++) {
                // Characters at 65000 and above are dropped wherever they appear, not only at the
                // start, and the trim has already run before this filter.
                if(convertedToCharArray[i] < 65000) {
                    jb.append(convertedToCharArray[i]);
                }
            }
            response = jb.toString();
            // Both fixed replies map to "false" before any JSON parsing is tried.
            if (response.equals("tidakadadata")){
            	ErrorCode="false";
			} else if (response.equals("error")) {
				ErrorCode="false";
            } else {
            	try 
				{
				  jArray = new JSONArray(response);
				      for(int i=0;i<jArray.length();i++){          
				   	      JSONObject json_data = jArray.getJSONObject(i);
				          ErrorCode=json_data.getString("SEND_HISTORY_NO");
				    }
				    ErrorCode=jArray.length()>0 ? "true" : "false";
				} catch(JSONException e1){
				  	  ErrorCode="false";
				} catch (ParseException e1) {
				      ErrorCode="false";
				}
            }
		} catch(Exception e) {
	  		   ErrorCode="false";
		}
		
		return ErrorCode;
	}
	
	@Override public boolean onCreateOptionsMenu(Menu menu) {
		// Checked when the options menu is built, so the Add item is absent if varStatus was not
		// "false" at that moment.
		if (varStatus.equals("false")) {
	  		MenuInflater inflater = new MenuInflater(this);
	  		inflater.inflate(R.menu.menu_add, menu);
		}
		return super.onCreateOptionsMenu(menu);
	
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Matches the item by its string form, which for a menu item is its title, and only "Add"
		// is handled. Unlike the Add button, this path puts no grand total in the bundle and does
		// not check varStatus.
		if (item.toString().equals("Add")) {
	  		Intent myIntent = new Intent(getBaseContext(), sellpaymentadd.class);
			Bundle b = new Bundle();
			b.putString("bundleusername", txtusername.getText().toString()); 
			b.putString("bundlename", paramname);
			b.putString("bundlenosell", txtnosell.getText().toString());
			b.putString("bundlecustcode", txtcustcode.getText().toString());
			myIntent.putExtras(b);
			startActivityForResult(myIntent, 0);
			
	  		return true;
		}
		return false;
	
	}
	
	/**
	 * Runs on BackgroundTask's worker thread and turns each payment row of the sale into a
	 * searchresults. An empty result leaves the list empty and sets ErrorCode to "Tidak Ada Data";
	 * an exception stores its text in ErrorCode and returns the rows gathered so far. The database
	 * handle is closed whether or not an exception was caught.
	 */
	private ArrayList<searchresults> GetSearchResults() {
		ArrayList<searchresults> results = new ArrayList<searchresults>();
		searchresults sr = new searchresults();
	 	tinsellpayment tinsellpaymentdt = new tinsellpayment(this);
	 	tinsellpaymentdt.open();
		try {
			Cursor cursor2 = tinsellpaymentdt.getDataByHistoryNo(txtnosell.getText().toString());
			if (cursor2.getCount() == 0) {
				ErrorCode = "Tidak Ada Data";
			} else {
				if (cursor2.moveToFirst()) {
					do {
						// A new object per row is needed because the list keeps references;
						// reusing one object would fill every slot with the last row.
						sr = new searchresults();
						sr.setId(cursor2.getInt(cursor2.getColumnIndex("_id")));
						sr.setCode(cursor2.getString(cursor2.getColumnIndex("compbank_code")));
						sr.setBank(cursor2.getString(cursor2.getColumnIndex("bank")));
						sr.setValue(cursor2.getDouble(cursor2.getColumnIndex("payment_value")));
						sr.setCostValue(cursor2.getDouble(cursor2.getColumnIndex("cost_value")));
						sr.setEmp_Id(cursor2.getString(cursor2.getColumnIndex("emp_id")));
						sr.setVdate(cursor2.getString(cursor2.getColumnIndex("payment_date")));
						sr.setCheck_No(cursor2.getString(cursor2.getColumnIndex("check_no")));
						sr.setCheck_Liquid_Date(cursor2.getString(cursor2.getColumnIndex("check_liquid_date")));
						results.add(sr);
					} while (cursor2.moveToNext());
				}
			}
			cursor2.close();
		} catch (Exception e) {
			ErrorCode = e.toString();	
		}
		tinsellpaymentdt.close();
		return results;
	}
	
	@Override
	public void onBackPressed() {
		// With no bundlefrommenu extra, back opens submenuroute with the customer name and code;
		// otherwise it opens laporankasharian with only the user fields. super.onBackPressed is
		// never called, so the back press itself does not finish this activity. CLEAR_TOP finishes
		// the activities above the target when the target is already in the task.
		if (paramfrommenu == null) {
			Intent myIntent = new Intent(getBaseContext(), submenuroute.class);
      		Bundle b = new Bundle();
    		b.putString("bundleusername", paramusername); 
      		b.putString("bundlename", paramname);
      		b.putString("bundlecustname", txtcustname.getText().toString());
      		b.putString("bundlecustcode", txtcustcode.getText().toString());
			myIntent.putExtras(b);
			myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(myIntent, 0);
		} else {
			Intent myIntent = new Intent(getBaseContext(), laporankasharian.class);
	  		Bundle b = new Bundle();
	  		b.putString("bundleusername", paramusername);
	  		b.putString("bundlename", paramname);
	  		myIntent.putExtras(b);
			myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(myIntent, 0);
		}
	}
	
	class BackgroundTask extends AsyncTask<String,Integer,Void> {
		//ini adalah yang pertama kali dipanggil ketika kita panggil lewat execute
		protected void onPreExecute() {
			//disini tempatnya kita meletakan inisialisasi variable-variable
			//ditampilkan berupa dialog progress. bisa juga hanya sekedar toast.
			bar = new ProgressDialog(sellpayment.this);
			bar.setMessage("Processing..");
			bar.setIndeterminate(true);
			bar.show();
		}
		@Override
		protected Void doInBackground(String... arg0) {
			searchResults = GetSearchResults();
			return null;
		}
		
		protected void onPostExecute(Void result) {
			bar.dismiss();
			//ini berfungsi ketika doInBackground telah selesai dieksekusi dan keluaran akan diterima disini
			 try {
				 lvpayment.setAdapter(new customlistsellpayment(getBaseContext(), searchResults));
				 // An empty list shows ErrorCode, which now holds "Tidak Ada Data", an exception
				 // message from GetSearchResults, or whatever another method last wrote.
				 if (lvpayment.getCount() == 0) {
					 Toast.makeText(getBaseContext(), ErrorCode, Toast.LENGTH_LONG).show();
				 }
		  	 } catch(Exception e) {
		  	 	Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
		  	 }
		}
	}

	
	/**
	 * Performs the send and the server check off the UI thread; varStatus is replaced by
	 * functioncek's answer, so a failed check keeps the screen unlocked.
	 */
	class SendTask extends AsyncTask<String,Integer,Void> {
		//ini adalah yang pertama kali dipanggil ketika kita panggil lewat execute
		protected void onPreExecute() {
			//disini tempatnya kita meletakan inisialisasi variable-variable
			//ditampilkan berupa dialog progress. bisa juga hanya sekedar toast.
			bar = new ProgressDialog(sellpayment.this);
			bar.setMessage("Processing..");
			bar.setIndeterminate(true);
			bar.show();
		}
		@Override
		protected Void doInBackground(String... arg0) {
			// The result is not used; success is judged only by the check that follows.
			SendToServer(paramnosell);
			varStatus = functioncek(paramnosell);
			return null;
		}
		
		protected void onPostExecute(Void result) {
			bar.dismiss();
			//ini berfungsi ketika doInBackground telah selesai dieksekusi dan keluaran akan diterima disini
			if (varStatus.equals("true")) {
				btnSend.setEnabled(false);
				btnAdd.setEnabled(false);
				tinsellhistory tinsellhistorydt = new tinsellhistory(getBaseContext());
				tinsellhistorydt.open();
				tinsellhistorydt.updateStatus(paramnosell);
				tinsellhistorydt.close();
				Toast.makeText(getBaseContext(), "Data Berhasil Dikirim!", Toast.LENGTH_LONG).show();
			} else {
				btnSend.setEnabled(true);
				btnAdd.setEnabled(true);
				Toast.makeText(getBaseContext(), "Error Saat Menyimpan Data!", Toast.LENGTH_LONG).show();
			}
		}
	}

}
