/*
 * Shows one locally stored new-customer sales order and lets the user edit its header, add or edit
 * its item lines, and send it to a server. onCreate reads the order number from the intent extras
 * and fills the header views straight from the tinnewcustomerorderhistory table. It then loads the
 * item lines from tinnewcustomerorderhistorydetail on BackgroundTask into the list. The header's
 * status, kept in varStatus, decides which buttons, menu entries and item clicks are allowed.
 * SendTask posts the order with SendToServer, asks the server about the order number with
 * functioncek, and stores that answer in varStatus to update the screen. ErrorCode, bar and
 * searchResults are fields shared between the UI thread and the background tasks.
 */
package mobile.newcustomerorderdetail;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import include.CustomHTTPClient;
import include.Weblink;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import login.main.R;

import mobile.database.tgudang;
import mobile.database.tinnewcustomerorderhistory;
import mobile.database.tinnewcustomerorderhistorydetail;
import mobile.database.tqueue;
import mobile.mainmenu.mainmenu;
import mobile.newcustomer.submenunewcustomer;
import mobile.newcustomerorder.salesorderofflineedit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class salesorderdetailoffline extends Activity {

	/**
	 * varStatus holds the header row's status column, and later the server check result; ErrorCode
	 * holds the last message or exception text and is shown as a toast when the item list comes
	 * out empty.
	 */
	private String paramusername,paramname,varStatus,ErrorCode,paramnoso;
	private TextView txtCustCode,tvDisplayDate,txtCustName,tvPaymentDue,tvSendDate,txtRemark,txtnoso,txtgrandtotal,txtdpp,txtppn,txtCash,txtGudang,txtGudangMask;
	private TextView txtusername,txtheadlink;
	private ListView lvfakturdetail;
	private Button btnDrawer,btnEdit,btnAdd;
	private Button buttonSend;
	private ProgressDialog bar;
	/**
	 * Filled by BackgroundTask.doInBackground on a worker thread and bound to the list in
	 * onPostExecute, which runs after it.
	 */
	ArrayList<searchresults> searchResults;
	/**
	 * Set by functioncek to the server's parsed JSON reply when the reply is a valid array.
	 */
	JSONArray jArray;
	LinearLayout LLDrawer;
	/**
	 * Drawer state: 1 means the drawer is shown and -1 means it is hidden, flipped by multiplying
	 * by -1 on each press.
	 */
	private int varStatusDrawer;
	/**
	 * Base URL; server page names such as "newcustomerhistorynocheck.php" are appended to it
	 * directly.
	 */
	String vargloballink = Weblink.getLink();
	
	/** datepicker **/
    static final int DATE_DIALOG_ID = 999;
    
    /**
     * Kept so the AlertDialog builder inside the anonymous click listener gets the activity, since
     * 'this' there is the listener.
     */
    final Context context = this;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 	
		setContentView(R.layout.salesorderdetailoffline);
		
		// parameter yang harus dipakai dihalaman ini 	// get data bundle
    	Bundle extras = getIntent().getExtras();
		// Assumes the caller always passes extras; every bundle key read here is supplied by the
		// screens that open this one.
		paramusername = extras.getString("bundleusername");
		txtusername = (TextView)findViewById(R.id.constusername);
		txtusername.setText(paramusername);
		txtusername.setOnClickListener(new View.OnClickListener() {  			
  			public void onClick(View v) {
  				
  			}  			
      	});
		
		// get data bundle
    	paramname = extras.getString("bundlename");
		TextView txtname = (TextView)findViewById(R.id.txtname);
		txtname.setText(paramname);
		
    	// get data bundle
    	paramnoso = extras.getString("bundlenoso");
		// The order number shown here is the key that every later local query and server post
		// reads back from this view, so it must be set before the database reads below.
		txtnoso = (TextView)findViewById(R.id.noso);
		txtnoso.setText(paramnoso);
		
		txtheadlink = (TextView) findViewById(R.id.txtmainmenu);		
		txtheadlink.setOnClickListener(new View.OnClickListener() {
  			public void onClick(View v) {
  				
  				// Returns to the main menu carrying only the user name and display name.
  				Intent intent = new Intent(salesorderdetailoffline.this.getBaseContext(), mainmenu.class);		    	            
				// set data bundle
				Bundle b = new Bundle();
				b.putString("bundleusername", paramusername);
				b.putString("bundlename", paramname);
				intent.putExtras(b);
				startActivityForResult(intent, 0);
  			}  			
      	});
		
		// EDIT
		btnEdit = (Button) findViewById(R.id.btnEdit);
		// The header views read here are assigned inside the cursor loop further down, so the
		// handler passes the values loaded from the header row.
		btnEdit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent Edit = new Intent(getBaseContext(), salesorderofflineedit.class);

				Bundle b = new Bundle();
				b.putString("bundleusername",txtusername.getText().toString());
				b.putString("bundlename", paramname);
				b.putString("bundletanggalso", tvDisplayDate.getText().toString());
				b.putString("bundlesenddate", tvSendDate.getText().toString());
				b.putString("bundlenoso",txtnoso.getText().toString());
				b.putString("bundlecustname",txtCustName.getText().toString());
				b.putString("bundlecustcode",txtCustCode.getText().toString());
				b.putString("bundlepaymentdue",tvPaymentDue.getText().toString());
				b.putString("bundleremark",txtRemark.getText().toString());
				// Converts the displayed "CASH" label back into the "true"/"false" string that the
				// edit screen expects.
				if (txtCash.getText().toString().equals("CASH")) b.putString("bundlecash","true"); else b.putString("bundlecash","false");
				b.putString("bundlegudangid",txtGudang.getText().toString());
				Edit.putExtras(b);

				// mengeksekusi activity
				startActivityForResult(Edit, 0);

			}
		});

		// Its click listener is attached only after the status check below, once varStatus is
		// known.
		buttonSend = (Button) findViewById(R.id.btnSend);

		// ADD
		btnAdd = (Button) findViewById(R.id.btnAdd);
		// Passes fewer fields than the options-menu Add entry; the send date is not included here.
		btnAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent Add = new Intent(getBaseContext(), salesorderdetailofflineadd.class);

				Bundle b = new Bundle();
				b.putString("bundleusername",txtusername.getText().toString());
				b.putString("bundlename", paramname);
				b.putString("bundletanggalso", tvDisplayDate.getText().toString());
				b.putString("bundlenoso",txtnoso.getText().toString());
				b.putString("bundlecustname",txtCustName.getText().toString());
				b.putString("bundlecustcode",txtCustCode.getText().toString());
				Add.putExtras(b);

				// mengeksekusi activity
				startActivityForResult(Add, 0);

			}
		});
		
		// The drawer starts visible, which matches varStatusDrawer = 1 and the "^^^" label.
		LLDrawer = (LinearLayout) findViewById(R.id.LLDrawer);
		varStatusDrawer = 1;		
		btnDrawer = (Button) findViewById(R.id.btnDrawer);	
		btnDrawer.setText("----^^^----");
		btnDrawer.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				if (varStatusDrawer==1) {
					LLDrawer.setVisibility(LinearLayout.GONE);
					btnDrawer.setText("----vvv----");						
				}
				else {
					LLDrawer.setVisibility(LinearLayout.VISIBLE);
					btnDrawer.setText("----^^^----");						
				}
				varStatusDrawer*=-1;	
			}
		});
		
		// English locale formatting uses comma grouping and a period for decimals, with at most
		// three fraction digits, e.g. 1234567.5 shows as "1,234,567.5".
		NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);

		tinnewcustomerorderhistory mhelp = new tinnewcustomerorderhistory(this);
		mhelp.open();

		// Every row returned overwrites the same views, so if several rows share this order number
		// the last one is what is shown.
		Cursor mcursor = mhelp.getDataByNoso(txtnoso.getText().toString());

		// With no header row, the header view fields stay unassigned and varStatus stays null, so
		// none of the status checks below match.
		if (mcursor.getCount() == 0) {
			ErrorCode = "Tidak Ada Data";
		} else {
			if (mcursor.moveToFirst()) {
				do {

					varStatus = mcursor.getString(mcursor.getColumnIndex("status"));

					txtCustCode = (TextView)findViewById(R.id.lblCustCode); 
					txtCustCode.setText(mcursor.getString(mcursor.getColumnIndex("cust_code")));

					tvDisplayDate = (TextView)findViewById(R.id.lblDate);
					tvDisplayDate.setText(mcursor.getString(mcursor.getColumnIndex("so_date")));

					tvSendDate = (TextView)findViewById(R.id.lblSendDate);
					tvSendDate.setText(mcursor.getString(mcursor.getColumnIndex("send_date")));

					tvPaymentDue = (TextView)findViewById(R.id.lblpaymentdue);
					tvPaymentDue.setText(mcursor.getString(mcursor.getColumnIndex("lama_bayar")));

					txtCustName = (TextView)findViewById(R.id.lblCustName);
					txtCustName.setText(mcursor.getString(mcursor.getColumnIndex("cust_name")));

					txtRemark = (TextView)findViewById(R.id.lblRemark);
					txtRemark.setText(mcursor.getString(mcursor.getColumnIndex("remark")));

					txtgrandtotal = (TextView)findViewById(R.id.txtgrandtotal);
					txtgrandtotal.setText(nf.format(mcursor.getDouble(mcursor.getColumnIndex("grand_totalnett"))));

					txtdpp = (TextView)findViewById(R.id.txtdpp);
					txtdpp.setText(nf.format(mcursor.getDouble(mcursor.getColumnIndex("grand_totaldpp"))));

					txtppn = (TextView)findViewById(R.id.txtppn);
					txtppn.setText(nf.format(mcursor.getDouble(mcursor.getColumnIndex("grand_totalppn"))));

					txtGudang = (TextView)findViewById(R.id.txtGudang);
					// The raw warehouse id is kept in a hidden view so the Edit button can pass it
					// on as bundlegudangid.
					txtGudang.setText(mcursor.getString(mcursor.getColumnIndex("id_gdg")));
					txtGudang.setVisibility(View.GONE);

					// The label is worked out by scanning every warehouse row and comparing its
					// id_gdg, and then its id_gdg2, as strings with the order's id_gdg. For
					// example, order id "5" against a row with id_gdg 3 and id_gdg2 5 gives "A".
					// Later rows overwrite earlier matches, and with no match the label keeps its
					// layout text.
					txtGudangMask = (TextView)findViewById(R.id.txtGudangMask);
					// ==== get data gudang berdasarkan id gudang
					try {    				
						tgudang dbhelp = new tgudang(this);
						dbhelp.open();

						Cursor dbcursor = dbhelp.getAll();

						if (dbcursor.getCount() == 0) {
							ErrorCode = "Tidak Ada Data";
						} else {
							try {    				    		
								if (dbcursor.moveToFirst()) {
									do {
										// The warehouse id is read as an int and turned back into
										// text, so an order id stored as "05" would not equal 5.
										Boolean consdefault = String.valueOf(dbcursor.getInt(dbcursor.getColumnIndex("id_gdg"))).equals(mcursor.getString(mcursor.getColumnIndex("id_gdg")));
										if (consdefault==true) {
											txtGudangMask.setText("D");
										} else {
											Boolean consalternative = String.valueOf(dbcursor.getInt(dbcursor.getColumnIndex("id_gdg2"))).equals(mcursor.getString(mcursor.getColumnIndex("id_gdg")));
											if (consalternative==true) {
												txtGudangMask.setText("A");
											}
										}
									} while (dbcursor.moveToNext());
								}
								dbhelp.close();
							} catch (Exception e) {
								ErrorCode = e.toString();
							}
						}
						dbcursor.close();
						dbhelp.close();
					} catch (Exception e) {
						ErrorCode = e.toString();
					}
					// ===== end of cek gudang

					txtCash = (TextView)findViewById(R.id.txtcash);
					// is_cash is stored as the text "true" or "false", not as a number.
					if (mcursor.getString(mcursor.getColumnIndex("is_cash")).equals("true")) txtCash.setText("CASH"); else txtCash.setText("");

				} while (mcursor.moveToNext());
			}
		}
		mcursor.close();
		mhelp.close();

		// status 'true' artinya sudah dikirim ke server
		if ("true".equals(varStatus)) {
			buttonSend.setEnabled(false);
			btnAdd.setEnabled(false);
			btnEdit.setEnabled(false);
		} else { 			
			// In this branch varStatus is not "true", so only "queue" changes the buttons;
			// "false", null or any other value leaves them as the layout defines them.
			if ("true".equals(varStatus))
			{ buttonSend.setEnabled(true); btnAdd.setEnabled(true); btnEdit.setEnabled(true); } else if ("queue".equals(varStatus)) 
			{ buttonSend.setEnabled(false); btnAdd.setEnabled(false); btnEdit.setEnabled(false); } 			
		}

		// Sending always asks for confirmation first; the dialog cannot be dismissed by tapping
		// outside it.
		buttonSend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
				
 				// set title
				alertDialogBuilder.setTitle("Yakin akan mengirim data?");

				// set dialog message
				alertDialogBuilder.setMessage("Tekan Ya untuk mengirim!")
				.setCancelable(false)
				.setPositiveButton("Ya",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {	
										
						// All three buttons are disabled before the task starts, so the order
						// cannot be sent twice or changed while the request runs; SendTask enables
						// them again only when the result is "false".
						buttonSend.setEnabled(false);
						btnAdd.setEnabled(false);
						btnEdit.setEnabled(false);							

 						// kirim data ke server
				    	new SendTask().execute("Main");  						
					}
				  })
				.setNegativeButton("Tidak",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						// Choosing "Tidak" only closes the dialog, and the buttons stay as they
						// were.
						dialog.cancel();
					}					    
				 });

				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();

				// show it
				alertDialog.show();

			}
		});


		///for list
		lvfakturdetail = (ListView) findViewById(R.id.lvsalesorderdetail);
 		// get data sqlite
    	new BackgroundTask().execute("Main"); 
		
    	// override method adapterview
		lvfakturdetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		
				// Only an order whose status is exactly "false" can have its lines edited; any
				// other status shows the "already sent" toast instead.
				if (varStatus.equals("false")) {

          			// get data dari item yang diklik
  					searchresults dataobj = (searchresults) lvfakturdetail.getItemAtPosition(pos);

  					// The item editor gets the header fields plus the clicked row's values,
  					// identified by its local _id.
  					Intent Edit = new Intent(getBaseContext(), salesorderdetailofflineedit.class);  			
  								
      				Bundle b = new Bundle();
					b.putString("bundleusername", txtusername.getText().toString());
					b.putString("bundlename", paramname);
		  			b.putString("bundletanggalso", tvDisplayDate.getText().toString());
		  			b.putString("bundlenoso",txtnoso.getText().toString());
		  			b.putString("bundlecustname",txtCustName.getText().toString());
		  			b.putString("bundlecustcode",txtCustCode.getText().toString());
		  			b.putString("bundlepaymentdue", tvPaymentDue.getText().toString());
  				
					// bundle untuk item
    				b.putString("bundleitemcode", dataobj.getCode());  				
    				b.putString("bundleitemname", dataobj.getName());  				
    				b.putString("bundleitemsellprice", String.valueOf(dataobj.getSellPriceNormalFormat()));
    				b.putString("bundleitemdiscprice", dataobj.getDiscPrice());
    				b.putString("bundleitemdiscpercent", dataobj.getDiscPercent());
    				b.putString("bundleitemqtybig", dataobj.getQtyBig());  				
    				b.putString("bundleitemqtysmall", dataobj.getQtySmall());  				
   					b.putString("bundlegeneralqty", dataobj.getGeneralQty());
    				b.putString("bundleitemid", dataobj.getID().toString());  				
    				
  					Edit.putExtras(b);
				
  					// mengeksekusi activity
  					startActivityForResult(Edit, 0);
  					
				} else {
					Toast.makeText(salesorderdetailoffline.this.getBaseContext(), "Data Sudah Dikirim, Tidak Bisa Diedit Lagi!", Toast.LENGTH_LONG).show();	
				}
      		}
		});
		///end for list
	}
	
	/**
	 * Adds (noso, user) to the tqueue table only when getData finds no row for that order number.
	 * It returns "queuesuccess" after inserting and "queue" when the order was already queued, and
	 * closes the cursor and helper on both paths.
	 */
	public String Queue(String noso, String user) {
		// simpan data ke queue
		tqueue mhelp = new tqueue(getBaseContext());
		mhelp.open();
		Cursor cekquery = mhelp.getData(noso);
		if (cekquery.getCount() == 0) {
			mhelp.insert(noso, user);
			cekquery.close();
			mhelp.close();
			return "queuesuccess";
		}
		cekquery.close();			
		mhelp.close();
		return "queue";		
	}

	/**
	 * Builds one form post from the local header and detail tables for the order number shown on
	 * screen. Each header row adds one pair per field, and each detail row adds fields with a
	 * zero-based index. The method returns "true" only when the trimmed reply is "sukses";
	 * "error", any other reply or an exception leaves "false". SendTask discards this return value
	 * and relies on functioncek instead.
	 */
	public String SendToServer (String noso) {

		String vargloballink = Weblink.getLink();
		String mresult = "false";

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
 						
		tinnewcustomerorderhistory mhelpview = new tinnewcustomerorderhistory(this);						
		mhelpview.open();
		Cursor mcursor = mhelpview.getData(txtnoso.getText().toString());
		if (mcursor.getCount() == 0) {			
			ErrorCode = "Tidak Ada Data";			
		} else {					
			if (mcursor.moveToFirst()) {
				do {
					nameValuePairs.add(new BasicNameValuePair("noso", mcursor.getString(mcursor.getColumnIndex("history_no"))));
					nameValuePairs.add(new BasicNameValuePair("cust_code", mcursor.getString(mcursor.getColumnIndex("cust_code"))));
					nameValuePairs.add(new BasicNameValuePair("tanggal", mcursor.getString(mcursor.getColumnIndex("so_date"))));
					nameValuePairs.add(new BasicNameValuePair("tanggal_kirim", mcursor.getString(mcursor.getColumnIndex("send_date"))));					
					nameValuePairs.add(new BasicNameValuePair("emp_id", mcursor.getString(mcursor.getColumnIndex("emp_id"))));					
					nameValuePairs.add(new BasicNameValuePair("max_paydate", mcursor.getString(mcursor.getColumnIndex("max_paydate"))));					
					nameValuePairs.add(new BasicNameValuePair("grand_totalnett", mcursor.getString(mcursor.getColumnIndex("grand_totalnett"))));
					nameValuePairs.add(new BasicNameValuePair("grand_total", mcursor.getString(mcursor.getColumnIndex("grand_total"))));
					nameValuePairs.add(new BasicNameValuePair("grand_totaldpp", mcursor.getString(mcursor.getColumnIndex("grand_totaldpp"))));
					nameValuePairs.add(new BasicNameValuePair("grand_totalppn", mcursor.getString(mcursor.getColumnIndex("grand_totalppn"))));
					nameValuePairs.add(new BasicNameValuePair("remark", mcursor.getString(mcursor.getColumnIndex("remark"))));
					nameValuePairs.add(new BasicNameValuePair("id_gdg", mcursor.getString(mcursor.getColumnIndex("id_gdg"))));
					nameValuePairs.add(new BasicNameValuePair("po_number", mcursor.getString(mcursor.getColumnIndex("po_number"))));

					nameValuePairs.add(new BasicNameValuePair("term", mcursor.getString(mcursor.getColumnIndex("term"))));
					nameValuePairs.add(new BasicNameValuePair("exp_date", mcursor.getString(mcursor.getColumnIndex("exp_date"))));
										
				} while (mcursor.moveToNext());
 
			}	
		}
		mcursor.close();
		mhelpview.close();
		
		tinnewcustomerorderhistorydetail mdhelpview = new tinnewcustomerorderhistorydetail(this);						
		mdhelpview.open();
		Cursor mdcursor = mdhelpview.getDataByHistoryNo(txtnoso.getText().toString());
		if (mdcursor.getCount() == 0) {			
			ErrorCode = "Tidak Ada Data";			
		} else {					
			// Tells the server how many indexed item groups follow; it is sent only when at least
			// one detail row exists.
			nameValuePairs.add(new BasicNameValuePair("varcountitem", String.valueOf(mdcursor.getCount())));	
			
			Integer cv = 0;
			if (mdcursor.moveToFirst()) {
				do {

					// The index suffix numbers the items, e.g. two lines give item_code0 and
					// item_code1 with varcountitem = 2.
					nameValuePairs.add(new BasicNameValuePair("item_code"+cv, mdcursor.getString(mdcursor.getColumnIndex("item_code"))));
					nameValuePairs.add(new BasicNameValuePair("item_name"+cv, mdcursor.getString(mdcursor.getColumnIndex("item_name"))));
					nameValuePairs.add(new BasicNameValuePair("item_qty_big"+cv, mdcursor.getString(mdcursor.getColumnIndex("item_qty_big"))));
					nameValuePairs.add(new BasicNameValuePair("item_qty_small"+cv, mdcursor.getString(mdcursor.getColumnIndex("item_qty_small"))));					
					nameValuePairs.add(new BasicNameValuePair("item_qty"+cv, mdcursor.getString(mdcursor.getColumnIndex("item_qty"))));					
					nameValuePairs.add(new BasicNameValuePair("item_sellprice"+cv, mdcursor.getString(mdcursor.getColumnIndex("item_sellprice"))));
					nameValuePairs.add(new BasicNameValuePair("item_discprice"+cv, mdcursor.getString(mdcursor.getColumnIndex("item_discprice"))));				
					nameValuePairs.add(new BasicNameValuePair("nilai_bruto"+cv, mdcursor.getString(mdcursor.getColumnIndex("nilai_bruto"))));
					nameValuePairs.add(new BasicNameValuePair("nilai_netto"+cv, mdcursor.getString(mdcursor.getColumnIndex("nilai_netto"))));
					
					cv+=1;
									
				} while (mdcursor.moveToNext());
			}  
		}
				
		mdcursor.close();
		mdhelpview.close();

		try {
			// Runs on SendTask's worker thread, which keeps the network call off the UI thread.
			String res = CustomHTTPClient.executeHttpPost(vargloballink + "sendnewcustomerordertoserver.php", nameValuePairs).trim();
			if (res.equals("error")) {
				mresult = "false"; 			// set data
			} else if (res.equals("sukses")) { mresult = "true"; }  			
		} catch (Exception ex) { }  	
		return mresult;		
	}

	/**
	 * Asks the server whether it now holds this order number. The reply is trimmed and characters
	 * at or above 65000, such as a leading U+FEFF byte-order mark, are removed so the text
	 * compares and parses as plain content. The result is stored in ErrorCode and returned, and is
	 * always "true" or "false": "true" only when the reply parses as a JSON array of objects.
	 */
	public String functioncek (String nomor) {

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		try {

			nameValuePairs.add(new BasicNameValuePair("noso", nomor));
			String res = CustomHTTPClient.executeHttpPost(vargloballink + "newcustomerhistorynocheck.php", nameValuePairs).trim();
			StringBuilder builder = new StringBuilder("");
			for( char ch: res.toCharArray()){
		        if( ch < 65000){
		            builder.append(ch);
		        }
		    }
		    res = builder.toString();  

			if (res.equals("tidakadadata")) {

				ErrorCode = "false"; 			// set data
			} else if (res.equals("error")) {

				ErrorCode = "false";

			} else { 			
				// parsing JSON
				try {  				
					// Each element is fetched only to check that it is an object; a non-object
					// element throws JSONException and gives "false".
					jArray = new JSONArray(res);

					for(int i=0;i<jArray.length();i++) {
						jArray.getJSONObject(i);				
					}

					ErrorCode = "true";

				} catch (JSONException e) {
					ErrorCode = "false";
				} catch (ParseException e) {
					ErrorCode = "false";
				}
			}

		} catch (Exception ex) {
			ErrorCode = "false";
		}


		// The result also overwrites ErrorCode, the same field BackgroundTask shows when the list
		// is empty.
		return ErrorCode;
	}

	/******* Here Starts Action Bar And XML Menu *******/

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{  
		// The Add menu appears only for an unsent order; by the time the menu is built, onCreate
		// has already set varStatus.
		if ("false".equals(varStatus)) {  
			MenuInflater inflaterMenu = new MenuInflater(this);
			inflaterMenu.inflate(R.menu.menu_add, menu);  
		}

		return super.onCreateOptionsMenu(menu);  
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{  

		// The item is matched by its string form, so renaming the menu entry's title would stop
		// this branch from running.
		if (item.toString().equals("Add")) {

			Intent Add = new Intent(getBaseContext(), salesorderdetailofflineadd.class);	

			Bundle b = new Bundle();
			b.putString("bundleusername", txtusername.getText().toString());
			b.putString("bundlename", paramname);
			b.putString("bundletanggalso", tvDisplayDate.getText().toString());
			b.putString("bundlesenddate", tvSendDate.getText().toString());
			b.putString("bundlenoso",txtnoso.getText().toString());
			b.putString("bundlecustname",txtCustName.getText().toString());
			b.putString("bundlecustcode",txtCustCode.getText().toString());
			Add.putExtras(b);

			// mengeksekusi activity
			startActivityForResult(Add, 0);

			return true;

		} 

		// Returning false for other items leaves them to the default handling.
		return false;  
	}  

	/******* Here Ends Action Bar And XML Menu *******/
	
	private ArrayList<searchresults> GetSearchResults() {
		
		// Runs on BackgroundTask's worker thread and builds one searchresults per detail row of
		// the displayed order. If _id does not parse as an int, the exception text goes to
		// ErrorCode and the rows read so far are still returned.
		ArrayList<searchresults> SearchResults = new ArrayList<searchresults>();
		searchresults sr = new searchresults();
				
		String vargloballink = Weblink.getLink();		
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("noso",txtnoso.getText().toString()));
		
		tinnewcustomerorderhistorydetail mhelp = new tinnewcustomerorderhistorydetail(this);
		mhelp.open();	    							

		try {

			Cursor mcursor = mhelp.getDataByHistoryNo(txtnoso.getText().toString());
			if (mcursor.getCount() == 0) {
				// With no rows, an empty list is returned and this message is what the list screen
				// shows as a toast.
				ErrorCode = "Tidak Ada Data";
			} else { 					
				if (mcursor.moveToFirst()) {
					do {
						sr = new searchresults();
						sr.setID(Integer.parseInt(mcursor.getString(mcursor.getColumnIndex("_id"))));
						sr.setCode(mcursor.getString(mcursor.getColumnIndex("item_code")));
						sr.setName(mcursor.getString(mcursor.getColumnIndex("item_name")));
						sr.setQtyBig(mcursor.getDouble(mcursor.getColumnIndex("item_qty_big")));
						sr.setQtySmall(mcursor.getDouble(mcursor.getColumnIndex("item_qty_small")));
						sr.setSellPrice(mcursor.getDouble(mcursor.getColumnIndex("item_sellprice")));
						sr.setDiscPrice(mcursor.getDouble(mcursor.getColumnIndex("item_discprice")));
						sr.setDiscPercent(mcursor.getDouble(mcursor.getColumnIndex("item_discpercent")));
						sr.setGeneralQty(mcursor.getDouble(mcursor.getColumnIndex("general_qty")));
						SearchResults.add(sr);
					} while (mcursor.moveToNext());
					
				}
			}
			mcursor.close();
		} catch (Exception e) { ErrorCode = e.toString(); }
		
		mhelp.close();
		
		return SearchResults;
	}
	
	@Override
	public void onBackPressed() {

		// Back does not just finish this screen; it reopens the new-customer submenu with the
		// customer's name and code, clearing any activities above it.
		Intent backintent = new Intent(getBaseContext(), submenunewcustomer.class);
		
		Bundle b = new Bundle();
		b.putString("bundleusername", paramusername);
		b.putString("bundlename", paramname);
		b.putString("bundlecustname",txtCustName.getText().toString());
		b.putString("bundlecustcode",txtCustCode.getText().toString());
		backintent.putExtras(b);

		// mengeksekusi activity
		backintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(backintent, 0);
	}

	/*** asynctask **/
	class BackgroundTask extends AsyncTask<String, Integer, Void> {
		
		@Override
		protected void onPreExecute() {
			// The progress dialog is kept in the shared bar field, which SendTask also uses, so
			// each task dismisses the dialog it created.
			bar = new ProgressDialog(salesorderdetailoffline.this);
			bar.setMessage("Processing..");
			bar.setIndeterminate(true);
			bar.show();
		}
		
		@Override
		protected Void doInBackground(String... arg) {
			searchResults = GetSearchResults();
				            
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			bar.dismiss();	        
 			
			try {   				    		
				// Binding resources Array to ListAdapter
				lvfakturdetail.setAdapter(new customlistfakturdetail(salesorderdetailoffline.this.getBaseContext(), searchResults));
				
				// An empty list means no detail rows or a read error, and ErrorCode holds the
				// matching message.
				if (lvfakturdetail.getCount() == 0) {
 					Toast.makeText(salesorderdetailoffline.this.getBaseContext(),ErrorCode, Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
            	Toast.makeText(salesorderdetailoffline.this.getBaseContext(),e.toString(), Toast.LENGTH_LONG).show();	            	
			}
			
		}
	}
	/*** end of asynctask **/
	
	/*** asynctask sendata**/
	class SendTask extends AsyncTask<String, Integer, Void> {
		
		@Override
		protected void onPreExecute() {
			// Shown while the post and the check run, and dismissed first thing in onPostExecute.
			bar = new ProgressDialog(salesorderdetailoffline.this);
			bar.setMessage("Processing..");
			bar.setIndeterminate(true);
			bar.show();
		}
		
		@Override
		protected Void doInBackground(String... arg) {
			// The order matters: the post must finish before the check asks the server whether the
			// order number now exists, and the check's answer replaces varStatus.
			SendToServer(txtnoso.getText().toString());				            
			varStatus = functioncek(txtnoso.getText().toString());
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			bar.dismiss();	        
			
			// The "queue" and "true" branches behave alike: they keep the buttons disabled, record
			// the result on the local header through updateStatus, and report success.
			if (varStatus.equals("queue")) 
			{ 
				buttonSend.setEnabled(false);
				btnAdd.setEnabled(false);
				btnEdit.setEnabled(false);	
				
				tinnewcustomerorderhistory mhelp = new tinnewcustomerorderhistory(getBaseContext());
				mhelp.open();
				// Uses a fresh helper on the UI thread, keyed by the displayed order number.
				mhelp.updateStatus(txtnoso.getText().toString());
				mhelp.close();
				
				Toast.makeText(salesorderdetailoffline.this.getBaseContext(),"Data Berhasil Dikirim!", Toast.LENGTH_LONG).show();	
								
			} else {
				if (varStatus.equals("true"))
				{
					buttonSend.setEnabled(false);
					btnAdd.setEnabled(false);
					btnEdit.setEnabled(false);	
					
					tinnewcustomerorderhistory mhelp = new tinnewcustomerorderhistory(getBaseContext());
					mhelp.open();
					mhelp.updateStatus(txtnoso.getText().toString());
					mhelp.close();
					
					Toast.makeText(salesorderdetailoffline.this.getBaseContext(),"Data Berhasil Dikirim!", Toast.LENGTH_LONG).show();	
				}
				else {
					// Only "false" enables the buttons again for another try; any other value
					// leaves them disabled from the confirm step.
					if (varStatus.equals("false")) { 
						buttonSend.setEnabled(true);
						btnAdd.setEnabled(true);
						btnEdit.setEnabled(true);	

						Toast.makeText(salesorderdetailoffline.this.getBaseContext(),"Error Saat Menyimpan Data!", Toast.LENGTH_LONG).show();	

					}										
				}
			}
		}
	}
	/*** end of asynctask sendata**/
}
