/*
 * Shows the stock lines recorded locally for one customer's outlet, lets the user add or edit
 * them, and sends them to the server. onCreate reads the username, name and customer code from the
 * intent extras. It looks up the customer in tcustomer and reads the send status from the first
 * tinstockoutlet row, which decides whether the buttons are enabled. BackgroundTask then fills the
 * list off the UI thread through GetSearchResults. SendTask posts every row with SendToServer,
 * asks the server through functioncek whether the key arrived, and marks the rows as sent; the
 * tasks share varStatus, ErrorCode and the progress dialog bar.
 */
package mobile.stockoutlet;

import android.app.Activity;
import android.app.ProgressDialog;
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

import mobile.database.tcustomer;
import mobile.database.tinstockoutlet;
import mobile.database.tqueue;
import mobile.mainmenu.mainmenu;
import mobile.route.submenuroute;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class stockoutlet extends Activity{
	/**
	 * Base server address; each request appends a script name to it, for example
	 * "stockoutletcheck.php".
	 */
	String vargloballink=Weblink.getLink();
	/**
	 * Shared message slot: holds the text a BackgroundTask toast shows when the list is empty, and
	 * also carries functioncek's "true"/"false" result.
	 */
	private String ErrorCode;
	private TextView tvPaymentDue;
	private String txtnoso;
	private TextView tvDisplayDate;
	private Button buttonEdit;
	private Button buttonSend;
	private Button btnAdd;
    private int year;
    private int month;
    private int day;
    private TextView txtCustCode;
    private TextView txtCustName;
    private TextView txtRemark;
    private TextView txtdpp;
    private TextView txtppn;
    private TextView txtgrandtotal;
    private TextView txtheadlink;
	private ListView lvdetail;
	/**
	 * Send state of this customer's rows: "false" (editable), "true" (sent) or "queue"; it stays
	 * "false" when no row exists.
	 */
	private String varStatus="false";
	/**
	 * One dialog field serves both tasks; each onPreExecute replaces it and the matching
	 * onPostExecute dismisses it.
	 */
	private ProgressDialog bar;
	private String paramusername;
	private String paramname;
	private String paramcustcode; 
	private TextView txtusername;
	/**
	 * Written by BackgroundTask.doInBackground and read by its onPostExecute when the adapter is
	 * built.
	 */
	ArrayList<searchresults> searchResults;
	JSONArray jArray;
	static final int DATE_DIALOG_ID = 999;
	/**
	 * Setup order matters: the customer lookup and setCurrentDateOnView must fill the labels
	 * before txtnoso is built from them, and varStatus must be read before the buttons are enabled
	 * or disabled.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promomaterial);
		Bundle extras=getIntent().getExtras();
		this.paramusername=extras.getString("bundleusername");
		txtusername=(TextView) findViewById(R.id.constusername);
		txtusername.setText(paramusername);
		txtusername.setOnClickListener(new View.OnClickListener() {

	        public void onClick(View v) {
			    	   
	        }
		});
	    
		this.paramname=extras.getString("bundlename");
		TextView name=(TextView) findViewById(R.id.txtname);
		name.setText(paramname);
		// Tapping the header returns to the main menu and passes on the same username and name.
		txtheadlink= (TextView) findViewById(R.id.txtmainmenu); 
		txtheadlink.setOnClickListener(new View.OnClickListener() {

	        public void onClick(View v) {
			    	Intent myIntent = new Intent(getBaseContext(),mainmenu.class);
			   	   	Bundle B = new Bundle();
					B.putString("bundleusername", paramusername);
					B.putString("bundlename", paramname);
					myIntent.putExtras(B);
		    	  	startActivityForResult(myIntent, 0);
	        }
		});
    
		//Control Declaration
		this.paramcustcode=extras.getString("bundlecustcode");
		this.buttonSend = (Button) this.findViewById(R.id.btnSend);
		this.btnAdd = (Button) this.findViewById(R.id.btnAdd);
		// Add passes the code and name from the labels, so the next screen gets the values as
		// shown, whether from tcustomer or from the extras.
		btnAdd.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
            	Intent myIntent = new Intent(getBaseContext(),stockoutletadd.class);
   			   	Bundle B = new Bundle();
				B.putString("bundleusername", txtusername.getText().toString());
				B.putString("bundlename", paramname);
				B.putString("bundlecustcode", txtCustCode.getText().toString());
				B.putString("bundlecustname", txtCustName.getText().toString());
				myIntent.putExtras(B);
	    	  	startActivityForResult(myIntent, 0);
            }
    	      });
		
		NumberFormat fmt = NumberFormat.getInstance(Locale.ENGLISH);
		this.tvDisplayDate = (TextView) this.findViewById(R.id.lblDate);
		setCurrentDateOnView();
		// A cursor with several rows for the code runs the loop below once per row, so the last
		// row's code and name end up in the labels.
		tcustomer kt=new tcustomer(this.getBaseContext());
		kt.open();
		Cursor c = kt.getExactData(paramcustcode);
		if(c.getCount()==0)
     	{
			ErrorCode="Tidak Ada Data";
			// customer not in the local table: the code and name the caller passed are shown
			this.txtCustCode= (TextView) findViewById(R.id.lblCustCode);
			this.txtCustCode.setText(paramcustcode);
			this.txtCustName= (TextView) findViewById(R.id.lblCustName);
			this.txtCustName.setText(extras.getString("bundlecustname"));
     	}
     	else
     	{
     		if (c.moveToFirst())
	       		{
	     		do 
	     		{
	     			this.txtCustCode= (TextView) findViewById(R.id.lblCustCode); 
	   	       		this.txtCustCode.setText(c.getString(c.getColumnIndex("cust_code")));
	   	       		
	   	       		String custname=extras.getString("bundlecustname");
	   	       		this.txtCustName= (TextView) findViewById(R.id.lblCustName); 
	   	       		this.txtCustName.setText(c.getString(c.getColumnIndex("cust_name")));
	   	       		
	    		} 
	    		while (c.moveToNext());
	    		}
     	}
		c.close();
		kt.close();
		
		// Only the first row's status is read; the code treats all rows of a customer as sharing
		// one send state.
		tinstockoutlet tkt=new tinstockoutlet(this.getBaseContext());
		tkt.open();
		Cursor ckt = tkt.getDataByCustCode(paramcustcode);
		if(ckt.getCount()==0)
     	{
			ErrorCode="Tidak Ada Data";
     	}
     	else
     	{
     		if (ckt.moveToFirst())
	       		{
	     			this.varStatus=ckt.getString(ckt.getColumnIndex("status"));
	    		}
     	}
		ckt.close();
		tkt.close();
		
		// "true" (already sent) and "queue" disable both Send and Add; with the default "false"
		// the buttons keep their layout state.
		if (this.varStatus.equals("true"))
		{
			this.buttonSend.setEnabled(false);
			this.btnAdd.setEnabled(false);
		}
		else if (this.varStatus.equals("true"))
		{
			this.buttonSend.setEnabled(true);
			this.btnAdd.setEnabled(true);
		}
		else if (this.varStatus.equals("queue"))
		{
			this.buttonSend.setEnabled(false);
			this.btnAdd.setEnabled(false);
		}
		this.buttonSend.setOnClickListener(new View.OnClickListener() 
	       {
	    	   public void onClick(View v) {
	    	   // Both buttons are disabled before the task starts, so a second tap cannot start a
	    	   // parallel send; SendTask.onPostExecute enables them again only on failure.
	    	   buttonSend.setEnabled(false);
	    	   btnAdd.setEnabled(false);
	    	   SendTask task = new SendTask();
				task.execute("Main");
				

	    	   }	
	       });

		// Send key built as customer code + username + display date ("yyyy-MM-dd"). It must run
		// after the customer lookup and setCurrentDateOnView.
		this.txtnoso=txtCustCode.getText().toString()+txtusername.getText().toString()+tvDisplayDate.getText().toString();

        this.lvdetail=(ListView) findViewById(R.id.lvdetail);
    	// The list is loaded asynchronously, so lvdetail stays empty until onPostExecute sets the
    	// adapter.
    	BackgroundTask task = new BackgroundTask();
		task.execute("Main");	

		this.lvdetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		      @Override
		     public void onItemClick(AdapterView<?> parent, View view, int position,
		       long id) {
		    	  // Rows open for editing only while nothing has been sent; the row's _id travels
		    	  // as "bundleid" so the edit screen can find it.
		    	  if (varStatus.equals("false"))
		    	  {
		    		  searchresults sr;
				      sr=(searchresults)lvdetail.getItemAtPosition(position);
					  Intent myIntent = new Intent(getBaseContext(),stockoutletedit.class);
		   			  Bundle B = new Bundle();
					  B.putString("bundleusername", txtusername.getText().toString());
					  B.putString("bundlename", paramname);
					  B.putString("bundlecustcode", txtCustCode.getText().toString());
					  B.putString("bundlecustname", txtCustName.getText().toString());
					  B.putInt("bundleid", sr.getID());
					  myIntent.putExtras(B);
		    	  	  startActivityForResult(myIntent, 0);
		      }
		    	  else
		    	  {
		    		  Toast.makeText(stockoutlet.this.getBaseContext(),
		      				  "Data Sudah Dikirim, Tidak Bisa Diedit Lagi!", Toast.LENGTH_LONG).show();
		    	  }

		     }
		   });

	}
	
	/**
	 * Records a queue entry for function with key, but only if none exists yet: the first call
	 * inserts and returns "queuesuccess", and later calls return "queue" without writing.
	 */
	public String Queue(String function, String key)
	{
		tqueue tsb = new tqueue(this.getBaseContext());
		tsb.open();
		Cursor cpd = tsb.getData(function);
   		if(cpd.getCount()==0)
   		{
     		tsb.insert(function, key);
     		cpd.close();
     		tsb.close();
     		return "queuesuccess";
   		}
   		else 
   		{
   			cpd.close();
   			tsb.close();
     		return "queue";
   		}
	}
    // display current date
    public void setCurrentDateOnView() {
 
        // Calendar months start at zero, so one is added, and both parts get a leading zero below
        // ten; month index 2 and day 5 give "03" and "05".
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        
        String y = String.valueOf(year);
        String m = "";
        String d = "";
        if (month + 1 < 10)
        {
        	m="0"+String.valueOf(month + 1);	
        }
        else
        {
        	m = String.valueOf(month + 1);
        }
        if (day < 10)
        {
        	d="0"+String.valueOf(day);
        }
        else
        {
        	d = String.valueOf(day);
        }
        // set current date into textview
        tvDisplayDate.setText(y+"-"+m+"-"+d);
 
    }
    
    /**
     * Builds one form post from every tinstockoutlet row of the current customer and returns
     * "true" only when the trimmed reply equals "sukses"; "error", any other text and any
     * exception give "false". SendTask ignores this return value and relies on functioncek
     * instead.
     */
    public String SendToServer(String newordernumber)
	{
    	String hasil="false";
		String vargloballink=Weblink.getLink();
		ArrayList<NameValuePair> kir = new ArrayList<NameValuePair>();
		tinstockoutlet store=new tinstockoutlet(this);
		store.open();
     	Cursor ccc = store.getDataByCustCode(paramcustcode);
     	// Index appended to the per-row field names, so two rows produce item_code0 and
     	// item_code1, and so on for the other fields.
     	Integer hitung=0;
     	if(ccc.getCount()==0)
     	{
     		ErrorCode="Tidak Ada Data";
     	}
     	else
     	{
     		int count_data=ccc.getCount();
     		// varcountitem tells the server how many indexed row groups follow; it is the cursor
     		// count, so it matches the number of groups the loop adds.
     		kir.add(new BasicNameValuePair("varcountitem",String.valueOf(count_data)));
     		kir.add(new BasicNameValuePair("emp_id",this.txtusername.getText().toString()));
     		kir.add(new BasicNameValuePair("cust_code",this.txtCustCode.getText().toString()));
     		kir.add(new BasicNameValuePair("tanggal", this.tvDisplayDate.getText().toString()));
     		kir.add(new BasicNameValuePair("history_no",ccc.getString(ccc.getColumnIndex("history_no"))));
     		if (ccc.moveToFirst())
	       	{
	     	   do 
	     	   {     		
	     		   	kir.add(new BasicNameValuePair("item_code"+hitung,ccc.getString(ccc.getColumnIndex("item_code"))));
	     		   	kir.add(new BasicNameValuePair("item_name"+hitung,ccc.getString(ccc.getColumnIndex("item_name"))));
	     		   	kir.add(new BasicNameValuePair("item_qty_big"+hitung,ccc.getString(ccc.getColumnIndex("item_qty_big"))));
	     		   	kir.add(new BasicNameValuePair("item_qty_small"+hitung,ccc.getString(ccc.getColumnIndex("item_qty_small"))));
		     		hitung++;
	    	   } 
	            while (ccc.moveToNext());
	     	 }
	     	 
     	}
     	ccc.close();
		store.close();
		try 
		{
			// With no rows the post still goes out, but with an empty parameter list.
			String result = CustomHTTPClient.executeHttpPost(vargloballink+"sendstockoutlettoserver.php",kir).trim();
		    if (result.equals("error"))
			{
			    hasil="false";
			}
			else if (result.equals("sukses"))
			{
			    hasil="true";
			}

		} 
		catch(Exception e)
		{
			hasil="false";
		}	
		return hasil;
	}
    
    /**
     * Asks the server whether key noso was received. Returns "true" only if the reply parses as a
     * JSON array whose objects all carry SEND_HISTORY_NO. A "false" reply, a parse error or a
     * network error gives "false", and so does an empty array.
     */
    public String functioncek(String noso)
	{
		// The key is sent as "noso"; the server's reply decides the returned status.
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		try
    	{
			BasicNameValuePair no_so_filterBasicNameValuePair = new BasicNameValuePair("noso", noso); 
			pairs.add(no_so_filterBasicNameValuePair);
			
			String hasil1 = CustomHTTPClient.executeHttpPost(vargloballink+"stockoutletcheck.php",pairs).trim();
			String hasil = "";

			 // drop characters at or above U+FDE8, such as a byte order mark
			 StringBuilder sb = new StringBuilder("");
	         char[] ch = hasil1.toCharArray();
	          for(int qq = 0 ; qq < ch.length;qq++){
	        	  if(ch[qq]<65000){
	                  sb.append(ch[qq]);
	        	  }
	          }
	          hasil = sb.toString();

          if (hasil.equals("false"))
		  {
			  ErrorCode="false";
		  }
          else if (hasil.equals("false"))
		  {
			  ErrorCode="false";
		  }
		  else
		  {
			  try
			  {
				  // Set before parsing so an empty array leaves the result at "false".
				  ErrorCode="false";
				  jArray = new JSONArray(hasil);
				  for(int i=0;i<jArray.length();i++)
	              {
		              JSONObject json_data = jArray.getJSONObject(i);
		              // getString throws when an object lacks SEND_HISTORY_NO, which jumps to the
		              // catch and turns the result back to "false" even after earlier objects set
		              // "true".
		              ErrorCode = json_data.getString("SEND_HISTORY_NO");
		              ErrorCode = "true";
	              } 
			  }
			  catch (JSONException e) 
			  { 
				  ErrorCode="false";
			  }
			  catch (ParseException e1)
			  {
				  ErrorCode="false";
			  }
			 
		  }

    	}
	    catch(Exception e)
	    {		    
	    	ErrorCode="false";
	    }
		// Every path assigns "true" or "false", so callers only ever see those two values.
		return ErrorCode;
		
	}
	
	/**
	 * The Add menu appears only when varStatus is "false", that is, while the rows can still
	 * change.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		if (this.varStatus.equals("false"))
		{
			MenuInflater inflater = new MenuInflater(this);
			inflater.inflate(R.menu.menu_add, menu);
	
			return (super.onCreateOptionsMenu(menu));
		}
		else
		{
			return (super.onCreateOptionsMenu(menu));
		}
	};
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Matches the selected item by its text form; any other item returns false so the
	    // framework handles it.
	    if (item.toString().equals("Add")){
    		Intent myIntent = new Intent(getBaseContext(), stockoutletadd.class);
  		  	Bundle b = new Bundle();
	   	   	b.putString("bundleusername", this.txtusername.getText().toString());
	   	   	b.putString("bundlename", this.paramname);
   			b.putString("bundlecustcode", this.txtCustCode.getText().toString());
   			b.putString("bundlecustname", this.txtCustName.getText().toString());
	   	   	myIntent.putExtras(b);
		  	startActivityForResult(myIntent, 0);
	    	return true;
	    } 
	    return false;
	};
	   		
		

	
	/**
	 * Runs on the BackgroundTask worker thread and maps each tinstockoutlet row of the customer to
	 * a searchresults item (id, history number, name, large and small quantity).
	 */
	private ArrayList<searchresults> GetSearchResults(){
		
		 ArrayList<searchresults> results = new ArrayList<searchresults>();
		 searchresults sr = new searchresults();
		 String vargloballink=Weblink.getLink();
		 ArrayList<NameValuePair>  pairs = new ArrayList<NameValuePair>();
		 tinstockoutlet tsb= new tinstockoutlet(this);
		 tsb.open();
		 try
		 {
	     	// With no rows the list comes back empty and ErrorCode holds the message that
	     	// onPostExecute shows.
	     	Cursor c = tsb.getDataByCustCode(paramcustcode);
	     	if(c.getCount()==0)
     		{
     			ErrorCode="Tidak Ada Data";
     		}
     		else
     		{
          		if (c.moveToFirst())
	        		{
	           		  do 
	           		  {
	           			sr = new searchresults();
	           			sr.setID(c.getInt(c.getColumnIndex("_id")));
	           			sr.setHistoryNo(c.getString(c.getColumnIndex("history_no")));
	           			sr.setName(c.getString(c.getColumnIndex("item_name")));
	           			sr.setQtyBig(c.getDouble(c.getColumnIndex("item_qty_big")));
	           			sr.setQtySmall(c.getDouble(c.getColumnIndex("item_qty_small")));
	           			results.add(sr);
	      		  } 
	      		  while (c.moveToNext());
	      		  }
	     		 
			 }
			 c.close();
		 }
	     catch(Exception e){
		
	     // Any exception is kept as text in ErrorCode; the rows read so far are still returned.
	     ErrorCode=e.toString();
	     }
		
		tsb.close();
		return results;
		}

    /**
     * Back goes to the route submenu with FLAG_ACTIVITY_CLEAR_TOP and passes the customer shown on
     * screen, not only the extras received.
     */
    @Override
    public void onBackPressed() {
    	Intent myIntent = new Intent(getBaseContext(),submenuroute.class);
	   	Bundle b = new Bundle();
	   	b.putString("bundleusername", this.paramusername);
	   	b.putString("bundlename", this.paramname);
		b.putString("bundlecustname", this.txtCustName.getText().toString());
		b.putString("bundlecustcode", this.txtCustCode.getText().toString());
	   	myIntent.putExtras(b);
	  	myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	  	startActivityForResult(myIntent, 0);
    }

	
    /**
     * Loads the list: shows a progress dialog, reads the rows off the UI thread, then binds them
     * to lvdetail.
     */
    class BackgroundTask extends AsyncTask<String, Integer, Void>
	{ @Override
		protected void onPreExecute() 
		{
		  bar = new ProgressDialog( stockoutlet.this);
		  bar.setMessage("Processing..");
		  bar.setIndeterminate(true);
		  bar.show();
		}
	
	  @Override
	  protected Void doInBackground(String... paramss) 
	  {
		// Only the data read happens here; views are touched in onPostExecute on the UI thread.
		searchResults=GetSearchResults();
		return null;
	  }	
	
	  @Override
	  protected void onPostExecute(Void result) 
	  {
		bar.dismiss();
	      try
	      {
		      stockoutlet.this.lvdetail.setAdapter(new customlistfakturdetail(stockoutlet.this.getBaseContext(), searchResults));
		      // An empty list shows ErrorCode, which GetSearchResults set to the empty-data
		      // message or an exception text.
		      if (stockoutlet.this.lvdetail.getCount()==0)
		      {
		    	  Toast.makeText(stockoutlet.this.getBaseContext(),
		      				  ErrorCode, Toast.LENGTH_LONG).show();
		      }

	      }
	      catch(Exception e)
	      {
	    	  Toast.makeText(stockoutlet.this.getBaseContext(),e.toString(),Toast.LENGTH_LONG).show();  
	      }
   	  }
	}
    
    /**
     * Sends the customer's rows, then asks the server whether they arrived, and stores that answer
     * in varStatus.
     */
    class SendTask extends AsyncTask<String, Integer, Void>
	{ @Override
		protected void onPreExecute() 
		{
		  bar = new ProgressDialog( stockoutlet.this);
		  bar.setMessage("Processing..");
		  bar.setIndeterminate(true);
		  bar.show();
		}
	
	  @Override
	  protected Void doInBackground(String... paramss) 
	  {
			tinstockoutlet tpd=new tinstockoutlet(stockoutlet.this.getBaseContext());
			tpd.open();
		  	Cursor c = tpd.getDataByCustCode(paramcustcode);
	     	if(c.getCount()==0)
	     	{
	     		ErrorCode="Tidak Ada Data";
	     	}
	     	else
	     	{
	     		if (c.moveToFirst())
		       		{
		    			// Only the first row's history_no is passed; SendToServer reads all rows
		    			// again itself.
		    			SendToServer(c.getString(c.getColumnIndex("history_no")));
		    		}
	     	}
			c.close();
			tpd.close();
			// The final state comes from this server check, not from the send's own reply, so a
			// send whose reply was lost can still count as done.
			varStatus=functioncek(txtnoso);
			return null;
	  }	
	
	  @Override
	  protected void onPostExecute(Void result) 
	  {
			varStatus=varStatus.trim(); 
			bar.dismiss();
			// On "true" the buttons stay disabled and the rows keyed by txtnoso get status "true",
			// so the next onCreate shows this customer as sent.
			if (varStatus.equals("true"))
			{
					buttonSend.setEnabled(false);
					btnAdd.setEnabled(false);
					tinstockoutlet tinso=new tinstockoutlet(getBaseContext());
					tinso.open();
					tinso.updateStatus(txtnoso, "true");
					tinso.close();
	    		  	Toast.makeText(getBaseContext(), "Data Berhasil Dikirim!", Toast.LENGTH_LONG).show();

				
			}
			else if (varStatus.equals("false"))
			{
					// On failure both buttons are enabled again so the user can retry.
					buttonSend.setEnabled(true);
					btnAdd.setEnabled(true);
	    		  	Toast.makeText(getBaseContext(), "Error Saat Menyimpan Data!", Toast.LENGTH_LONG).show();
				
			}
   	  }
	}
    
}
