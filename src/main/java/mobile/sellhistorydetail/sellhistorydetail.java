/*
 * Shows one invoice's header and its line items. The customer, date, due date and number come from
 * intent extras; the items come from a server. onCreate fills the header TextViews and then starts
 * a BackgroundTask. That task runs GetSearchResults, which posts the invoice number shown in
 * txtnoso to searchsellhistorydetail.php, filters the reply's characters and parses the JSON into
 * searchresults, which the task binds through customlistfakturdetail. ErrorCode carries a server
 * status or exception text to the empty-list toast. txtnoso must be filled before the task starts
 * because the request reads its text.
 */
package mobile.sellhistorydetail;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class sellhistorydetail extends Activity{
	
	private ListView lvfakturdetail;
	
	private TextView txtheadlink;
	private TextView txtusername;
	
	private ProgressDialog bar;
	
	private TextView txtCustCode;
	private TextView txtCustName;
	private TextView tvDisplayDate;
	private TextView tvTglPaymentDue;
	private TextView txtnoso;

	private Button buttonEdit;
	static final int DATE_DIALOG_ID = 999;
	JSONArray jArray;
	private String ErrorCode;
	
	ArrayList<searchresults>searchResults;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.sellhistorydetail);
		
		Bundle b = getIntent().getExtras();
		// Declared final so the anonymous click listeners below can capture it.
		final String paramusername = b.getString("bundleusername");
		txtusername = (TextView)this.findViewById(R.id.constusername);
		txtusername.setText(paramusername);
		
		txtusername.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent ilogin= new Intent(getBaseContext(),login_2.class);
				Bundle b = new Bundle();
				startActivityForResult(ilogin, 0);
			}
		});
		
		final String paramcustcode = b.getString("bundlecustcode");
		txtCustCode = (TextView)this.findViewById(R.id.lblCustCode);
		txtCustCode.setText(paramcustcode);
		
		final String paramtanggal = b.getString("bundletanggalso");
		tvDisplayDate = (TextView) findViewById(R.id.lblDate);
  		tvDisplayDate.setText(paramtanggal);
  		
  		final String paramtanggalpymdue = b.getString("bundletglpaymentdue");
  		tvTglPaymentDue = (TextView) findViewById(R.id.lbltglpaymentdue);
  		tvTglPaymentDue.setText(paramtanggalpymdue);
  		
  		// This displayed number is what GetSearchResults later sends as the request parameter.
  		final String paramnoso = b.getString("bundlenoso");
		txtnoso = (TextView)this.findViewById(R.id.noso);
		txtnoso.setText(paramnoso);
		
  		final String paramcustname = b.getString("bundlecustname");
		txtCustName = (TextView)this.findViewById(R.id.lblCustName);
		txtCustName.setText(paramcustname);
		
		txtheadlink = (TextView)this.findViewById(R.id.txtmainmenu);
		
		txtheadlink.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent imainmenu= new Intent(getBaseContext(),mainmenu.class);
				Bundle b = new Bundle();
				b.putString("bundleusername", paramusername);
				imainmenu.putExtras(b);
				startActivityForResult(imainmenu, 0);
			}
		});
		
		lvfakturdetail = (ListView)this.findViewById(R.id.lvsalesorderdetail);
	    
		// Started last so that txtnoso already holds the invoice number when the request is built.
		BackgroundTask bt = new BackgroundTask();
		bt.execute("Main");
	}

	@Override
	public boolean	onCreateOptionsMenu(Menu menu){
	
		MenuInflater mi = new MenuInflater(this);
		mi.inflate(R.menu.menu_add, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Runs on the background thread and returns whatever items were parsed. Any failure leaves the
	 * list empty or partial, with ErrorCode describing the cause.
	 */
	private ArrayList<searchresults> GetSearchResults(){
		ArrayList<searchresults> results = new ArrayList<searchresults>();
	    
		searchresults dataso = new searchresults();
		
		String myurl = Weblink.getLink();
		
		String result = null;
		
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		nameValuePairs.add(new BasicNameValuePair("noso", txtnoso.getText().toString()));
		
		try {
			
			// The raw reply is trimmed so that the exact comparisons with the status words below
			// are not thrown off by surrounding whitespace or newlines.
			result = CustomHTTPClient.executeHttpPost(myurl + "searchsellhistorydetail.php", nameValuePairs).trim();
			
			// keep only characters below U+FDE8
			StringBuilder temp = new StringBuilder();
	   		char[] character = result.toCharArray();
	   		for(int i=0; i<character.length;i++){
	   			if( character[i] < 65000 ){
	   				temp.append(character[i]);
	   			}
	   		} 
	   		
	   		result = temp.toString();
	   		
	   		// Plain-text status replies are checked before any JSON parsing. Each one sets a
	   		// user-facing message, and the method returns an empty list.
	   		if(result.equals("tidakadadata")){
				ErrorCode = "Tidak Ada Data";
			}else if(result.equals("error")){
				ErrorCode = "Error saat mengambil data";
			}else{
		    	    
				try{
					jArray = new JSONArray(result);  
					JSONObject json_data=null;  
					// Each element needs all seven keys, and the numeric ones arrive as strings
					// parsed with Double.parseDouble, so "12.50" becomes 12.5. If the third
					// element lacks a key, the JSONException ends the loop, but the first two
					// items stay in results.
					for(int i=0; i<jArray.length();i++){ 
						json_data = jArray.getJSONObject(i); 
						
						searchresults sr = new searchresults();
						sr.setCode(json_data.getString("item_code"));
						sr.setName(json_data.getString("item_name"));
						sr.setQtyBig(Double.parseDouble(json_data.getString("item_qty_big")));
						sr.setQtySmall(Double.parseDouble(json_data.getString("item_qty_small")));
						sr.setSellPrice(Double.parseDouble(json_data.getString("item_sellprice")));
						// A malformed number throws NumberFormatException, which the
						// android.net.ParseException catch does not match. It falls to the outer
						// catch, and the rows added so far are still returned.
						sr.setDiscPrice(Double.parseDouble(json_data.getString("item_discprice")));
						sr.setGeneralQty(Double.parseDouble(json_data.getString("general_qty")));
						results.add(sr); 
					} 
				}catch(JSONException e){ 
					ErrorCode = e.toString();
				}catch(ParseException e){ 
					ErrorCode = e.toString();
				}	
	    	    
			}

	     }catch (Exception e){ 
	    	// Covers failures from the HTTP call and any parse errors the inner catches do not
	    	// match.
	    	ErrorCode = e.toString(); 
	     } 

		return results;
	}
	
	class BackgroundTask extends AsyncTask<String, Integer, Void> {
		
		@Override
		protected void onPreExecute() {
			bar = new ProgressDialog(sellhistorydetail.this);
			bar.setMessage("Processing..");
			bar.setIndeterminate(true);
			bar.show();
		}

		@Override
		protected Void doInBackground(String... aurl) {
			searchResults =  GetSearchResults();
			return null;
			
		}

		/**
		 * Runs on the UI thread once searchResults is set. The toast shows only when zero rows
		 * were bound, so a partially parsed reply displays its rows with no message.
		 */
		@Override
		protected void onPostExecute(Void unused) {
			bar.dismiss();
			try {
				lvfakturdetail.setAdapter(new customlistfakturdetail(getBaseContext(), searchResults));
				if(lvfakturdetail.getCount() == 0){
					Toast.makeText(getBaseContext(), ErrorCode, Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				// Exceptions while binding are shown as a toast instead of propagating out of the
				// callback.
				Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
			} 
		}
	}
}
