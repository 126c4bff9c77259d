/*
 * Lets a sales user pull reference data from a server into local tables, either all at once or one
 * table per button, and shows how many rows each table holds. The data shared by every task is the
 * server base URL in vargloballink, the user name in txtusername and the status string in
 * errorcode, where "sukses" means no failure so far. At start SyncTask fetches the last sync time.
 * The Wi-Fi or data prompt picks the base URL and then runs BackgroundTask, which runs every
 * SyncData method and saves a new sync time only if none failed. A second button clears the daily
 * transaction tables, but only when the tqueue table is empty.
 */
package mobile.sync;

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
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import include.CustomHTTPClient;
import include.Weblink;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import login.main.R;

import mobile.database.ncustomer;
import mobile.database.tabsen;
import mobile.database.tbank;
import mobile.database.tberitaharian;
import mobile.database.tcustomer;
import mobile.database.tgroup;
import mobile.database.tgudang;
import mobile.database.tharga;
import mobile.database.tinbalance;
import mobile.database.tinitem;
import mobile.database.tinitempromomaterial;
import mobile.database.tinnewcustomerorderhistory;
import mobile.database.tinnewcustomerorderhistorydetail;
import mobile.database.tinpromomaterial;
import mobile.database.tinsalesroutehistory;
import mobile.database.tinsellhistory;
import mobile.database.tinsellorderhistory;
import mobile.database.tinsellorderhistorydetail;
import mobile.database.tinsellpayment;
import mobile.database.tinstock;
import mobile.database.tinstockoutlet;
import mobile.database.tmanajemenkas;
import mobile.database.tmanajemenkasinitial;
import mobile.database.tqueue;
import mobile.database.troute;
import mobile.database.tsalesbarang;
import mobile.mainmenu.mainmenu;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sync extends Activity {
	
	private TextView txtheadlink, txtusername;
	private LinearLayout LLData; 
	private Button btnbarang, btngudang, btnpelanggan, btnrute, btntagihan, btnjenispembayaran, btnbank; 
	private Button btnpromomaterial, btnberitaharian, btnharga, btnroute, btngroup, btnstoksekarang;
	private TextView txtpromomaterial, txtberitaharian, txtharga, txtroute, txtgroup, txttanggal;
	private TextView txtbarang,txtgudang,txtpelanggan,txtrute,txttagihan,txtjenispembayaran,txtbank,txtstoksekarang;
	private ProgressDialog bar;
	/**
	 * varlastsync is filled by GetSyncTime or UpdateSyncTime on a worker thread and shown in
	 * txttanggal by onPostExecute; paramname comes from the launching intent and is passed back to
	 * mainmenu.
	 */
	String varlastsync; String paramname;	
	/**
	 * errorcode holds "sukses" or the text of the latest failure, so when several steps fail only
	 * the last message survives; varsync picks the branch ButtonBackgroundTask runs.
	 */
	String errorcode = "sukses"; String varsync = "";
	/**
	 * Starts as the default link; the sync prompt replaces it with the local or the default link,
	 * and the new value stays in effect for later per-table buttons too.
	 */
	Button btnsync, btnso; String vargloballink = Weblink.getLink();
	/**
	 * c is one cursor field reused by the row-count refreshes and the queue check, each closing it
	 * before the next query reuses it.
	 */
	Cursor c; JSONArray jArray; final Context context = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.sync);		
				
		// The launching intent must carry bundleusername, bundlename and bundlelastsync; without
		// extras getExtras returns null and the next line throws.
		Bundle bundle = getIntent().getExtras();
		final String paramusername = bundle.getString("bundleusername");
		txtusername = (TextView)findViewById(R.id.constusername);
		txtusername.setText(paramusername);
		txtusername.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		paramname = bundle.getString("bundlename");
		TextView txtname = (TextView)findViewById(R.id.txtname);
		txtname.setText(paramname);
		
		txtheadlink = (TextView)findViewById(R.id.txtmainmenu);
		// Opens the main menu and passes back the same user name and display name this screen
		// received.
		txtheadlink.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent a = new Intent(getBaseContext(),mainmenu.class);
    			Bundle b = new Bundle();
    			b.putString("bundleusername", paramusername);
    			b.putString("bundlename", paramname);
    			a.putExtras(b);
    			startActivityForResult(a, 0);
			}
		});
		
		LLData = (LinearLayout)findViewById(R.id.LLData);
		LLData.setVisibility(View.VISIBLE);
		btnbarang = (Button)findViewById(R.id.btnbarang);
		// Each table button follows one pattern: store a key in varsync, then start
		// ButtonBackgroundTask, which runs only the sync step matching that key and then refreshes
		// every row count.
		btnbarang.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				varsync = "barang";
				new ButtonBackgroundTask().execute("main");
			}
		});
		btngudang = (Button)findViewById(R.id.btngudang);
		btngudang.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				varsync = "gudang";				
				new ButtonBackgroundTask().execute("main");
			}
		});
		btnpelanggan = (Button)findViewById(R.id.btnpelanggan);
		btnpelanggan.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				varsync = "pelanggan";				
				new ButtonBackgroundTask().execute("main");
			}
		});
		btnrute = (Button)findViewById(R.id.btnrute);
		btnrute.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The key "rutepengiriman" maps to SyncDataListRoute, which refills troute; the
				// other route button uses "route", which maps to SyncDataRoute and
				// tinsalesroutehistory.
				varsync = "rutepengiriman";				
				new ButtonBackgroundTask().execute("main");
			}
		});
		btntagihan = (Button)findViewById(R.id.btntagihan);
		btntagihan.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				varsync = "tagihan";				
				new ButtonBackgroundTask().execute("main");
			}
		});
		btnjenispembayaran = (Button)findViewById(R.id.btnjenispembayaran);
		btnjenispembayaran.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The key "balance" maps to SyncDataBalance, which refills tinbalance.
				varsync = "balance";				
				new ButtonBackgroundTask().execute("main");
			}
		});
		btnbank = (Button)findViewById(R.id.btnbank);
		btnbank.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				varsync = "bank";				
				new ButtonBackgroundTask().execute("main");
			}
		});
		btnpromomaterial = (Button)findViewById(R.id.btnpromomaterial);
		btnpromomaterial.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				varsync = "promomaterial";				
				new ButtonBackgroundTask().execute("main");
			}
		});
		btnberitaharian = (Button)findViewById(R.id.btnberitaharian);
		btnberitaharian.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				varsync = "beritaharian";
				new ButtonBackgroundTask().execute("main");
			}
		});
		btnharga = (Button)findViewById(R.id.btnharga);
		btnharga.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				varsync = "harga";				
				new ButtonBackgroundTask().execute("main");
			}
		});
		btnroute = (Button)findViewById(R.id.btnroute);
		btnroute.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				varsync = "route";
				new ButtonBackgroundTask().execute("main");
			}
		});
		btngroup = (Button)findViewById(R.id.btngroup);
		btngroup.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				varsync = "group";				
				new ButtonBackgroundTask().execute("main");
			}
		});	
		btnstoksekarang = (Button)findViewById(R.id.btnstoksekarang);
		btnstoksekarang.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				varsync = "stoksekarang";				
				new ButtonBackgroundTask().execute("main");
			}
		});
		
		txtbarang = (TextView)findViewById(R.id.txtbarang);		
		txtgudang = (TextView)findViewById(R.id.txtgudang);		
		txtpelanggan = (TextView)findViewById(R.id.txtpelanggan);		
		txtrute = (TextView)findViewById(R.id.txtrute);
		txttagihan = (TextView)findViewById(R.id.txttagihan);
		txtjenispembayaran = (TextView)findViewById(R.id.txtjenispembayaran);
		txtbank = (TextView)findViewById(R.id.txtbank);
		txtpromomaterial = (TextView)findViewById(R.id.txtpromomaterial);
		txtberitaharian = (TextView)findViewById(R.id.txtberitaharian);
		txtharga = (TextView)findViewById(R.id.txtharga);		
		txtroute = (TextView)findViewById(R.id.txtroute);
		txtgroup = (TextView)findViewById(R.id.txtgroup);
		txtstoksekarang = (TextView)findViewById(R.id.txtstoksekarang);
		
		txttanggal = (TextView)findViewById(R.id.Txttgl);
		// The sync time from the previous screen is shown at once and is replaced when SyncTask's
		// result arrives.
		String varparamsync = bundle.getString("bundlelastsync");
		txttanggal.setText(varparamsync);
		// Runs with the default link, because vargloballink only changes after the user answers
		// the sync prompt.
		new SyncTask().execute("Main");
		
		this.btnsync = (Button) this.findViewById(R.id.BtnSync);
		btnsync.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				
				builder.setTitle("");
				// The choice only decides which base URL every request in the following full sync
				// uses.
				builder.setMessage("Silahkan pilih cara mengakses data..")
				       .setCancelable(false)
				       .setPositiveButton("Wi-Fi", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   	// The local link is kept in vargloballink, so later single-table
				        	   	// syncs also use it.
				        	   	vargloballink = Weblink.getLinkLocal();				        	   	
				        	   	new BackgroundTask().execute("main");
				           }
				       })
				       .setNegativeButton("Paket Data", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {				        	   	
				        	   	vargloballink = Weblink.getLink();
				        	   	new BackgroundTask().execute("main");
				           }
				       });
				AlertDialog alert = builder.create();		
				
				alert.show();
			}				
		});
		
		this.btnso = (Button) this.findViewById(R.id.BtnSO);
		btnso.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				
				builder.setTitle("Yakin akan menghapus data transaksi harian?");
				builder.setMessage("Tekan Ya untuk menghapus!")
				       .setCancelable(false)
				       .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   
				        	   	tqueue dbqueue = new tqueue(getBaseContext());
				        	   	dbqueue.open();
				    			c = dbqueue.getAll();				    			
				    			// Any row still waiting in tqueue blocks the clear, so unsent work
				    			// cannot be wiped out.
				    			if(c.getCount() > 0)
				    			{
				    				Toast.makeText(getApplication(), "Masih Ada Data Dalam Antrian, Mohon kirim data terlebih dahulu!", Toast.LENGTH_SHORT).show();
				    				c.close();
				    				dbqueue.close();
				    			}
				    			else
				    			{
				    				// Only the cursor is closed here; dbqueue stays open so the
				    				// queue table can be truncated at the end of this branch.
				    				c.close();
					    			// HAPUS ABSEN
					    			tabsen dbabsen = new tabsen(getBaseContext());
					    			dbabsen.open();
					    			dbabsen.truncate();
					    			dbabsen.close();
					    			// HAPUS SELL ORDER HISTORY HEADER
					    			tinsellorderhistory dbsellorderhistoryheader = new tinsellorderhistory(getBaseContext());
					    			dbsellorderhistoryheader.open();
					    			dbsellorderhistoryheader.truncate();
					    			dbsellorderhistoryheader.close();
					    			// HAPUS SELL ORDER HISTORY DETAIL
					    			tinsellorderhistorydetail dbsellorderhistory = new tinsellorderhistorydetail(getBaseContext());
					    			dbsellorderhistory.open();
					    			dbsellorderhistory.truncate();
					    			dbsellorderhistory.close();
					    			// HAPUS SELL PAYMENT
					    			tinsellpayment dbsellpayment = new tinsellpayment(getBaseContext());
					    			dbsellpayment.open();
					    			dbsellpayment.truncate();
					    			dbsellpayment.close();
					    			// HAPUS PROMO MATERIAL
					    			tinpromomaterial dbpromomaterial = new tinpromomaterial(getBaseContext());
					    			dbpromomaterial.open();
					    			dbpromomaterial.truncate();
					    			dbpromomaterial.close();
					    			// HAPUS STOK OUTLET
					    			tinstockoutlet dbstockoutlet = new tinstockoutlet(getBaseContext());
					    			dbstockoutlet.open();
					    			dbstockoutlet.truncate();
					    			dbstockoutlet.close();
					    			// HAPUS MANAJEMEN KAS
					    			tmanajemenkas dbmanajemenkas = new tmanajemenkas(getBaseContext());
					    			dbmanajemenkas.open();
					    			dbmanajemenkas.truncate();
					    			dbmanajemenkas.close();
					    			// HAPUS NEW CUST
					    			ncustomer dbncustomer = new ncustomer(getBaseContext());
					    			dbncustomer.open();
					    			dbncustomer.truncate();
					    			dbncustomer.close();					    			
					    			// HAPUS NEW CUST ORDER HIST HEADER
					    			tinnewcustomerorderhistory dbncustomerorderhistoryheader = new tinnewcustomerorderhistory(getBaseContext());
					    			dbncustomerorderhistoryheader.open();
					    			dbncustomerorderhistoryheader.truncate();
					    			dbncustomerorderhistoryheader.close();
					    			// HAPUS NEW CUST ORDER HIST DETAIL
					    			tinnewcustomerorderhistorydetail dbncustomerorderhistory = new tinnewcustomerorderhistorydetail(getBaseContext());
									dbncustomerorderhistory.open();
									dbncustomerorderhistory.truncate();
									dbncustomerorderhistory.close();					    			
									// HAPUS QUEUE
									dbqueue.truncate();
									dbqueue.close();
									Toast.makeText(getApplication(), "Berhasil Reindex Tabel Transaksi Harian", Toast.LENGTH_SHORT).show();
				    			}
				           }
				       })
				       .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				                dialog.cancel();
				           }
				       });
				AlertDialog alert = builder.create();	
				alert.show();								
							
			}				
		});
		
	}
	
	/**
	 * Runs the full sync off the UI thread behind a progress dialog held in the shared bar field,
	 * then shows the new sync time and row counts if nothing failed.
	 */
	class BackgroundTask extends AsyncTask<String, Integer, Void> {
		String res = "";

		@Override
		protected void onPreExecute() 
		{
			bar = new ProgressDialog(sync.this);
			bar.setMessage("Processing..");
			bar.setIndeterminate(true);
			bar.show();
			// The dialog cannot be dismissed with the back key, so the user waits until
			// onPostExecute dismisses it.
			bar.setCancelable(false);
		}

		@Override
		protected Void doInBackground(String... params) 
		{
			// Resets the status so failures left over from an earlier run cannot block this run's
			// sync time update.
			errorcode = "sukses";
			// The steps run in this fixed order and a failing step does not stop the ones after
			// it; each failure only overwrites errorcode, so the run always visits every table.
			SyncDataListGroup(); SyncDataGudang(txtusername.getText().toString()); SyncDataListRoute();
			SyncDataManajemenKas(txtusername.getText().toString()); SyncDataStokSekarang(txtusername.getText().toString());
			SyncDataBeritaHarian(txtusername.getText().toString());
			SyncDataSellHistory(""); SyncDataBank(); SyncDataBalance(); SyncDataItemPromoMaterial();
			SyncDataHarga(txtusername.getText().toString()); SyncDataRoute(txtusername.getText().toString());
			SyncDataItem(""); SyncDataCust("");
			// The server sync time is saved only when no step reported a failure, and that call
			// can still turn errorcode into a failure.
			if(errorcode.equals("sukses")) { UpdateSyncTime(); }			
			return null;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Void result) 
		{
			try
			{
				if(errorcode.equals("sukses"))
				{
					// varlastsync here is the value UpdateSyncTime just received, since the
					// success branch means it parsed a reply.
					txttanggal.setText(varlastsync); 
					Toast.makeText(getBaseContext(), "Sinkronisasi Berhasil" , Toast.LENGTH_LONG).show();
					LLData.setVisibility(View.VISIBLE);
					// Each count comes from opening the store, reading getAll's row count into its
					// label and closing both again.
					tinitem dbitem = new tinitem(getBaseContext());
			    	dbitem.open();
			    	c = dbitem.getAll();
			    	txtbarang.setText(String.valueOf(c.getCount()));
			    	c.close(); dbitem.close();
			    	tgudang dbgudang = new tgudang(getBaseContext());
			    	dbgudang.open();
			    	c = dbgudang.getAll();
			    	txtgudang.setText(String.valueOf(c.getCount()));
			    	c.close(); dbgudang.close();
			    	tcustomer dbcustomer = new tcustomer(getBaseContext());
			    	dbcustomer.open();
			    	c = dbcustomer.getAll();
			    	txtpelanggan.setText(String.valueOf(c.getCount()));
			    	c.close(); dbcustomer.close();
			    	tinsalesroutehistory dbroute = new tinsalesroutehistory(getBaseContext());
			    	dbroute.open();
			    	c = dbroute.getAll();
			    	txtrute.setText(String.valueOf(c.getCount()));
			    	c.close(); dbroute.close();
			    	tinsellhistory dbtagihan = new tinsellhistory(getBaseContext());
			    	dbtagihan.open();
			    	c = dbtagihan.getAll();
			    	txttagihan.setText(String.valueOf(c.getCount()));
			    	c.close(); dbtagihan.close();
			    	tinbalance dbjenispembayaran = new tinbalance(getBaseContext());
			    	dbjenispembayaran.open();
			    	c = dbjenispembayaran.getAll();
			    	txtjenispembayaran.setText(String.valueOf(c.getCount()));
			    	c.close(); dbjenispembayaran.close();
			    	tbank dbbank = new tbank(getBaseContext());
			    	dbbank.open();
			    	c = dbbank.getAll();
			    	txtbank.setText(String.valueOf(c.getCount()));
			    	c.close(); dbbank.close();
			    	tinitempromomaterial dbpromomaterial = new tinitempromomaterial(getBaseContext());
			    	dbpromomaterial.open();
			    	c = dbpromomaterial.getAll();
			    	txtpromomaterial.setText(String.valueOf(c.getCount()));
			    	c.close(); dbpromomaterial.close();
			    	tberitaharian dbberitaharian = new tberitaharian(getBaseContext());
			    	dbberitaharian.open();
			    	c = dbberitaharian.getAll();
			    	txtberitaharian.setText(String.valueOf(c.getCount()));
			    	c.close(); dbberitaharian.close();
			    	tharga dbharga = new tharga(getBaseContext());
			    	dbharga.open();
			    	c = dbharga.getAll();
			    	txtharga.setText(String.valueOf(c.getCount()));
			    	c.close(); dbharga.close();
			    	tgroup dbgroup = new tgroup(getBaseContext());
			    	dbgroup.open();
			    	c = dbgroup.getAll();
			    	txtgroup.setText(String.valueOf(c.getCount()));
			    	c.close(); dbgroup.close();
			    	troute dbdataroute = new troute(getBaseContext());
			    	dbdataroute.open();
			    	c = dbdataroute.getAll();
			    	txtroute.setText(String.valueOf(c.getCount()));
			    	c.close(); dbdataroute.close();
			    	tinstock dbstoksekarang = new tinstock(getBaseContext());
			    	dbstoksekarang.open();
			    	c = dbstoksekarang.getAll();
			    	txtstoksekarang.setText(String.valueOf(c.getCount()));
			    	c.close(); dbstoksekarang.close();
				}
				else
				{
					// Shows only the last failure message recorded during the run.
					Toast.makeText(getBaseContext(), errorcode , Toast.LENGTH_LONG).show();
				}
			}			
			catch (Exception e)
			{
				Toast.makeText(getBaseContext(), e.toString() , Toast.LENGTH_LONG).show();
        	}
			// The dialog is dismissed whether or not the refresh threw.
			bar.dismiss();
		}
	}
	
	/**
	 * Sends the check-in history through FunctionSendRouteHistory behind the shared progress
	 * dialog; unlike BackgroundTask it leaves the dialog cancelable and never reads errorcode.
	 */
	class UpdateRuteSyncTask extends AsyncTask<String, Integer, Void> {
		String res = "";

		@Override
		protected void onPreExecute() 
		{
			bar = new ProgressDialog(sync.this);
			bar.setMessage("Processing..");
			bar.setIndeterminate(true);
			bar.show();
		}

		@Override
		protected Void doInBackground(String... params) 
		{
			FunctionSendRouteHistory();
			return null;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Void result) 
		{
			bar.dismiss();
		}

	}
	
	/**
	 * Loads the last sync time at screen start and puts it in txttanggal, or shows the failure
	 * text.
	 */
	class SyncTask extends AsyncTask<String, Integer, Void> {
		String res = "";				
		// Its own dialog, so a full sync started meanwhile keeps the dialog it shows.
		ProgressDialog bar;

		@Override
		protected void onPreExecute() {
			bar = new ProgressDialog(sync.this);
			bar.setMessage("Processing..");
			bar.setIndeterminate(true);
			bar.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			GetSyncTime();
			return null;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Void result) {
			try
			{				
				// GetSyncTime sets errorcode to "sukses" only after it parses a reply, so any
				// other outcome shows its message here.
				if(errorcode.equals("sukses"))
				{
					txttanggal.setText(varlastsync);
				}
				else
				{
					Toast.makeText(getBaseContext(), errorcode , Toast.LENGTH_LONG).show();
				}
			}			
			catch (Exception e)
			{
				Toast.makeText(getBaseContext(), e.toString() , Toast.LENGTH_LONG).show();
        	}
			bar.dismiss();
		}

	}
	
	/**
	 * Syncs the single table chosen by varsync and then refreshes every row count, without showing
	 * errorcode and without updating the sync time.
	 */
	class ButtonBackgroundTask extends AsyncTask<String, Integer, Void> {

		@Override
		protected void onPreExecute() 
		{
			bar = new ProgressDialog(sync.this);
			bar.setMessage("Processing..");
			bar.setIndeterminate(true);
			bar.show();
			bar.setCancelable(false);
		}

		@Override
		protected Void doInBackground(String... params) {
			
			// The keys are compared one by one; a key matching no branch syncs nothing and still
			// refreshes the counts.
			if(varsync.equals("group"))
			{
				SyncDataListGroup();
			}
			if(varsync.equals("gudang"))
			{
				SyncDataGudang(txtusername.getText().toString());
			}
			if(varsync.equals("rutepengiriman"))
			{
				SyncDataListRoute();
			}
			if(varsync.equals("manajemenkas"))
			{
				SyncDataManajemenKas(txtusername.getText().toString());
			}
			if(varsync.equals("stoksekarang"))
			{
				SyncDataStokSekarang(txtusername.getText().toString());
			}
			if(varsync.equals("beritaharian"))
			{
				SyncDataBeritaHarian(txtusername.getText().toString());
			}
			if(varsync.equals("tagihan"))
			{
				SyncDataSellHistory("");
			}
			if(varsync.equals("bank"))
			{
				SyncDataBank();
			}
			if(varsync.equals("balance"))
			{
				SyncDataBalance();
			}
			if(varsync.equals("promomaterial"))
			{
				SyncDataItemPromoMaterial();
			}
			if(varsync.equals("harga"))
			{
				SyncDataHarga(txtusername.getText().toString());
			}
			if(varsync.equals("route"))
			{
				SyncDataRoute(txtusername.getText().toString());
			}
			if(varsync.equals("barang"))
			{
				SyncDataItem("");
			}
			if(varsync.equals("pelanggan"))
			{
				SyncDataCust("");
			}
			
			return null;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Void result) {			
			// The counts are refreshed even when the step failed, so a table truncated before a
			// failed download shows zero.
			LLData.setVisibility(View.VISIBLE);
			tinitem dbitem = new tinitem(getBaseContext());
	    	dbitem.open();
	    	c = dbitem.getAll();
	    	txtbarang.setText(String.valueOf(c.getCount()));
	    	c.close(); dbitem.close();
	    	tgudang dbgudang = new tgudang(getBaseContext());
	    	dbgudang.open();
	    	c = dbgudang.getAll();
	    	txtgudang.setText(String.valueOf(c.getCount()));
	    	c.close(); dbgudang.close();
	    	tcustomer dbcustomer = new tcustomer(getBaseContext());
	    	dbcustomer.open();
	    	c = dbcustomer.getAll();
	    	txtpelanggan.setText(String.valueOf(c.getCount()));
	    	c.close(); dbcustomer.close();
	    	tinsalesroutehistory dbroute = new tinsalesroutehistory(getBaseContext());
	    	dbroute.open();
	    	c = dbroute.getAll();
	    	txtrute.setText(String.valueOf(c.getCount()));
	    	c.close(); dbroute.close();
	    	tinsellhistory dbtagihan = new tinsellhistory(getBaseContext());
	    	dbtagihan.open();
	    	c = dbtagihan.getAll();
	    	txttagihan.setText(String.valueOf(c.getCount()));
	    	c.close(); dbtagihan.close();
	    	tinbalance dbjenispembayaran = new tinbalance(getBaseContext());
	    	dbjenispembayaran.open();
	    	c = dbjenispembayaran.getAll();
	    	txtjenispembayaran.setText(String.valueOf(c.getCount()));
	    	c.close(); dbjenispembayaran.close();
	    	tbank dbbank = new tbank(getBaseContext());
	    	dbbank.open();
	    	c = dbbank.getAll();
	    	txtbank.setText(String.valueOf(c.getCount()));
	    	c.close(); dbbank.close();
	    	tinitempromomaterial dbpromomaterial = new tinitempromomaterial(getBaseContext());
	    	dbpromomaterial.open();
	    	c = dbpromomaterial.getAll();
	    	txtpromomaterial.setText(String.valueOf(c.getCount()));
	    	c.close(); dbpromomaterial.close();
	    	tberitaharian dbberitaharian = new tberitaharian(getBaseContext());
	    	dbberitaharian.open();
	    	c = dbberitaharian.getAll();
	    	txtberitaharian.setText(String.valueOf(c.getCount()));
	    	c.close(); dbberitaharian.close();
	    	tharga dbharga = new tharga(getBaseContext());
	    	dbharga.open();
	    	c = dbharga.getAll();
	    	txtharga.setText(String.valueOf(c.getCount()));
	    	c.close(); dbharga.close();
	    	tgroup dbgroup = new tgroup(getBaseContext());
	    	dbgroup.open();
	    	c = dbgroup.getAll();
	    	txtgroup.setText(String.valueOf(c.getCount()));
	    	c.close(); dbgroup.close();
	    	troute dbdataroute = new troute(getBaseContext());
	    	dbdataroute.open();
	    	c = dbdataroute.getAll();
	    	txtroute.setText(String.valueOf(c.getCount()));
	    	c.close(); dbdataroute.close();
	    	tinstock dbstoksekarang = new tinstock(getBaseContext());
	    	dbstoksekarang.open();
	    	c = dbstoksekarang.getAll();
	    	txtstoksekarang.setText(String.valueOf(c.getCount()));
	    	c.close(); dbstoksekarang.close();	    	
	    	// This dismisses the shared bar field, which is the dialog most recently created by a
	    	// task using that field.
	    	bar.dismiss();
		}
	}	
	
	/************************** SYNCHRONIZATION **************************/
	public String SyncDataCust(String params)
	{
		// Writes the raw server reply to customer.dat, then rebuilds the tcustomer table through
		// the store's own download using the same search text and user name.
		tcustomer dbcustomer;		
		ArrayList<NameValuePair> cpair = new ArrayList<NameValuePair>();
		cpair.add(new BasicNameValuePair("cust_name", params));
		cpair.add(new BasicNameValuePair("user_name", txtusername.getText().toString()));
		// the online order screens read the customer list from customer.dat
		try
		{
			// A failed request or write only records errorcode; the table rebuild below still
			// runs.
			writeToFile(CustomHTTPClient.executeHttpPost(vargloballink + "searchcustomer.php", cpair), "customer.dat");
		}
		catch (Exception e)
		{
			errorcode = e.toString();
		}
		dbcustomer = new tcustomer(this);
		dbcustomer.open();
		// The table is emptied before the new download, so a failed insert leaves it empty rather
		// than holding the old rows.
		dbcustomer.truncate();
		dbcustomer.close();
		dbcustomer.open();
		String returnparam = dbcustomer.insert(params, txtusername.getText().toString(), vargloballink);				
		// Any reply other than "sukses" from insert replaces an earlier error text from the file
		// step with this message.
		if(!returnparam.equals("sukses"))
		{
			errorcode = "Tidak Berhasil Mendapatkan Data Pelanggan";
		}
		dbcustomer.close();
		// Every SyncData method returns an empty string; results reach the caller only through
		// errorcode.
		return "";
	}
	/**
	 * Posts each row from getDataCheckIn to updateroutehistory.php as a set of form fields,
	 * reading the user name from txtusername. A failed post is ignored and the loop goes on with
	 * the next row, so one bad request does not stop the rest. Nothing here reports success or
	 * failure.
	 */
	public String FunctionSendRouteHistory()
	{
		tinsalesroutehistory dbhistoryroute = new tinsalesroutehistory(getBaseContext());
		dbhistoryroute.open();
		Cursor crh = dbhistoryroute.getDataCheckIn();		
		if (crh.getCount() != 0) 
		{		
			// moveToFirst returns false for an empty cursor, so the getCount check and this one
			// both keep the loop from running with no row.
			if (crh.moveToFirst())
	        {
	     		do
	     		{
	     			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	     			nameValuePairs.clear();
					// Each value is looked up by column name; a name missing from the cursor gives
					// index -1 and getString throws.
					nameValuePairs.add(new BasicNameValuePair("cust_code", crh.getString(crh.getColumnIndex("cust_code"))));
					nameValuePairs.add(new BasicNameValuePair("name", txtusername.getText().toString()));
					nameValuePairs.add(new BasicNameValuePair("check_in", crh.getString(crh.getColumnIndex("check_in"))));
					nameValuePairs.add(new BasicNameValuePair("order_time", crh.getString(crh.getColumnIndex("order_time"))));
					nameValuePairs.add(new BasicNameValuePair("jenis", crh.getString(crh.getColumnIndex("jenis_saran"))));
					nameValuePairs.add(new BasicNameValuePair("deskripsi", crh.getString(crh.getColumnIndex("deskripsi_saran"))));
					nameValuePairs.add(new BasicNameValuePair("alasan", crh.getString(crh.getColumnIndex("alasan_tidak_terkunjungi"))));
					nameValuePairs.add(new BasicNameValuePair("latitude", crh.getString(crh.getColumnIndex("latitude_in"))));
					nameValuePairs.add(new BasicNameValuePair("longitude", crh.getString(crh.getColumnIndex("longitude_in"))));
					try
					{
						CustomHTTPClient.executeHttpPost(vargloballink + "updateroutehistory.php", nameValuePairs);						
					}
					catch (Exception e)
					{
						
					}
	     		}	     		
	     		while (crh.moveToNext());
	        }
		}
		// The cursor and the store are closed only after the last row is posted.
		crh.close();
		dbhistoryroute.close();
		return "";
	}
	/**
	 * Empties tharga and refills it through the store's own download, using the user name from
	 * txtusername and the current base URL.
	 */
	public String SyncDataHarga(String params)
	{
		tharga dbharga;		
		ArrayList<NameValuePair> cpair = new ArrayList<NameValuePair>();
		cpair.add(new BasicNameValuePair("user_name", params));
		dbharga = new tharga(this);
		dbharga.open();
		dbharga.truncate();
		dbharga.close();
		dbharga.open();
		String returnparam = dbharga.insert(txtusername.getText().toString(), vargloballink);
		if(!returnparam.equals("sukses"))
		{
			// Only a reply other than "sukses" from insert marks the sync as failed.
			errorcode = "Tidak Berhasil Mendapatkan Data Harga";
		}
		dbharga.close();
		return "";
	}
	/**
	 * Rebuilds tinstock from the server for the user in txtusername; the stock counts shown
	 * afterwards come from this table.
	 */
	public String SyncDataStokSekarang(String params)
	{
		tinstock dbstoksekarang;		
		ArrayList<NameValuePair> cpair = new ArrayList<NameValuePair>();
		cpair.add(new BasicNameValuePair("user_name", params));
		dbstoksekarang = new tinstock(this);
		dbstoksekarang.open();
		dbstoksekarang.truncate();
		dbstoksekarang.close();		
		dbstoksekarang.open();
		// a failed download does not mark the sync as failed
		dbstoksekarang.insert(txtusername.getText().toString(), vargloballink);				
		dbstoksekarang.close();
		return "";
	}
	/**
	 * Same truncate-then-insert pattern for tsalesbarang, with its own failure message.
	 */
	public String SyncDataSalesBarang(String params)
	{
		tsalesbarang dbsalesbarang;		
		ArrayList<NameValuePair> cpair = new ArrayList<NameValuePair>();
		cpair.add(new BasicNameValuePair("user_name", params));
		dbsalesbarang = new tsalesbarang(this);
		dbsalesbarang.open();
		dbsalesbarang.truncate();
		dbsalesbarang.close();
		dbsalesbarang.open();
		String returnparam = dbsalesbarang.insert(txtusername.getText().toString(), vargloballink);
		if(!returnparam.equals("sukses"))
		{
			errorcode = "Tidak Berhasil Mendapatkan Data Pelanggan Harga";
		}
		dbsalesbarang.close();
		return "";
	}
	/**
	 * Rebuilds tinbalance from the base URL alone, with no user name.
	 */
	public String SyncDataBalance()
	{
		tinbalance dbbalance;		
		dbbalance = new tinbalance(this);
		dbbalance.open();
		dbbalance.truncate();
		dbbalance.close();
		dbbalance.open();
		String returnparam = dbbalance.insert(vargloballink);
		if(!returnparam.equals("sukses"))
		{
			errorcode = "Tidak Berhasil Mendapatkan Tipe Bayar";
		}
		dbbalance.close();
		return "";
	}
	/**
	 * Rebuilds tinitempromomaterial; insert receives an empty first argument and the base URL.
	 */
	public String SyncDataItemPromoMaterial()
	{
		tinitempromomaterial dbitempromomaterial;		
		dbitempromomaterial = new tinitempromomaterial(this);
		dbitempromomaterial.open();
		dbitempromomaterial.truncate();
		dbitempromomaterial.close();
		dbitempromomaterial.open();
		String returnparam = dbitempromomaterial.insert("", vargloballink);
		if(!returnparam.equals("sukses"))
		{
			errorcode = "Tidak Berhasil Mendapatkan Item Promo Material";
		}
		dbitempromomaterial.close();
		return "";
	}
	/**
	 * Rebuilds tgroup from the base URL alone.
	 */
	public String SyncDataListGroup()
	{
		tgroup dbgroup;
		dbgroup = new tgroup(this);
		dbgroup.open();
		dbgroup.truncate();
		dbgroup.close();
		dbgroup.open();
		String returnparam = dbgroup.insert(vargloballink);
		if(!returnparam.equals("sukses"))
		{
			errorcode = "Tidak Berhasil Mendapatkan Data Group";
		}
		dbgroup.close();
		return "";
	}
	/**
	 * Rebuilds troute from the base URL alone; its count is shown in txtroute.
	 */
	public String SyncDataListRoute()
	{
		troute dbroute;
		dbroute = new troute(this);
		dbroute.open();
		dbroute.truncate();
		dbroute.close();
		dbroute.open();
		String returnparam = dbroute.insert(vargloballink);
		if(!returnparam.equals("sukses"))
		{
			errorcode = "Tidak Berhasil Mendapatkan Daftar Rute";
		}
		dbroute.close();
		return "";
	}
	/**
	 * Rebuilds tmanajemenkasinitial for the given user; the counts screen does not show this
	 * table.
	 */
	public String SyncDataManajemenKas(String params)
	{
		tmanajemenkasinitial dbmanajemenkasinitial;		
		dbmanajemenkasinitial = new tmanajemenkasinitial(this);
		dbmanajemenkasinitial.open();
		dbmanajemenkasinitial.truncate();
		dbmanajemenkasinitial.close();
		dbmanajemenkasinitial.open();
		// a failed download does not mark the sync as failed
		dbmanajemenkasinitial.insert(params, vargloballink);		
		dbmanajemenkasinitial.close();
		return "";
	}
	/**
	 * Rebuilds tberitaharian for the given user.
	 */
	public String SyncDataBeritaHarian(String params)
	{
		tberitaharian dbberitaharian;		
		dbberitaharian = new tberitaharian(this);
		dbberitaharian.open();
		dbberitaharian.truncate();
		dbberitaharian.close();
		dbberitaharian.open();
		// a failed download does not mark the sync as failed
		dbberitaharian.insert(params, vargloballink);
		dbberitaharian.close();
		return "";
	}
	/**
	 * Rebuilds tbank from the base URL alone.
	 */
	public String SyncDataBank()
	{
		tbank dbbank;		
		dbbank = new tbank(this);
		dbbank.open();
		dbbank.truncate();
		dbbank.close();
		dbbank.open();
		String returnparam = dbbank.insert(vargloballink);
		if(!returnparam.equals("sukses"))
		{
			errorcode = "Tidak Berhasil Mendapatkan Daftar Bank";
		}
		dbbank.close();
		return "";
	}	
	/**
	 * Rebuilds tinsellhistory for the user in txtusername; callers pass an empty string as params.
	 */
	public String SyncDataSellHistory(String params)
	{
		tinsellhistory dbsellhistory;		
		ArrayList<NameValuePair> cpair = new ArrayList<NameValuePair>();
		cpair.add(new BasicNameValuePair("custcode", params));
		cpair.add(new BasicNameValuePair("name", txtusername.getText().toString()));
		dbsellhistory = new tinsellhistory(this);
		dbsellhistory.open();
		dbsellhistory.truncate();
		dbsellhistory.close();
		dbsellhistory.open();
		// a failed download does not mark the sync as failed
		dbsellhistory.insert(params, txtusername.getText().toString(), vargloballink);
		dbsellhistory.close();
		return "";
	}
	/**
	 * Rebuilds tinsalesroutehistory for the given user; its count is shown in txtrute.
	 */
	public String SyncDataRoute(String params)
	{
		tinsalesroutehistory dbsalesroutehistory;		
		ArrayList<NameValuePair> cpair = new ArrayList<NameValuePair>();
		cpair.add(new BasicNameValuePair("name", params));
		dbsalesroutehistory = new tinsalesroutehistory(this);
		dbsalesroutehistory.open();
		dbsalesroutehistory.truncate();
		dbsalesroutehistory.close();
		dbsalesroutehistory.open();
		String returnparam = dbsalesroutehistory.insert(params, vargloballink);
		if(!returnparam.equals("sukses"))
		{
			errorcode = "Tidak Berhasil Mendapatkan Data Rute";
		}
		dbsalesroutehistory.close();	
		return "";
	}
	/**
	 * Writes the raw searchstock.php reply to item.dat first, then rebuilds tinitem, following the
	 * same two-step pattern as SyncDataCust.
	 */
	public String SyncDataItem(String params)
	{
		tinitem dbitem;		
		ArrayList<NameValuePair> cpair = new ArrayList<NameValuePair>();
		cpair.add(new BasicNameValuePair("name", params));
		cpair.add(new BasicNameValuePair("username", txtusername.getText().toString()));
		// the online order screens read the item list from item.dat
		try
		{
			writeToFile(CustomHTTPClient.executeHttpPost(vargloballink + "searchstock.php", cpair), "item.dat");
		}
		catch (Exception e)
		{
			// A failed request or write is recorded, but the table rebuild still runs and may
			// overwrite this message.
			errorcode = e.toString();
		}
		dbitem = new tinitem(this);
		dbitem.open();
		dbitem.truncate();
		dbitem.close();
		dbitem.open();
		String returnparam = dbitem.insert(params, txtusername.getText().toString(), vargloballink);
		if(!returnparam.equals("sukses"))
		{
			errorcode = "Tidak Berhasil Mendapatkan Data Barang";
		}
		dbitem.close();	
		return "";
	}
	/**
	 * Rebuilds tgudang, passing params and the text of txtusername, which the full sync fills with
	 * the same user name.
	 */
	public String SyncDataGudang(String params)
	{
		tgudang dbgudang;		
		ArrayList<NameValuePair> cpair = new ArrayList<NameValuePair>();
		cpair.add(new BasicNameValuePair("name", params));
		cpair.add(new BasicNameValuePair("username", txtusername.getText().toString()));
		dbgudang = new tgudang(this);
		dbgudang.open();
		dbgudang.truncate();
		dbgudang.close();
		dbgudang.open();
		String returnparam = dbgudang.insert(params, txtusername.getText().toString(), vargloballink);
		if(!returnparam.equals("sukses"))
		{
			errorcode = "Tidak Berhasil Mendapatkan Data Gudang";
		}
		dbgudang.close();
		return "";
	}
	
	/************************** SINKRONISASI TIME **************************/
	public void UpdateSyncTime()
	{  
		// Asks the server to store a new sync time for this user and keeps the reply as the time
		// to show.
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("username", txtusername.getText().toString()));
		
		try
		{
			String result = CustomHTTPClient.executeHttpPost(vargloballink + "updatesynctime.php", nameValuePairs);
			// Surrounding whitespace is removed so the reply compares equal to the "error" and
			// "tidakadadata" markers; for example a reply of "error" followed by a newline still
			// counts as the error marker.
			result = result.trim();
			   
			if (result.equals("error"))
			{
				errorcode = "Error Saat Save Waktu Sync";
			}
			else if (result.equals("tidakadadata")) 
			{
				errorcode = "Tidak Ada Data";
			}
			else
			{
				// Any other reply is taken as the new sync time as it stands, without parsing.
				varlastsync = result;
			}
		}
		catch (Exception e)
		{
			// A network failure also becomes the status, so BackgroundTask's onPostExecute shows
			// it instead of the success toast.
			errorcode = e.toString();
		}
	}
	/**
	 * Saves the given text in a file private to this app, under the given name.
	 */
	private void writeToFile(String data, String filename) 
	{   
		try 
		{
			// Each call replaces the file's previous contents instead of appending.
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(openFileOutput(filename, MODE_PRIVATE));        
			outputStreamWriter.write(data);        
			outputStreamWriter.close();   
		} catch (IOException e) 
		{        
			// A write failure is recorded in errorcode and is overwritten by any later failure in
			// the same run.
			errorcode = e.toString();    
		}
	}
    /**
     * Fetches this user's last sync time. The reply is either the marker "error", the marker
     * "tidakadadata" or a JSON array whose first object holds LAST_SYNC.
     */
    private void GetSyncTime()
	{  
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("username", txtusername.getText().toString()));
		
		try
		{			
			String result = CustomHTTPClient.executeHttpPost(vargloballink + "getsynctime.php", nameValuePairs);
			result = result.trim();
			   
			if (result.equals("error"))
			{
				errorcode = "Error Saat Mengambil Waktu Sync Terakhir";
			}
			else if (result.equals("tidakadadata")) 
			{
				errorcode = "Tidak Ada Data";
			}
			else
			{
		        try
		        {
		        	// A reply that is not a JSON array, or is an empty one, throws JSONException
		        	// and yields the parse error message.
		        	jArray = new JSONArray(result);					        	
		        	JSONObject json_data = jArray.getJSONObject(0);
		        	varlastsync = json_data.getString("LAST_SYNC");
		        	// Only a fully parsed reply sets the success status that SyncTask checks.
		        	errorcode = "sukses";
		        }
		        catch(JSONException e1)
		        {
		        	errorcode = "Error Update Waktu Sync";
		        }
		        catch (ParseException e1)
		        {
		        	errorcode = e1.toString();
		        }
			}
		}
		catch (Exception e)
		{
			// Failures in the request itself land here, so SyncTask shows their text as a toast.
			errorcode = e.toString();
		}
	}
}
