/*
 * Shows a salesperson's daily order report and sends queued records to the server. onCreate reads
 * the username and name from the launching bundle and fills the counters from local tables:
 * today's route entries, visited ones, order headers, sent and unsent ones, and queued sales
 * orders. It then starts BackgroundTask, which builds the three lists off the main thread and
 * binds them in onPostExecute. The send button asks which link to use, stores it in vargloballink
 * and runs BackgroundTaskSender. That task walks the queue, posts each sales order or attendance
 * record, confirms it with a check call, and only then marks the record sent and removes its queue
 * row. When sending ends, the activity is started again so every counter is read anew.
 */
package mobile.laporan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import include.CustomHTTPClient;
import include.Weblink;
import include.listviewhelper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;

import login.main.R;

import mobile.database.tabsen;
import mobile.database.tinsalesroutehistory;
import mobile.database.tinsellorderhistory;
import mobile.database.tinsellorderhistorydetail;
import mobile.database.tqueue;
import mobile.kegiatan.laporan;
import mobile.mainmenu.mainmenu;
import mobile.salesorderdetailoffline.salesorderdetailoffline;
import mobile.service.salesordersender;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Screen state is kept in fields because the two inner AsyncTasks read and write them:
 * BackgroundTask fills the three result lists and total, and BackgroundTaskSender reads
 * vargloballink and the two bundle values.
 */
public class laporandailyorder extends Activity{
	
	String errorcode = "sukses";
	/**
	 * Base path for sending. It starts as Weblink.getLink() and is replaced by whichever link the
	 * send dialog picks before BackgroundTaskSender runs. Script names such as sendtoserver.php
	 * are appended to it directly, so it is used as a prefix.
	 */
	String vargloballink =Weblink.getLink();
	
	/**
	 * Progress dialog shown while BackgroundTask loads the lists; it is created in onPreExecute
	 * and dismissed in onPostExecute.
	 */
	private ProgressDialog bar;
	private String paramusername,paramname;
	TextView txtusername;
	TextView txtheadlink;
	TextView txttotalrute;
	TextView txtruteterkunjungi;
	TextView txtrutetakterkunjungi;
	TextView txtjumlahfakturorder;
	TextView txtterkirim;
	TextView txtbelumterkirim;
	TextView txtdalamqueue;
	TextView txttotalorderan;
	Button btnsend;
	Button btnsync;
	Button btnso;
	/**
	 * Rows for the three lists. They are produced in BackgroundTask.doInBackground, bound in
	 * onPostExecute, and stay null until that task has finished.
	 */
	ArrayList<searchresults> searchResults;
	ArrayList<searchresults> searchOrderBelumTerkirim;
	ArrayList<searchresults> searchOrderDalamQueue;
	private ListView lvlistorder;
	private ListView lvorderbelumterkirim;
	private ListView lvorderdalamqueue;
	/**
	 * Handle whose cursor the sender iterates. Tqueue2 is a separate handle, opened per record,
	 * that deletes queue rows while this cursor is still open.
	 */
	private tqueue Tqueue;
	private tqueue Tqueue2;
	/**
	 * Today as yyyy-MM-dd, built in onCreate and passed to the route queries.
	 */
	private String todt = "";
	private int year, month, day;
	/**
	 * Running sum of the total column, increased by GetSearchResults; it starts at 0.0, so each
	 * new instance of the activity counts from zero.
	 */
	private Double total = 0.0;
	/**
	 * Single cursor field reused for each count query in onCreate; every query closes it before
	 * the next one assigns it.
	 */
	Cursor c;
	final Context context = this;
	
	/**
	 * Back opens laporan anew with the same username and name, clearing the screens above an open
	 * one.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(getBaseContext(), laporan.class);
		Bundle b = new Bundle();
		b.putString("bundleusername", paramusername);
		b.putString("bundlename", paramname);
		intent.putExtras(b);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, 0);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.laporandailyorder);
		 
		//2. get bundle from previous activity
		Bundle b = getIntent().getExtras();
		paramusername = b.getString("bundleusername");
		txtusername = (TextView) findViewById(R.id.constusername);
		txtusername.setText(paramusername);
		txtusername.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
			}
		}); 
		paramname = b.getString("bundlename");
		TextView txtname = (TextView) findViewById(R.id.txtname);
		txtname.setText(paramname);
		
		//3. link activity ke main mode
		txtheadlink = (TextView)findViewById(R.id.txtmainmenu);
		// The header link opens mainmenu with the same two bundle values; unlike the back handler,
		// it sets no clear-top flag.
		txtheadlink.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getBaseContext(), mainmenu.class);
				Bundle b = new Bundle();
				b.putString("bundleusername", paramusername);
				b.putString("bundlename", paramname);
				intent.putExtras(b);
				startActivityForResult(intent, 0);
			}
		});
		 
		//4. button kirim ke server otomatis
		btnsend = (Button) findViewById(R.id.btnSendQueue);  
		btnsend.setOnClickListener(new View.OnClickListener()
		{
			@Override 
			public void onClick(View v)
			{
				
				// The dialog cannot be cancelled, so the user must pick one of the two links. Both
				// buttons then run the same sender task and differ only in the base path they
				// store in vargloballink.
				AlertDialog.Builder builder = new AlertDialog.Builder(laporandailyorder.this.context);
				builder.setTitle("");     			 
						         
				builder.setMessage("Silahkan pilih cara mengirim data..")
			            .setCancelable(false)
			            .setPositiveButton("Wi-Fi", new DialogInterface.OnClickListener()
			            {
				      	    public void onClick(DialogInterface dialog, int id) 
				      	    { 
				      	    	
				      	    	// Assigned on the main thread before execute, so doInBackground
				      	    	// reads the link chosen here.
				      	    	vargloballink =Weblink.getLinkLocal(); 
				      	    	BackgroundTaskSender task = new BackgroundTaskSender();
				                task.execute(new String[] { "main" });
				      	    
				      	    
				      	    }
				      	})
						.setNegativeButton("Paket Data", new DialogInterface.OnClickListener()
						{
					      	    public void onClick(DialogInterface dialog, int id) 
					      	    {
					      	    	
					      	    	
					      	    	vargloballink =Weblink.getLink();
					      	    	
					      	    	BackgroundTaskSender task = new BackgroundTaskSender();
					                task.execute(new String[] { "main" });
					      	    	
					      	    	
					      	    }
					      	});

				AlertDialog alert = builder.create();
				alert.show();
			}
		});
		 
		//5. set label dan list view utama
		txttotalrute=(TextView)findViewById(R.id.txttotalrute);
		txtruteterkunjungi=(TextView)findViewById(R.id.txtruteterkunjungi);
		txtrutetakterkunjungi=(TextView)findViewById(R.id.txtrutetakterkunjungi);
		txtjumlahfakturorder=(TextView)findViewById(R.id.txtjumlahfakturorder);
		txtterkirim=(TextView)findViewById(R.id.txtterkirim);
		txtbelumterkirim=(TextView)findViewById(R.id.txtbelumterkirim);
		txtdalamqueue=(TextView)findViewById(R.id.txtdalamqueue);
		txttotalorderan=(TextView)findViewById(R.id.txttotalorderan);
		lvlistorder=(ListView) findViewById(R.id.lvlistorder);
		lvorderbelumterkirim=(ListView) findViewById(R.id.lvorderbelumterkirim);
		lvorderdalamqueue=(ListView) findViewById(R.id.lvorderdalamqueue);
		
		//6. simpan tanggal
		final Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the month+1 below; e.g. month index 2 and day 5 give
        // a string ending in -03-05.
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        String todayY = String.valueOf(year) ;
        String todayM = (month+1<10) ? "0"+String.valueOf(month+1):String.valueOf(month+1);
        String todayD = (day<10) ? "0"+String.valueOf(day):String.valueOf(day);
        todt= todayY +"-"+ todayM +"-"+ todayD ;
		
		//7. panggil data rute
        tinsalesroutehistory hrute = new tinsalesroutehistory(getBaseContext());
        hrute.open();
		c =hrute.getDataByDate(todt, paramusername,"DalamRute","");
        txttotalrute.setText(String.valueOf(c.getCount()));
        c.close();
        hrute.close();
        
        //8. panggil data rute yg terkunjungi
        hrute.open();
        c =hrute.getDataByDateTerkunjungi(todt, paramusername,"DalamRute");
        txtruteterkunjungi.setText(String.valueOf(c.getCount()));
        c.close();
        hrute.close();
        
        //9. panggil data rute yg tidak terkunjungi
        int totalrute=Integer.parseInt(txttotalrute.getText().toString());
		int ruteterkunjungi=Integer.parseInt(txtruteterkunjungi.getText().toString());
		txtrutetakterkunjungi.setText(String.valueOf(totalrute-ruteterkunjungi));
		
		//10. panggil data folder order seluruhnya
		tinsellorderhistory sofolder = new tinsellorderhistory(getBaseContext());
        sofolder.open();
        c=sofolder.getAll();
        txtjumlahfakturorder.setText(String.valueOf(c.getCount()));
        c.close();
        sofolder.close();
        
        //11. panggil data folder order terkirim
        sofolder.open();
        c=sofolder.getDataByStatus("true");
        txtterkirim.setText(String.valueOf(c.getCount()));
        c.close();
        sofolder.close();
        
        //12. panggil data folder order belum terkirim
        sofolder.open();
        c=sofolder.getDataByStatus("false");
        txtbelumterkirim.setText(String.valueOf(c.getCount()));
        c.close();
        sofolder.close();
        
        //13. panggil data folder order dalam gueue
        tqueue T= new tqueue(getBaseContext());
        T.open();
        c=T.getDataByTipe("Sales Order");
        txtdalamqueue.setText(String.valueOf(c.getCount()));
        c.close();
        T.close();
        
        //14. panggil backend data yg akan ditampilkan
        BackgroundTask task = new BackgroundTask();
        task.execute(new String[] { "main" });
        
        // This runs before the task finishes, so it shows total as it stands now (0.0 on a new
        // instance). onPostExecute later overwrites it with the formatted sum.
        txttotalorderan.setText(String.valueOf(total));
        
      //15. event klik folder belom terkirim
        lvorderbelumterkirim.setOnItemClickListener(new AdapterView.OnItemClickListener (){
       	 public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) 
       	 {
       		 
       		// Items in this list come from GetOrderBelumTerkirim, whose name is the history_no, so
       		// that number is what is passed on as bundlenoso.
       		searchresults results = (searchresults) lvorderbelumterkirim.getItemAtPosition(position );
       	 
       		
       		Intent intent = new Intent(getBaseContext(), salesorderdetailoffline.class);
       		Bundle b = new Bundle();
       		b.putString("bundleusername", paramusername);
       		b.putString("bundlename", paramname);
       		b.putString("bundlenoso",results.getName());
       		// Carries this screen's name to the detail screen, along with the order number.
       		b.putString("bundlefrommenu","laporandailyorder");
       		intent.putExtras(b);
       		startActivityForResult(intent, 0);
       		 
       	 }	 
      });
		
		
	}
	 /**
	  * Loads the three lists in the background and binds them on the main thread afterwards.
	  */
	 class BackgroundTask extends AsyncTask<String, Integer, Void> {

 		@Override
 		protected void onPreExecute() {
 			bar = new ProgressDialog(laporandailyorder.this);
 			bar.setMessage("Processing..");
 			bar.setIndeterminate(true);
 			bar.show();
 		}

 		@Override
 		protected Void doInBackground(String... params) {
 			
 			// GetSearchResults also adds to total, so total is complete only after this call
 			// returns.
 			searchResults = GetSearchResults();
 			searchOrderBelumTerkirim = GetOrderBelumTerkirim();
 			searchOrderDalamQueue = GetOrderDalamQueue();
 			return null;
 		}

 		@Override
 		protected void onPostExecute(Void result) {
 			// The dialog is dismissed before binding, so it closes even if binding throws.
 			bar.dismiss();
 			
 				try
 				{
 					// getNumberInstance uses the default locale's grouping and decimal symbols, so
 					// 1234567.5 may appear as 1,234,567.5 or as 1.234.567,5.
 					NumberFormat currencyFormat = NumberFormat.getNumberInstance();
 					lvlistorder.setAdapter(new customlistfaktur(getBaseContext(), searchResults));
 					lvorderbelumterkirim.setAdapter(new customorderbelumterkirim(getBaseContext(), searchOrderBelumTerkirim));
 					lvorderdalamqueue.setAdapter(new customorderdalamqueue(getBaseContext(), searchOrderDalamQueue));
 					txttotalorderan.setText(currencyFormat.format(total));
 					// Only the first two lists are passed to listviewhelper; the queue list is
 					// not.
 					listviewhelper.getListViewSize(lvlistorder);
 					listviewhelper.getListViewSize(lvorderbelumterkirim);
 				}
 				catch(Exception e)
 				{
 					// Any failure while binding is shown as a toast with the exception text
 					// instead of ending the activity.
 					Toast.makeText(getBaseContext(),e.toString(),Toast.LENGTH_LONG).show();
 				}
 					
 				
 				
 				
 		}

 		
 			
 	}
	
	/**
	 * Sends every queued record. It shows no progress dialog, because its onPreExecute is empty.
	 */
	class BackgroundTaskSender extends AsyncTask<String, Integer, Void>
	{

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(String... params) {

			// 1. loop semua data di queue lalu kirim ke server
			try {
				salesordersender s= new salesordersender();
				Tqueue = new tqueue(getBaseContext()); 
				Tqueue.open();
				Cursor FCursor = Tqueue.getAll();
				// An empty queue skips the loop and goes straight to restarting the screen.
				// moveToFirst is also checked, so the do-while runs only when a first row exists.
				if (FCursor.getCount() != 0) 
				{
					if (FCursor.moveToFirst()) 
					{
							do
							{
								
								String TipeCheck = FCursor.getString(FCursor.getColumnIndex("queue_name"));
								String HistoryNo= FCursor.getString(FCursor.getColumnIndex("queue_no"));
								// Only the queue names Sales Order and Absen are handled; rows
								// with any other queue_name stay in the queue.
								if(TipeCheck.equals("Sales Order"))
								{
									//mengirim data kesini
									 SendToServer(HistoryNo,vargloballink);
									
									 //berhasil kirim hapus queue
									 if (functioncek(HistoryNo,vargloballink).equals("true"))
									 {
										 
										 //merubah status ditbltinsellorderhistory
										 tinsellorderhistory h = new tinsellorderhistory(getBaseContext());
										 // The value SendToServer returns is not used. An order
										 // counts as delivered only when functioncek returns
										 // exactly "true"; its header status is then updated and
										 // its queue row deleted, so an order that fails the check
										 // stays queued for the next run.
										 h.open();
										 h.updateStatus(HistoryNo);
										 h.close();
										
										//hapus tabel queue
										 Tqueue2 = new tqueue(getBaseContext()); 
										 Tqueue2.open();
										 Tqueue2.delete(HistoryNo,"Sales Order");
										 Tqueue2.close();
									 }
									 
								}
								else if (TipeCheck.equals("Absen"))
								{
									// Attendance follows the same send-then-confirm order, using
									// the absen scripts and the tabsen table.
									SendAbsenToServer(HistoryNo,vargloballink);
									//berhasil kirim hapus queue
									 if (functioncekabsen(HistoryNo,vargloballink).equals("true"))
									 {
										 
										 //merubah status di tabsen
										 tabsen h = new tabsen(getBaseContext());
										 h.open();
										 h.updateStatus(HistoryNo);
										 h.close();
										
										//hapus tabel queue
										 Tqueue2 = new tqueue(getBaseContext()); 
										 Tqueue2.open();
										 Tqueue2.delete(HistoryNo,"Absen");
										 Tqueue2.close();
									 }
								}
							}while(FCursor.moveToNext());
					}
				}
				
				// The cursor and the queue are closed only on the normal path; an SQLException is
				// printed and the task still returns.
				FCursor.close();
				Tqueue.close(); 
				
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			
			
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// 1. bikin intent ke laporandailyorder lagi
			Intent intent = new Intent(getBaseContext(), laporandailyorder.class);
			Bundle b = new Bundle();
			b.putString("bundleusername", paramusername);
			b.putString("bundlename", paramname);
			intent.putExtras(b);
			startActivityForResult(intent, 0);

		}

	}
	
	/**
	 * Posts one attendance record to sendabsentoserver.php. Fields come from tabsen.getData for
	 * the history number: if it yields several rows, each row's fields are appended under the same
	 * names, and if it yields none, an empty form is posted. Returns "true" for a trimmed reply of
	 * sukses and "false" for error, any other reply, or any exception.
	 */
	public String SendAbsenToServer(String hs,String vlink) {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		tabsen h = new tabsen(this);
		h.open();
		Cursor FCursor = h.getData(hs);
		if (FCursor.getCount() != 0) {
			if (FCursor.moveToFirst()) {
				do {

					// Mengisi informasi pesan, dengan cara menambahkan
					// name/value pair ke dalam object daftar
					nameValuePairs.add(new BasicNameValuePair("history_no", FCursor.getString(FCursor.getColumnIndex("history_no"))));
					nameValuePairs.add(new BasicNameValuePair("tanggal", FCursor.getString(FCursor.getColumnIndex("tanggal"))));
					nameValuePairs.add(new BasicNameValuePair("username", FCursor.getString(FCursor.getColumnIndex("username"))));
					nameValuePairs.add(new BasicNameValuePair("tanggal_absen", FCursor.getString(FCursor.getColumnIndex("tanggal_absen"))));
					nameValuePairs.add(new BasicNameValuePair("mcc", FCursor.getString(FCursor.getColumnIndex("mcc"))));
					nameValuePairs.add(new BasicNameValuePair("mnc", FCursor.getString(FCursor.getColumnIndex("mnc"))));
					nameValuePairs.add(new BasicNameValuePair("cid", FCursor.getString(FCursor.getColumnIndex("cid"))));
					nameValuePairs.add(new BasicNameValuePair("lac", FCursor.getString(FCursor.getColumnIndex("lac"))));
					
				}while(FCursor.moveToNext());
				
			}
		}
		FCursor.close();
		h.close();
		
		try {


			String res = CustomHTTPClient.executeHttpPost(vlink+ "sendabsentoserver.php",nameValuePairs).trim();
			if (res.equals("error")) {
				return "false";
			} else if (res.equals("sukses")) {
				
				return "true";
				
			}
			
		} catch (Exception e) {

		}
		return "false";
	}
	/**
	 * Asks absenhistorynocheck.php whether the server holds the history number. Returns
	 * "tidakadadata" or "error" when the reply is exactly that word, "true" when the reply parses
	 * as a JSON array, and the exception text on a request failure. Otherwise it returns the
	 * filtered reply itself, because a JSONException falls through to return res.
	 */
	public String functioncekabsen(String hs,String vlink) 
	{

		String ret = "tidakadadata";

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		String res;
		try {

			// Mengisi informasi pesan, dengan cara menambahkan name/value
			// pair ke dalam object daftar
			nameValuePairs.add(new BasicNameValuePair("history_no", hs));
			

		    final String result = CustomHTTPClient.executeHttpPost(vlink+ "absenhistorynocheck.php",	nameValuePairs).trim();
		       

		      char[] in_str= result.toCharArray();
		      StringBuilder buf = new StringBuilder("");
		      
		      // Characters with code 65000 or higher are dropped. For example, a leading U+FEFF
		      // mark (65279) is removed, so the reply can equal the expected words.
		      for (int p=0; p<in_str.length; p++) 
		        {
		        	//hanya ambil karakter dengan kode di bawah 65000
		        	if (in_str[p]<65000 ) 
		        	{
		        		buf.append(in_str[p]);
		        	}	
		        }
		      res  = buf.toString();
			
			
			
			if (res.equals("tidakadadata")) {
			
				return ret;
			} else if (res.equals("error")) {
				return "error";
			}
			try {
				
				// Every element must carry NO_TIKET_ABSEN, or getString throws a JSONException and
				// the raw reply is returned instead of "true". An empty array [] still returns
				// "true".
				JSONArray jArray =new JSONArray(res);
				// looping
				for ( int i = 0; i < jArray.length(); i++) {
					
					String requestNo = jArray.getJSONObject(i).getString(	"NO_TIKET_ABSEN");
					
				}
				return "true";
						
			} catch (JSONException e) {
			} catch (ParseException e) {
				return e.toString();
			}

		} catch (Exception e) {
			return e.toString();
		}

		return res;
	}
	/**
	 * Builds the form for one sales order and posts it to sendtoserver.php. Header fields come
	 * from tinsellorderhistory.getData, and detail lines come from tinsellorderhistorydetail with
	 * a numeric suffix per line. Result words match SendAbsenToServer: "true" only for a reply of
	 * sukses.
	 */
	public String SendToServer(String hs,String vlink) {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		tinsellorderhistory h = new tinsellorderhistory(this);
		h.open();
		Cursor FCursor = h.getData(hs);
		if (FCursor.getCount() != 0) {
			if (FCursor.moveToFirst()) {
				// Some server field names differ from the column names; e.g. history_no is sent as
				// noso and so_date as tanggal.
				do {

					// Mengisi informasi pesan, dengan cara menambahkan
					// name/value pair ke dalam object daftar
					nameValuePairs.add(new BasicNameValuePair("noso",
							FCursor.getString(FCursor
									.getColumnIndex("history_no"))));
					nameValuePairs.add(new BasicNameValuePair("cust_code",
							FCursor.getString(FCursor
									.getColumnIndex("cust_code"))));
					nameValuePairs.add(new BasicNameValuePair("tanggal",
							FCursor.getString(FCursor
									.getColumnIndex("so_date"))));
					nameValuePairs.add(new BasicNameValuePair("tanggalsave",
							FCursor.getString(FCursor
									.getColumnIndex("save_date"))));
					nameValuePairs.add(new BasicNameValuePair("tanggal_kirim",
							FCursor.getString(FCursor
									.getColumnIndex("send_date"))));
					nameValuePairs.add(new BasicNameValuePair(
							"tanggal_kirim_so", FCursor.getString(FCursor
									.getColumnIndex("so_send_date"))));
					nameValuePairs.add(new BasicNameValuePair("emp_id",
							FCursor.getString(FCursor
									.getColumnIndex("emp_id"))));
					nameValuePairs.add(new BasicNameValuePair("max_paydate",
							FCursor.getString(FCursor
									.getColumnIndex("max_paydate"))));

					nameValuePairs.add(new BasicNameValuePair("grand_totalnett",
							FCursor.getString(FCursor
									.getColumnIndex("grand_totalnett"))));
					nameValuePairs.add(new BasicNameValuePair("grand_total",
							FCursor.getString(FCursor
									.getColumnIndex("grand_total"))));
					nameValuePairs.add(new BasicNameValuePair("grand_totaldpp",
							FCursor.getString(FCursor
									.getColumnIndex("grand_totaldpp"))));
					nameValuePairs.add(new BasicNameValuePair("grand_totalppn",
							FCursor.getString(FCursor
									.getColumnIndex("grand_totalppn"))));

					nameValuePairs.add(new BasicNameValuePair("remark",
							FCursor.getString(FCursor
									.getColumnIndex("remark"))));
					nameValuePairs.add(new BasicNameValuePair("term", FCursor
							.getString(FCursor.getColumnIndex("term"))));
					nameValuePairs.add(new BasicNameValuePair("tipe_harga",
							FCursor.getString(FCursor
									.getColumnIndex("tipe_harga"))));
					nameValuePairs.add(new BasicNameValuePair("id_gdg",
							FCursor.getString(FCursor
									.getColumnIndex("id_gdg"))));

					nameValuePairs.add(new BasicNameValuePair("latitude",
							FCursor.getString(FCursor
									.getColumnIndex("latitude"))));
					nameValuePairs.add(new BasicNameValuePair("longitude",
							FCursor.getString(FCursor
									.getColumnIndex("longitude"))));
					nameValuePairs.add(new BasicNameValuePair("mcc",
							FCursor.getString(FCursor
									.getColumnIndex("mcc"))));
					nameValuePairs.add(new BasicNameValuePair("mnc",
							FCursor.getString(FCursor
									.getColumnIndex("mnc"))));
					nameValuePairs.add(new BasicNameValuePair("cid",
							FCursor.getString(FCursor
									.getColumnIndex("cid"))));
					nameValuePairs.add(new BasicNameValuePair("lac",
							FCursor.getString(FCursor
									.getColumnIndex("lac"))));
					
					nameValuePairs.add(new BasicNameValuePair("po_number",
							FCursor.getString(FCursor
									.getColumnIndex("po_number"))));
					
					nameValuePairs.add(new BasicNameValuePair("exp_date",
							FCursor.getString(FCursor
									.getColumnIndex("exp_date"))));

				}while(FCursor.moveToNext());

			}
		}FCursor.close(); h.close();

		tinsellorderhistorydetail hd = new tinsellorderhistorydetail(this);
		hd.open();
		FCursor = hd.getDataByHistoryNo(hs);
		// i numbers the detail rows from 0, so 3 rows give item_code0 to item_code2 and
		// varcountitem 3. With no rows, neither varcountitem nor any item field is sent.
		Integer i= 0;
		if (FCursor.getCount() != 0) 
		{

			nameValuePairs.add(new BasicNameValuePair("varcountitem",String.valueOf(FCursor.getCount())));
			if (FCursor.moveToFirst()) 
			{
				do
				{
					// Mengisi informasi pesan, dengan cara menambahkan
					// name/value pair ke dalam object daftar
						nameValuePairs.add(new BasicNameValuePair("item_code"+ i, FCursor.getString(FCursor.getColumnIndex("item_code"))));
						nameValuePairs.add(new BasicNameValuePair("item_name"+ i, FCursor.getString(FCursor.getColumnIndex("item_name"))));
						nameValuePairs.add(new BasicNameValuePair("item_qty_big"+ i, FCursor.getString(FCursor.getColumnIndex("item_qty_big"))));

						
						
						nameValuePairs.add(new BasicNameValuePair("item_qty_small"+ i, FCursor.getString(FCursor.getColumnIndex("item_qty_small"))));
						nameValuePairs.add(new BasicNameValuePair("item_qty"+ i,FCursor.getString(FCursor.getColumnIndex("item_qty"))));
						nameValuePairs.add(new BasicNameValuePair("item_sellprice"+ i,FCursor.getString(FCursor.getColumnIndex("item_sellprice"))));
						nameValuePairs.add(new BasicNameValuePair("item_discprice"+ i, FCursor.getString(FCursor.getColumnIndex("item_discprice"))));
						nameValuePairs.add(new BasicNameValuePair("nilai_bruto"+ i,FCursor.getString(FCursor.getColumnIndex("nilai_bruto"))));
						nameValuePairs.add(new BasicNameValuePair("nilai_netto"+ i,FCursor.getString(FCursor.getColumnIndex("nilai_netto"))));

						nameValuePairs.add(new BasicNameValuePair("input_time"+ i,FCursor.getString(FCursor.getColumnIndex("input_time"))));
						i++;
				} while (FCursor.moveToNext());			
			}
		}

		FCursor.close();
		hd.close();
		
		
		
		try {

			String res = CustomHTTPClient.executeHttpPost(vlink
					+ "sendtoserver.php", nameValuePairs).trim();
			if (res.equals("error")) {
				return "false";
			} else if (res.equals("sukses")) {
				return "true";
			}
		} catch (Exception e) {

		}
		return "false";
	}
	/**
	 * Same checking steps as functioncekabsen, but it posts the order number as noso to
	 * historynocheck.php and expects NO_TIKET in each element. The sender compares the result with
	 * "true", so "tidakadadata", "error", exception text and a non-JSON reply all leave the order
	 * queued.
	 */
	public String functioncek(String hs,String vlink) 
	{

		String ret = "tidakadadata";

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		String res;
		try {

			// Mengisi informasi pesan, dengan cara menambahkan name/value
			// pair ke dalam object daftar
			nameValuePairs.add(new BasicNameValuePair("noso", hs));
			

		    final String result = CustomHTTPClient.executeHttpPost(vlink+ "historynocheck.php",	nameValuePairs).trim();
		       

		      char[] in_str= result.toCharArray();
		      StringBuilder buf = new StringBuilder("");
		      
		      for (int p=0; p<in_str.length; p++) 
		        {
		        	//hanya ambil karakter dengan kode di bawah 65000
		        	if (in_str[p]<65000 ) 
		        	{
		        		buf.append(in_str[p]);
		        	}	
		        }
		      res  = buf.toString();
			
			
			
			if (res.equals("tidakadadata")) {
			
				return ret;
			} else if (res.equals("error")) {
				return "error";
			}
			try {
				
				JSONArray jArray =new JSONArray(res);
				// looping
				for ( int i = 0; i < jArray.length(); i++) {
					
					String requestNo = jArray.getJSONObject(i).getString(	"NO_TIKET");
					
				}
				return "true";
						
			} catch (JSONException e) {
			} catch (ParseException e) {
				return e.toString();
			}

		} catch (Exception e) {
			return e.toString();
		}

		return res;
	}
	/**
	 * Lists the queue numbers of all Sales Order queue entries, one row each with only the name
	 * set; Absen entries are not included.
	 */
	private ArrayList<searchresults> GetOrderDalamQueue() {
		ArrayList<searchresults> searchResults = new ArrayList<searchresults>();

		searchresults sr = new searchresults();
		tqueue h = new tqueue(this);
		String todt = String.valueOf(year);
		todt += (month + 1 < 10) ? "0" + String.valueOf(month + 1) : String
				.valueOf(month + 1);
		todt += (day < 10) ? "0" + String.valueOf(day) : String.valueOf(day);
		h.open();
		Cursor c = h.getDataByTipe("Sales Order");
		if (c.getCount() != 0) {
			if (c.moveToFirst()) {
				do {
					sr = new searchresults();
					sr.setName(c.getString(c.getColumnIndex("queue_no")));
					searchResults.add(sr);
				} while (c.moveToNext());
			}
		}
		c.close();
		h.close();

		return searchResults;
	}
	/**
	 * Builds one row per record from getDataSum, using cust_name and total, and adds each row's
	 * total into the total field; e.g. rows of 100.0 and 250.5 raise total by 350.5.
	 */
	private ArrayList<searchresults> GetSearchResults() {
		ArrayList<searchresults> searchResults = new ArrayList<searchresults>();

		searchresults sr = new searchresults();
		tinsellorderhistory h = new tinsellorderhistory(this);
		String todt = String.valueOf(year);
		todt += (month + 1 < 10) ? "0" + String.valueOf(month + 1) : String
				.valueOf(month + 1);
		todt += (day < 10) ? "0" + String.valueOf(day) : String.valueOf(day);
		h.open();
		Cursor c = h.getDataSum();
		if (c.getCount() != 0) {
			if (c.moveToFirst()) {
				do {
					sr = new searchresults();
					
					sr.setName(c.getString(c.getColumnIndex("cust_name")));
					sr.setTotal(c.getDouble(c.getColumnIndex("total")));
						total += c.getDouble(c.getColumnIndex("total"));
					searchResults.add(sr);
				} while (c.moveToNext());
			}
		}
		c.close();
		h.close();

		return searchResults;

	}
	/**
	 * Lists unsent order headers (status "false"). The name is the history_no that the click
	 * handler passes on, and the total is grand_totalnett.
	 */
	private ArrayList<searchresults> GetOrderBelumTerkirim() {
		ArrayList<searchresults> searchResults = new ArrayList<searchresults>();

		searchresults sr = new searchresults();
		
		tinsellorderhistory h = new tinsellorderhistory(this);
		String todt = String.valueOf(year);
		todt += (month + 1 < 10) ? "0" + String.valueOf(month + 1) : String
				.valueOf(month + 1);
		todt += (day < 10) ? "0" + String.valueOf(day) : String.valueOf(day);
		h.open();
		Cursor c = h.getDataByStatus("false");
		if (c.getCount() != 0) {
			if (c.moveToFirst()) {
				do {
					sr = new searchresults();

					sr.setName(c.getString(c.getColumnIndex("history_no")));
					sr.setTotal(c.getDouble(c.getColumnIndex("grand_totalnett")));

					searchResults.add(sr);
				} while (c.moveToNext());
			}
		}
		c.close();
		h.close();

		return searchResults;

	}
	
	
	
}
