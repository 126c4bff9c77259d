/*
 * Lets a user change or remove one line of a sales order. onCreate fills the form from the intent
 * extras and keeps the line's original values in fields. The search button runs BackgroundTask,
 * which calls LoadItem off the UI thread to filter the items read from the local file item.dat,
 * and picking an entry in the spinner it fills copies that item into the form. SaveItem and
 * DeleteItem post the form to server scripts and, on the reply "sukses", reopen salesorderdetail
 * with the order header values. LoadItem reports problems only through the shared ErrorCode field,
 * which onPostExecute shows when a search finds nothing.
 */
package mobile.salesorderdetail;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import include.CustomHTTPClient;
import include.Weblink;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import login.main.R;
import login.main.login_2;

import mobile.mainmenu.mainmenu;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class salesorderdetailedit extends Activity{
	Button btnDelete;Button btnSave;Button btnSearch;Spinner CBSearch;
	/**
	 * Written by BackgroundTask.doInBackground and read by onPostExecute to build the spinner
	 * adapter.
	 */
	ArrayList<searchadditem> Item_List;
	TextView tvDisplayDate;TextView txtCustName;TextView txtCustCode;TextView txtusername;
	TextView txtnoso;TextView txtItemCode;TextView txtheadlink;
	/**
	 * Values of the line as it was loaded; they are assigned only in onCreate, so SaveItem and
	 * DeleteItem can send them next to the edited values under o-prefixed names.
	 */
	String paramitemcode;String paramitemqtybig;String paramitemqtysmall;String paramitemsellprice;String paramitemdiscprice;
	TextView txtItemName;EditText txtItemQtyBig;EditText txtItemQtySmall;EditText txtItemSellprice;EditText txtItemDiscprice;
	EditText txtSearch;TextView txtGeneralQty;String paramgeneralqty;
	JSONArray jArray;
	/**
	 * Set by LoadItem when the file cannot be read or parsed; shown to the user only when a search
	 * yields no items.
	 */
	private String ErrorCode;
	/**
	 * Created in onPreExecute and dismissed in onPostExecute of the search task.
	 */
	private ProgressDialog bar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salesorderdetailedit);
		
		// ------------ Ambil Bundle dari layout Sales Order Detail --------------------------
		Bundle paramsales = getIntent().getExtras();
		final String paramusername  =paramsales.getString("bundleusername"); 
		txtusername =(TextView)findViewById(R.id.constusername);
		txtusername.setText(paramusername);
		txtusername.setOnClickListener(new View.OnClickListener(){
	    	 
	    	@Override
			public void onClick(View arg0){
				Intent homepage =new Intent(getBaseContext(),login_2.class);
				startActivityForResult(homepage,0);
			}
	    });
			
		txtheadlink=(TextView)findViewById(R.id.txtmainmenu);
		// The heading link opens mainmenu and passes the user name on, so that screen keeps the
		// logged-in user.
		txtheadlink.setOnClickListener(new View.OnClickListener(){
	 
	    	@Override
			public void onClick(View arg0){
				Intent homepage =new Intent(getBaseContext(),mainmenu.class);
				Bundle objbunlogin= new Bundle();
				objbunlogin.putString("bundleusername",paramusername);
				homepage.putExtras(objbunlogin);
				startActivityForResult(homepage,0);
			}
	    });
		final String paramcustcode = paramsales.getString("bundlecustcode");
		txtCustCode=(TextView)findViewById(R.id.lblCustCode);
		txtCustCode.setText(paramcustcode);
		
		final String paramcustname = paramsales.getString("bundlecustname");
		txtCustName=(TextView)findViewById(R.id.lblCustName);
		txtCustName.setText(paramcustname);
		
		final String paramtanggalso = paramsales.getString("bundletanggalso");
		tvDisplayDate=(TextView)findViewById(R.id.lblDate);
		tvDisplayDate.setText(paramtanggalso);
		
		final String paramnoso = paramsales.getString("bundlenoso");
		txtnoso=(TextView)findViewById(R.id.noso);
		txtnoso.setText(paramnoso);
		
		paramitemcode = paramsales.getString("bundleitemcode");
		txtItemCode=(TextView)findViewById(R.id.lblItemCode);
		txtItemCode.setText(paramitemcode);
		
		final String paramitemname = paramsales.getString("bundleitemname");
		txtItemName=(TextView)findViewById(R.id.lblItemName);
		txtItemName.setText(paramitemname);
		
		paramitemqtybig = paramsales.getString("bundleitemqtybig");
		txtItemQtyBig=(EditText)findViewById(R.id.qtybig);
		txtItemQtyBig.setText(paramitemqtybig);
		
		paramitemqtysmall = paramsales.getString("bundleitemqtysmall");
		txtItemQtySmall=(EditText)findViewById(R.id.qtysmall);
		txtItemQtySmall.setText(paramitemqtysmall);
		
		// The general quantity is display-only; it changes only when a spinner item is picked and
		// is posted back as the text shown.
		paramgeneralqty = paramsales.getString("bundlegeneralqty");
		txtGeneralQty=(TextView)findViewById(R.id.txtgeneralqty);
		txtGeneralQty.setText(paramgeneralqty);
		
		paramitemsellprice = paramsales.getString("bundleitemsellprice");
		txtItemSellprice=(EditText)findViewById(R.id.sell_price);
		txtItemSellprice.setText(paramitemsellprice); 
		
		paramitemdiscprice = paramsales.getString("bundleitemdiscprice");
		txtItemDiscprice=(EditText)findViewById(R.id.disc_price);
		txtItemDiscprice.setText(paramitemdiscprice);
		
		txtSearch =(EditText)findViewById(R.id.selItemName);
		btnSearch=(Button)findViewById(R.id.btnLoad);
		// Each tap starts a new search task; the string passed to execute is not read by
		// doInBackground.
		btnSearch.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	new BackgroundTask().execute("Main");
	        }
	    });    
		CBSearch =(Spinner)findViewById(R.id.SItemName);
		// Android reports the first entry as selected once a non-empty adapter is set, so every
		// search that finds items fills the form from its first match even before the user picks
		// one.
		CBSearch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			searchadditem objsearch = (searchadditem)CBSearch.getItemAtPosition(position);
			txtItemCode.setText(objsearch.getCode());
			txtItemName.setText(objsearch.getName());
			// The raw price is used because getSellPrice groups digits, e.g. 15000 becomes
			// "15,000" in an English locale, and SaveItem posts this text as is; the general
			// quantity below is shown in that formatted form.
			txtItemSellprice.setText(String.valueOf(objsearch.getSellPriceNormalFormat()));
			txtGeneralQty.setText(objsearch.getGeneralQty());
			// Quantities and discount restart at 0.0 so values typed for the previous item are not
			// posted with the new one.
			txtItemQtyBig.setText("0.0");
			txtItemQtySmall.setText("0.0");
			txtItemDiscprice.setText("0.0");
		}
			
			@Override
			public void onNothingSelected (AdapterView<?> parent){
				
			}
	});
		btnSave=(Button)findViewById(R.id.btnSave);
		btnSave.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	SaveItem();
	        }
	    });
		
		btnDelete=(Button)findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	DeleteItem();
	        }
	    });	
	}  
	
// 		----------- Funtion Untuk Membaca Data Dari Data Phone -------------
	private String readFromFile(String file) {
	    // Reads an app-private file line by line and joins the lines with no separator. On any
	    // IOException, a missing file included, it returns an empty result, which LoadItem then
	    // fails to parse as JSON.
	    String ret = "";
	    try {
	        InputStream inputStream = openFileInput(file);
	        if ( inputStream != null ) {
	            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
	            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
	            String receiveString = "";
	            StringBuilder stringBuilder = new StringBuilder();
	            while ( (receiveString = bufferedReader.readLine()) != null ) stringBuilder.append(receiveString);
	            inputStream.close();
	            ret = stringBuilder.toString();
	        }
	    } catch (IOException e) {
	    }
	    return ret;
	}
	
// 		----------- Function Untuk Load Item Untuk Searching dari Data Phone -------------
		private ArrayList<searchadditem> LoadItem(){
			// A fresh list is built on each call; the list is returned after every catch, so
			// entries added before an exception stay in it.
			ArrayList<searchadditem> Item_List = new ArrayList<searchadditem>();
			searchadditem objsearch = new searchadditem();
			double qty=0;
			try{
				 	String result=readFromFile("item.dat");
					
				 	// The file may hold the marker "error" or "tidakadadata" instead of JSON;
				 	// trimming first lets a trailing newline or space still match.
				 	result =result.trim();
					if (result.equals("error")){
						ErrorCode ="Error saat mengambil data";
					}else if (result.equals("tidakadadata")) {
						ErrorCode="Tidak Ada Data";
					}else {
						try {
							jArray = new JSONArray(result); 
							for (int i=0; i<jArray.length(); i++) 
							{ 
								JSONObject json_data = jArray.getJSONObject(i); 
								// Case-insensitive substring match on item_name: a search of "ab"
								// keeps "Tabel" since "TABEL" contains "AB", and an empty search
								// box keeps every item.
								if (json_data.getString("item_name").toUpperCase().contains(txtSearch.getText().toString().toUpperCase()))
								{
									objsearch=new searchadditem();
									objsearch.setCode(json_data.getString("item_code"));
									objsearch.setName(json_data.getString("item_name"));
									// Both numbers are read as JSON strings and parsed as doubles;
									// a non-numeric value throws NumberFormatException, which only
									// the outer catch handles, ending the loop with the items
									// found so far.
									qty =Double.parseDouble(json_data.getString("general_qty"));
									objsearch.setGeneralQty(qty);
									qty =Double.parseDouble(json_data.getString("item_sellprice"));
									objsearch.setSellPrice(qty);
									Item_List.add(objsearch);
								}
							}
						}catch(JSONException e)
						{
							ErrorCode = e.toString();
						}catch(ParseException e1)
						{
							ErrorCode = e1.toString();
						}
					}
				 
				}catch(Exception e)
				 {
					ErrorCode= e.toString();
				 }
			 return Item_List;
			}
		
		// Function untuk save data dari form Sales Order detail
		private void SaveItem() {
			// Posts the edited values together with the originals to edititemso.php, appended to
			// the base from Weblink.getLink. Only a trimmed reply of exactly "sukses" counts as
			// success; any other reply is shown to the user unchanged.
			String link = Weblink.getLink();
			String result=null;
			// send data
			try {
				ArrayList < NameValuePair > nameValuePairs = new ArrayList < NameValuePair > ();
				nameValuePairs.add(new BasicNameValuePair("noso", txtnoso.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("item_code", txtItemCode.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("qtybig", txtItemQtyBig.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("qtysmall", txtItemQtySmall.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("generalqty", txtGeneralQty.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("sell_price", txtItemSellprice.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("disc_price", txtItemDiscprice.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("oitem_code", paramitemcode));
				nameValuePairs.add(new BasicNameValuePair("oqtybig", paramitemqtybig));
				nameValuePairs.add(new BasicNameValuePair("oqtysmall", paramitemqtysmall));
				nameValuePairs.add(new BasicNameValuePair("osell_price", paramitemsellprice));
				nameValuePairs.add(new BasicNameValuePair("odisc_price", paramitemdiscprice));
				String url=link+"edititemso.php";
				result = CustomHTTPClient.executeHttpPost(url,nameValuePairs);
				result =result.trim();
				if (result.equals("sukses")){
					Toast.makeText(getBaseContext(), "Data Berhasil disimpan!", Toast.LENGTH_LONG).show();
					// Bundle
					Intent salesorderheader =new Intent(getBaseContext(),salesorderdetail.class);
					Bundle objbunsalesorderheader= new Bundle();
					objbunsalesorderheader.putString("bundleusername",txtusername.getText().toString());
					objbunsalesorderheader.putString("bundletanggalso",tvDisplayDate.getText().toString());
					objbunsalesorderheader.putString("bundlenoso",txtnoso.getText().toString());
					objbunsalesorderheader.putString("bundlecustname",txtCustName.getText().toString());
					objbunsalesorderheader.putString("bundlecustcode",txtCustCode.getText().toString());
					salesorderheader.putExtras(objbunsalesorderheader);
					startActivityForResult(salesorderheader, 0);
				}else
	            	Toast.makeText(getBaseContext(), result, Toast.LENGTH_LONG).show();
	        } catch (Exception e) {
	        	Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
	        }
			}
		
		// Function untuk delete data dari form Sales Order detail
				private void DeleteItem() {
					// Sends only the order number and the values as loaded, so the line is
					// identified by what it held before any edits on this screen; the reply is
					// handled as in SaveItem.
					String link = Weblink.getLink();
					String result=null;
					// send data
					try {
						ArrayList < NameValuePair > nameValuePairs = new ArrayList < NameValuePair > ();
						nameValuePairs.add(new BasicNameValuePair("noso", txtnoso.getText().toString()));
						nameValuePairs.add(new BasicNameValuePair("oitem_code", paramitemcode));
						nameValuePairs.add(new BasicNameValuePair("oqtybig", paramitemqtybig));
						nameValuePairs.add(new BasicNameValuePair("oqtysmall", paramitemqtysmall));
						nameValuePairs.add(new BasicNameValuePair("osell_price", paramitemsellprice));
						nameValuePairs.add(new BasicNameValuePair("odisc_price", paramitemdiscprice));
						String url=link+"deleteitemso.php";
						result = CustomHTTPClient.executeHttpPost(url,nameValuePairs);
						result =result.trim();
						if (result.equals("sukses")){
							Toast.makeText(getBaseContext(), "Data Berhasil dihapus!", Toast.LENGTH_LONG).show();
							// Bundle
							Intent salesorderheader =new Intent(getBaseContext(),salesorderdetail.class);
							Bundle objbunsalesorderheader= new Bundle();
							objbunsalesorderheader.putString("bundleusername",txtusername.getText().toString());
							objbunsalesorderheader.putString("bundletanggalso",tvDisplayDate.getText().toString());
							objbunsalesorderheader.putString("bundlenoso",txtnoso.getText().toString());
							objbunsalesorderheader.putString("bundlecustname",txtCustName.getText().toString());
							objbunsalesorderheader.putString("bundlecustcode",txtCustCode.getText().toString());
							salesorderheader.putExtras(objbunsalesorderheader);
							startActivityForResult(salesorderheader, 0);
						}else
			            	Toast.makeText(getBaseContext(), result, Toast.LENGTH_LONG).show();
			        } catch (Exception e) {
			        	Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
			        }
					}
		
		
		// ----------- Function Class Untuk menjalankan Load untuk Searching Item -------------
			class BackgroundTask extends AsyncTask < String, Integer, Void > {
				/**
				 * Shows an indeterminate dialog on the UI thread before the search starts;
				 * doInBackground then runs LoadItem on a worker thread and stores the list for
				 * onPostExecute.
				 */
				@Override
				protected void onPreExecute() {
					bar = new ProgressDialog(salesorderdetailedit.this);
					bar.setMessage("Processing..");
					bar.setIndeterminate(true);
					bar.show();
				}

				@Override
				protected Void doInBackground(String...params) {
					Item_List=LoadItem();
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// The dialog is dismissed first so it closes even if building the adapter
					// throws.
					bar.dismiss();
			        try{
						CBSearch.setAdapter(new customadditem(getBaseContext(), Item_List));
						// With no matches, the toast shows ErrorCode if LoadItem set one, else the
						// fallback "Tidak Ada Data".
						if (CBSearch.getCount() == 0){
			            	if (ErrorCode == null || ErrorCode.equals(""))
			            		ErrorCode="Tidak Ada Data";
			            	Toast.makeText(getBaseContext(), ErrorCode, Toast.LENGTH_LONG).show();
			            }
			       }catch (Exception e) {
			        	Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
			        }
				}
			}
		
}
