/*
 * Edits or deletes one stored line of an offline order: onCreate fills the header and item views
 * from intent extras and reads the line's tax rate from the detail table by its id. The search
 * button splits the typed text into Cari1 to Cari3, then BackgroundTask runs LoadItem off the UI
 * thread and puts the returned Item_List into the spinner, whose selection replaces the item,
 * price and tax fields. Save recomputes gross and net, updates the detail row and then the order
 * header total; delete removes the row and updates the total; both then reopen
 * salesorderdetailoffline. ErrorCode is shared between LoadItem and onPostExecute.
 */
package mobile.newcustomerorderdetail;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import include.Weblink;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

import login.main.R;

import mobile.database.tinitem;
import mobile.database.tinnewcustomerorderhistory;
import mobile.database.tinnewcustomerorderhistorydetail;
import mobile.mainmenu.mainmenu;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class salesorderdetailofflineedit extends Activity {
	EditText txtItemQtyBig,txtItemQtySmall,txtSearch; 
	TextView txtItemDiscprice,txtItemDiscPercent,txtcurrstockctn,txtcurrstockpcs;  
	TextView txtItemSellprice,txtGeneralQty,txtItemName,txtItemCode;
	TextView txtCustCode,txtCustName,tvDisplayDate,txtnoso,txtusername,txtheadlink;
	Spinner CBSearch;
	Button btnSearch,btnSave,btnDelete;
	/**
	 * Cari1 to Cari3 are written by the search click before BackgroundTask starts and read by
	 * LoadItem on its worker thread; the param fields keep the values the intent passed in, so
	 * SaveItem can send them as the original values beside the edited ones.
	 */
	String Cari1,Cari2,Cari3,parampaymentdue,paramitemid,paramitemcode,paramitemqtybig;
	String paramitemqtysmall,paramgeneralqty,paramitemsellprice,paramitemdiscprice,paramitemdiscpercent;
	/**
	 * item_ppn is the tax percentage SaveItem applies; it comes from the stored row at start and
	 * is replaced whenever an item is picked in the spinner.
	 */
	private Double item_ppn,nilai_bruto,nilai_netto;
	private String paramname;
	private ProgressDialog bar;
	JSONArray jArray;
	/**
	 * ErrorCode carries a failure or empty-result message from LoadItem, or from the start-up
	 * read, to onPostExecute, which shows it when the spinner ends up empty.
	 */
	private String ErrorCode;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.salesorderdetailofflineedit);
        
        // All view text and the identity values passed on later come from these extras; a missing
        // key gives null.
        Bundle extras = getIntent().getExtras();
        
		// bundleitemid is the detail row id; it must parse as an int here, in SaveItem and in
		// DeleteItem, or parseInt throws.
		paramitemid = extras.getString("bundleitemid");
		parampaymentdue = extras.getString("bundlepaymentdue");
		tinnewcustomerorderhistorydetail ptinnewcustomerorderhistorydetail = new tinnewcustomerorderhistorydetail(getBaseContext());
		ptinnewcustomerorderhistorydetail.open();
		Cursor ptinnewcustomerorderhistorydetail_record = ptinnewcustomerorderhistorydetail.getDataByID(Integer.parseInt(paramitemid));
			
		// With no matching row item_ppn stays unset until a spinner pick gives it a value.
		if (ptinnewcustomerorderhistorydetail_record.getCount() == 0) {
			ptinnewcustomerorderhistorydetail_record.close();
			ptinnewcustomerorderhistorydetail.close();
		}
		else{
			try {
				// Only item_ppn is taken from the row, and several rows would leave the last one's
				// value; a read failure is kept in ErrorCode and the cursor and table are still
				// closed below.
				if (ptinnewcustomerorderhistorydetail_record.moveToFirst()) 
	        		do {
	        			item_ppn = ptinnewcustomerorderhistorydetail_record.getDouble(ptinnewcustomerorderhistorydetail_record.getColumnIndex("item_ppn"));   
		        	} while (ptinnewcustomerorderhistorydetail_record.moveToNext());
			}
			catch (Exception err) {
    			ErrorCode = err.toString();
			}
			ptinnewcustomerorderhistorydetail_record.close();
			ptinnewcustomerorderhistorydetail.close();
		}
	
		    //USER TEXT VIEW
			
			final String paramusername = extras.getString("bundleusername");
			txtusername = (TextView) findViewById(R.id.constusername);
			txtusername.setText(paramusername);
			txtusername.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			// paramname is a field because SaveItem and DeleteItem pass it on when returning to
			// the list.
			paramname = extras.getString("bundlename");
			final TextView txtname = (TextView) findViewById(R.id.txtname);
			txtname.setText(paramname);
			txtheadlink = (TextView) findViewById(R.id.txtmainmenu);
			// Tapping the header link opens mainmenu carrying only the user name and display name.
			txtheadlink.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent gombal = new Intent(getBaseContext(),mainmenu.class);
		            Bundle data=new Bundle();
		            data.putString("bundleusername", paramusername);
		            data.putString("bundlename", paramname);
		            gombal.putExtras(data);
		            startActivityForResult(gombal, 0);
				}
			});

			
			//BUNDLE DATA OBJECT
			
			final String paramcustcode = extras.getString("bundlecustcode");
        	txtCustCode = (TextView) findViewById(R.id.lblCustCode);
			txtCustCode.setText(paramcustcode);
			
			final String paramcustname = extras.getString("bundlecustname");
        	txtCustName = (TextView) findViewById(R.id.lblCustName);
			txtCustName.setText(paramcustname);
				
			final String paramtanggalso = extras.getString("bundletanggalso");
        	tvDisplayDate = (TextView) findViewById(R.id.lblDate);
			tvDisplayDate.setText(paramtanggalso);
			
			final String paramnoso = extras.getString("bundlenoso");
        	txtnoso = (TextView) findViewById(R.id.noso);
			txtnoso.setText(paramnoso);			

			paramitemcode = extras.getString("bundleitemcode");
        	txtItemCode = (TextView) findViewById(R.id.lblItemCode);
			txtItemCode.setText(paramitemcode);
			
			final String paramitemname = extras.getString("bundleitemname");
        	txtItemName = (TextView) findViewById(R.id.lblItemName);
			txtItemName.setText(paramitemname);
			
			paramitemqtybig = extras.getString("bundleitemqtybig");
			txtItemQtyBig = (EditText) findViewById(R.id.qtybig);
			txtItemQtyBig.setText(paramitemqtybig);
			
			paramitemqtysmall = extras.getString("bundleitemqtysmall");
			txtItemQtySmall = (EditText) findViewById(R.id.qtysmall);
			txtItemQtySmall.setText(paramitemqtysmall);
			

			paramgeneralqty = extras.getString("bundlegeneralqty");
			txtGeneralQty = (TextView) findViewById(R.id.txtgeneralqty);
			txtGeneralQty.setText(paramgeneralqty);
			
			paramitemsellprice = extras.getString("bundleitemsellprice");
			txtItemSellprice = (TextView) findViewById(R.id.sell_price);
			txtItemSellprice.setText(paramitemsellprice);
					
			paramitemdiscprice = extras.getString("bundleitemdiscprice");
			txtItemDiscprice = (TextView) findViewById(R.id.disc_price);
			txtItemDiscprice.setText(paramitemdiscprice);
				
			paramitemdiscpercent = extras.getString("bundleitemdiscpercent");
			txtItemDiscPercent = (TextView) findViewById(R.id.disc_percent);
			txtItemDiscPercent.setText(paramitemdiscpercent);
			
			
			//INITIALIZE OBJECT
			txtcurrstockctn = (TextView)findViewById(R.id.txtcurrstockctn);
			txtcurrstockpcs = (TextView)findViewById(R.id.txtcurrstockpcs);
			
			txtSearch = (EditText)findViewById(R.id.selItemName);
			btnSearch = (Button)findViewById(R.id.btnLoad);   
			btnSearch.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// split the search text into up to three keywords; missing ones repeat the last word
					PisahKata kata = new PisahKata();
					String searchitemname = txtSearch.getText().toString(); 
					// The "~~~~" defaults survive only when the text is non-empty but yields no
					// tokens, such as a string of spaces.
					Cari1 = "~~~~";
					Cari2 = "~~~~";
					Cari3 = "~~~~";
					kata.Pisah(searchitemname);
					// Example: "milk choco" gives Cari1 "milk" and Cari2 and Cari3 "choco"; one
					// word fills all three; a fourth word and beyond is ignored.
					for (int i = 0; i < kata.v.size(); i++) {
						if (i==0){
							Cari1 = kata.v.get(i).toString();
							Cari2 = kata.v.get(i).toString();
							Cari3 = kata.v.get(i).toString();
						}
						else if (i==1){
							Cari2 = kata.v.get(i).toString();
							Cari3 = kata.v.get(i).toString();
						}
						else if (i==2){
							Cari3 = kata.v.get(i).toString();
						}
					}
					// Empty text clears all three keywords, so LoadItem passes empty strings to
					// getDataByItemCustForNCust.
					if (txtSearch.getText().toString().length()==0){
						Cari1 = "";
						Cari2 = "";
						Cari3 = "";
					}
					// The query runs in BackgroundTask so the table read stays off the UI thread;
					// the spinner is refilled in onPostExecute.
					new BackgroundTask().execute("Main");
  	          }

			
			});
			
			CBSearch = (Spinner) findViewById(R.id.SItemName);		
			CBSearch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// Picking an item swaps in its code, name, unformatted sell price and general
					// qty, clears the quantity and discount entries so they must be typed again,
					// and takes the item's tax rate and stock counts.
					searchadditem item_selected = (searchadditem) CBSearch.getItemAtPosition(arg2);
					txtItemCode.setText(item_selected.getCode());
					txtItemName.setText(item_selected.getName());
					txtItemSellprice.setText( String.valueOf(item_selected.getSellPriceNormalFormat()) );
					txtGeneralQty.setText(item_selected.getGeneralQty());
					txtItemQtyBig.setText("");
					txtItemQtySmall.setText("");
					txtItemDiscprice.setText("");
					txtItemDiscPercent.setText("");
					// getPPn returns a locale-formatted string, which is parsed back to a double
					// here.
					item_ppn = Double.parseDouble(item_selected.getPPn()); 
					txtcurrstockctn.setText(item_selected.getCurrQtyCtn());
					txtcurrstockpcs.setText(item_selected.getCurrQtyPcs());
			        // Focus moves to the big quantity so it can be typed straight away.
			        txtItemQtyBig.setFocusable(true);
			        txtItemQtyBig.requestFocus();
					}
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}				
			});
			btnSave = (Button)findViewById(R.id.btnSave);   
			btnSave.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// Save is blocked while no item code is shown, with a toast instead.
					if (txtItemCode.getText().length()>0){
						SaveItem(paramitemid);						
					}
					else  
						Toast.makeText(getBaseContext(), "Pilih Barang Terlebih Dahulu!",Toast.LENGTH_LONG).show();
  	          }

			
			});
			btnDelete = (Button)findViewById(R.id.btnDelete);   
			btnDelete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// Delete acts at once on the row id passed in, with no confirmation step.
					DeleteItem(paramitemid);
  	          }

			
			});
	}
	/**
	 * Reads a file from the app's private storage and returns its text, or the empty string when
	 * it cannot be opened or read.
	 */
	private String readFromFile(String filePath) {

	    String ret = "";
	    // A missing file raises FileNotFoundException, an IOException, so it also leaves ret as
	    // the empty string.
	    try {
	        InputStream inputStream = this.openFileInput(filePath);
	        if ( inputStream != null ) {
	            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
	            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
	            String receiveString = "";
	            StringBuilder stringBuilder = new StringBuilder();

	            // Lines are joined with no separator, so a file with lines "a" and "b" returns
	            // "ab".
	            while ( (receiveString = bufferedReader.readLine()) != null ) {
	                stringBuilder.append(receiveString);
	            } 

	            inputStream.close();
	            ret = stringBuilder.toString();
	        }
	    }
	    catch (IOException e) {
	        
	    }

	    return ret;
	}     

	/**
	 * Fills Item_List on a worker thread and binds it to CBSearch on the UI thread; the progress
	 * dialog spans the whole load.
	 */
	class BackgroundTask extends AsyncTask<String, Integer, Void> {
		protected void onPreExecute() {
		// bar is a field so onPostExecute can dismiss the same dialog.
		bar=new ProgressDialog(salesorderdetailofflineedit.this);
		bar.setMessage("Processing..");
		bar.setIndeterminate(true);
		bar.show();
		}

		protected Void doInBackground(String... arg0) {	
			// Only Item_List is written here; view updates wait for onPostExecute, which runs on
			// the UI thread.
			Item_List = LoadItem(txtSearch.getText().toString());
		return null;
		}
		
		protected void onPostExecute(Void result) {
			bar.dismiss();
	      try{
				customadditem spin1 = new customadditem(getBaseContext(),Item_List); 				
				CBSearch.setAdapter(spin1);
				// An empty spinner shows the error text from LoadItem, or a fixed no-data message
				// when ErrorCode is still the empty string LoadItem set.
				if (CBSearch.getCount()==0){
					if (ErrorCode.equals(""))
						ErrorCode = "Tidak Ada Data";
					Toast.makeText(getBaseContext(), ErrorCode, Toast.LENGTH_LONG).show();
				}	
	      }	
	      catch (Exception e) {
	    	  // Adapter failures are shown as the exception text rather than thrown.
	    	  Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
	      }
		}
	  }
	/**
	 * Item_List is replaced on every search and stays null until the first one finishes.
	 */
	ArrayList<searchadditem> Item_List;
	/**
	 * Runs the item query with Cari1 to Cari3 and the customer code, builds one searchadditem per
	 * row and returns the list, which is empty when nothing matches or the query fails.
	 */
	private ArrayList<searchadditem> LoadItem( String result) {
		ArrayList<searchadditem> listData = new ArrayList();
		searchadditem newData = new searchadditem();
		Weblink.getLink();
		tinitem ptinitem = new tinitem(this);
		// ErrorCode is reset before each query so onPostExecute can tell a silent empty result
		// from a failure.
		ErrorCode = "";
		ptinitem.open();
		try{
				Cursor ptinitem_record = ptinitem.getDataByItemCustForNCust(Cari1,Cari2,Cari3,txtCustCode.getText().toString());
				if (ptinitem_record.getCount() == 0)
					ErrorCode ="Tidak Ada Data";
				else{
					try {
		        		if (ptinitem_record.moveToFirst()) 
		        		do {
		        			// A new object per row keeps each list entry distinct; reusing one
		        			// object would leave every entry holding the last row.
		        			newData = new searchadditem();
							newData.setCode(ptinitem_record.getString(ptinitem_record.getColumnIndex("item_code")));
							newData.setName(ptinitem_record.getString(ptinitem_record.getColumnIndex("item_name")));
							// item_qty, general_qty and item_sellprice are read as text and
							// parsed, so a non-numeric value throws and ends the loop, keeping the
							// rows already added and recording the error in ErrorCode.
							newData.setQty(Double.parseDouble( ptinitem_record.getString(ptinitem_record.getColumnIndex("item_qty")) ));
							newData.setGeneralQty( Double.parseDouble( ptinitem_record.getString(ptinitem_record.getColumnIndex("general_qty"))) ); 
							newData.setSellPrice( Double.parseDouble( ptinitem_record.getString(ptinitem_record.getColumnIndex("item_sellprice"))) ); 
							newData.setPPn( ptinitem_record.getDouble(ptinitem_record.getColumnIndex("ppn")) ); 
							newData.setCurrQtyCtn(ptinitem_record.getDouble(ptinitem_record.getColumnIndex("curr_qty_big")));
							newData.setCurrQtyPcs(ptinitem_record.getDouble(ptinitem_record.getColumnIndex("curr_qty_small")));
							listData.add(newData);
			        	} while (ptinitem_record.moveToNext());
					}
					catch (Exception err) {
		    			ErrorCode = err.toString();
					}
				}
				
			
		}
		catch (Exception err) {
			ErrorCode = err.toString();
		}
					
        // The table is closed on every path, including after a caught failure.
        ptinitem.close();
        return listData;
		
	}		
	
	
	/**
	 * Writes the edited line back to row paramitemorderid, then refreshes the order total by order
	 * number and returns to the order detail list; any parse or database failure is shown as a
	 * toast and skips the navigation, and both tables are closed either way.
	 */
	private void SaveItem(String paramitemorderid){
		Weblink.getLink();
        
		// data pairs each edited field with the value the screen opened with, the o-prefixed keys
		// holding the originals from the intent.
		ArrayList data = new ArrayList();
		data.add(new BasicNameValuePair("noso",txtnoso.getText().toString()));
		data.add(new BasicNameValuePair("item_code",txtItemCode.getText().toString()));
		data.add(new BasicNameValuePair("qtybig",txtItemQtyBig.getText().toString()));
		data.add(new BasicNameValuePair("qtysmall",txtItemQtySmall.getText().toString()));
		data.add(new BasicNameValuePair("generalqty",txtGeneralQty.getText().toString()));
		data.add(new BasicNameValuePair("sell_price",txtItemSellprice.getText().toString()));
		data.add(new BasicNameValuePair("disc_price",txtItemDiscprice.getText().toString()));
		
		data.add(new BasicNameValuePair("oitem_code",paramitemcode));
		data.add(new BasicNameValuePair("oqtybig",paramitemqtybig));
		data.add(new BasicNameValuePair("oqtysmall",paramitemqtysmall));
		data.add(new BasicNameValuePair("osell_price",paramitemsellprice));
		data.add(new BasicNameValuePair("odisc_price",paramitemdiscprice));
		
		tinnewcustomerorderhistorydetail ptinnewcustomerorderhistorydetail = new tinnewcustomerorderhistorydetail(getApplicationContext());
		ptinnewcustomerorderhistorydetail.open();
		tinnewcustomerorderhistory ptinnewcustomerorderhistory = new tinnewcustomerorderhistory(this);
		ptinnewcustomerorderhistory.open();
		try {
			// Blank entries become "0.0" in the views themselves before parsing, so the screen
			// shows the zeros after saving; the general qty gets no default and a blank one
			// throws.
			if( txtItemQtyBig.getText().length() == 0 ) { txtItemQtyBig.setText("0.0"); }
			if( txtItemQtySmall.getText().length() == 0 ) { txtItemQtySmall.setText("0.0"); }
			if( txtItemSellprice.getText().length() == 0 ) { txtItemSellprice.setText("0.0"); }
			if( txtItemDiscprice.getText().length() == 0 ) { txtItemDiscprice.setText("0.0"); }
			if( txtItemDiscPercent.getText().length() == 0 ) { txtItemDiscPercent.setText("0.0"); }
				
			// Gross is the total small units times the unit price: general qty 12, big qty 2,
			// small qty 3 and price 1000 give (12*2+3)*1000 = 27000; the discount fields are
			// stored but do not enter this figure.
			nilai_bruto =  ( 
								Double.parseDouble(txtGeneralQty.getText().toString() ) * 
								Double.parseDouble(txtItemQtyBig.getText().toString()) 
								+ Double.parseDouble(txtItemQtySmall.getText().toString()) 
						   ) *  Double.parseDouble(txtItemSellprice.getText().toString());
			
			// Net adds item_ppn as a percentage: with 10, the 27000 above becomes 27000 + 2700 =
			// 29700.
			nilai_netto =  nilai_bruto + ( (nilai_bruto * item_ppn) / 100 );
			
			// The fifth argument is the same unit total used for gross, 27 in the example above.
			ptinnewcustomerorderhistorydetail.updateData(
							Integer.parseInt(paramitemorderid),
							txtItemCode.getText().toString(),	
							txtItemName.getText().toString(),
							Double.parseDouble(txtGeneralQty.getText().toString()),	        	
							( Double.parseDouble(txtGeneralQty.getText().toString()) *  Double.parseDouble(txtItemQtyBig.getText().toString()) ) +  Double.parseDouble(txtItemQtySmall.getText().toString()),	    		 
							Double.parseDouble(txtItemQtyBig.getText().toString()),	          		
							Double.parseDouble(txtItemQtySmall.getText().toString()),
							Double.parseDouble(txtItemSellprice.getText().toString()), 
							Double.parseDouble(txtItemDiscprice.getText().toString()),
							Double.parseDouble(txtItemDiscPercent.getText().toString()),
							item_ppn,
							nilai_bruto,
							nilai_netto);	 
								
			// The header total is refreshed only after the detail row is written, keyed by the
			// order number in txtnoso.
			ptinnewcustomerorderhistory.updateGrandTotalNett( txtnoso.getText().toString() ); 
			    
			Toast.makeText(getBaseContext(), "Data Berhasil disimpan!",Toast.LENGTH_LONG).show();
	       
			// The return screen gets the header values now shown plus parampaymentdue, so it
			// reopens on the same order.
			Intent gombal = new Intent(getBaseContext(),salesorderdetailoffline.class);
            Bundle data1=new Bundle();
            data1.putString("bundleusername", txtusername.getText().toString());
            data1.putString("bundlename", paramname);
            data1.putString("bundletanggalso", tvDisplayDate.getText().toString());
            data1.putString("bundlenoso", txtnoso.getText().toString());
            data1.putString("bundlecustname", txtCustName.getText().toString());
            data1.putString("bundlecustcode", txtCustCode.getText().toString());
            data1.putString("bundlepaymentdue", parampaymentdue);
            gombal.putExtras(data1);
            startActivityForResult(gombal, 0);
		}
		catch (Exception err) {
			Toast.makeText(getBaseContext(),
			err.toString(),
			Toast.LENGTH_LONG).show();
		}	
		ptinnewcustomerorderhistory.close();
		ptinnewcustomerorderhistorydetail.close();
		
		
		
	}
	
	/**
	 * Removes the detail row by id, then refreshes the order total and returns to the order list,
	 * with the same toast on failure and the same closing of both tables as SaveItem.
	 */
	private void DeleteItem(String paramitemorderid){
		tinnewcustomerorderhistorydetail ptinnewcustomerorderhistorydetail = new tinnewcustomerorderhistorydetail(this);
		ptinnewcustomerorderhistorydetail.open();
		tinnewcustomerorderhistory ptinnewcustomerorderhistory = new tinnewcustomerorderhistory(this);
		ptinnewcustomerorderhistory.open();
		try {
			// The row is deleted before the total refresh, so the refresh runs after it is gone.
			ptinnewcustomerorderhistorydetail.delete( Integer.parseInt(paramitemorderid) );	 			               	
			ptinnewcustomerorderhistory.updateGrandTotalNett( txtnoso.getText().toString() ); 
			    
			Toast.makeText(getBaseContext(), "Data Berhasil dihapus!",Toast.LENGTH_LONG).show();
	       
			Intent gombal = new Intent(getBaseContext(),salesorderdetailoffline.class);
            Bundle data1=new Bundle();
            data1.putString("bundleusername", txtusername.getText().toString());
            data1.putString("bundlename", paramname);
            data1.putString("bundletanggalso", tvDisplayDate.getText().toString());
            data1.putString("bundlenoso", txtnoso.getText().toString());
            data1.putString("bundlecustname", txtCustName.getText().toString());
            data1.putString("bundlecustcode", txtCustCode.getText().toString());
            data1.putString("bundlepaymentdue", parampaymentdue);
            gombal.putExtras(data1);
            startActivityForResult(gombal, 0);
		}
		catch (Exception err) {
			Toast.makeText(getBaseContext(),
			err.toString(),
			Toast.LENGTH_LONG).show();
		}	
		ptinnewcustomerorderhistorydetail.close();
		ptinnewcustomerorderhistory.close();
		
		
		
	}
    /**
     * Splits on the space character only, so tabs stay inside tokens and runs of spaces yield no
     * empty tokens; each Pisah call appends to v, so the search click makes a new instance each
     * time.
     */
    public class PisahKata 
	   {
		   Vector v=new Vector(10);
		    
		   public void Pisah(String pisah) 
		   {
		    StringTokenizer st = new StringTokenizer(pisah," "); 
		    while (st.hasMoreTokens()) {
		     v.add(st.nextToken());
		    }
		   }
		  }	
}
