/*
 * Adds line items one at a time to an offline new-customer sales order. onCreate fills the header
 * from the intent extras and wires the buttons. Search splits the typed text into up to three
 * words and starts BackgroundTask, which queries tinitem off the UI thread and fills the CBSearch
 * spinner. Choosing an item copies its code, name, price, general quantity, tax rate and stock
 * into the form. Save works out the gross and net amounts, inserts a detail row, updates the order
 * total and clears the entry fields, with ErrorCode carrying messages from each step to its toast.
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import login.main.R;

import mobile.database.tharga;
import mobile.database.tinitem;
import mobile.database.tinnewcustomerorderhistory;
import mobile.database.tinnewcustomerorderhistorydetail;
import mobile.mainmenu.mainmenu;

import org.json.JSONArray;

public class salesorderdetailofflineadd extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	
	String[] Item_MaxAdd = { "13" };
	int maxitem = 13;
	int item_component = 11;

    TextView txtItemCode;
    TextView txtItemName;
    EditText txtItemQtyBig;
    EditText txtItemQtySmall;
	TextView txtGeneralQty;
    private TextView txtnoso;
    private TextView txtcurrstockctn;
    private TextView txtcurrstockpcs;

    private TextView tvDisplayDate;
    private TextView txtUsername;
    private TextView txtCustCode;
    private TextView txtCustName;
    private TextView txtItemSellprice;
    private TextView txtItemDiscprice;
    private TextView txtItemDiscPercent;
    private TextView txtHeadLink;

    private String paramname;

    /**
     * Set by GetSearchResultstock when there are no rows or a query fails, and read in
     * onPostExecute; an empty string means there was no error. saveOrders reuses it for its
     * success message.
     */
    private String ErrorCode = "";
    private Double nilai_bruto;
	private Double nilai_netto;
    /**
     * Tax percent of the selected item, set by the spinner listener; saveOrders needs it, and it
     * is reset to 0 after each save.
     */
    private Double item_ppn;
	private Double varharga;
    
    Spinner CBSearch;
    Spinner CBAddItem;
    
    EditText txtSearch;

    Button buttonAddItem;
    Button buttonSaveItem;
    Button buttonReview;
    Button btnSearch;

    LinearLayout ll ;
    int resID;
	private tharga Tharga;
	private Cursor charga;
	private ProgressDialog bar;
	ArrayList<searchadditem> LoadItem;
	JSONArray jArray;
	int jumlahbarangvalid;
	int varpackageno;
	
	ArrayList<String> varitemcode = new ArrayList();
	ArrayList<String> varitemname = new ArrayList();
	ArrayList<Double> varitemgeneralqty = new ArrayList();
	ArrayList<Double> varitemsellprice = new ArrayList();
	
	ArrayList<String> varitemcodepart = new ArrayList();
	ArrayList<String> varitemnamepart = new ArrayList();
	ArrayList<Double> varitemgeneralqtypart = new ArrayList();
	ArrayList<Double> varitemsellpricepart = new ArrayList();
	
	/**
	 * The three search words passed to getDataByItemCustForNCust; the search button sets them
	 * before starting the task, and the background thread reads them.
	 */
	String Cari1;
	 String Cari2;
	 String Cari3;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salesorderdetailofflineadd);

		// Each value comes from an extra set by the activity that started this one; a missing key
		// leaves that field's text null.
		Bundle extras = getIntent().getExtras();
		final String paramusername = extras.getString("bundleusername");
		txtUsername = (TextView) findViewById(R.id.constusername);
        txtUsername.setText(paramusername);
        txtUsername.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
        
        paramname = extras.getString("bundlename");
        ((TextView) findViewById(R.id.txtname)).setText(paramname);
		
		String paramcustcode = extras.getString("bundlecustcode");
        txtCustCode = (TextView) findViewById(R.id.lblCustCode);
        txtCustCode.setText(paramcustcode);
        
        String paramtanggal = extras.getString("bundletanggalso");
        tvDisplayDate = (TextView) findViewById(R.id.lblDate);
        tvDisplayDate.setText(paramtanggal);
        
		final String paramnoso = extras.getString("bundlenoso");
        txtnoso = (TextView) findViewById(R.id.noso);
        txtnoso.setText(paramnoso);
        
        String paramcustname = extras.getString("bundlecustname");
        txtCustName = (TextView) findViewById(R.id.lblCustName);
        txtCustName.setText(paramcustname);
		
		Tharga = new tharga(getBaseContext());
        
        txtHeadLink = (TextView) findViewById(R.id.txtmainmenu);
        txtHeadLink.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes only the user name and display name on to the main menu.
				Intent myintent = new Intent(salesorderdetailofflineadd.this.getBaseContext(),mainmenu.class);
		    	Bundle myData = new Bundle();
		        myData.putString("bundleusername", paramusername);
		        myData.putString("bundlename", paramname);
		    	myintent.putExtras(myData);
		        startActivityForResult(myintent, 0);
			}
		});
        
        txtItemCode =(TextView) findViewById(R.id.txtitemcode1);
        
        txtItemName =(TextView) findViewById(R.id.txtitemname1);
        
        txtItemQtyBig =(EditText) findViewById(R.id.txtqtybig1);
        
        txtItemQtySmall =(EditText) findViewById(R.id.txtqtysmall1);
        
        txtGeneralQty =(TextView) findViewById(R.id.txtgeneralqty1);
        
        txtItemSellprice =(TextView) findViewById(R.id.txtsell1);
		
        txtItemDiscprice =(TextView) findViewById(R.id.txtdisc1);
        
        txtItemDiscPercent =(TextView) findViewById(R.id.txtdiscpercent1);
        
        txtcurrstockctn =(TextView) findViewById(R.id.txtcurrstockctn);
        
        txtcurrstockpcs =(TextView) findViewById(R.id.txtcurrstockpcs);
        
        txtSearch = (EditText) findViewById(R.id.txtsearch1);
		
		((Button) findViewById(R.id.btnsearch1)).setOnClickListener(new View.OnClickListener() {
			
			@Override 
			public void onClick(View v) {
				PisahKata pk = new PisahKata();
				String str_kata = txtSearch.getText().toString();
				
				// "~~~~" survives only when the text holds nothing but spaces; fully empty text is
				// turned into empty strings below.
				Cari1 = "~~~~";
				Cari2 = "~~~~";
				Cari3 = "~~~~";
				
				// Up to three search words; missing later words repeat the last one given
				pk.Pisah(str_kata);
			 	   // For "sabun cair", Cari1 is "sabun" and Cari2 and Cari3 are both "cair"; any
			 	   // words after the third are ignored.
			 	   for( int i=0; i < pk.v.size(); i++ ){
			 		   
			 		     if (i==0){
			 		         Cari1 = pk.v.get(i).toString();
			 				 Cari2 = pk.v.get(i).toString();
			 				 Cari3 = pk.v.get(i).toString();
			 		     }
			 	         else if (i==1) {
			 	               Cari2 = pk.v.get(i).toString();
			 	               Cari3 = pk.v.get(i).toString();
			 	        }
			 	         else if (i==2){
			 	                Cari3 = pk.v.get(i).toString();
			 	        }
			 	   }
			 	   
			 	   if (txtSearch.getText().toString().length()==0) 
			 	   {
			 		   Cari1 = "";
					   Cari2 = "";
					   Cari3 = "";
			 	   }
		 	      

				// doInBackground ignores the "Main" argument; the query uses the Cari fields set
				// above.
				new BackgroundTask().execute("Main");

				}
		});
		
		CBSearch = (Spinner) findViewById(R.id.CbSearch1);
		CBSearch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
				// The adapter that BackgroundTask installs holds searchadditem objects, so this
				// cast matches.
				searchadditem itemselected = (searchadditem)CBSearch.getItemAtPosition(position);
				txtItemCode.setText(itemselected.getCode());
				txtItemName.setText(itemselected.getName());
				
				txtItemSellprice.setText(String.valueOf(itemselected.getSellPriceNormalFormat()));
				txtGeneralQty.setText(itemselected.getGeneralQty());
				
				// Quantities and discounts are cleared so values typed for an earlier item are not
				// saved with the new one.
				txtItemQtyBig.setText("");
		    	   txtItemQtySmall.setText("");
		    	   txtItemDiscprice.setText("");
		    	   txtItemDiscPercent.setText("");
		    	   
				// Kept as a percent; saveOrders adds this share of the gross amount to get the net
				// amount.
				item_ppn = Double.parseDouble(itemselected.getPPn());
				txtcurrstockctn.setText(itemselected.getCurrQtyCtn());
				txtcurrstockpcs.setText(itemselected.getCurrQtyPcs());
				
				txtItemQtyBig.setFocusable(true);
				txtItemQtyBig.requestFocus();
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}	 
		});

		buttonSaveItem = (Button) findViewById(R.id.btnSave);
		buttonSaveItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The item code is filled in by a spinner selection, so this check keeps
				// saveOrders from running with no item chosen.
				if (txtItemCode.getText().length() > 0 ) {
					saveOrders(txtnoso.getText().toString());
				}else {
					Toast.makeText(getBaseContext(), "Pilih Barang Terlebih Dahulu!", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		buttonReview = (Button) findViewById(R.id.btnReview);
		buttonReview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the order review screen with the user, display name and order number.
				Intent myintent = new Intent(salesorderdetailofflineadd.this.getBaseContext(),salesorderdetailoffline.class);
		    	Bundle myData = new Bundle();
		        myData.putString("bundleusername", paramusername);
		        myData.putString("bundlename", paramname);
		        myData.putString("bundlenoso", paramnoso);
		    	myintent.putExtras(myData);
		        startActivityForResult(myintent, 0);
			}
		});
	}
	
	/**
	 * Oids is the order number from the header. Both tables are opened before the try and closed
	 * after the catch, so they are closed whether the insert succeeds or throws.
	 */
	public void saveOrders(String Oids) {
        tinnewcustomerorderhistory Tnewcustomerorder = new tinnewcustomerorderhistory(this);
        tinnewcustomerorderhistorydetail Tdetailnewcustomerorder = new tinnewcustomerorderhistorydetail(this);
        Tnewcustomerorder.open();
        Tdetailnewcustomerorder.open();
        try
        {
        		
                // Blank inputs become "0.0" so the parseDouble calls below get a number instead of
                // empty text.
                if (txtItemQtyBig.getText().length() == 0) {
            		txtItemQtyBig.setText("0.0");
            	}
            	
            	if (txtItemQtySmall.getText().length() == 0) {
            		txtItemQtySmall.setText("0.0");
            	} 
            	
            	if (txtItemSellprice.getText().length() == 0) {
            		txtItemSellprice.setText("0.0");
            	} 
            	
            	if (txtItemDiscprice.getText().length() == 0) {
            		txtItemDiscprice.setText("0.0");
            	} 
            	
            	if (txtItemDiscPercent.getText().length() == 0) {
            		txtItemDiscPercent.setText("0.0");
            	} 
            	
            	// Total quantity is general qty × big qty + small qty, times the price; for
            	// example, general 12, big 2, small 3 and price 1000 give (24 + 3) × 1000 = 27000.
            	// The discount price and percent are stored, but they enter neither amount.
            	nilai_bruto = (Double.parseDouble(txtGeneralQty.getText().toString()) * Double.parseDouble(txtItemQtyBig.getText().toString()) + Double.parseDouble(txtItemQtySmall.getText().toString())) * Double.parseDouble(txtItemSellprice.getText().toString());
           		 // With item_ppn 10, the net is 27000 + 2700 = 29700.
           		 nilai_netto = nilai_bruto + (nilai_bruto * item_ppn / 100);
        
        		 // The timestamp uses the device's local time in the pattern shown.
        		 String dateString = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
        		 
        		 // The fifth argument repeats the total-quantity formula used for nilai_bruto, so
        		 // the stored quantity matches the amounts.
        		 Tdetailnewcustomerorder.insert(Oids, txtItemCode.getText().toString(), txtItemName.getText().toString(), 
        				 Double.parseDouble(txtGeneralQty.getText().toString()),
        				 (Double.parseDouble(txtGeneralQty.getText().toString()) * Double.parseDouble(txtItemQtyBig.getText().toString()) + Double.parseDouble(txtItemQtySmall.getText().toString())),
        				 Double.parseDouble(txtItemQtyBig.getText().toString()),
        				 Double.parseDouble(txtItemQtySmall.getText().toString()),
        				 Double.parseDouble(txtItemSellprice.getText().toString()),
        				 Double.parseDouble(txtItemDiscprice.getText().toString()), 
        				 Double.parseDouble(txtItemDiscPercent.getText().toString()), 
        				 item_ppn, nilai_bruto, nilai_netto, dateString); 
        						
                 // Runs after the insert so the header total includes the new line.
                 Tnewcustomerorder.updateGrandTotalNett(Oids);
                 
                 ErrorCode = "Data Berhasil di Simpan!";
                 // Clears the entry fields for the next item; txtGeneralQty, the stock fields and
                 // the spinner contents are left as they are.
                 txtSearch.setText("");
                 
                 txtItemCode.setText("");
                 txtItemName.setText("");
                 txtItemSellprice.setText("");
                 txtItemQtyBig.setText("");
                 txtItemQtySmall.setText("");
                 txtItemDiscprice.setText("");
                 txtItemDiscPercent.setText("");
                 nilai_bruto = 0.00;
                 nilai_netto = 0.00;
                 item_ppn = 0.0000;
                 Toast.makeText(getBaseContext(), ErrorCode, Toast.LENGTH_LONG).show();
        }
        catch(Exception ex){
                // A parse or database error is shown as a toast, and the form keeps its values.
                Toast.makeText(getBaseContext(), ex.toString(), Toast.LENGTH_LONG).show();
        }	
        Tnewcustomerorder.close();
        Tdetailnewcustomerorder.close();
	}
	
	/**
	 * search1 is not read; the query uses Cari1–Cari3 and the customer code. This runs on the
	 * background thread and reports problems through ErrorCode instead of throwing.
	 */
	private ArrayList<searchadditem> GetSearchResultstock(String search1) {
	    	
	    	ArrayList<searchadditem> results = new ArrayList<searchadditem>();
	    	tinitem titem = new tinitem(this);
	    	// Cleared first so a message from an earlier search is not shown again.
	    	ErrorCode = "";
	    	titem.open();

	         try{
                 Cursor cursor = titem.getDataByItemCustForNCust(Cari1,Cari2,Cari3,txtCustCode.getText().toString());
                 

                 // An empty cursor sets the no-data message here; onPostExecute sets the same text
                 // if the spinner ends up empty without an error.
                 if(cursor.getCount()==0) {
                        ErrorCode = "Tidak Ada Data";
                 }
                 else  {
                        try{
                                if (cursor.moveToFirst()) {

                                 do {
		                               searchadditem item = new searchadditem();
		                               // Columns are looked up by name, so the query must return
		                               // each of these columns.
		                               item.setCode(cursor.getString(cursor.getColumnIndex("item_code")));
		                               item.setName(cursor.getString(cursor.getColumnIndex("item_name")));
		                               item.setQty(cursor.getDouble(cursor.getColumnIndex("item_qty")));
		                               item.setGeneralQty(cursor.getDouble(cursor.getColumnIndex("general_qty")));
		                               item.setSellPrice(cursor.getDouble(cursor.getColumnIndex("item_sellprice")));
		                               item.setPPn(cursor.getDouble(cursor.getColumnIndex("ppn")));
		                               item.setCurrQtyCtn(cursor.getDouble(cursor.getColumnIndex("curr_qty_big")));
		                               item.setCurrQtyPcs(cursor.getDouble(cursor.getColumnIndex("curr_qty_small")));
		                			   
		                               results.add(item);
		                               
                                 } while (cursor.moveToNext());
                                }
                                 
                        }
                        catch (Exception ex){
                                 // A failure partway through keeps the items already added and
                                 // records the exception text.
                                 ErrorCode = ex.toString();
                        }
                 }
                 cursor.close();

	         }
	         catch (Exception ex){
	                ErrorCode = ex.toString();
	         }
	         titem.close();
	         return results;
	
	}
		
	/**
	 * These interface methods and onClick below are empty; the spinner and buttons use their own
	 * anonymous listeners.
	 */
	public void onItemSelected(AdapterView<?> adapter, View v, int position,long id) {
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}


	class BackgroundTask extends AsyncTask<String,Integer,Void>
	{

	@Override
	protected void onPreExecute() {
		// Shown on the UI thread before the query starts and dismissed first thing in
		// onPostExecute.
		bar = new ProgressDialog(salesorderdetailofflineadd.this);
		bar.setMessage("Processing..");
		bar.setIndeterminate(true);
		bar.show();
	}


	@Override
	protected Void doInBackground(String... mode) {
		
		// The result goes into the LoadItem field, which onPostExecute turns into the spinner
		// adapter.
		LoadItem = GetSearchResultstock(txtSearch.getText().toString());
		
		return null;

	}

	@Override
	protected void onPostExecute(Void result) {
		bar.dismiss();
	    customadditem sra = new customadditem(salesorderdetailofflineadd.this.getBaseContext(),LoadItem);
	    CBSearch.setAdapter(sra);
	    // An empty spinner with no recorded error gets the no-data message.
	    if (CBSearch.getCount() == 0){ 
	    	if (ErrorCode.equals("")) {
		         ErrorCode = "Tidak Ada Data";
		    }
	    	Toast.makeText(getBaseContext(), ErrorCode, Toast.LENGTH_LONG).show();
	    }
	    // Errors recorded while some rows still loaded are shown here as well.
	    if (!ErrorCode.equals("")) {
	    	Toast.makeText(getBaseContext(), ErrorCode, Toast.LENGTH_LONG).show();
	    }
	}

	}

	@Override
	public void onClick(View src) {
		
	}
	
	// Splits text into space-separated words
	public class PisahKata {
		    /**
		     * v collects words across calls; the search button makes a new PisahKata each time, so
		     * v only holds the current text.
		     */
		    Vector v = new Vector(10);
		    public void Pisah(String str_pisah) {
					    // Splits only on spaces; runs of spaces give no empty words, and tabs stay
					    // inside words.
					    StringTokenizer st = new StringTokenizer(str_pisah, " ");
					    while (st.hasMoreTokens()) {
					    v.add(st.nextToken());
					   
						}
		    	   }
	   };
}
