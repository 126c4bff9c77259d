/*
 * Uploads locally queued records to a web server from a started Android service. Each start runs a
 * background task that reads the first row returned by tqueue, and its queue_name picks a path:
 * "Sales Order" sends the order header with its detail lines, and "Absen" sends an absen record.
 * Both are sent as form POSTs to the base link. A second request then asks a check endpoint
 * whether the server holds that number. Only a "true" answer marks the local record's status and
 * deletes the queue row, so an unconfirmed row stays queued for a later start.
 */
package mobile.service;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import include.CustomHTTPClient;
import include.Weblink;

import java.util.ArrayList;

import mobile.database.tabsen;
import mobile.database.tinsellorderhistory;
import mobile.database.tinsellorderhistorydetail;
import mobile.database.tqueue;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class salesordersender extends Service {
	/**
	 * Base URL read once when the service is created; each request appends an endpoint file name,
	 * for example link+"sendtoserver.php".
	 */
	private String vargloballink  = Weblink.getLink();
	private tqueue Tqueue;
	/**
	 * Used only for the delete after a confirmed upload; the read at the start of the task uses
	 * its own local helper.
	 */
	private tqueue Tqueue2;
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
    @Override
    public void onDestroy() {
        Toast.makeText(this,"Service Destroyed", Toast.LENGTH_SHORT).show();
        super.onDestroy();
    }
    
	@Override
	public void onStart(Intent intent, int startid){
        super.onStart(intent, startid);
        // The serial executor runs one send after the other, so two quick starts never take the
        // same queue row at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		     new BackgroundTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        else new BackgroundTask().execute("Main");
	}
	
    @Override
    public boolean onUnbind(Intent intent) {
        Toast.makeText(this,"MyAlarmService.onUnbind()", Toast.LENGTH_LONG).show();
        return super.onUnbind(intent);
    }
    
	/**
	 * Runs the database reads and blocking HTTP calls off the main thread; onPreExecute and
	 * onPostExecute do nothing.
	 */
	class BackgroundTask extends AsyncTask<String, Integer, Void>{
		@Override
		protected void onPreExecute(){
			 	
		}
		
	    @Override
	    protected Void doInBackground(String... arg0) {
	    	try {
	    		tqueue Tqueue = new tqueue(getBaseContext());
	    		Tqueue.open();
		    	Cursor c = Tqueue.getAll();
			    if (c.getCount() == 0)
			    {
			       c.close();
			       Tqueue.close();
			    }
			    else {
			    	// Only the first row is handled; the cursor is not advanced past it.
			    	if (c.moveToFirst()) {				    	
			    		String res = c.getString(c.getColumnIndex("queue_name"));
			    		String id = c.getString(c.getColumnIndex("queue_no"));
			    		// The cursor and helper are closed before any network call, so the queue
			    		// database is not held open while waiting on the server.
			    		c.close();
			    		Tqueue.close();
			    		// A queue_name other than the two tested strings leaves the row in the
			    		// queue untouched.
			    		if (res.equals("Sales Order")){
			    			SendToServer(id,vargloballink);
					    	// The return value of SendToServer is ignored; the check request alone
					    	// decides. If the upload failed but the server already holds the
					    	// number, the row is still marked and removed.
					    	if (functioncek(id,vargloballink).equals("true")) {
					    		tinsellorderhistory thistory = new tinsellorderhistory(getBaseContext());
					    		thistory.open();
					    		thistory.updateStatus(id);
					    		thistory.close();
					    		// The row is deleted by both queue_no and queue_name, with a fresh
					    		// helper, since the first one is already closed.
					    		Tqueue2 = new tqueue(getBaseContext());
					    		Tqueue2.open();
					    		Tqueue2.delete(id,"Sales Order");
					    		Tqueue2.close();
					    	}
					    }
					    else if (res.equals("Absen")) {
					    	SendAbsenToServer(id,vargloballink);
					    	if (functioncekabsen(id,vargloballink).equals("true")) {
					    		tabsen absen = new tabsen(getBaseContext());
					    		absen.open();
					    		absen.updateStatus(id);
					    		absen.close();
					    		Tqueue2 = new tqueue(getBaseContext());
					    		Tqueue2.open();
					    		Tqueue2.delete(id,"Absen");
					    		Tqueue2.close();
					    	}
					    }
			    	}
			    }
	    	}
		    catch (SQLException e) {
				// Catches SQLException from any helper, including the reads in SendAbsenToServer,
				// which sit outside that method's own try; the row then stays queued.
				e.printStackTrace();
			}
		    return null;
		}
		
		
		
		@Override
		protected void onPostExecute(Void result){
			
		}
	}	

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * Builds one POST from the order header rows and its detail rows, and maps the server's
	 * trimmed reply to "true" only for "sukses". "error", any other text, or any exception gives
	 * "false".
	 */
	public String SendToServer(String id, String link) {
		try { 
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			int looping;
			tinsellorderhistory thistory = new tinsellorderhistory(this);
            thistory.open();
            Cursor c = thistory.getData(id);
            if (c.getCount() == 0) {
               
            }
            else {
            	if (c.moveToFirst()) {
                    // Header keys have no index, so if getData returns several rows, the same keys
                    // are added once per row in cursor order.
                    do {
                  	  nameValuePairs.add(new BasicNameValuePair("noso",c.getString(c.getColumnIndex("history_no"))));
                  	  nameValuePairs.add(new BasicNameValuePair("cust_code",c.getString(c.getColumnIndex("cust_code"))));
                  	  nameValuePairs.add(new BasicNameValuePair("tanggal",c.getString(c.getColumnIndex("so_date"))));
                  	  nameValuePairs.add(new BasicNameValuePair("tanggalsave",c.getString(c.getColumnIndex("save_date"))));
                  	  nameValuePairs.add(new BasicNameValuePair("tanggal_kirim",c.getString(c.getColumnIndex("send_date"))));
                  	  nameValuePairs.add(new BasicNameValuePair("tanggal_kirim_so",c.getString(c.getColumnIndex("so_send_date"))));
                  	  nameValuePairs.add(new BasicNameValuePair("emp_id",c.getString(c.getColumnIndex("emp_id"))));
                  	  nameValuePairs.add(new BasicNameValuePair("max_paydate",c.getString(c.getColumnIndex("max_paydate"))));
                  	  nameValuePairs.add(new BasicNameValuePair("grand_totalnett",c.getString(c.getColumnIndex("grand_totalnett"))));
                  	  nameValuePairs.add(new BasicNameValuePair("grand_total",c.getString(c.getColumnIndex("grand_total"))));
                  	  nameValuePairs.add(new BasicNameValuePair("grand_totaldpp",c.getString(c.getColumnIndex("grand_totaldpp"))));
                  	  nameValuePairs.add(new BasicNameValuePair("grand_totalppn",c.getString(c.getColumnIndex("grand_totalppn"))));
                  	  nameValuePairs.add(new BasicNameValuePair("remark",c.getString(c.getColumnIndex("remark"))));
                  	  nameValuePairs.add(new BasicNameValuePair("term",c.getString(c.getColumnIndex("term"))));
                  	  nameValuePairs.add(new BasicNameValuePair("tipe_harga",c.getString(c.getColumnIndex("tipe_harga"))));
                  	  nameValuePairs.add(new BasicNameValuePair("id_gdg",c.getString(c.getColumnIndex("id_gdg"))));	
                  	  nameValuePairs.add(new BasicNameValuePair("latitude",c.getString(c.getColumnIndex("latitude"))));	
                  	  nameValuePairs.add(new BasicNameValuePair("longitude",c.getString(c.getColumnIndex("longitude"))));		
                  	  nameValuePairs.add(new BasicNameValuePair("mcc",c.getString(c.getColumnIndex("mcc"))));		
                  	  nameValuePairs.add(new BasicNameValuePair("mnc",c.getString(c.getColumnIndex("mnc"))));		
                  	  nameValuePairs.add(new BasicNameValuePair("cid",c.getString(c.getColumnIndex("cid"))));		
                  	  nameValuePairs.add(new BasicNameValuePair("lac",c.getString(c.getColumnIndex("lac"))));	
                  	  nameValuePairs.add(new BasicNameValuePair("po_number",c.getString(c.getColumnIndex("po_number"))));
                  	  nameValuePairs.add(new BasicNameValuePair("exp_date",c.getString(c.getColumnIndex("exp_date"))));
                  	                  	  
                    	} while (c.moveToNext());
                }
            }
            
			c.close();
			thistory.close();
			
			// Detail rows are looked up by the same id passed as the history number.
			tinsellorderhistorydetail tdetail = new tinsellorderhistorydetail(this);
            tdetail.open();
            Cursor d = tdetail.getDataByHistoryNo(id);
            if (d.getCount() == 0) {
            }
            else{
            	// varcountitem is sent only when detail rows exist; with zero rows, neither it nor
            	// any item keys are added.
            	nameValuePairs.add(new BasicNameValuePair("varcountitem", String.valueOf(d.getCount()) ));
            	looping = 0;
            	if (d.moveToFirst()) {
                    do {
                  	  // Keys carry a zero-based suffix that matches varcountitem. With 3 rows,
                  	  // varcountitem is "3" and the keys run from item_code0 to item_code2, and
                  	  // likewise for each other column.
                  	  nameValuePairs.add(new BasicNameValuePair("item_code"+String.valueOf(looping),d.getString(d.getColumnIndex("item_code"))));
                  	  nameValuePairs.add(new BasicNameValuePair("item_name"+String.valueOf(looping),d.getString(d.getColumnIndex("item_name"))));
                  	  nameValuePairs.add(new BasicNameValuePair("item_qty_big"+String.valueOf(looping),d.getString(d.getColumnIndex("item_qty_big"))));
                  	  nameValuePairs.add(new BasicNameValuePair("item_qty_small"+String.valueOf(looping),d.getString(d.getColumnIndex("item_qty_small"))));
                  	  nameValuePairs.add(new BasicNameValuePair("item_qty"+String.valueOf(looping),d.getString(d.getColumnIndex("item_qty"))));
                  	  nameValuePairs.add(new BasicNameValuePair("item_sellprice"+String.valueOf(looping),d.getString(d.getColumnIndex("item_sellprice"))));
                  	  nameValuePairs.add(new BasicNameValuePair("item_discprice"+String.valueOf(looping),d.getString(d.getColumnIndex("item_discprice"))));
                  	  nameValuePairs.add(new BasicNameValuePair("nilai_bruto"+String.valueOf(looping),d.getString(d.getColumnIndex("nilai_bruto"))));
                  	  nameValuePairs.add(new BasicNameValuePair("nilai_netto"+String.valueOf(looping),d.getString(d.getColumnIndex("nilai_netto"))));
                  	  nameValuePairs.add(new BasicNameValuePair("input_time"+String.valueOf(looping),d.getString(d.getColumnIndex("input_time"))));	
                  	  looping = looping + 1;
                    	} while (d.moveToNext());
                }
            }
            d.close();
			tdetail.close();
			String link1 = link+"sendtoserver.php";
			String line1 = CustomHTTPClient.executeHttpPost(link1, nameValuePairs).trim();
			if (line1.equals("error")){
				return "false";
			}
			else if (line1.equals("sukses")){
				return "true";
			}
		} catch(Exception e){
			
		}
		return "false";
	}
	
	/**
	 * Asks historynocheck.php about the order number, sent as noso. It returns "tidakadadata" or
	 * "error" when the reply equals those words, and "true" when the reply parses as a JSON array
	 * whose objects all have NO_TIKET. Otherwise it returns the filtered reply text, or the text
	 * of a caught exception. The caller acts only on "true".
	 */
	public String functioncek(String id, String link) {
		String html=null;
		String result  = null;
		try {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			String link1 = link+"historynocheck.php";
			nameValuePairs.add(new BasicNameValuePair("noso", id));
			html=CustomHTTPClient.executeHttpPost(link1, nameValuePairs).trim();	
    		// drop characters from U+FDE8 upwards out of the response
			StringBuilder builder = new StringBuilder("");
			// The cut-off covers U+FEFF, so a leading byte order mark, which trim() keeps, is
			// removed before the exact comparisons below.
			char[] chararray = html.toCharArray();
			for(int i=0;i<chararray.length;i++){
			  if(chararray[i] < 0xfde8){
			    builder.append(chararray[i]);
			  }
			}
			html = builder.toString();			
			if (html.equals("tidakadadata")){
				result = "tidakadadata";
				return result;
			}
			 if (html.equals("error")){
					result = "error";
					return result;
			 }
			 else {
					 try{
						JSONArray jArray = new JSONArray(html);
						 // An empty array "[]" skips the loop and still yields "true". An object
						 // without NO_TIKET throws a JSONException, which ends in the raw-text
						 // return.
						 for(int i=0;i<jArray.length();i++){
							 JSONObject json_data = jArray.getJSONObject(i);
							 json_data.getString("NO_TIKET");		   
						 }
						 result="true";
						 return result;
					 }
					 catch(JSONException e){
						 // not a ticket list: the filtered response itself is returned below
					 }
					 catch (ParseException er) {
						 return er.toString();
					 }
			 }
		}
			catch(Exception e){
				// A failed request or a null reply lands here, and the exception's toString()
				// never equals "true".
				return e.toString();
			}
	    // Reached when the reply is neither keyword nor a valid ticket array, so the caller sees a
	    // non-"true" string and keeps the row.
	    return html;
	}
	
	/**
	 * Same pattern as SendToServer for a single absen record, with no detail lines. Here only the
	 * HTTP call is guarded, so database errors propagate to the caller.
	 */
	public String SendAbsenToServer(String id, String link) {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		tabsen tabsen = new tabsen(this);
        tabsen.open();
        // If getData finds no row, an empty parameter list is still posted.
        Cursor c = tabsen.getData(id);
        if (c.getCount() == 0) {
           
        }
        else {
        	if (c.moveToFirst()) {
                do {
              	  nameValuePairs.add(new BasicNameValuePair("history_no",c.getString(c.getColumnIndex("history_no"))));
              	  nameValuePairs.add(new BasicNameValuePair("tanggal",c.getString(c.getColumnIndex("tanggal"))));
              	  nameValuePairs.add(new BasicNameValuePair("username",c.getString(c.getColumnIndex("username"))));
              	  nameValuePairs.add(new BasicNameValuePair("tanggal_absen",c.getString(c.getColumnIndex("tanggal_absen"))));
              	  nameValuePairs.add(new BasicNameValuePair("mcc",c.getString(c.getColumnIndex("mcc"))));		
              	  nameValuePairs.add(new BasicNameValuePair("mnc",c.getString(c.getColumnIndex("mnc"))));		
              	  nameValuePairs.add(new BasicNameValuePair("cid",c.getString(c.getColumnIndex("cid"))));		
              	  nameValuePairs.add(new BasicNameValuePair("lac",c.getString(c.getColumnIndex("lac"))));	
              	 
              	                  	  
                	} while (c.moveToNext());
            }
        }
        
		c.close();
		tabsen.close();
		
		// The reply is mapped the same way as in SendToServer: only a trimmed "sukses" gives
		// "true".
		String link1 = link+"sendabsentoserver.php";
		try{
			String line1 = CustomHTTPClient.executeHttpPost(link1, nameValuePairs).trim();
			if (line1.equals("error")){
				return "false";
			}
			else if (line1.equals("sukses")){
				return "true";
			}				
		}
		catch (Exception e){
			
		}
		return "false";
	}
	
	/**
	 * Same as functioncek but uses absenhistorynocheck.php, sends the id as history_no, and
	 * requires NO_TIKET_ABSEN in every array object for a "true" result.
	 */
	public String functioncekabsen(String id, String link) {
		String html=null;
		String result  = null;
		try {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			String link1 = link+"absenhistorynocheck.php";
			nameValuePairs.add(new BasicNameValuePair("history_no", id));
			html=CustomHTTPClient.executeHttpPost(link1, nameValuePairs).trim();	
    		// drop characters from U+FDE8 upwards out of the response
			StringBuilder builder = new StringBuilder("");
			char[] chararray = html.toCharArray();
			for(int i=0;i<chararray.length;i++){
			  if(chararray[i] < 0xfde8){
			    builder.append(chararray[i]);
			  }
			}
			html = builder.toString();			
			if (html.equals("tidakadadata")){
				result = "tidakadadata";
				return result;
			}
			 if (html.equals("error")){
					result = "error";
					return result;
			 }
			 else {
					 try{
						JSONArray jArray = new JSONArray(html);
						 for(int i=0;i<jArray.length();i++){
							 JSONObject json_data = jArray.getJSONObject(i);
							 // A missing NO_TIKET_ABSEN field throws a JSONException, so the
							 // filtered text is returned and the absen row stays queued.
							 json_data.getString("NO_TIKET_ABSEN");		   
						 }
						 result="true";
						 return result;
					 }
					 catch(JSONException e){
						 // not a ticket list: the filtered response itself is returned below
					 }
					 catch (ParseException er) {
						 return er.toString();
					 }
			 }
		}
			catch(Exception e){
				return e.toString();
			}
	    return html;
	}
}
