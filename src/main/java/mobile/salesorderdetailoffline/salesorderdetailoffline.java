/*
 * Shows one offline sales order, looked up by the order number passed in the intent. onCreate
 * reads the order's header row from the local order history store and fills the labels. It maps
 * the warehouse id to a mask letter and uses the row's status to lock or allow editing.
 * BackgroundTask then loads the item lines into the list. The Add, Edit, list-tap and menu paths
 * open the add and edit screens only while varStatus is "false". Send asks for confirmation, then
 * SendTask writes the order number into the local queue, stamps a send date and updates the stored
 * status. SendToServer and functioncek build HTTP form posts for the server scripts. The fields
 * varStatus, ErrorCode and bar are shared between onCreate, the listeners and both tasks.
 */
package mobile.salesorderdetailoffline;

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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import login.main.R;

import mobile.database.tgudang;
import mobile.database.tinsellorderhistory;
import mobile.database.tinsellorderhistorydetail;
import mobile.database.tqueue;
import mobile.laporan.laporandailyorder;
import mobile.mainmenu.mainmenu;
import mobile.route.submenuroute;
import mobile.salesorderoffline.salesorderofflineedit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class salesorderdetailoffline extends Activity {
	
	/**
	 * Both tasks share this progress dialog. Each onPreExecute replaces it with a new one, and the
	 * matching onPostExecute dismisses whichever dialog is current.
	 */
	private ProgressDialog bar;
	private ListView lvfakturdetail;
	private TextView txtusername,tvDisplayDate,tvSendDate;
	private Button btnAdd,btnEdit,buttonSend,btnDrawer;
	/**
	 * varStatus holds the header row's status column. "false" allows editing, "true" and "queue"
	 * disable the buttons, and it stays null when no row exists. SendTask overwrites it with
	 * Queue's result ("queuesuccess", "queue" or "false"), so after a successful send every
	 * "false" check fails and edits stay blocked. ErrorCode keeps the latest message or exception
	 * text; BackgroundTask shows it when the list is empty.
	 */
	private String paramusername,paramname,paramnoso,paramfrommenu,ErrorCode,varStatus;
	private TextView tvExpDate,tvPaymentDue,txtnoso,txtRemark,txtCash,
	txtCustName,txtCustCode,txtSendDate,txtGudang,txtGudangMask,
	txtgrandtotal,txtdpp,txtppn,txtheadlink;
	/**
	 * functioncek fills this with the parsed reply of the history check.
	 */
	JSONArray jArray;
	/**
	 * Base address from Weblink; script names such as "historynocheck.php" are appended directly,
	 * so it must end with whatever separator the server path needs.
	 */
	String vargloballink = Weblink.getLink();
	/**
	 * GetSearchResults writes this on the background thread, and BackgroundTask.onPostExecute
	 * reads it on the UI thread after that thread has finished.
	 */
	ArrayList<searchresults> searchResults;
	LinearLayout LLDrawer;
	/**
	 * The activity itself, used as the owner of the send confirmation dialog.
	 */
	final Context context = this;
	/**
	 * Drawer state: 1 means shown and -1 means hidden. The toggle flips it by multiplying by -1.
	 */
	private int varStatusDrawer;
	
	static final int DATE_DIALOG_ID = 999;

	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.salesorderdetailoffline);
        
        // getExtras returns null when the intent carries no extras, so each getString call below
        // requires a bundle to be present.
        Bundle b1 = getIntent().getExtras();
		// A null value here makes onBackPressed return to the route submenu instead of the daily
		// order report.
		paramfrommenu = b1.getString("bundlefrommenu");
		paramusername = b1.getString("bundleusername");
		
		txtusername = (TextView)findViewById(R.id.constusername);
		txtusername.setText(paramusername);
		txtusername.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	
            }
        });
		
		paramname = b1.getString("bundlename");
		TextView txtname = (TextView)findViewById(R.id.txtname);
		txtname.setText(paramname);
    	
		paramnoso = b1.getString("bundlenoso");
		txtnoso = (TextView)findViewById(R.id.noso);
		txtnoso.setText(paramnoso);
    	
		txtGudang = (TextView)findViewById(R.id.txtGudang);
		// The raw warehouse id stays in this hidden view so Edit can pass it on as
		// "bundlegudangid". The visible txtGudangMask shows only the letter worked out below.
		txtGudang.setVisibility(View.GONE);
		txtGudangMask = (TextView)findViewById(R.id.txtGudangMask);
		
		txtheadlink = (TextView)findViewById(R.id.txtmainmenu);
		// Opens the main menu with the same user and name extras this screen received.
		txtheadlink.setOnClickListener(new View.OnClickListener() {   
			public void onClick(View v) {
				Intent myIntent = new Intent(salesorderdetailoffline.this.getBaseContext(), mainmenu.class);		
				Bundle b = new Bundle();
				b.putString("bundleusername", paramusername); 
				b.putString("bundlename", paramname);
				myIntent.putExtras(b);
				startActivityForResult(myIntent, 0);	
			}
       	});
        
        btnEdit = (Button) findViewById(R.id.btnEdit);
		btnEdit.setOnClickListener(new View.OnClickListener()
 		{
            @Override
            public void onClick(View v) 
            {
            	// The "false" check also guards tvDisplayDate, txtCustName and the other header
            	// views, which are assigned only when a header row exists. With no row varStatus
            	// is null and this branch never runs.
            	if("false".equals(varStatus))
            	{
					Intent myIntent = new Intent(salesorderdetailoffline.this.getBaseContext(), salesorderofflineedit.class);		
	    			Bundle b = new Bundle();
	    			b.putString("bundleusername", txtusername.getText().toString()); 
	    			b.putString("bundlename", txtname.getText().toString());
	    			b.putString("bundletanggalso", tvDisplayDate.getText().toString());
	    			b.putString("bundlenoso", txtnoso.getText().toString());
	    			b.putString("bundlecustname", txtCustName.getText().toString());
	    			b.putString("bundlecustcode", txtCustCode.getText().toString());
	    			b.putString("bundlepaymentdue", tvPaymentDue.getText().toString());
	    			b.putString("bundleremark", txtRemark.getText().toString());
	    			// The CASH label is turned back into the "true"/"false" string form used by
	    			// the is_cash column. A blank label gives "false".
	    			if(txtCash.getText().toString().equals("CASH"))
	    			{
		    			b.putString("bundlecash", "true");
	    			}
	    			else
	    			{
		    			b.putString("bundlecash", "false");
	    			}
	    			b.putString("bundlesenddate", tvSendDate.getText().toString());
	    			b.putString("bundlegudangid", txtGudang.getText().toString());
	    			myIntent.putExtras(b);
	    			startActivityForResult(myIntent, 0);
            	}
            }
		});
		
        btnAdd = (Button) findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(new View.OnClickListener()
 		{
 		    	@Override
             	public void onClick(View v) 
			 	{
			 		// Add needs only the order and customer identity, not the payment, remark or
			 		// warehouse fields that Edit passes.
			 		if("false".equals(varStatus))
			 		{
						Intent myIntent = new Intent(salesorderdetailoffline.this.getBaseContext(), salesorderdetailofflineadd.class);		
						Bundle b = new Bundle();
						b.putString("bundleusername", txtusername.getText().toString()); 
						b.putString("bundlename", paramname);
						b.putString("bundletanggalso", tvDisplayDate.getText().toString());
						b.putString("bundlenoso", txtnoso.getText().toString());
						b.putString("bundlecustname", txtCustName.getText().toString());
						b.putString("bundlecustcode", txtCustCode.getText().toString());
						myIntent.putExtras(b);
						startActivityForResult(myIntent, 0);
			 		}
             	
             	}
		});
    
		LLDrawer = (LinearLayout)findViewById(R.id.LLDrawer);
		varStatusDrawer = 1;
		
		btnDrawer = (Button) findViewById(R.id.btnDrawer);	
		btnDrawer.setText("----^^^----");
		// Hides or shows the drawer layout, and the arrow text points the way it will move next.
		btnDrawer.setOnClickListener(new View.OnClickListener() 
 		{           
     	   @Override
		   public void onClick(View v) 
		   {
     		   if(varStatusDrawer == 1)
     		   {
     			   LLDrawer.setVisibility(View.GONE);
     			   btnDrawer.setText("----vvv----");
     		   }
     		   else
     		   {
     			   LLDrawer.setVisibility(View.VISIBLE);
     			   btnDrawer.setText("----^^^----");
     		   }
     		   
     		   // Starting from 1: the first tap hides the drawer and sets -1, and the second tap
     		   // shows it and sets 1 again.
     		   varStatusDrawer = varStatusDrawer * -1;
		   }
 		});
	
		
		buttonSend = (Button) findViewById(R.id.btnSend);
		
		// English grouping and decimal symbols, whatever the device locale. For example, 1234567.5
		// is shown as "1,234,567.5", with at most three fraction digits by default.
		NumberFormat formatterval = NumberFormat.getInstance(Locale.ENGLISH);
		
	    tinsellorderhistory seldb = new tinsellorderhistory(salesorderdetailoffline.this);	
	    seldb.open();
	    Cursor c = seldb.getDataByNoso(txtnoso.getText().toString());
	    // With no header row, ErrorCode is set and the customer labels are found for the back
	    // key. The views keep their layout text and varStatus stays null, which allows no edit.
	    if (c.getCount() == 0)
	    {
	    	ErrorCode = "Tidak Ada Data";
	    	txtCustCode =(TextView)findViewById(R.id.lblCustCode);
	    	txtCustName =(TextView)findViewById(R.id.lblCustName);
	    }
	    else
	    {
	        if (c.moveToFirst())
	        {
	            // If more than one row matches the number, each pass overwrites the labels, so the
	            // last row's values are the ones shown.
	            do {   
	            	varStatus = c.getString(c.getColumnIndex("status"));

	            	txtCustCode =(TextView)findViewById(R.id.lblCustCode);
	            	txtCustCode.setText(c.getString(c.getColumnIndex("cust_code")));
		    		
		    		tvDisplayDate = (TextView)findViewById(R.id.lblDate);
		    		tvDisplayDate.setText(c.getString(c.getColumnIndex("so_date")));
		    		
		    		tvSendDate = (TextView)findViewById(R.id.lblSendDate);
		    		tvSendDate.setText(c.getString(c.getColumnIndex("send_date")));
		    		
		    		tvPaymentDue = (TextView)findViewById(R.id.lblpaymentdue);
		    		tvPaymentDue.setText(c.getString(c.getColumnIndex("lama_bayar")));
		    		txtCustName =(TextView)findViewById(R.id.lblCustName);
		    		txtCustName.setText(c.getString(c.getColumnIndex("cust_name")));
		    		
		    		txtRemark = (TextView)findViewById(R.id.lblRemark);
		    		txtRemark.setText(c.getString(c.getColumnIndex("remark")));
		    		
		    		txtgrandtotal = (TextView)findViewById(R.id.txtgrandtotal);
		    		txtgrandtotal.setText(formatterval.format(c.getDouble(c.getColumnIndex("grand_totalnett"))));
		    		txtdpp = (TextView)findViewById(R.id.txtdpp);
		    		txtdpp.setText(formatterval.format(c.getDouble(c.getColumnIndex("grand_totaldpp"))));
		    		txtppn = (TextView)findViewById(R.id.txtppn);
		    		txtppn.setText(formatterval.format(c.getDouble(c.getColumnIndex("grand_totalppn"))));
		    		
		    		// Stored as the text of the column, so the warehouse comparison below is
		    		// string to string.
		    		txtGudang.setText(c.getString(c.getColumnIndex("id_gdg")));
		    		
		    		// Scans every warehouse row. If its id_gdg equals the order's id the mask
		    		// becomes "D"; otherwise, if id_gdg2 equals it, the mask becomes "A". A later
		    		// matching row overwrites an earlier one, and no match leaves the layout text
		    		// unchanged.
		    		try
		    	    {
		    	    	tgudang gdgdb = new tgudang(salesorderdetailoffline.this);	
		    			gdgdb.open();
		    			Cursor cgdg = gdgdb.getAll();
		        	    if (cgdg.getCount() == 0)
		        	    {
		        	    	ErrorCode = "Tidak Ada Data";
		        	    }
		        	    else
		        	    {
		            		try
		                	{
		        		        if (cgdg.moveToFirst())
		        		        {
		        		            do {  
		        		            	// The integer column is turned into its decimal string
		        		            	// before comparing. A stored 5 matches "5" but not "05",
		        		            	// so ids must be stored without padding.
		        		            	Boolean varcheck = String.valueOf(cgdg.getInt(cgdg.getColumnIndex("id_gdg"))).equals(c.getString(c.getColumnIndex("id_gdg")));
		        		            	if(varcheck == true)
		        		            	{
		        		            		txtGudangMask.setText("D");
		        		            	}
		        		            	else
		        		            	{
		        		            		varcheck = String.valueOf(cgdg.getInt(cgdg.getColumnIndex("id_gdg2"))).equals(c.getString(c.getColumnIndex("id_gdg")));
		        		            		if(varcheck == true)
		        		            		{
		        		            			txtGudangMask.setText("A");
		        		            		}
		        		            	}
		        		            	
		        		            } while (cgdg.moveToNext());
		        		        }
		        		        
		        		        cgdg.close();
		        		        gdgdb.close();	
		                	}
		                	catch (Exception e) 
		                	{
		                		// A failure here only records the text in ErrorCode and the header
		                		// loop goes on. The text is shown only if the item list later
		                		// turns out empty.
		                		ErrorCode = e.toString();
		                	}
		        	    	
		        	    	
		        	    }
		                
		    	    }
		    	    catch (Exception e) 
		    	    {
		    	    	ErrorCode = e.toString();
		    	    }	

		    		txtCash = (TextView)findViewById(R.id.txtcash);	
		    		// The stored flag must be exactly the string "true" to show CASH; any other
		    		// value gives a blank label.
		    		if(c.getString(c.getColumnIndex("is_cash")).equals("true"))
		    		{
		    			txtCash.setText("CASH");
		    		}
		    		else
		    		{
		    			txtCash.setText("");
		    		}
	            	
	            } while (c.moveToNext());
	        }
	    }
        c.close();
	    seldb.close();
	    
	    // "true" and "queue" disable Send, Add and Edit. Any other value, including "false" and
	    // null, leaves the buttons in their layout state.
	    if("true".equals(varStatus))
	    {
	    	buttonSend.setEnabled(false);
	    	btnAdd.setEnabled(false);
	    	btnEdit.setEnabled(false);
	    }
	    else if("true".equals(varStatus))
	    {
	    	buttonSend.setEnabled(true);
	    	btnAdd.setEnabled(true);
	    	btnEdit.setEnabled(true);
	    }
	    else if("queue".equals(varStatus))
	    {
	    	buttonSend.setEnabled(false);
	    	btnAdd.setEnabled(false);
	    	btnEdit.setEnabled(false);
	    }
	    
    	buttonSend.setOnClickListener(new View.OnClickListener()
     	{
                    public void onClick(View arg0) 
                    {
                        
                    	   // Sending starts only after the user confirms, and the dialog cannot be
                    	   // dismissed by touching outside it.
                    	   AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
          		 
                             // set title
                             alertDialogBuilder.setTitle("Yakin akan mengirim data?");
           		 
                             // set dialog message
                             alertDialogBuilder
                                     .setMessage("Tekan Ya untuk mengirim!")
                                     .setCancelable(false)
                                     .setPositiveButton("Ya",new DialogInterface.OnClickListener() {
                                         public void onClick(DialogInterface dialog,int id) 
                                         {
                                        	 // The buttons are disabled before the task starts, so
                                        	 // another tap cannot start a second send while the
                                        	 // first runs. SendTask enables them again only on a
                                        	 // "false" result.
                                        	 buttonSend.setEnabled(false);
                						     btnAdd.setEnabled(false);
                						     btnEdit.setEnabled(false);
                						     new SendTask().execute("Main");

                                         	
                                         }
                                       })
                                     .setNegativeButton("Tidak",new DialogInterface.OnClickListener() {
                                         public void onClick(DialogInterface dialog,int id) {
                                             // if this button is clicked, just close
                                             // the dialog box and do nothing
                                             dialog.cancel();
                                         }
                                     });
           		 
                                 // create alert dialog
                                 AlertDialog alertDialog = alertDialogBuilder.create();
           		 
                                 // show it
                                 alertDialog.show();
                        	
                            
                    }
      });
          
          
       	lvfakturdetail =(ListView)findViewById(R.id.lvsalesorderdetail);
		// Started after the header is loaded. The list adapter is set in the task's onPostExecute,
		// not here.
		new BackgroundTask().execute("Main");
		
		lvfakturdetail.setOnItemClickListener( new AdapterView.OnItemClickListener()
        {
            	
    		   public void onItemClick(AdapterView<?> a, View v, int position, 
    				   long id)
    		   {
    			   if("false".equals(varStatus))
    			   {
    				        // The clicked row's searchresults object supplies the item fields, and
    				        // the header labels supply the order context for the edit screen.
    				        searchresults o = (searchresults) lvfakturdetail.getItemAtPosition(position);
    				        
    				        Intent myIntent = new Intent(salesorderdetailoffline.this.getBaseContext(), salesorderdetailofflineedit.class);		
    				        Bundle b = new Bundle();
    				        b.putString("bundleusername",  txtusername.getText().toString());
    				        b.putString("bundlename", paramname);
    				        b.putString("bundletanggalso", tvDisplayDate.getText().toString());
    	        			b.putString("bundlenoso", txtnoso.getText().toString());
    	        			b.putString("bundlecustname", txtCustName.getText().toString());
    	        			b.putString("bundlecustcode", txtCustCode.getText().toString());
    	        			b.putString("bundlepaymentdue", tvPaymentDue.getText().toString());
    	        			
    				        b.putString("bundleitemcode", o.getCode());
    				        b.putString("bundleitemname", o.getName());
    				        // The price and general quantity are passed through their plain-format
    				        // getters, while the discount and quantity values use their default
    				        // getters.
    				        b.putString("bundleitemsellprice", String.valueOf(o.getSellPriceNormalFormat()));
    				        b.putString("bundleitemdiscprice", o.getDiscPrice());
    				        b.putString("bundleitemdiscpercent", o.getDiscPercent());
    				        b.putString("bundleitemqtybig", o.getQtyBig());
    				        b.putString("bundleitemqtysmall", o.getQtySmall());
    				        b.putString("bundlegeneralqty", String.valueOf(o.getGeneralQtyNormalFormat()));
    				        b.putString("bundleitemid", o.getID().toString());
    				        
    	        			myIntent.putExtras(b);
    	        			startActivityForResult(myIntent, 0);
    			   }
    			   else
                   {
    				   // Shown for any status other than "false", including a null status when no
    				   // header row exists.
    				   Toast.makeText(salesorderdetailoffline.this.getBaseContext(), "Data Sudah Dikirim, Tidak Bisa Diedit Lagi!", Toast.LENGTH_LONG).show();
                   }
    			   
    		   }
        });
	
	}
	
	/**
	 * The target depends on "bundlefrommenu". A missing value goes back to the route submenu; any
	 * value goes to the daily order report. super is not called: the target starts anew, and an
	 * open one below clears this screen and those above it.
	 */
	public void onBackPressed() 
	{
		if(paramfrommenu == null)
		{
			Intent myIntent = new Intent(salesorderdetailoffline.this.getBaseContext(),submenuroute.class);
			Bundle b = new Bundle();
			b.putString("bundleusername", paramusername);
			b.putString("bundlename", paramname);
			b.putString("bundlecustname", txtCustName.getText().toString());
			b.putString("bundlecustcode", txtCustCode.getText().toString());
			myIntent.putExtras(b);
    		myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		startActivityForResult(myIntent, 0);
		}
		else
		{
			Intent myIntent = new Intent(salesorderdetailoffline.this.getBaseContext(),laporandailyorder.class);
			Bundle b = new Bundle();
			b.putString("bundleusername", paramusername);
			b.putString("bundlename", paramname);
			myIntent.putExtras(b);
    		myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		startActivityForResult(myIntent, 0);
		}
	}

	
	/**
	 * Shows a spinner, builds the item list off the UI thread, then binds it to the ListView on
	 * the UI thread.
	 */
	class BackgroundTask extends AsyncTask<String, Integer, Void> 
	{
		@Override
		protected void onPreExecute() {
			bar = new ProgressDialog(salesorderdetailoffline.this);
			bar.setMessage("Processing..");
			bar.setIndeterminate(true);
			bar.show();
        }
		@Override
		protected Void doInBackground(String... params) {
	
			// Besides the result list, this can also set ErrorCode, which onPostExecute may show.
			searchResults =  GetSearchResults();

			return null;
			
        }

		protected void onPostExecute(Void unused) 
		{
			bar.dismiss();
			try 
			{
	        	lvfakturdetail.setAdapter(new customlistfakturdetail(salesorderdetailoffline.this.getBaseContext(), searchResults));
	        	// An empty list shows ErrorCode: "Tidak Ada Data" when the order has no item rows,
	        	// or the exception text from loading.
	        	if(lvfakturdetail.getCount() == 0)
			    {
			    	Toast.makeText(salesorderdetailoffline.this.getBaseContext(), ErrorCode, Toast.LENGTH_LONG).show();
			    }
			} 
	        catch (Exception e) 
	        {
				Toast.makeText(salesorderdetailoffline.this.getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
			}
			
        }
	}
	
	/**
	 * Returns "queuesuccess" after inserting a new queue entry for histno and stamping the history
	 * row's send date. Returns "queue" when an entry for histno already exists, leaving everything
	 * unchanged. Returns "false" when the insert or the date update throws.
	 */
	public String Queue(String histno,String varsenduser) 
	{
	    
		tqueue queue = new tqueue(getBaseContext());	
		queue.open();

	    Cursor c = queue.getData(histno);
	    if(c.getCount() == 0)
	    {
			 try
			 {
				queue.insert(histno,varsenduser);
				c.close();
				queue.close();
				
				//update kirim
				String vartodaydate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
				
				tinsellorderhistory seldb = new tinsellorderhistory(salesorderdetailoffline.this.getBaseContext());	
	            seldb.open();
	            seldb.updateSoSendDate(histno,vartodaydate);	
				seldb.close();
				return "queuesuccess";
			 }
			 catch(Exception e)
			 {
				 return "false"; 
			 }
	    }
	    else
	    {
			// An existing entry counts as already queued, so sending the same order twice never
			// adds a second queue row.
			c.close();
			queue.close();
			 return "queue";
	    }

	}
	
    /**
     * Posts the header and item rows of the order to sendtoserver.php. Returns "true" only when
     * the trimmed reply is "sukses". A reply of "error", any other reply, or an exception gives
     * "false". The order number is read from txtnoso.
     */
    public String SendToServer(String histno) 
    {
    	String vardata = "false";
    	
    	String vargloballink = Weblink.getLink();
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        
    	tinsellorderhistory seldb = new tinsellorderhistory(salesorderdetailoffline.this);	
        seldb.open();
        Cursor c1 = seldb.getData(txtnoso.getText().toString());
        if (c1.getCount() == 0)
        {
        	ErrorCode = "Tidak Ada Data";
        }
        else
        {
	        if (c1.moveToFirst())
	        {
	            // Every matching header row appends its own fields, so duplicate rows would send
	            // repeated keys. With no row, no header keys are sent at all.
	            do {   
                    nameValuePairs.add(new BasicNameValuePair("noso",c1.getString(c1.getColumnIndex("history_no"))));
                    nameValuePairs.add(new BasicNameValuePair("cust_code",c1.getString(c1.getColumnIndex("cust_code"))));
                    nameValuePairs.add(new BasicNameValuePair("tanggal",c1.getString(c1.getColumnIndex("so_date"))));
                    nameValuePairs.add(new BasicNameValuePair("tanggal_kirim",c1.getString(c1.getColumnIndex("send_date"))));
                    nameValuePairs.add(new BasicNameValuePair("emp_id",c1.getString(c1.getColumnIndex("emp_id"))));
		            nameValuePairs.add(new BasicNameValuePair("max_paydate",c1.getString(c1.getColumnIndex("max_paydate"))));
                    
                    nameValuePairs.add(new BasicNameValuePair("grand_totalnett",c1.getString(c1.getColumnIndex("grand_totalnett"))));
                    nameValuePairs.add(new BasicNameValuePair("remark",c1.getString(c1.getColumnIndex("remark"))));
                    nameValuePairs.add(new BasicNameValuePair("term",c1.getString(c1.getColumnIndex("term"))));
	           
	            } while (c1.moveToNext());
	        }
        }
	    c1.close();
	    seldb.close();
        
		
		tinsellorderhistorydetail seldetaildb = new tinsellorderhistorydetail(salesorderdetailoffline.this);	
	    seldetaildb.open();
	    Cursor c2 = seldetaildb.getDataByHistoryNo(txtnoso.getText().toString());
	    if (c2.getCount() == 0)
	    {
	    	ErrorCode = "Tidak Ada Data";
	    }
	    else
	    {
	    	// Items are sent as a count plus numbered keys starting at 0. For example, two items
	    	// give varcountitem "2" and the keys item_code0 and item_code1.
	    	nameValuePairs.add(new BasicNameValuePair("varcountitem",String.valueOf(c2.getCount())));
	    	
	    	Integer varcountitemno = 0;
	        if (c2.moveToFirst())
	        {
	            do {  
	            	nameValuePairs.add(new BasicNameValuePair("item_code" + varcountitemno,c2.getString(c2.getColumnIndex("item_code"))));
	            	nameValuePairs.add(new BasicNameValuePair("item_name" + varcountitemno,c2.getString(c2.getColumnIndex("item_name"))));
	            	nameValuePairs.add(new BasicNameValuePair("item_qty_big" + varcountitemno,c2.getString(c2.getColumnIndex("item_qty_big"))));
	  	            nameValuePairs.add(new BasicNameValuePair("item_qty_small" + varcountitemno,c2.getString(c2.getColumnIndex("item_qty_small"))));
	  	            nameValuePairs.add(new BasicNameValuePair("item_qty" + varcountitemno,c2.getString(c2.getColumnIndex("item_qty"))));
	  	            nameValuePairs.add(new BasicNameValuePair("item_sellprice" + varcountitemno,c2.getString(c2.getColumnIndex("item_sellprice"))));
	  	            nameValuePairs.add(new BasicNameValuePair("item_discprice" + varcountitemno,c2.getString(c2.getColumnIndex("item_discprice"))));
	  	            nameValuePairs.add(new BasicNameValuePair("nilai_bruto" + varcountitemno,c2.getString(c2.getColumnIndex("nilai_bruto"))));
	  	            nameValuePairs.add(new BasicNameValuePair("nilai_netto" + varcountitemno,c2.getString(c2.getColumnIndex("nilai_netto"))));
	  	            
	            	varcountitemno = varcountitemno + 1;
	            	
	            } while (c2.moveToNext());
	        }
	    }
	    c2.close();
	    seldetaildb.close();
		
	      //http post
	    try
		{
		     // trim removes surrounding whitespace, so a reply of "sukses" followed by a newline
		     // still counts as success.
		     String result = CustomHTTPClient.executeHttpPost(vargloballink + "sendtoserver.php",nameValuePairs).trim();
			     
			     if (result.equals("error"))
				 {
					   vardata = "false";
				 }
				 else if(result.equals("sukses"))
				 {
					 vardata = "true";
				 }
		}
		catch(Exception e)
		{
			 vardata = "false"; 
		}
        
		return vardata;
    }
    
    /**
     * Posts the order number to historynocheck.php and returns ErrorCode as the outcome. It
     * returns "tidakadadata" or "error" when the filtered reply is that exact word, "true" when
     * the reply parses as a JSON array (even an empty one), the raw reply when it is not valid
     * JSON, or the exception text. This overwrites the shared ErrorCode field.
     */
    public String functioncek(String histno)
    {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		try
	    {
		
		     nameValuePairs.add(new BasicNameValuePair("noso",histno));
		     
		     String resultdata = CustomHTTPClient.executeHttpPost(vargloballink + "historynocheck.php",nameValuePairs).trim();
		     // keep only characters below U+FDE8
		     StringBuilder sb=new StringBuilder(""); 
			   char[] in_str =resultdata.toCharArray();
			   for(int i =0;i<in_str.length;i++){
				   if(in_str[i]<0xFDE8){
					   sb.append(in_str[i]);
				   }
			   }
		     
		     if (sb.toString().equals("tidakadadata"))
			 {
			    	 ErrorCode = "tidakadadata";
			 }
			 else if (sb.toString().equals("error"))
			 {
			    	 ErrorCode = "error";
			 }
			 else
			 {
				    try
					{
						    jArray = new JSONArray(sb.toString());
						    
						    for(int i=0;i<jArray.length();i++)
							{
							      
								 JSONObject json_data = jArray.getJSONObject(i);
								 // Each row's history_no is read only to check that it exists,
								 // since the value is replaced by "true" after the loop. A row
								 // without that key throws JSONException, and the catch then
								 // returns the raw reply instead.
								 ErrorCode = json_data.getString("history_no");
	      
					     	}
						 	ErrorCode = "true";
					}
					 catch(JSONException e)
					 {
						 ErrorCode = sb.toString();
					 }
					 catch (ParseException e)
					 {
						 ErrorCode = e.toString();
					 }
			 }
		     
		 }
		 catch(Exception e)
		 {
			 ErrorCode = e.toString();
		 }
		
		return ErrorCode;
	    
    }
    
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		
		// The menu reflects varStatus at the moment the framework calls this method. The Add item
		// exists only if it was inflated while the status was "false".
		if("false".equals(varStatus))
		{
			MenuInflater inflater = new MenuInflater(this);
        	inflater.inflate(R.menu.menu_add, menu);
		}
		
        return super.onCreateOptionsMenu(menu);
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) { 
		
        // The item is matched on its string form compared with "Add". No status check is made
        // here, because the item comes only from the status-gated inflation above.
        if(item.toString().equals("Add"))
		{     
			Intent myIntent = new Intent(salesorderdetailoffline.this.getBaseContext(), salesorderdetailofflineadd.class);		
			Bundle b = new Bundle();
			b.putString("bundleusername", txtusername.getText().toString()); 
			b.putString("bundlename", paramname);
			b.putString("bundletanggalso", tvDisplayDate.getText().toString());
			b.putString("bundlenoso", txtnoso.getText().toString());
			b.putString("bundlecustname", txtCustName.getText().toString());
			b.putString("bundlecustcode", txtCustCode.getText().toString());
			myIntent.putExtras(b);
			startActivityForResult(myIntent, 0);
			
			return true;
		}
		else
		{
			return false;
		}
    
    }
    
	/**
	 * Builds one searchresults entry per detail row of the order, read from the local detail
	 * store. It runs on BackgroundTask's worker thread. It returns an empty list when there are no
	 * rows, with ErrorCode set to "Tidak Ada Data".
	 */
	private ArrayList<searchresults> GetSearchResults()
    {
		ArrayList<searchresults> results = new ArrayList<searchresults>();
	    searchresults sr = new searchresults();
	    ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
	    nameValuePairs.add(new BasicNameValuePair("noso",txtnoso.getText().toString()));

	    tinsellorderhistorydetail seldb = new tinsellorderhistorydetail(salesorderdetailoffline.this);	
        seldb.open();
        try
        {
        	Cursor c = seldb.getDataByHistoryNo(txtnoso.getText().toString());

        	if (c.getCount() == 0)
            {
            	ErrorCode = "Tidak Ada Data";
            }
            else
            {
                if (c.moveToFirst())
                {
                    do {   
                    	// Each row gets a new object; reusing sr would leave every list entry
                    	// pointing to the last row's values.
                    	sr = new searchresults();  
                        // The _id column is parsed as an int. A non-numeric value throws, and the
                        // catch below keeps the rows built so far and records the error.
                        sr.setID(Integer.parseInt(c.getString(c.getColumnIndex("_id"))));
                    	sr.setCode(c.getString(c.getColumnIndex("item_code")));
                    	sr.setName(c.getString(c.getColumnIndex("item_name")));
                    	sr.setQtyBig(c.getDouble(c.getColumnIndex("item_qty_big")));
                    	sr.setQtySmall(c.getDouble(c.getColumnIndex("item_qty_small")));
                    	sr.setSellPrice(c.getDouble(c.getColumnIndex("item_sellprice")));
                    	sr.setDiscPrice(c.getDouble(c.getColumnIndex("item_discprice")));
                    	sr.setDiscPercent(c.getDouble(c.getColumnIndex("item_discpercent")));
                    	sr.setGeneralQty(c.getDouble(c.getColumnIndex("general_qty")));
                        
                        results.add(sr);
                    } while (c.moveToNext());
                }
            }
            c.close();
        }
        catch (Exception e) 
        {
            ErrorCode = e.toString();
        }
		
        // The store is closed outside the try, so it is closed on both the normal path and the
        // error path.
        seldb.close();
        
        return results;
    }
	/**
	 * The queue insert and the status update run in onPostExecute, on the UI thread, while the
	 * progress dialog is showing.
	 */
	class SendTask extends AsyncTask<String, Integer, Void> {
		@Override
		protected void onPreExecute() {
			bar = new ProgressDialog(salesorderdetailoffline.this);
			bar.setMessage("Processing..");
			bar.setIndeterminate(true);
			bar.show();
          }
		@Override
		protected Void doInBackground(String... params) {

			return null;
			
        }

		protected void onPostExecute(Void unused) 
		{
			//input ke queue
			varStatus = Queue(txtnoso.getText().toString(),"Sales Order");
			
			bar.dismiss();
			
			// On a new queue entry the history row's status is updated too and the buttons stay
			// disabled.
			if(varStatus.equals("queuesuccess"))
			 {
				 buttonSend.setEnabled(false);
		    	 btnAdd.setEnabled(false);
		    	 btnEdit.setEnabled(false);
		    	 
		    	 tinsellorderhistory seldb = new tinsellorderhistory(salesorderdetailoffline.this.getBaseContext());	
		    	 seldb.open();
		         seldb.updateStatus(txtnoso.getText().toString());
		         seldb.close();
		    	 Toast.makeText(salesorderdetailoffline.this.getBaseContext(), "Data Berhasil Dikirim!", Toast.LENGTH_LONG).show();
			 }
			 //tampil notikasi bila status false
			 else if (varStatus.equals("false"))
			 {
				 buttonSend.setEnabled(true);
				 btnAdd.setEnabled(true);
				 btnEdit.setEnabled(true);
				 
			     Toast.makeText(salesorderdetailoffline.this.getBaseContext(), "Error Saat Menyimpan Data!", Toast.LENGTH_LONG).show();
			 }
		    
        }
	}
}
