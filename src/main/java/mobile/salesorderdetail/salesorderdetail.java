/*
 * Shows one sales order's header, taken from the launching intent's extras, and its detail lines,
 * fetched from the server by order number. onCreate fills the labels and starts BackgroundTask.
 * Its worker step calls GetSearchResults, and its UI step binds the rows through
 * customlistfakturdetail. The Edit button opens salesorderedit with the same extras, a row tap
 * opens salesorderdetailedit with the extras plus that line's values, and the Add menu item opens
 * salesorderdetailadd with the header fields.
 */
package mobile.salesorderdetail;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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

import java.util.ArrayList;

import login.main.R;
import login.main.login_2;

import mobile.mainmenu.mainmenu;
import mobile.salesorder.salesorderedit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class salesorderdetail extends Activity {

	static final int DATE_DIALOG_ID = 999;
	private TextView tvDisplayDate;
	private TextView tvPaymentDue;
	private TextView txtnoso;
	private TextView txtCustCode;
	private TextView txtCustName;
	private Button buttonEdit;	
	private ListView lvfakturdetail;
	private ProgressDialog bar;
	/**
	 * Message shown when the list ends up empty. Only GetSearchResults sets it, and only on a
	 * failure or no-data path.
	 */
	private String ErrorCode;
	private TextView txtusername;
	private TextView txtheadlink;
	/**
	 * Written by doInBackground and read by onPostExecute, which AsyncTask runs in that order.
	 */
	ArrayList<searchresults> searchResults;
	JSONArray jArray;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salesorderdetail);
		
        Bundle extras = getIntent().getExtras();
	    final String paramusername = extras.getString("bundleusername");
	    txtusername = (TextView) findViewById(R.id.constusername);
	    txtusername.setText(paramusername);
	    txtusername.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view)
			{
	    		Intent intent=new Intent(getBaseContext(), login_2.class);   
	    		startActivityForResult(intent, 0);   
			}
	    });
	    
	    String paramcustcode = extras.getString("bundlecustcode");
	    txtCustCode = (TextView) findViewById(R.id.lblCustCode);
	    txtCustCode.setText(paramcustcode);    
	    
	    String paramtanggalso = extras.getString("bundletanggalso");
        tvDisplayDate = (TextView) findViewById(R.id.lblDate);
        tvDisplayDate.setText(paramtanggalso);
        
        String parampaymentdue = extras.getString("bundlepaymentdue");
        tvPaymentDue = (TextView) findViewById(R.id.lblpaymentdue);
        tvPaymentDue.setText(parampaymentdue);
        
        String paramnoso = extras.getString("bundlenoso");
        txtnoso = (TextView) findViewById(R.id.noso);
        txtnoso.setText(paramnoso);
	    
        String paramcustname = extras.getString("bundlecustname");
        txtCustName = (TextView) findViewById(R.id.lblCustName);
        txtCustName.setText(paramcustname);
        
        txtheadlink = (TextView) findViewById(R.id.txtmainmenu);
        txtheadlink.setOnClickListener(new View.OnClickListener(){
        	@Override
			public void onClick(View view)
			{
        		Intent intent=new Intent(getBaseContext(), mainmenu.class);   
        		Bundle b1 = new Bundle();
        		b1.putString("bundleusername", paramusername);
        		intent.putExtras(b1);
        		startActivityForResult(intent, 0);
			}
        });

	    buttonEdit = (Button) findViewById(R.id.btnEdit);
	    buttonEdit.setOnClickListener(new View.OnClickListener(){
	    	@Override
	    	public void onClick(View view)
	    	{
	    		Intent intent=new Intent(getBaseContext(), salesorderedit.class);
	    		// Passes on the extras this screen was started with, so the edit screen receives
	    		// the same header keys, including the payment due.
	    		intent.putExtras(getIntent().getExtras());
	    		startActivityForResult(intent, 0);
	    	}
	    });

	    lvfakturdetail = (ListView) findViewById(R.id.lvsalesorderdetail);
	    // The load starts before the click listener is attached. Rows only appear once
	    // onPostExecute sets the adapter, so the listener is always in place before anything can
	    // be tapped.
	    new BackgroundTask().execute(new String[] { "Main" });
	    lvfakturdetail.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	    	public void onItemClick(AdapterView<?> a, View v, int position, long id)
	    	{
	    		searchresults o = (searchresults) lvfakturdetail.getItemAtPosition(position);
	    		Intent intent=new Intent(getBaseContext(), salesorderdetailedit.class);
	    		// Copies the incoming extras so the edit screen gets the header fields, then adds
	    		// this line's values under item keys. The sell price comes from the separate
	    		// normal-format getter, not the one the list row displays.
	    		Bundle b1 = new Bundle(getIntent().getExtras());
	    		b1.putString("bundleitemcode", o.getCode());
	    		b1.putString("bundleitemname", o.getName());
	    		b1.putString("bundleitemqtybig", o.getQtyBig());
	    		b1.putString("bundleitemqtysmall", o.getQtySmall());
	    		b1.putString("bundlegeneralqty", o.getGeneralQty());
	    		b1.putString("bundleitemsellprice", String.valueOf(o.getSellPriceNormalFormat()));
	    		b1.putString("bundleitemdiscprice", o.getDiscPrice());
	    		intent.putExtras(b1);
	    		startActivityForResult(intent, 0);
	    	}
	    });
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = new MenuInflater(this);
	    inflater.inflate(R.menu.menu_add, menu);
	    return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Matches on the item's text rather than its id, so the menu entry's title must stay
	    // "Add".
	    if (item.toString().equals("Add")) {
    		Intent iActivity= new Intent(getBaseContext(), salesorderdetailadd.class);
    		// A fresh bundle carries only these five header values; the payment due is not passed.
    		Bundle b1 = new Bundle();
    		b1.putString("bundleusername", txtusername.getText().toString());
    		b1.putString("bundletanggalso", tvDisplayDate.getText().toString());
            b1.putString("bundlenoso", txtnoso.getText().toString());
            b1.putString("bundlecustname", txtCustName.getText().toString());
    		b1.putString("bundlecustcode", txtCustCode.getText().toString());
    		iActivity.putExtras(b1);
    		startActivityForResult(iActivity, 0);
	        return true;
	    } 
	    // Returning false leaves any other menu item to default handling.
	    return false;
	} 
	
	@Override
	protected void onDestroy() {
		// A load still running when the screen goes takes its progress dialog with it.
		bar.dismiss();
		super.onDestroy();
	}
	
	
	/**
	 * Runs on the worker thread. Posts the order number to searchfaktursodetail.php and turns the
	 * reply into searchresults. The replies "tidakadadata" and "error" set a message and return an
	 * empty list. Any other reply is parsed as a JSON array whose numeric fields arrive as
	 * strings.
	 */
	private ArrayList<searchresults> GetSearchResults(){
		final ArrayList<searchresults> searchResults = new ArrayList<searchresults>();
		searchresults sr = null;
		
		String wl = Weblink.getLink();
	    ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
	    postParameters.add(new BasicNameValuePair("noso",txtnoso.getText().toString()));

	    try{
             	String response = CustomHTTPClient.executeHttpPost(wl + "searchfaktursodetail.php", postParameters);
             	response= response.trim();
             	
             	// strip stray high characters (such as a byte order mark) before parsing
            	StringBuilder filtered = new StringBuilder("");
         		for (char c : response.toCharArray()) {
         			// Characters at or above this code point are dropped and all others are kept,
         			// so a reply of ordinary text passes through unchanged.
         			if (c < 0xfde8) filtered.append(c);
         		}
         		response = filtered.toString();
             	
             	// The reply checks run after filtering, so a dropped leading character does not
             	// stop them from matching.
             	if(response.equals("tidakadadata")){
        			ErrorCode = "Tidak Ada Data";
             	}else if(response.equals("error")){
        			ErrorCode = "Error saat mengambil data";
             	}else{
             		try{
             			jArray = new JSONArray(response);               
                 	    JSONObject json_data = null;
                 		for(int i=0;i<jArray.length();i++){
                 		 	json_data = jArray.getJSONObject(i);
                 		 	sr = new searchresults();
                 		 	sr.setCode(json_data.getString("item_code"));
                 		 	sr.setName(json_data.getString("item_name"));
                 		 	// A non-numeric value throws NumberFormatException, which neither
                 		 	// inner catch handles. The outer catch records it, and the lines added
                 		 	// before it are still returned and shown.
                 		 	sr.setQtyBig(Double.parseDouble(json_data.getString("item_qty_big")));
                 		 	sr.setQtySmall(Double.parseDouble(json_data.getString("item_qty_small")));
                 		 	sr.setSellPrice(Double.parseDouble(json_data.getString("item_sellprice")));
                 			sr.setDiscPrice(Double.parseDouble(json_data.getString("item_discprice")));
                 			sr.setGeneralQty(Double.parseDouble(json_data.getString("general_qty")));
                         	searchResults.add(sr);
            			
                 		 }
             		 }catch(JSONException e){
            			 ErrorCode = e.toString();
            		 }catch (ParseException e1){
            			 ErrorCode = e1.toString();
            		 }	 
             	}
            }catch(Exception e){
      			 ErrorCode = e.toString();	
            }
	    return searchResults;
	}
	
	class BackgroundTask extends AsyncTask<String,Integer,Void>{
		@Override
	    protected void onPreExecute() {
   		  bar=new ProgressDialog(salesorderdetail.this);
   		  bar.setMessage("Processing..");
   		  bar.setIndeterminate(true);
   		  bar.show();
		}
		
		@Override
		protected Void doInBackground(String... params) {
				searchResults=GetSearchResults();
			return null;
		}

		@Override
	    protected void onPostExecute(Void unused) {
   		  bar.dismiss();
   		  try{
   			  // The adapter holds the list built by GetSearchResults. A partial list from a failed
   			  // parse still shows its rows, and no message appears.
   			  lvfakturdetail.setAdapter(new customlistfakturdetail(getBaseContext(), searchResults));
   			  // The error toast appears only when no rows arrived.
   			  if(lvfakturdetail.getCount()==0)
      		  {
   				  Toast.makeText(getBaseContext(), ErrorCode, Toast.LENGTH_LONG).show();
      		  }
   		  }catch(Exception e)
   		  {
   			Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
   		  }
		}
	}

}
