/*
 * Shows one user's daily cash record and lets the user send it to a server. onCreate reads the
 * local status, then sums cash in from the initial amount and the payment total. It then starts
 * BackgroundTask, which loads the expense rows off the main thread and fills in the cash-out and
 * balance figures. Sending runs SendTask, which posts every local row and then asks the server
 * whether the record arrived. The task then stores the outcome locally. The fields varStatus,
 * ErrorCode, varMasuk and varKeluar are shared by the UI code and both tasks.
 */
package mobile.manajemenkas;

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

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import login.main.R;

import mobile.database.tinsellpayment;
import mobile.database.tmanajemenkas;
import mobile.database.tmanajemenkasinitial;
import mobile.database.tqueue;
import mobile.kegiatan.kegiatan;
import mobile.mainmenu.mainmenu;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class manajemenkas extends Activity {

	private TextView txtsisakas;
	private TextView txttagihan;
	private TextView txttotalkasmasuk;
	private TextView txttotalkaskeluar;
	/**
	 * Record key built as the username followed by the displayed date; the add screen and the
	 * server check use it.
	 */
	private String varnoso;
	private String txtnoso;
	/**
	 * Holds either a message for the user or the "true"/"false" result of functioncek, depending
	 * on which method wrote it last.
	 */
	private String ErrorCode;
	/**
	 * Send state read from the local table: "false" allows editing, "true" or "queue" locks the
	 * screen.
	 */
	private String varStatus = "false";
	private TextView txtinitial;
	private Button btnAdd;
	private Button buttonSend;
	private ProgressDialog bar;
	ArrayList<searchresults> searchResults;
	private ListView lvdetail;
	JSONArray jArray;
	// Globals
	String vargloballink = Weblink.getLink();
	private String paramcustcode;
	private String paramusername;
	private String paramname;
	private TextView txtusername;
	private TextView txtheadlink;
	private TextView tvPaymentDue;
	final Context context = this;
	/**
	 * Cash-out total, which GetSearchResults adds to for each loaded row.
	 */
	private Double varKeluar = 0.0;
	/**
	 * Cash-in total, built in onCreate from the initial cash and the payment sum before
	 * BackgroundTask reads it.
	 */
	private Double varMasuk = 0.0;

	private int year;
	private int month;
	private int day;
	private TextView tvDisplayDate;
	static final int DATE_DIALOG_ID = 999;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manajemenkas);

		// get parameter
		Bundle bundle = getIntent().getExtras();
		paramusername = bundle.getString("bundleusername");
		txtusername = (TextView) findViewById(R.id.constusername);
		txtusername.setText(paramusername);
		txtusername.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
			}
		});

		paramname = bundle.getString("bundlename");
		TextView txtname = (TextView) findViewById(R.id.txtname);
		txtname.setText(paramname);

		txtheadlink = (TextView) findViewById(R.id.txtmainmenu);
		txtheadlink.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Intent myIntent = new Intent(
						manajemenkas.this.getBaseContext(), mainmenu.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername", paramusername);
				bundle.putString("bundlename", paramname);
				myIntent.putExtras(bundle);
				startActivityForResult(myIntent, 0);

			}
		});

		buttonSend = (Button) findViewById(R.id.btnSend);

		NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);

		// set current date into textview
		tvDisplayDate = (TextView) findViewById(R.id.lblDate);
		setCurrentDateOnView();
				
		// The date must already be in tvDisplayDate, so this has to run after
		// setCurrentDateOnView.
		varnoso = txtusername.getText().toString()
				.concat(tvDisplayDate.getText().toString());

		// read send status from local
		tmanajemenkas tins = new tmanajemenkas(
				manajemenkas.this.getBaseContext());
		tins.open();

		Cursor ccount = tins.getAll();

		if (ccount.getCount() == 0) {

			ErrorCode = "Tidak Ada Data";

		} else {

			// Only the first row's status is read, so that row decides the state of the whole
			// screen.
			if (ccount.moveToFirst()) {
				varStatus = ccount.getString(ccount.getColumnIndex("status"));
			}
		}

		ccount.close();
		tins.close();
		
		
		btnAdd = (Button) findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				Intent toItem = new Intent(
						manajemenkas.this.getBaseContext(), manajemenkasadd.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername", txtusername.getText().toString());
				bundle.putString("bundlename", paramname);
				bundle.putString("bundlenoso", varnoso);
				toItem.putExtras(bundle);
				startActivityForResult(toItem, 0);			
				
			}
		});
		
		
		// A status of "true" or "queue" disables both buttons; any other value leaves them as the
		// layout defines them.
		if (varStatus.equals("true")) {
			buttonSend.setEnabled(false);	
			btnAdd.setEnabled(false);
		} else if (varStatus.equals("true")) {

			buttonSend.setEnabled(true);
			btnAdd.setEnabled(false);
				
		} else if (varStatus.equals("queue")) {
			
			buttonSend.setEnabled(false);
			btnAdd.setEnabled(false);
					
		}
		
		buttonSend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			
				AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(
						context);

				// set title
				alertDialogBuilder2.setTitle("Yakin akan mengirim data?");

				// set dialog message
				alertDialogBuilder2
						.setMessage("Tekan Ya untuk mengirim!")
						.setCancelable(false)
						.setPositiveButton("Ya",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {

										// if yes, send the data
										buttonSend.setEnabled(false);
										btnAdd.setEnabled(false);
										// The buttons are disabled before the task starts, so a
										// second tap cannot start another send while this one
										// runs.
										new SendTask().execute("Main");

									}
								})
						.setNegativeButton("Tidak",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										// JIKA TIDAK, CANCEL DIALOG
										dialog.cancel();

									}
								});

				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder2.create();

				// show it
				alertDialog.show();
	      }
		});
	      
		NumberFormat nfcv = NumberFormat.getNumberInstance();
		//set initial cash
		tmanajemenkasinitial tinsresult = new tmanajemenkasinitial(
				manajemenkas.this.getBaseContext());
		tinsresult.open();

		Cursor ccount2 = tinsresult.getAll();
		txtinitial = (TextView) findViewById(R.id.txtinitial);
		// With no initial row the field shows zero and adds nothing to varMasuk.
		if (ccount2.getCount() == 0) {

			txtinitial.setText(nfcv.format(0L));

		} else {

			if (ccount2.moveToFirst()) {
				
				txtinitial.setText(nfcv.format(ccount2.getDouble(ccount2.getColumnIndex("jumlah"))));
				varMasuk = varMasuk + ccount2.getDouble(ccount2.getColumnIndex("jumlah"));
			}
		}
		
		ccount2.close();
		tinsresult.close();
		
		//set payment value	
		tinsellpayment tinsp = new tinsellpayment(manajemenkas.this.getBaseContext());
		tinsp.open();
		
		Cursor cp = tinsp.getDataSumByEmpID(txtusername.getText().toString());
		if (cp.getCount() == 0) {

			ErrorCode = "Tidak Ada Data";

		} else {

			if (cp.moveToFirst()) {
				
				// The view is looked up only when a payment row exists, so with no payments it
				// keeps its layout text.
				txttagihan = (TextView) findViewById(R.id.txttagihan);
				txttagihan.setText(String.valueOf(cp.getDouble(cp.getColumnIndex("payment_value"))));
				varMasuk = varMasuk + cp.getDouble(cp.getColumnIndex("payment_value"));				
			}
		}
		
		cp.close();
		tinsp.close();
		
		//set txttotalkasmasuk
		txttotalkasmasuk = (TextView) findViewById(R.id.txttotalkasmasuk);
		// The total is complete here because both sources above are read synchronously before this
		// line.
		txttotalkasmasuk.setText(nfcv.format(varMasuk));

		txtsisakas = (TextView) findViewById(R.id.txtsisakas);
		
		txttotalkaskeluar = (TextView) findViewById(R.id.txttotalkaskeluar);
		lvdetail = (ListView) findViewById(R.id.lvdetail);
		
		// The balance depends on varKeluar, so it is only set in the task's onPostExecute, not
		// here.
		BackgroundTask task = new BackgroundTask();
		task.execute("Main");
		
		lvdetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(
					AdapterView<?> parent, View v,
					int position, long id) {

				// items can only be edited before sending
				if (varStatus.equals("false")) {
					
					searchresults selecteditem = (searchresults) lvdetail
							.getItemAtPosition(position);
	
					Intent toItem = new Intent(
							manajemenkas.this.getBaseContext(), manajemenkasedit.class);
					Bundle bundle = new Bundle();
					bundle.putString("bundleusername", txtusername.getText().toString());
					bundle.putString("bundlename", paramname);
					bundle.putInt("bundleid", selecteditem.getID());
					toItem.putExtras(bundle);
					startActivityForResult(toItem, 0);
					
				} else {
					
					Toast.makeText(manajemenkas.this.getBaseContext(),
							"Data Sudah Dikirim, Tidak Bisa Diedit Lagi!",
							Toast.LENGTH_LONG).show();

					
				}

				
			}

		});
		
	}

	/**
	 * Adds histno to the local queue table only when no row with that key exists yet, so repeated
	 * calls do not duplicate it; returns "queuesuccess" on insert and "queue" otherwise.
	 */
	public String Queue(String histno, String deskripsi) {
		String varresult;

		tqueue tins = new tqueue(this.getBaseContext());
		tins.open();

		Cursor ccount = tins.getData(histno);

		if (ccount.getCount() == 0) {
			tins.insert(histno, deskripsi);
			varresult = "queuesuccess";
		} else {

			varresult = "queue";
		}

		ccount.close();
		tins.close();
		return varresult;
	}
	
	// display current date
	public void setCurrentDateOnView() {
				
		// Calendar.MONTH is zero-based, hence the +1 below; month index 2 becomes "03" and day 5
		// becomes "05", giving a yyyy-MM-dd string.
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		
		String varyear = String.valueOf(year);
		String varmonth;
		
		if ((month + 1) < 10) {
			varmonth = "0" + String.valueOf((month + 1));
		} else {
			varmonth = String.valueOf((month + 1));
		}
		
		String varday;
		
		if (day < 10) {
			varday = "0" + String.valueOf(day);
		} else {
			varday = String.valueOf(day);
		}
		
		String currentdate = varyear + "-" + varmonth + "-"
				+ varday ;
	
		
		tvDisplayDate.setText(currentdate);
	
	}

	/**
	 * Posts every local row as indexed pairs and maps the reply to "true" only for "sukses"; an
	 * "error" reply, any other reply or an exception gives "false".
	 */
	public String SendToServer(String varnoso) {
				
		String otentikasi = "false";
		String link = Weblink.getLink();

		// Post parameters
		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();

		tmanajemenkas tins = new tmanajemenkas(
				this);
		tins.open();

		Cursor ccount = tins.getAll();

		if (ccount.getCount() == 0) {

			ErrorCode = "Tidak Ada Data";

		} else {

			// The item count tells the receiver how many indexed pairs follow.
			postParameters.add(new BasicNameValuePair("varcountitem", String
					.valueOf(ccount.getCount())));

			postParameters.add(new BasicNameValuePair("emp_id",
					txtusername.getText().toString()));

			postParameters.add(new BasicNameValuePair("tanggal",
					tvDisplayDate.getText().toString()));
			
			postParameters.add(new BasicNameValuePair("history_no",
					varnoso));
			
			// Indexes start at 0, so three rows give deskripsi0..deskripsi2 and jumlah0..jumlah2.
			int counter = 0;

			if (ccount.moveToFirst()) {

				do {					
					
					postParameters.add(new BasicNameValuePair("deskripsi"
							+ counter,
							ccount.getString(ccount.getColumnIndex("deskripsi"))));

					postParameters.add(new BasicNameValuePair("jumlah"
							+ counter,
							ccount.getString(ccount.getColumnIndex("jumlah"))));			
					
					counter++;

				} while (ccount.moveToNext());
			}
		}

		// exit database local
		ccount.close();
		tins.close();

		// When the table is empty the post is still sent, with no parameters at all.
		try {

			// send to server and read the response
			String varrespresult = CustomHTTPClient.executeHttpPost(link + "sendmanajemenkastoserver.php",
					postParameters).trim();

			if (varrespresult.equals("error")) {
				otentikasi = "false";

			} else if (varrespresult.equals("sukses")) {
				otentikasi = "true";
			}

		} catch (Exception e) {
			otentikasi = "false";
		}
		
		return otentikasi;
	}


	/**
	 * Asks the server whether a record with this key exists and also writes the answer into
	 * ErrorCode. The result is "true" when the reply is a JSON array with at least one element,
	 * and "false" for a "false" reply, an empty array, unparsable text or any failure.
	 */
	public String functioncek(String varnoso) {
		
		ArrayList<NameValuePair> nameValuePairs;

		try {

			// setting up parameeters that we want to send
			nameValuePairs = new ArrayList<NameValuePair>();

			// set parameter
			nameValuePairs.add(new BasicNameValuePair("noso", varnoso));
			
			String varrespresult = CustomHTTPClient.executeHttpPost(vargloballink + "manajemenkascheck.php",
					nameValuePairs).trim();
			StringBuilder response = new StringBuilder();       
            
			// keep only characters below U+FDE8
 			char[] varres = varrespresult.toCharArray();
 			for (int i = 0; i < varres.length; i++) {
 				if (varres[i] < 65000) {
 					response.append(varres[i]);
 				}

 			}

 			// Comparisons below use the filtered text, so stray high characters around the reply
 			// do not break the match or the JSON parse.
 			String secondres = response.toString();

			if (secondres.equals("false")) {
				ErrorCode = "false";
			} else if (secondres.equals("false")) {
				ErrorCode = "false";
			} else {
				
						try {

							// stays "false" unless the array holds a row
							ErrorCode = "false";
							jArray = new JSONArray(secondres);

							// The loop body always ends by setting "true", so reading
							// SEND_HISTORY_NO only matters in that a missing key throws and gives
							// "false".
							for (int i = 0; i < jArray.length(); i++) {

								ErrorCode = jArray.getJSONObject(i)
										.getString("SEND_HISTORY_NO");

								ErrorCode = "true";
							}

						}

						catch (JSONException e) {
							ErrorCode = "false";
						} catch (ParseException e1) {
							ErrorCode = "false";
						}
					
			}
			
			
		} catch (Exception e) {
			ErrorCode = "false";
		}

		return ErrorCode;

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// The menu is built from varStatus at creation time, so the Add entry appears only while
		// the record is unsent.
		if (varStatus.equals("false")) {
			MenuInflater inflater = new MenuInflater(this);
			inflater.inflate(R.menu.menu_add, menu);
		}

		return super.onCreateOptionsMenu(menu);
	}

	// --------------------------------------------------------
	// Called when an item in the options menu is selected.

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Matches the item by its display title rather than by id, so it depends on the menu
		// resource's label.
		String title = item.toString();
		if (title.equals("Add")) {
			Intent toItem = new Intent(
					manajemenkas.this.getBaseContext(), manajemenkasadd.class);
			Bundle bundle = new Bundle();
			bundle.putString("bundleusername", txtusername.getText().toString());
			bundle.putString("bundlename", paramname);
			bundle.putString("bundlenoso", varnoso);
			toItem.putExtras(bundle);
			startActivityForResult(toItem, 0);
			return true;
		}

		// Returning false lets items other than Add fall through without being handled.
		return false;
	}

	/**
	 * Builds one list entry per local row and adds each amount to varKeluar as it goes; runs on
	 * BackgroundTask's worker thread. An empty table or an error leaves a message in ErrorCode for
	 * onPostExecute to show.
	 */
	private ArrayList<searchresults> GetSearchResults() {

		ArrayList<searchresults> results = new ArrayList<searchresults>();
		searchresults sr = new searchresults();
			
		tmanajemenkas tins = new tmanajemenkas(
				manajemenkas.this.getBaseContext());
		tins.open();
		
		try {

			Cursor ccount = tins.getAll();

			if (ccount.getCount() == 0) {

				ErrorCode = "Tidak Ada Data";

			} else {

				if (ccount.moveToFirst()) {

					do {
						
						// A new object per row is needed, because reusing one would fill the list
						// with copies of the last row.
						sr = new searchresults();

						// put this cart data to search result
						sr.setID(ccount.getInt(ccount.getColumnIndex("_id")));
						sr.setDeskripsi(ccount.getString(ccount.getColumnIndex("deskripsi")));
						sr.setJumlah(ccount.getDouble(ccount.getColumnIndex("jumlah")));

						varKeluar = varKeluar + ccount.getDouble(ccount.getColumnIndex("jumlah"));
						
						// add searchresults to arraylist
						results.add(sr);

					} while (ccount.moveToNext());
				}
			}
			ccount.close();

		} catch (Exception ex2) {

			ErrorCode = ex2.toString();

		}

		tins.close();
		
		return results;

	}

	/**
	 * Loads the list off the main thread behind a progress dialog, then binds it and shows the
	 * totals on the main thread.
	 */
	class BackgroundTask extends AsyncTask<String, Integer, Void> {

		@Override
		protected void onPreExecute() {

			// initialize the progress bar
			bar = new ProgressDialog(manajemenkas.this);
			bar.setMessage("Processing..");
			bar.setIndeterminate(true);
			bar.show();

		}

		@Override
		protected Void doInBackground(String... params) {

			searchResults = manajemenkas.this.GetSearchResults();
			
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {

			bar.dismiss();

			try {

				// The adapter is bound even when the list is empty, so an empty list shows no rows
				// plus the stored message.
				lvdetail.setAdapter(new customlistfakturdetail(
						manajemenkas.this.getBaseContext(), searchResults));
				
				if (lvdetail.getCount() == 0) {

					Toast.makeText(manajemenkas.this.getBaseContext(), ErrorCode,
							Toast.LENGTH_LONG).show();
				}

			} catch (Exception ex3) {
				Toast.makeText(manajemenkas.this.getBaseContext(), ex3.toString(),
						Toast.LENGTH_LONG).show();

			}

			// Runs after the catch so the totals are shown even if binding the list failed.
			NumberFormat nf = NumberFormat.getNumberInstance();
			
			//set varKeluar
			txttotalkaskeluar.setText(nf.format(varKeluar));
			
			//set sisa kas
			txtsisakas.setText(nf.format(varMasuk-varKeluar));
			
		}

	}

	/**
	 * Back goes to the activity screen with CLEAR_TOP and passes the user extras so it can rebuild
	 * its header.
	 */
	@Override
	public void onBackPressed() {

		Intent myIntent = new Intent(getBaseContext(), kegiatan.class);
		Bundle bundle = new Bundle();
		bundle.putString("bundleusername", paramusername);
		bundle.putString("bundlename", paramname);
		myIntent.putExtras(bundle);
		// CLEAR_TOP removes the activities stacked above kegiatan instead of adding another copy
		// on top.
		myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(myIntent, 0);

	}

	/**
	 * Sends the record in the background and decides success from the server check, not from
	 * SendToServer's return value.
	 */
	class SendTask extends AsyncTask<String, Integer, Void> {
		@Override
		protected void onPreExecute() {

			// initialize the progress bar
			bar = new ProgressDialog(manajemenkas.this);
			bar.setMessage("Processing..");
			bar.setIndeterminate(true);
			bar.show();
		}

		@Override
		protected Void doInBackground(String... params) {

			// read local data and send it
			tmanajemenkas tins = new tmanajemenkas(manajemenkas.this.getBaseContext());
			tins.open();

			Cursor ccount = tins.getAll();

			if (ccount.getCount() == 0) {

				ErrorCode = "Tidak Ada Data";

			} else {

				if (ccount.moveToFirst()) {
					// The history_no of the first stored row is used as the key of the post, while
					// the check below uses varnoso.
					SendToServer(ccount.getString(ccount.getColumnIndex("history_no")));

				}
			}

			ccount.close();
			tins.close();
						
			// This runs even when the table was empty; in that case the check still queries the
			// server with varnoso.
			varStatus = functioncek(varnoso);

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {

			// Trimmed before comparing because the value came from the network path.
			varStatus = varStatus.trim();

			bar.dismiss();

			if (varStatus.equals("true")) {
				
				//success send to server

				buttonSend.setEnabled(false);	
				btnAdd.setEnabled(false);

				tmanajemenkas tins0 = new tmanajemenkas(manajemenkas.this.getBaseContext());				
				tins0.open();
				
				// Saving "true" locally means the next onCreate reads it and keeps both buttons
				// disabled.
				tins0.updateStatus(varnoso, "true");
								
				tins0.close();				
				
				Toast.makeText(manajemenkas.this.getBaseContext(),
						"Data Berhasil Dikirim!",
						Toast.LENGTH_LONG).show();


			} else if (varStatus.equals("false")) {
						
				buttonSend.setEnabled(true);	
				btnAdd.setEnabled(true);
					
				Toast.makeText(manajemenkas.this.getBaseContext(),
						"Error Saat Menyimpan Data!",
						Toast.LENGTH_LONG).show();
			} 

		}
	}
	
}
