/*
 * Builds a daily cash report screen for the user passed in the intent extras. In onCreate it reads
 * the initial cash balance and the user's summed payments from local tables and adds both into
 * varmasuk. It then starts BackgroundTask, which fills four lists on a worker thread: payment
 * detail, totals per bank code, expenses and unsent payments. The expense read also sums into
 * varkeluar. When the task finishes it binds the adapters and shows the outgoing total and the
 * remaining cash, varmasuk minus varkeluar. Tapping an unsent payment opens sellpayment, and Back
 * opens laporan.
 */
package mobile.laporankasharian;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import include.Weblink;
import include.listviewhelper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;

import login.main.R;

import mobile.database.tinsellpayment;
import mobile.database.tmanajemenkas;
import mobile.database.tmanajemenkasinitial;
import mobile.kegiatan.laporan;
import mobile.mainmenu.mainmenu;
import mobile.sellpayment.sellpayment;

public class laporankasharian extends Activity{
	private ProgressDialog bar;
	private TextView txttagihan, txtkaskeluar, txtsisakas, txtinitial;
	private ListView lvdetail, lvrekap, lvkaskeluar, lvtagihanbelumterkirim;
	Button btnsync, btnso;
	String paramname, paramusername, errorcode = "sukses";
	TextView txtusername, txtheadlink;
	ArrayList<searchresults> searchdetail, searchrekap, searchkaskeluar, searchtagihanbelumterkirim;
	Cursor c;
	
	String vargloballink = Weblink.getLink();
	private int year, month, day;
	private String todt = "";
	/**
	 * varmasuk collects incoming cash (initial balance plus payments) and varkeluar collects
	 * expenses; both start from this zero value and are only ever increased by addition.
	 */
	private Double total = 0.00;
	private Double varmasuk = total;
	private Double varkeluar = total;
		
	@Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.laporankasharian);
        //================================================================================
        Intent i = getIntent();
		Bundle extras = i.getExtras();
		// Callers must pass extras with bundleusername and bundlename, because getExtras returns
		// null when none were attached and this call would then throw.
		paramusername = extras.getString("bundleusername");
		txtusername = (TextView) findViewById(R.id.constusername);
		txtusername.setText(paramusername);
		txtusername.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
			}
		});
		
		paramname = extras.getString("bundlename");
		((TextView) findViewById(R.id.txtname)).setText(paramname);
		//================================================================================
		txtheadlink = (TextView) findViewById(R.id.txtmainmenu);
		txtheadlink.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Opens the main menu and hands on the same user identity so that screen can show
				// it too.
				Intent i = new Intent(getBaseContext(), mainmenu.class);
		        Bundle b = new Bundle();
		        b.putString("bundleusername", paramusername);
				b.putString("bundlename", paramname);
				i.putExtras(b);
				startActivityForResult(i, 0);
			}});
		//================================================================================
		//mapping all control into view (UI)
		txtinitial = (TextView) findViewById(R.id.txtinitial);
		txttagihan = (TextView) findViewById(R.id.txttagihan);
		txtkaskeluar = (TextView) findViewById(R.id.txtkaskeluar);
		txtsisakas = (TextView) findViewById(R.id.txtsisakas);
		lvdetail = (ListView) findViewById(R.id.lvdetail);
		lvrekap = (ListView) findViewById(R.id.lvrekap);
		lvkaskeluar = (ListView) findViewById(R.id.lvkaskeluar);
		lvtagihanbelumterkirim = (ListView) findViewById(R.id.lvtagihanbelumterkirim);
		
		//get today on year, month, day
		final Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, hence the +1, and single digits get a leading zero: month
        // index 2 becomes "-03", and day 7 below becomes "-07", giving a yyyy-MM-dd string.
        if ((month+1) < 10) {
        	todt = String.valueOf(year) + "-0"+ String.valueOf(month+1);
        } else {
        	todt = String.valueOf(year) + "-"+ String.valueOf(month+1);
        }        
        //insert day
        if (day < 10) {
        	todt = todt + "-0"+ String.valueOf(day);
        } else {
        	todt = todt + "-"+ String.valueOf(day);
        }                
        
        // proses format angka jadi 000,000.00
        double dblInitial = 0.00;
        double dblTagihan = 0.00;
        double dblSisaKas = 0.00;
        NumberFormat formatter = NumberFormat.getNumberInstance();
        //End Format Angka -------------------------------------------------------\
        
        /* generate saldo initial kas */
        tmanajemenkasinitial controlInitial = new tmanajemenkasinitial(getBaseContext());
        controlInitial.open();
        c = controlInitial.getAll();
        // With no initial-balance row the screen shows zero and varmasuk stays 0; otherwise only
        // the first row's jumlah is used, both for display and for the running sum.
        if (c.getCount() == 0){
        	txtinitial.setText(formatter.format(dblInitial));
    	} else {
			if (c.moveToFirst()){
				dblInitial = c.getDouble(c.getColumnIndex("jumlah"));
	    		txtinitial.setText(formatter.format(dblInitial));
				dblSisaKas = varmasuk + c.getDouble(c.getColumnIndex("jumlah")); 
				varmasuk = dblSisaKas; 
			}
		}
		c.close();
		controlInitial.close();
		/*=========================================*/
		
		/* Generate Sisa Tagihan Bulan Sekarang */
		tinsellpayment controltagihansisa = new tinsellpayment(getBaseContext());
		controltagihansisa.open();		
		// The displayed username doubles as the employee id for the payment sum query, so it must
		// be set before this line runs.
		c = controltagihansisa.getDataSumByEmpID(txtusername.getText().toString());
		
		if (c.getCount() == 0){
			txttagihan.setText(String.valueOf(0));
			
    	} else {
    		if (c.moveToFirst()){
    			dblTagihan = c.getDouble(c.getColumnIndex("payment_value"));
	    		// This total is shown with Double.toString, so it has no grouping separators,
	    		// unlike the locale-formatted initial balance above.
	    		txttagihan.setText(String.valueOf(dblTagihan));
				dblSisaKas = varmasuk + c.getDouble(c.getColumnIndex("payment_value"));
				varmasuk = dblSisaKas; 
    		}
		}
		c.close();
		controltagihansisa.close();
		/*======================================*/
		
		/* generate list detail dan rekap penerimaan
		 * and generate kas keluar list from database */
		new BackgroundTask().execute("main");
		/*==========================================*/
		
		// open the payment screen for the selected unsent bill
		lvtagihanbelumterkirim.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item name is the history_no set in GetSearchTagihanBelumTerkirim, and it is
				// passed on as bundlenosell so the payment screen opens that record.
				searchresults item = (searchresults) lvtagihanbelumterkirim.getItemAtPosition(position);
				Intent i = new Intent(getBaseContext(), sellpayment.class);
		        Bundle b = new Bundle();
		        b.putString("bundleusername", paramusername);
				b.putString("bundlename", paramname);
				b.putString("bundlenosell", item.getName());
				b.putString("bundlefrommenu", "laporankasharian");
				i.putExtras(b);
				startActivityForResult(i, 0);
			}});
	}
	
	/**
	 * Makes one entry per row of getAllDataCustName, labelled "cust_name - history_no" with its
	 * payment_value. An empty cursor gives an empty list, and any exception is swallowed,
	 * returning whatever rows were already added.
	 */
	private ArrayList<searchresults> GetSearchDetail(){     
		ArrayList<searchresults> searchDetils = new ArrayList<searchresults>();
        searchresults sr = new searchresults();
        tinsellpayment controlsell = new tinsellpayment(getBaseContext());
        controlsell.open();       
         
    	try {
    		Cursor c = controlsell.getAllDataCustName();
    		if (c.getCount()!=0 && c.moveToFirst())
			{
				do 
				{
					sr = new searchresults();
					//masuk ke item
					sr.setName(c.getString(c.getColumnIndex("cust_name")).concat(" - ").concat(c.getString(c.getColumnIndex("history_no"))));
					sr.setTotal(c.getDouble(c.getColumnIndex("payment_value")));
					searchDetils.add(sr);
				}
				while (c.moveToNext());
			}
			c.close();
    	}
	   	catch (Exception ex)
	   	{
	   	}
    	controlsell.close();
       	return searchDetils;
	}
	
	/**
	 * Makes one entry per compbank_code for the current user, each carrying the summed
	 * payment_value that the grouped query returns.
	 */
	private ArrayList<searchresults> GetSearchRekap(){     
		ArrayList<searchresults> searchRekap = new ArrayList<searchresults>();
        searchresults sr = new searchresults();
        String rekap = "";

        tinsellpayment controlsell = new tinsellpayment(getBaseContext());
        controlsell.open();       
         
    	try {
    		Cursor c = controlsell.getDataSumGroupByCompBankCode(txtusername.getText().toString());
    		if (c.getCount()!=0 && c.moveToFirst())
			{
				do {
					sr = new searchresults();
					//masuk ke item
					rekap = c.getString(c.getColumnIndex("compbank_code"));
					sr.setName(rekap);
					sr.setTotal(c.getDouble(c.getColumnIndex("payment_value")));
					searchRekap.add(sr); 
				} 
				while (c.moveToNext());
			}
			c.close();
    	}
	   	catch (Exception ex)
	   	{
	   	}
    	controlsell.close();
		return searchRekap;         		
	}
	
	private ArrayList<searchresults> GetSearchKasKeluar(){     
		ArrayList<searchresults> searchKasKeluar = new ArrayList<searchresults>();
        searchresults sr = new searchresults();
        tmanajemenkas controlExpense = new tmanajemenkas(getBaseContext());
        controlExpense.open();       
         
    	try {
    		Cursor c = controlExpense.getAll(); 
    		if (c.getCount()!=0 && c.moveToFirst())
			{
				do 
				{
					sr = new searchresults();
    				//masuk ke item
    				sr.setName(c.getString(c.getColumnIndex("deskripsi")));
					sr.setTotal(c.getDouble(c.getColumnIndex("jumlah")));
					// Besides building the list, each expense amount is added to varkeluar, which
					// is never reset, so this must run once per activity instance or expenses are
					// counted twice.
					varkeluar = varkeluar+c.getDouble(c.getColumnIndex("jumlah"));
					searchKasKeluar.add(sr);
					
				}
				while (c.moveToNext());
			}
			c.close();
    	}
	   	catch (Exception ex)
	   	{
	   	}
		controlExpense.close();
		
		return searchKasKeluar;         		
	}    
    
	/**
	 * Lists this user's payments not yet sent. The history_no is kept as the name because the
	 * item-click handler passes it to sellpayment.
	 */
	private ArrayList<searchresults> GetSearchTagihanBelumTerkirim(){     
		ArrayList<searchresults> searchTagihanku = new ArrayList<searchresults>();
        searchresults sr = new searchresults();
        tinsellpayment controlsell = new tinsellpayment(getBaseContext());
        controlsell.open();       
         
    	try {
    		Cursor c = controlsell.getDataNotSend(txtusername.getText().toString());
    		if (c.getCount()!=0 && c.moveToFirst())
			{
				do 
				{
					sr = new searchresults();
    				//masuk ke item
    				sr.setName(c.getString(c.getColumnIndex("history_no")));
					sr.setTotal(c.getDouble(c.getColumnIndex("payment_value")));
					searchTagihanku.add(sr);
				}
				while (c.moveToNext());
			}
			c.close();
    	}
	   	catch (Exception ex)
	   	{
	   	}
    	controlsell.close();
    	
		return searchTagihanku;         		
	}
	
	/**
	 * onPreExecute and onPostExecute run on the UI thread around doInBackground, which runs on a
	 * worker thread. Results cross between them through the activity's list fields.
	 */
	class BackgroundTask extends AsyncTask<String, Integer, Void>
	{         
        @Override        
        protected void onPreExecute() {                
                // The indeterminate dialog blocks the screen while the four database reads run,
                // and it is dismissed first thing in onPostExecute.
                bar = new ProgressDialog(laporankasharian.this);
                bar.setMessage("Processing..");
                bar.setIndeterminate(true);
                bar.show();     
        }    
         
        protected Void doInBackground(String...code) 
        {               
        		// The reads run one after another, and each opens and closes its own table helper,
        		// so no connection is shared between them.
        		searchdetail = GetSearchDetail();
        		searchrekap = GetSearchRekap();
        		searchkaskeluar = GetSearchKasKeluar();
        		searchtagihanbelumterkirim = GetSearchTagihanBelumTerkirim();
                return null;
        }     
        
        protected void onPostExecute(Void result) {        	
    		bar.dismiss();
      		try {                 	
      			// Each adapter is built from the list that doInBackground stored, and only now, on
      			// the UI thread, is it attached to its ListView.
      			customdetail adapterdetail = new customdetail(getBaseContext(),searchdetail);
      			lvdetail.setAdapter(adapterdetail);
      			
      			customrekap adapterrekap = new customrekap(getBaseContext(),searchrekap);
      			lvrekap.setAdapter(adapterrekap);

      			customkaskeluar adapterkeluar = new customkaskeluar(getBaseContext(),searchkaskeluar);
      			lvkaskeluar.setAdapter(adapterkeluar);     

      			customtagihanbelumterkirim adaptertagihan = new customtagihanbelumterkirim(getBaseContext(),searchtagihanbelumterkirim);
      			lvtagihanbelumterkirim.setAdapter(adaptertagihan);
      			
      			// getListViewSize is called for each list only after its adapter is set, so it
      			// works on the populated list.
      			listviewhelper.getListViewSize(lvdetail);
      			listviewhelper.getListViewSize(lvrekap);
      			listviewhelper.getListViewSize(lvkaskeluar);
      			listviewhelper.getListViewSize(lvtagihanbelumterkirim);

      	}catch (Exception ex)
        {
		   // A failure while binding shows the exception text in a toast, but the totals below are
		   // still written.
		   Toast.makeText(getBaseContext(), ex.toString() , Toast.LENGTH_LONG).show();
        }
        
      	NumberFormat formatter = NumberFormat.getNumberInstance();
        txtkaskeluar.setText(formatter.format(varkeluar));
        // Example: an initial balance of 500,000 plus payments of 1,200,000 makes varmasuk
        // 1,700,000; expenses of 200,000 and 50,000 make varkeluar 250,000, so the remaining cash
        // shown is 1,450,000.
        txtsisakas.setText(formatter.format(varmasuk-varkeluar));
        
        }                
	} 

	 @Override
	 public void onBackPressed() {		 
			// Back does not simply finish this screen; it starts the laporan screen with the user
			// identity instead.
			Intent i = new Intent(getBaseContext(), laporan.class);
	        Bundle b = new Bundle();
	        b.putString("bundleusername", paramusername);
	        b.putString("bundlename", paramname);
	        i.putExtras(b);
	        // With FLAG_ACTIVITY_CLEAR_TOP, if a laporan activity is already in the task's back
	        // stack, the activities above it, including this one, are cleared instead of another
	        // copy being stacked.
	        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivityForResult(i, 0);
	 }		
}
