/*
 * Lets a user add up to thirteen item lines to an existing sales order and post them to a web
 * script. onCreate fills the header from the launching intent, binds each row's numbered views,
 * and starts a background load of the item catalogue from the local file item.dat into four
 * index-aligned lists. A row's search button narrows that catalogue by name into a spinner, and
 * picking a spinner entry copies the item's code, name, price and general quantity into the row.
 * The save button checks the rows, then sends them through saveOrders. ErrorCode is shared state:
 * both the catalogue load and the save write it, and the load's message is shown when it ends.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click and item-selection listener for every row's search button and spinner,
 * and finds the row by comparing view ids.
 */
public class salesorderdetailadd extends Activity implements View.OnClickListener,AdapterView.OnItemSelectedListener {
	
	private TextView tvDisplayDate;
	private TextView txtnoso;
	private TextView txtCustName;
    private TextView txtCustCode;
    /**
     * This is the only choice in the row-count spinner, so the save loop always reads thirteen
     * rows, the same as maxitem.
     */
    String[] Item_MaxAdd={"13"};
    
    Spinner CBAddItem;
    /**
     * Counts the rows that have an item code. The save handler resets it on each press and passes
     * it, minus one, to saveOrders as the last row index.
     */
    int jumlahbarangvalid;
    int resID;
    int maxitem=13;
    int item_component=11;
    /**
     * Holds the zero-based row index while onCreate binds views, then is reset to zero.
     */
    int varpackageno;
    private TextView txtusername,txtheadlink;
	Button buttonAddItem,buttonSaveItem;
	
	JSONArray jArray;
	
	LinearLayout ll;
	
	/**
	 * Each array has one slot per row, indexed 0 to maxitem-1, while the layout ids that fill them
	 * are numbered 1 to maxitem.
	 */
	TextView[] TxtCode=new TextView[maxitem];
	TextView[] TxtName=new TextView[maxitem];    
	TextView[] TxtGeneralQty=new TextView[maxitem];    
    
	TextView[] TxtDesc=new TextView[maxitem];
    EditText[] TxtSearchItem=new EditText[maxitem];
    View[] BtnSearchItem=new View[maxitem];
    Spinner[] CBItem=new Spinner[maxitem];
    EditText[] TxtQtyBig=new EditText[maxitem];
    EditText[] TxtQtySmall=new EditText[maxitem];
    EditText[] TxtSellPrice=new EditText[maxitem];
    EditText[] TxtDiscPrice=new EditText[maxitem];
    
    TextView[] LblQty=new TextView[maxitem];
    TextView[] LblSell=new TextView[maxitem];
    TextView[] LblDisc=new TextView[maxitem];
    
    /**
     * Stays empty when nothing has failed. The background load sets it on a read or parse failure,
     * and saveOrders sets it to its result message.
     */
    private String ErrorCode="";
    
    private ProgressDialog bar;  

    /**
     * These four lists are parallel and hold the whole catalogue. Position k in each one describes
     * the same item.
     */
    ArrayList<String> varitemcode = new ArrayList<String>();
	ArrayList<String> varitemname = new ArrayList<String>();
	ArrayList<Double> varitemgeneralqty = new ArrayList<Double>();   
	ArrayList<Double> varitemsellprice = new ArrayList<Double>();    
	
	/**
	 * These hold the result of the latest filteritem call, in the same parallel order, and are
	 * refilled on each search.
	 */
	ArrayList<String> varitemcodepart = new ArrayList<String>();
	ArrayList<String> varitemnamepart = new ArrayList<String>();
	ArrayList<Double> varitemgeneralqtypart = new ArrayList<Double>();   
	ArrayList<Double> varitemsellpricepart = new ArrayList<Double>();

	/**
	 * Reads the header values, starts the catalogue load, binds the rows and wires the save
	 * button. It expects the intent to carry the bundle keys it reads.
	 */
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.salesorderdetailadd);
		
		jumlahbarangvalid=0;
		
		
		
		Bundle infoBundle = this.getIntent().getExtras();
        final
        String paramusername = infoBundle.getString("bundleusername");
        
        txtusername =(TextView) findViewById(R.id.constusername);
		
        txtusername.setText(paramusername);	
	        

	    // Tapping the user name opens the login screen.
	    txtusername.setOnClickListener(new View.OnClickListener() {
		
		
			@Override
			public void onClick(View arg0) {
	        	Intent myIntent = new Intent(getBaseContext(), 
	                    login.main.login_2.class);
	            startActivityForResult(myIntent, 0);
			}
		});
		
		final String paramcustcode = infoBundle.getString("bundlecustcode");
		txtCustCode =(TextView) findViewById(R.id.lblCustCode);
		txtCustCode.setText(paramcustcode);
		
		//DATE
		final String paramdate = infoBundle.getString("bundletanggalso");
		tvDisplayDate =(TextView) findViewById(R.id.lblDate);
		tvDisplayDate.setText(paramdate);
				
		//NOTA
		final String paramnoso = infoBundle.getString("bundlenoso");
		txtnoso =(TextView) findViewById(R.id.noso);
		txtnoso.setText(paramnoso);
		
		//CUST_NAME
		final String paramcustname = infoBundle.getString("bundlecustname");
		txtCustName =(TextView) findViewById(R.id.lblCustName);
		txtCustName.setText(paramcustname);

		CBAddItem=(Spinner) findViewById(R.id.SAddItemCount);
		ArrayAdapter<String> adapterAddItem = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Item_MaxAdd);
		CBAddItem.setAdapter(adapterAddItem);        
        
		
		//HEAD LINK
        txtheadlink =(TextView) findViewById(R.id.txtmainmenu);
		// The main-menu link passes the same user name on, so the next screen still knows who is
		// logged in.
		txtheadlink.setOnClickListener(new View.OnClickListener() {
	        
	        
			@Override
			public void onClick(View arg0) {
	        	Intent myIntent = new Intent(getBaseContext(), 
	                    mobile.mainmenu.mainmenu.class);
	            Bundle infoBundle = new Bundle();
	            
	            infoBundle.putString("bundleusername", paramusername);
	            
	            myIntent.putExtras(infoBundle);
	            startActivityForResult(myIntent, 0);
			}
		});

		
		
		
		// Starts the catalogue load before the rows are bound. Until it finishes, a search sees
		// only the items loaded so far.
		BackgroundTask bt=new BackgroundTask();
    	bt.execute("Main");
		
		// bind the views of each item row by their numbered resource names
		for (int i=1;i<=maxitem;i++){
	        
			// Turns the one-based id suffix into an array slot. For example, i=1 looks up
			// "txtsearch1", "btnsearch1" and so on, and stores them in slot 0.
			varpackageno=(i-1);
	        
	        //NAMA TEXTBOX BUAT SEARCH ITEM
	        resID =getResources().getIdentifier("txtsearch"+i, "id", getPackageName());
	        TxtSearchItem[varpackageno]=(EditText) findViewById(resID);
	        
	        //BUTTON SEARCH ITEM
	        resID =getResources().getIdentifier("btnsearch"+i, "id", getPackageName());
	        BtnSearchItem[varpackageno]=findViewById(resID);
	        // Every search button and spinner gets this activity as its listener, and onClick and
	        // onItemSelected find the row by view id.
	        BtnSearchItem[varpackageno].setOnClickListener(this);
	        
	        //CB ITEM
	        resID =getResources().getIdentifier("CbSearch"+i, "id", getPackageName());
	        CBItem[varpackageno]=(Spinner) findViewById(resID);
	        CBItem[varpackageno].setOnItemSelectedListener(this);	        

	        //ITEM CODE
	        resID =getResources().getIdentifier("txtitemcode"+i, "id", getPackageName());
	        TxtCode[varpackageno]=(TextView) findViewById(resID);
	        
	        //ITEM NAME
	        resID =getResources().getIdentifier("txtitemname"+i, "id", getPackageName());
	        TxtName[varpackageno]=(TextView) findViewById(resID);
	        
	        //ITEM DESCRIPTION
	        resID =getResources().getIdentifier("txtdesc"+i, "id", getPackageName());
	        TxtDesc[varpackageno]=(TextView) findViewById(resID);
	        
	        
			//GENERALQTY
	        resID =getResources().getIdentifier("txtgeneralqty"+i, "id", getPackageName());
	        TxtGeneralQty[varpackageno]=(TextView) findViewById(resID);
	        
	        //LABEL QTY BIG
	        resID =getResources().getIdentifier("qty"+i, "id", getPackageName());
	        LblQty[varpackageno]=(TextView) findViewById(resID);
	        
	        //QTY BIG
	        resID =getResources().getIdentifier("txtqtybig"+i, "id", getPackageName());
	        TxtQtyBig[varpackageno]=(EditText) findViewById(resID);
	        
	        //QTY SMALL
	        resID =getResources().getIdentifier("txtqtysmall"+i, "id", getPackageName());
	        TxtQtySmall[varpackageno]=(EditText) findViewById(resID);
	              
	        //LABEL SELL PRICE
	        resID =getResources().getIdentifier("sell"+i, "id", getPackageName());
	        LblSell[varpackageno]=(TextView) findViewById(resID);
	        
	        //SELLPRICE
	        resID =getResources().getIdentifier("txtsell"+i, "id", getPackageName());
	        TxtSellPrice[varpackageno]=(EditText) findViewById(resID);
	        
	        //LABEL DISCPRICE
	        resID =getResources().getIdentifier("disc"+i, "id", getPackageName());
	        LblDisc[varpackageno]=(TextView) findViewById(resID);
	        
	        //DISCPRICE
	        resID =getResources().getIdentifier("txtdisc"+i, "id", getPackageName());
	        TxtDiscPrice[varpackageno]=(EditText) findViewById(resID);
	        
	       
		}
		// Puts the index back to zero so it holds no row from the binding loop.
		varpackageno=0;
		
        buttonSaveItem = (Button) findViewById(R.id.btnSave);

        // Pressing save counts the coded rows and fills their blank number fields, then checks the
        // leading rows, and calls saveOrders only if every check passes.
        buttonSaveItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				jumlahbarangvalid=0;
				boolean varback=false;
				
				// The bound comes from the row-count spinner. Its one entry is "13", so all rows
				// are scanned.
				for (int i=1;i<=Integer.parseInt(CBAddItem.getSelectedItem().toString());i++){	
					
					if (TxtCode[(i-1)].getText().length()>0){
						jumlahbarangvalid=jumlahbarangvalid+1;
						
					    // A coded row's empty quantity, price or discount field becomes "0.0", so
					    // a blank number is sent as zero rather than failing the checks below.
					    if (TxtQtyBig[(i-1)].getText().length()==0){
					    	TxtQtyBig[(i-1)].setText("0.0");
					    }
					    if (TxtQtySmall[(i-1)].getText().length()==0){
					    	TxtQtySmall[(i-1)].setText("0.0");
					    }
					    if (TxtSellPrice[(i-1)].getText().length()==0){
					    	TxtSellPrice[(i-1)].setText("0.0");
					    }
					    if (TxtDiscPrice[(i-1)].getText().length()==0){
					    	TxtDiscPrice[(i-1)].setText("0.0");
					    }
					    
					}
				}
		
				// Checks only the first jumlahbarangvalid rows and stops at the first empty field,
				// showing the row number and focusing that field. The number fields were just
				// filled, so in practice the code check is the one that fires. For example, if
				// rows 1 and 3 have codes, the count is 2, row 2 has no code, and the message
				// names row 2 and nothing is saved.
				for (int i=1;i<=jumlahbarangvalid;i++){
					
					if (TxtCode[(i-1)].getText().length()==0){
				        Toast toast1 = Toast.makeText(getBaseContext(), 
			   				     "Cek Kembali Data Barang ke "+i, Toast.LENGTH_LONG); 
				        toast1.show();
						CBItem[(i-1)].setFocusableInTouchMode(true);
						CBItem[(i-1)].requestFocus();
						
						varback=true;
						break;
					}
					else if (TxtQtyBig[(i-1)].getText().length()==0){
				        Toast toast1 = Toast.makeText(getBaseContext(), 
			   				     "Cek Kembali Data Barang ke "+i, Toast.LENGTH_LONG); 
				        toast1.show();
						TxtQtyBig[(i-1)].setFocusableInTouchMode(true);
						TxtQtyBig[(i-1)].requestFocus();
						varback=true;
						break;
					}
					else if (TxtQtySmall[(i-1)].getText().length()==0){
				        Toast toast1 = Toast.makeText(getBaseContext(), 
			   				     "Cek Kembali Data Barang ke "+i, Toast.LENGTH_LONG); 
				        toast1.show();
				        TxtQtySmall[(i-1)].setFocusableInTouchMode(true);
				        TxtQtySmall[(i-1)].requestFocus();
						varback=true;
						break;
					}
					else if (TxtSellPrice[(i-1)].getText().length()==0){
				        Toast toast1 = Toast.makeText(getBaseContext(), 
			   				     "Cek Kembali Data Barang ke "+i, Toast.LENGTH_LONG); 
				        toast1.show();
				        TxtSellPrice[(i-1)].setFocusableInTouchMode(true);
				        TxtSellPrice[(i-1)].requestFocus();
						varback=true;
						break;
					}
					else if (TxtDiscPrice[(i-1)].getText().length()==0){
				        Toast toast1 = Toast.makeText(getBaseContext(), 
			   				     "Cek Kembali Data Barang ke "+i, Toast.LENGTH_LONG); 
				        toast1.show();
				        TxtDiscPrice[(i-1)].setFocusableInTouchMode(true);
				        TxtDiscPrice[(i-1)].requestFocus();
						varback=true;
						break;
					}
				}

				// The button is disabled before the post. saveOrders turns it back on only when
				// the save fails, so it stays off after a success.
				if (varback==false){
			        buttonSaveItem.setEnabled(false);
			        
		            // Passes the last row index rather than the count. With three valid rows it
		            // passes 2.
		            saveOrders(txtnoso.getText().toString(),(jumlahbarangvalid-1));
				}
		
				
				
			}
        });        

		
	}
	
	
   /**
    * Posts the order number and the rows at indexes 0 to varcountitem to saveorderitem.php, then
    * reports the result in a toast. The post runs on the calling thread.
    */
   public void saveOrders(String noso,int varcountitem) {
        
        String link = Weblink.getLink();
	    
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();   
        nameValuePairs.add(new BasicNameValuePair("noso",noso));
        // Adds one back to send the real count. For example, varcountitem 2 is sent as "3", and
        // -1, when no rows are valid, is sent as "0" with no item fields.
        nameValuePairs.add(new BasicNameValuePair("varcountitem",String.valueOf(varcountitem+1)));
        
        // The bound is inclusive, so the suffixes run from 0 to varcountitem. Each field name ends
        // with its row index, as in item_code0 and item_code1.
        for (int i=0;i<=varcountitem;i++){
        	
        	nameValuePairs.add(new BasicNameValuePair("item_code"+i,TxtCode[i].getText().toString()));
        	nameValuePairs.add(new BasicNameValuePair("item_qty_big"+i,TxtQtyBig[i].getText().toString()));
        	nameValuePairs.add(new BasicNameValuePair("item_qty_small"+i,TxtQtySmall[i].getText().toString()));
        	
        	// The general quantity is sent from the row's display field, which onItemSelected
        	// fills from the catalogue.
        	nameValuePairs.add(new BasicNameValuePair("item_general_qty"+i,TxtGeneralQty[i].getText().toString()));    
        	
        	
        	nameValuePairs.add(new BasicNameValuePair("item_sellprice"+i,TxtSellPrice[i].getText().toString()));
        	nameValuePairs.add(new BasicNameValuePair("item_discprice"+i,TxtDiscPrice[i].getText().toString()));
        	         	
        	
        }
        
        
        try{          
        	
        	// The reply is trimmed before it is compared, so surrounding whitespace or newlines in
        	// it do not cause a failure.
        	String response = CustomHTTPClient.executeHttpPost(link+"saveorderitem.php" , nameValuePairs).trim();
            
            // Only the exact reply "sukses" counts as saved. Any other reply is reported as an
            // error and the button is enabled again.
            if (response.equals("sukses")){
                ErrorCode="Data Berhasil di Simpan!";
            }
            else{
                ErrorCode="Error Saat Menyimpan Data";
                buttonSaveItem.setEnabled(true);
            }  
            
	         Toast toast1 = Toast.makeText(getBaseContext(), 
	         ErrorCode, Toast.LENGTH_LONG); 
	         toast1.show();
	         
            
      }catch (Exception e) {
          // A failed post also enables the button again and shows the exception text.
          buttonSaveItem.setEnabled(true);
	         Toast toast1 = Toast.makeText(getBaseContext(), 
	         e.toString(), Toast.LENGTH_LONG); 
	         toast1.show();
      }
   }   
   
   /**
    * Loads the catalogue off the UI thread behind a progress dialog. Afterwards, it shows
    * ErrorCode when the load left a message.
    */
   class BackgroundTask extends AsyncTask<String, Integer, Void>{
		
	    

	    @Override
	    protected void onPreExecute() {
	        // The dialog's show and dismiss run on the UI thread, in onPreExecute and
	        // onPostExecute.
	        bar = new ProgressDialog(salesorderdetailadd.this);
	        bar.setMessage("Processing..");
	        bar.setIndeterminate(true);        
	        bar.show();  

	    }

	    @Override
	    protected Void doInBackground(String... params) {
	    	
	    	// Fills the four catalogue lists. Any failure is recorded in ErrorCode rather than
	    	// thrown.
	    	GetSearchResultstock("");
	    	 
	        return null;

	    }

	    @Override
	    protected void onPostExecute(Void result) {

	        // Dismisses the dialog first, so an error toast is not left behind an open dialog.
	        bar.dismiss();  
	        
	    	if (ErrorCode.equals("")){}
	    	else{
		    	 Toast toast1 = Toast.makeText(getBaseContext(), 
		    		       ErrorCode, Toast.LENGTH_LONG); 
		    	 toast1.show();            
	    	}

	    }

	  }      

    /**
     * Handles a pick in a row's spinner. It finds the row by the spinner's id, then copies that
     * item's catalogue values into the row.
     */
    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
            long arg3) {

    	// Stops at the first row whose spinner id matches, so each pick changes exactly one row.
    	for (int i=0;i<CBItem.length;i++){
    		if (CBItem[i].getId()==arg0.getId()){
    			
    			// arg2 is a position in this row's own search, whose item codes the spinner keeps as
    			// its tag. The code finds the item in the full lists, which share indexes, so one
    			// position picks code, name, price and general qty together.
    			int k=varitemcode.indexOf(((ArrayList<?>) CBItem[i].getTag()).get(arg2));
    			TxtCode[i].setText(varitemcode.get(k));
    			TxtName[i].setText(varitemname.get(k));
    			TxtSellPrice[i].setText(varitemsellprice.get(k).toString());
    			TxtGeneralQty[i].setText(varitemgeneralqty.get(k).toString());
    			
            	// Clears the quantities and discount whenever a new item is picked, so values from
            	// the previous item are not kept.
            	TxtQtyBig[i].setText("");
            	TxtQtySmall[i].setText("");
            	TxtDiscPrice[i].setText("");    
            	
    			break;
    		}
    	}
        
    }
    

	@Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
   
	/**
	 * Handles a row's search button. It filters the catalogue by that row's search text and loads
	 * the matches into that row's spinner.
	 */
	@Override
	 public void onClick(View v) {
		
		for (int i=0;i<BtnSearchItem.length;i++){
    		if (BtnSearchItem[i].getId()==v.getId()){
    			    			    			
    		    filteritem(TxtSearchItem[i].getText().toString());

                // Each row keeps copies of this search's names and codes, so a later search in
                // another row refills the part lists without changing this row's spinner.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(salesorderdetailadd.this, android.R.layout.simple_spinner_item, new ArrayList<String>(varitemnamepart));
                CBItem[i].setTag(new ArrayList<String>(varitemcodepart));
                CBItem[i].setAdapter(adapter);
    			
    			
    			
    			break;
    		}
    	}
    	
	
	}
	
	/**
	 * Refills the four part lists with the catalogue entries whose name contains the search text,
	 * keeping catalogue order and the parallel layout. An empty search matches every item.
	 */
	public void filteritem(String varsearch){
		
		varitemcodepart.clear();
		varitemnamepart.clear();
		varitemsellpricepart.clear();
		varitemgeneralqtypart.clear();
		
		for (int i=0;i<varitemname.size();i++){
			// Both sides are upper-cased, so the match ignores case. For example, the search "ga"
			// matches a name "Sugar", because "SUGAR" contains "GA".
			if (varitemname.get(i).toUpperCase().contains(varsearch.toUpperCase())){
				
				varitemcodepart.add(varitemcode.get(i));
				
				varitemnamepart.add(varitemname.get(i));
				
				varitemsellpricepart.add(varitemsellprice.get(i));
						
				varitemgeneralqtypart.add(varitemgeneralqty.get(i));
				
			}
			
		}
		
	}	
	
	/**
	 * Reads a file from the app's private storage and returns its lines joined with no separator.
	 * It returns an empty string when the file cannot be opened or read.
	 */
	private String readFromFile(String fileName) {

		String ret = "";

		try {
			InputStream inputStream = openFileInput(fileName);

			if ( inputStream != null ) {
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				String receiveString = "";
				StringBuilder stringBuilder = new StringBuilder();

				// Line breaks are dropped. A JSON array split across lines still parses, because
				// JSON ignores whitespace between values.
				while ( (receiveString = bufferedReader.readLine()) != null ) {
					stringBuilder.append(receiveString);
				}

				inputStream.close();
				ret = stringBuilder.toString();
			}
		}
		catch (IOException e) {
		}

		// On a missing file this is an empty string. The JSON parse in GetSearchResultstock then
		// fails and sets ErrorCode.
		return ret;
	}
	
	
    /**
     * Turns item.dat into the catalogue lists. The reply strings "error" and "tidakadadata" become
     * messages, and anything else is parsed as a JSON array of objects with item_code, item_name,
     * item_sellprice and general_qty.
     */
    private void GetSearchResultstock(String varsearchnomorso){

        String varresult="";
        String link = Weblink.getLink();
        	
        try{
				// Trimming lets the two status words match even when the file ends with
				// whitespace.
				varresult = readFromFile("item.dat").trim();
				
				if (varresult.equals("error")){
				    ErrorCode="Error saat mengambil data";
				}
				else if (varresult.equals("tidakadadata")){
				    ErrorCode="Tidak Ada Data";
				} 
				else {
					  try {
							
							// Items are only ever appended. A key missing from an object throws
							// JSONException, which stops the loop and keeps the items added before
							// it.
							jArray = new JSONArray(varresult);

							for (int i = 0; i < jArray.length(); i++) {

						 		JSONObject json = jArray.getJSONObject(i);

						 		// The items are appended, never cleared, so each position refers
						 		// to one item across all four lists. Both numbers are parsed before
						 		// any list grows, so an item that fails to parse adds to none.
						 		double sellprice = Double.parseDouble(json.getString("item_sellprice"));
						 		double generalqty = Double.parseDouble(json.getString("general_qty"));
						 		varitemcode.add(json.getString("item_code"));
						 		varitemname.add(json.getString("item_name"));
						 		varitemsellprice.add(sellprice);
						 		varitemgeneralqty.add(generalqty);
						    
							}
					       
					  } catch (JSONException e) {

					         ErrorCode=e.toString();

					  } catch (ParseException e) {
					         ErrorCode=e.toString();
					  }          
	    			
				} 
          
	  }catch (Exception e) {

		  // Catches what the inner handlers do not, such as the NumberFormatException from a bad
		  // number. The items loaded before the bad one stay in the lists.
		  ErrorCode=e.toString();
	  }
    	
    }

	
}
