/*
 * Collects a new customer's details on one screen, checks them, saves them as a row in the local
 * ncustomer table, then posts that row to a server and checks the result. onCreate wires up the
 * views and starts BackgroundTask, which fills four spinners from local tables on a worker thread.
 * Save checks the form, builds a code from the current time plus the username, inserts the row and
 * swaps the save button for the send button. Send runs SendTask, which rereads the row by that
 * code, posts it, queries the server with the same code and marks the row sent when that check
 * returns "true". Several of these steps write the shared ErrorCode and bar fields in turn.
 */
package mobile.newcustomer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import include.CustomHTTPClient;
import include.Weblink;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import login.main.R;

import mobile.database.ncustomer;
import mobile.database.tgroup;
import mobile.database.tharga;
import mobile.database.troute;
import mobile.mainmenu.mainmenu;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Screen for adding one customer. The record's key lives only in the txtcust_code view, which the
 * save handler sets and the send path reads back.
 */
public class newcustomeradd extends Activity {
	
	/**
	 * Holds the generated customer code once save succeeds. SendNewCustomerToServer, functioncek
	 * and SendTask's status update all use its text as the record key.
	 */
	private TextView txtcust_code;
	private TextView txtcust_date;
	private EditText txtcust_name;
	private EditText txtowner_name;
	private EditText txtcust_delivery_address;
	private EditText txtcust_kelurahan;
	private EditText txtcust_kecamatan;
	private EditText txtcust_kodepos;
	private EditText txtcust_bill_address;
	private EditText txtcust_phone;
	private EditText txtcust_fax;
	private EditText txtcust_hp;
	private TextView txtheadlink;
	/**
	 * Shows the logged-in username. SendNewCustomerToServer reads its text as the emp_id sent to
	 * the server.
	 */
	private TextView txtusername;
	private RadioGroup KuitansiGroup;
	private RadioButton btnKuitansi;
	private RadioGroup PajakGroup;
	private RadioButton PajakButton;
	private RadioGroup PkpGroup;
	private RadioButton PkpButton;
	private EditText txtcust_no_npwp;
	private EditText txtcust_npwp_name;
	/**
	 * Label for the PKP number field, hidden or shown together with txtno_pkp by the PKP radio
	 * listener.
	 */
	private TextView lbl_no_pkp;
	private EditText txtno_pkp;
	private EditText txtdescription;
	private EditText txtcust_term;
	private EditText txtcust_kotamadya;
	private EditText txtcust_provinsi;
	
	private Spinner tipeharga;
	private Spinner namapt;
	private Spinner cust_rute_pengiriman;
	private Spinner cust_group;
	
	private RadioButton kuitansi; 
	private RadioButton nonkuitansi; 
	private RadioButton pkp;
	private RadioButton nonpkp;
	/**
	 * btnsave and btnsend never show together after a save: onCreate hides btnsend, and a
	 * successful save hides btnsave and reveals btnsend.
	 */
	Button btnsave;
	Button btnsend;
	private String paramusername;
	private String paramname;
	/**
	 * Holds the label text of the checked receipt radio button. The default is used until the user
	 * changes the selection.
	 */
	private String varkuitansi = "Ya";
	/**
	 * Holds the label text of the checked tax-mode radio button. The default is used until the
	 * selection changes.
	 */
	private String varpajak = "Otomatis";
	/**
	 * Holds the label text of the checked PKP radio button. The save check requires a PKP number
	 * only while this equals "pkp".
	 */
	private String varpkp = "pkp";	
	/**
	 * Result of the save handler's checks. Each click resets it to true, and the first failed
	 * check sets it to false.
	 */
	boolean status =true;
	
	/**
	 * Progress dialog shared by BackgroundTask and SendTask. Each task creates a new one in
	 * onPreExecute and dismisses it in onPostExecute.
	 */
	private ProgressDialog bar;
	/**
	 * Shared status text. Each GetSearchResult method resets it and may set it,
	 * SendNewCustomerToServer sets it when no row is found, and functioncek sets it to "true" or
	 * "false" and returns it.
	 */
	private String ErrorCode = "";
	
	/**
	 * Lookup lists filled on the worker thread by BackgroundTask and handed to the spinner
	 * adapters in its onPostExecute.
	 */
	ArrayList<searchadditem> Loadnamapt;
	ArrayList<searchadditem> Loadtipeharga;
	ArrayList<searchadditem> Loadrute;
	ArrayList<searchadditem> Loadgroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newcustomeradd);
	    // The launching intent must carry extras with "bundleusername" and "bundlename". If there
	    // are no extras at all, getExtras returns null and the next line throws.
	    Bundle extras = getIntent().getExtras();
	    paramusername = extras.getString("bundleusername");
	    txtusername = ((TextView)findViewById(R.id.constusername));
	    txtusername.setText(paramusername);
	    txtusername.setOnClickListener(new View.OnClickListener() {
	    				@Override
	    				public void onClick(View arg0) {
	    			}
	    	});
	    
	    paramname = extras.getString("bundlename");
   	    ((TextView)findViewById(R.id.txtname)).setText(paramname);			
   		
   		txtheadlink = ((TextView)findViewById(R.id.txtmainmenu));
   		// Tapping the header opens the main menu and passes the same username and display name
   		// back.
   		txtheadlink.setOnClickListener(new View.OnClickListener() {
   				@Override
   				public void onClick(View arg0) {
   						Intent myIntent = new Intent(newcustomeradd.this.getBaseContext(), mainmenu.class);
   						Bundle b1 = new Bundle();
   						b1.putString("bundleusername",paramusername);
   						b1.putString("bundlename",paramname);
   						myIntent.putExtras(b1);
   						newcustomeradd.this.startActivityForResult(myIntent, 0);
   				}
   				});
   		
   		txtcust_code = ((TextView)findViewById(R.id.cust_code));
   		txtcust_date = ((TextView)findViewById(R.id.cust_date));
   		txtcust_name = ((EditText)findViewById(R.id.cust_name));
   		txtowner_name = ((EditText)findViewById(R.id.owner_name));
   		txtcust_delivery_address = ((EditText)findViewById(R.id.cust_delivery_address));
   		txtcust_kelurahan = ((EditText)findViewById(R.id.cust_kelurahan));
   		txtcust_kecamatan = ((EditText)findViewById(R.id.cust_kecamatan));
   		txtcust_kodepos = ((EditText)findViewById(R.id.cust_kodepos));
   		txtcust_bill_address = ((EditText)findViewById(R.id.cust_bill_address));
   		txtcust_phone = ((EditText)findViewById(R.id.cust_phone));
   		txtcust_fax = ((EditText)findViewById(R.id.cust_fax));
   		txtcust_hp = ((EditText)findViewById(R.id.cust_hp));
   		txtcust_no_npwp = ((EditText)findViewById(R.id.cust_no_npwp));
   		txtcust_npwp_name = ((EditText)findViewById(R.id.cust_npwp_name));
   		lbl_no_pkp = ((TextView)findViewById(R.id.lbl_no_pkp));
   		txtcust_term = ((EditText)findViewById(R.id.cust_term));
   		txtcust_kotamadya = ((EditText)findViewById(R.id.cust_kotamadya));
   		txtcust_provinsi = ((EditText)findViewById(R.id.cust_provinsi));
   		cust_rute_pengiriman = ((Spinner)findViewById(R.id.cust_rute_pengiriman));  		
   		cust_group = ((Spinner)findViewById(R.id.cust_group));
   		
   		kuitansi = (RadioButton)findViewById(R.id.kuitansi);
   		nonkuitansi = (RadioButton)findViewById(R.id.nonkuitansi);
   		pkp = (RadioButton)findViewById(R.id.pkp);
   		nonpkp = (RadioButton)findViewById(R.id.nonpkp);
   		
   		KuitansiGroup = (RadioGroup)findViewById(R.id.kuitansi1);
   		PajakGroup = (RadioGroup)findViewById(R.id.pajak1);
   		PkpGroup = (RadioGroup)findViewById(R.id.pkp1);
   		
   		// Copies the label text of the newly checked receipt button into varkuitansi, so the
   		// stored value is whatever text the layout gives that button.
   		KuitansiGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
   		{
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                 int selectedId = KuitansiGroup.getCheckedRadioButtonId();
                 RadioButton radioButton = (RadioButton) findViewById(selectedId);
                 varkuitansi =  radioButton.getText().toString();
            }
		});
   		
   		// Same pattern for the tax-mode group: varpajak becomes the checked button's label text.
   		PajakGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
   		{
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                 int selectedId = PajakGroup.getCheckedRadioButtonId();
                 RadioButton radioButton = (RadioButton) findViewById(selectedId);
                 varpajak =  radioButton.getText().toString();
            }
		});
   		
   		// Besides storing the label in varpkp, this listener hides the PKP number field and its
   		// label when the label reads "nonpkp" and shows them otherwise. It uses txtno_pkp, which
   		// is assigned a few lines below; that works because the listener only runs on a later
   		// check change, after onCreate has finished.
   		PkpGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
   		{
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                 int selectedId = PkpGroup.getCheckedRadioButtonId();
                 RadioButton radioButton = (RadioButton) findViewById(selectedId);
                 varpkp =  radioButton.getText().toString();
                 
                 if (radioButton.getText().equals("nonpkp"))
                 {
                	 txtno_pkp.setVisibility(View.GONE);
                	 lbl_no_pkp.setVisibility(View.GONE);
                 }
                 else
                 {
                	 txtno_pkp.setVisibility(View.VISIBLE);
                	 lbl_no_pkp.setVisibility(View.VISIBLE);                	 
                 }
            }
		});
   		
   		// Assigned after the PKP listener is registered but before any check change can fire it.
   		txtno_pkp = ((EditText)findViewById(R.id.no_pkp));
   		txtdescription = ((EditText)findViewById(R.id.description));
   		
   		tipeharga = (Spinner)findViewById(R.id.tipeharga);
   		namapt = (Spinner)findViewById(R.id.namapt);  
   		
   		// Loads the four spinner lists off the UI thread. Until onPostExecute sets the adapters,
   		// the spinners have no adapter and the save handler sees null selections.
   		new BackgroundTask().execute("main");
   		
   		btnsend = (Button) findViewById(R.id.btnsend);
   		// Sending is only offered after a successful local save, which makes this button visible.
   		btnsend.setVisibility(View.GONE);
   		btnsend.setOnClickListener(new View.OnClickListener(){

            @Override
		    public void onClick(View arg0) {

   	                // Posts the saved record and then checks the server. See SendTask for how the
   	                // result updates the buttons and the local row.
   	                new SendTask().execute("main");
            }
		  });
   		
   		btnsave = (Button) findViewById(R.id.btnsave);
   		btnsave.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

            	// Reset on every click so that a failure from an earlier click does not block this
            	// one.
            	status = true;
                        
                // With no adapter yet, or an empty list, the selected position is invalid (-1) and
                // getItemAtPosition returns null. The null checks below catch that case.
                searchadditem searchnamapt =  (searchadditem)namapt.getItemAtPosition(namapt.getSelectedItemPosition());
            	searchadditem searchtipeharga =  (searchadditem)tipeharga.getItemAtPosition(tipeharga.getSelectedItemPosition());
            	searchadditem searchcust_group =  (searchadditem)cust_group.getItemAtPosition(cust_group.getSelectedItemPosition());
            	searchadditem searchcust_rute_pengiriman =  (searchadditem)cust_rute_pengiriman.getItemAtPosition(cust_rute_pengiriman.getSelectedItemPosition());

            	
            	// The checks form one else-if chain, so only the first empty required field is
            	// reported and focused per click. For example, with the name filled but the PIC
            	// empty, only the PIC toast appears. Fax, mobile number, NPWP fields and
            	// description are never checked.
            	if (txtcust_name.getText().length()==0)
                {
            		Toast.makeText(newcustomeradd.this.getBaseContext(),"Customer Name Tidak Boleh Kosong ", Toast.LENGTH_LONG).show();
            		status = false;
            		txtcust_name.setFocusable(true);
                    txtcust_name.requestFocus();            		
                }
            	else if(txtowner_name.getText().length()==0)
                {
                    Toast.makeText(newcustomeradd.this.getBaseContext(),"Nama PIC Tidak Boleh Kosong ", Toast.LENGTH_LONG).show();
                    status = false;
                    txtowner_name.setFocusable(true);
                    txtowner_name.requestFocus();
                 }
 			    else if(txtcust_term.getText().length()==0)
                 {
                     Toast.makeText(newcustomeradd.this.getBaseContext(),"Term Tidak Boleh Kosong ", Toast.LENGTH_LONG).show();
                     status = false;
                     txtcust_term.setFocusable(true);
                     txtcust_term.requestFocus();
                 }
 			    else if(txtcust_delivery_address.getText().length()==0)
                 {
                     Toast.makeText(newcustomeradd.this.getBaseContext(),"Alamat Kirim Tidak Boleh Kosong ", Toast.LENGTH_LONG).show();
                     status = false;
                     txtcust_delivery_address.setFocusable(true);
                     txtcust_delivery_address.requestFocus();
                 }
				else if(txtcust_kelurahan.getText().length()==0)
				{
				     Toast.makeText(newcustomeradd.this.getBaseContext(),"Kelurahan Tidak Boleh Kosong ", Toast.LENGTH_LONG).show();
				     status = false;
				     txtcust_kelurahan.setFocusable(true);
				     txtcust_kelurahan.requestFocus();
				}
				else if(txtcust_kecamatan.getText().length()==0)
				{
					Toast.makeText(newcustomeradd.this.getBaseContext(),"Kecamatan Tidak Boleh Kosong ", Toast.LENGTH_LONG).show();
					status = false;
					txtcust_kecamatan.setFocusable(true);
					txtcust_kecamatan.requestFocus();
				}
				else if(txtcust_kotamadya.getText().length()==0)
				{
					Toast.makeText(newcustomeradd.this.getBaseContext(),"Kotamadya Tidak Boleh Kosong ", Toast.LENGTH_LONG).show();
					status = false;
					txtcust_kotamadya.setFocusable(true);
					txtcust_kotamadya.requestFocus();
				}			
				else if(txtcust_provinsi.getText().length()==0)
				{
					Toast.makeText(newcustomeradd.this.getBaseContext(),"Provinsi Tidak Boleh Kosong ", Toast.LENGTH_LONG).show();
					status = false;
					txtcust_provinsi.setFocusable(true);
					txtcust_provinsi.requestFocus();
				}
				else if (txtcust_kodepos.getText().length()==0)
                {
                    Toast.makeText(newcustomeradd.this.getBaseContext(),"Kode Pos Tidak Boleh Kosong ", Toast.LENGTH_LONG).show();
                    status = false;
                    txtcust_kodepos.setFocusable(true);
                    txtcust_kodepos.requestFocus();           		
                 }
				else if (txtcust_bill_address.getText().length()==0)
				{
		            Toast.makeText(newcustomeradd.this.getBaseContext(),"Alamat Tagihan Tidak Boleh Kosong ", Toast.LENGTH_LONG).show();
		            status = false;
		            txtcust_bill_address.setFocusable(true);
		            txtcust_bill_address.requestFocus();
				}
				else if (txtcust_phone.getText().length()==0)
                {
                    Toast.makeText(newcustomeradd.this.getBaseContext(),"No.Telp Tidak Boleh Kosong ", Toast.LENGTH_LONG).show();
                    status = false;
                    txtcust_phone.setFocusable(true);
                    txtcust_phone.requestFocus();           		
                 }
            	
                else if(varpkp.equals("pkp") && txtno_pkp.getText().length()==0)
                {
                    Toast.makeText(newcustomeradd.this.getBaseContext(),"No PKP Tidak Boleh Kosong ", Toast.LENGTH_LONG).show();
                    status = false;
                    txtno_pkp.setFocusable(true);
                    txtno_pkp.requestFocus();           		
                }
                // an empty lookup table leaves its spinner without a selected item
                else if (searchnamapt == null)
                {
                    Toast.makeText(newcustomeradd.this.getBaseContext(),"Nama PT tidak ada", Toast.LENGTH_LONG).show();
                    status = false;
                }
                else if (searchtipeharga == null)
                {
                    Toast.makeText(newcustomeradd.this.getBaseContext(),"Tipe Harga tidak ada", Toast.LENGTH_LONG).show();
                    status = false;
                }
                else if (searchcust_group == null)
                {
                    Toast.makeText(newcustomeradd.this.getBaseContext(),"Group tidak ada", Toast.LENGTH_LONG).show();
                    status = false;
                }
                else if (searchcust_rute_pengiriman == null)
                {
                    Toast.makeText(newcustomeradd.this.getBaseContext(),"Rute tidak ada", Toast.LENGTH_LONG).show();
                    status = false;
                }
            	
            	// Runs only if no check above failed, so every required text field is non-empty
            	// and all four spinner selections are non-null here.
            	if(status)
            	{
					ncustomer mynewcustomer = new ncustomer(newcustomeradd.this.getBaseContext());
					mynewcustomer.open();
					
					// The code is the current time as day, month, year, hour on the 12-hour "hh"
					// field, minute and second (14 characters), followed by the username. For
					// username "u1" that is 14 digits then "u1".
					SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyhhmmss");
					Date date = new Date();
		        	String cust_code = dateFormat.format(date);
		        	cust_code = cust_code.concat(paramusername);
		        	
		        	// The customer date is stored as year-month-day, for example 2 digits of day
		        	// come last.
		        	SimpleDateFormat cust_datenya = new SimpleDateFormat("yyyy-MM-dd");
		        	Date todayDate = new Date();
		        	String cust_date = cust_datenya.format(todayDate);
		        	
		        	// Written into the views first because the insert below and the whole send
		        	// path read the code and date back from these TextViews.
		        	txtcust_code.setText(cust_code);
					txtcust_date.setText(cust_date);
					
					// Most free-text fields are upper-cased before storing; postal code, phones,
					// fax, NPWP number, PKP number and the radio values are stored as typed. The
					// term text must parse as a whole number: Integer.valueOf throws while the
					// arguments are evaluated, so insert does not run in that case.
					mynewcustomer.insert(txtcust_code.getText().toString(), txtcust_name.getText().toString().toUpperCase(),txtcust_date.getText().toString(),
				    			        txtowner_name.getText().toString().toUpperCase(),txtcust_delivery_address.getText().toString().toUpperCase(),
										txtcust_kelurahan.getText().toString().toUpperCase(),txtcust_kecamatan.getText().toString().toUpperCase(),
										txtcust_kodepos.getText().toString(),txtcust_bill_address.getText().toString().toUpperCase(),
										txtcust_phone.getText().toString(),txtcust_fax.getText().toString(),
										txtcust_hp.getText().toString(),varkuitansi,
										txtcust_no_npwp.getText().toString(),txtcust_npwp_name.getText().toString().toUpperCase(),
						    			varpkp,txtno_pkp.getText().toString(),
										varpajak,txtdescription.getText().toString().toUpperCase(),
						    			searchtipeharga.getName(),searchnamapt.getName(),
										Integer.valueOf(txtcust_term.getText().toString()),txtcust_kotamadya.getText().toString().toUpperCase(),
										txtcust_provinsi.getText().toString().toUpperCase(),searchcust_rute_pengiriman.getName(),
                                        searchcust_group.getName());
		            Toast.makeText(newcustomeradd.this.getBaseContext(),	"Data Telah Berhasil di simpan ", Toast.LENGTH_LONG).show();
		            mynewcustomer.close();
		            
		            // Swaps the buttons so the same record can be sent next, and it cannot be
		            // saved again under a new code from this screen.
		            btnsave.setVisibility(View.GONE);
		            btnsend.setVisibility(View.VISIBLE);
            	}
            }
            	
    	    });    
	}
	
	/**
	 * Reads the locally saved row whose code matches txtcust_code, turns each column into a form
	 * field, and posts them to the server's sendnewcustomertoserver.php. Returns "true" only when
	 * the trimmed reply is exactly "sukses". Any other reply, including "error", or any exception
	 * returns "false".
	 */
	public String SendNewCustomerToServer() {
		
		 String str = "false";
		 String myurl = Weblink.getLink();
		 ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		 ncustomer mynewcustomer = new ncustomer(this);
	     mynewcustomer.open();
	     // Uses the code shown in the view, which the save handler set, so this only finds a row
	     // after a successful save in this screen.
	     Cursor catcher = mynewcustomer.getExactData(txtcust_code.getText().toString());
	
	     // With no matching row, ErrorCode is set and the list stays empty, but the post below is
	     // still made with no fields.
	     if (catcher.getCount() == 0) 
	        {
	    	    ErrorCode = "Tidak Ada Data"; 
	        } 
	     	else
	     	{
	     		// Every row the cursor returns appends a full set of pairs, so more than one row
	     		// with this code would send repeated keys in row order.
	     		if (catcher.moveToFirst()) {
	       	         do {

							// emp_id comes from the username view rather than the stored row.
							nameValuePairs.add(new BasicNameValuePair("emp_id",txtusername.getText().toString()));
							nameValuePairs.add(new BasicNameValuePair("cust_code",catcher.getString(catcher.getColumnIndex("cust_code"))));
						    nameValuePairs.add(new BasicNameValuePair("cust_name",catcher.getString(catcher.getColumnIndex("cust_name"))));
						    nameValuePairs.add(new BasicNameValuePair("cust_date",catcher.getString(catcher.getColumnIndex("cust_date"))));
						    nameValuePairs.add(new BasicNameValuePair("owner_name",catcher.getString(catcher.getColumnIndex("owner_name"))));
						    nameValuePairs.add(new BasicNameValuePair("cust_delivery_address",catcher.getString(catcher.getColumnIndex("cust_delivery_address"))));
						    nameValuePairs.add(new BasicNameValuePair("cust_kelurahan",catcher.getString(catcher.getColumnIndex("cust_kelurahan"))));
						    nameValuePairs.add(new BasicNameValuePair("cust_kecamatan",catcher.getString(catcher.getColumnIndex("cust_kecamatan"))));
						    nameValuePairs.add(new BasicNameValuePair("cust_kodepos",catcher.getString(catcher.getColumnIndex("cust_kodepos"))));
						    nameValuePairs.add(new BasicNameValuePair("cust_bill_address",catcher.getString(catcher.getColumnIndex("cust_bill_address"))));
						    nameValuePairs.add(new BasicNameValuePair("cust_phone",catcher.getString(catcher.getColumnIndex("cust_phone"))));
						    nameValuePairs.add(new BasicNameValuePair("cust_fax",catcher.getString(catcher.getColumnIndex("cust_fax"))));
						    nameValuePairs.add(new BasicNameValuePair("cust_hp",catcher.getString(catcher.getColumnIndex("cust_hp"))));
						    nameValuePairs.add(new BasicNameValuePair("kuitansi",catcher.getString(catcher.getColumnIndex("kuitansi"))));
						    nameValuePairs.add(new BasicNameValuePair("jenis_saran",catcher.getString(catcher.getColumnIndex("jenis_saran"))));
						    nameValuePairs.add(new BasicNameValuePair("deskripsi_saran",catcher.getString(catcher.getColumnIndex("deskripsi_saran"))));
						    nameValuePairs.add(new BasicNameValuePair("cust_no_npwp",catcher.getString(catcher.getColumnIndex("cust_no_npwp"))));
						    nameValuePairs.add(new BasicNameValuePair("cust_npwp_name",catcher.getString(catcher.getColumnIndex("cust_npwp_name"))));
						    nameValuePairs.add(new BasicNameValuePair("pkp",catcher.getString(catcher.getColumnIndex("pkp"))));
						    nameValuePairs.add(new BasicNameValuePair("no_pkp",catcher.getString(catcher.getColumnIndex("no_pkp"))));
						    nameValuePairs.add(new BasicNameValuePair("pajak",catcher.getString(catcher.getColumnIndex("pajak"))));
						    nameValuePairs.add(new BasicNameValuePair("description",catcher.getString(catcher.getColumnIndex("description"))));						    
						    nameValuePairs.add(new BasicNameValuePair("tipe_harga",catcher.getString(catcher.getColumnIndex("tipe_harga"))));
						    nameValuePairs.add(new BasicNameValuePair("nama_pt",catcher.getString(catcher.getColumnIndex("nama_pt"))));
						    nameValuePairs.add(new BasicNameValuePair("cust_term",catcher.getString(catcher.getColumnIndex("cust_term"))));
						    nameValuePairs.add(new BasicNameValuePair("cust_kotamadya",catcher.getString(catcher.getColumnIndex("cust_kotamadya"))));
						    nameValuePairs.add(new BasicNameValuePair("cust_provinsi",catcher.getString(catcher.getColumnIndex("cust_provinsi"))));
                            nameValuePairs.add(new BasicNameValuePair("cust_rute_pengiriman",catcher.getString(catcher.getColumnIndex("cust_rute_pengiriman"))));
                            nameValuePairs.add(new BasicNameValuePair("cust_group",catcher.getString(catcher.getColumnIndex("cust_group"))));
                            nameValuePairs.add(new BasicNameValuePair("latitude",catcher.getString(catcher.getColumnIndex("latitude"))));
                            nameValuePairs.add(new BasicNameValuePair("longitude",catcher.getString(catcher.getColumnIndex("longitude"))));

		                } while (catcher.moveToNext());
	     		}	     				
	     	}
         // Cursor and database are closed before the network call, so the connection is not held
         // open while waiting on the server.
         catcher.close();
         mynewcustomer.close();
	     
		    try {
		        String response = CustomHTTPClient.executeHttpPost(myurl+"sendnewcustomertoserver.php", nameValuePairs).trim();
		        
				if(response.equals("error")) {
		        	str="false";
		        }else if(response.equals("sukses")) {					
					str="true";
				}
		    }catch(Exception e){
		    	str="false";
		    }
			
				return str;
		}
	
	/**
	 * Posts the given code as "noso" to newcustomercheck.php and turns the reply into "true" or
	 * "false", storing it in ErrorCode and returning it. Every path through the method sets
	 * ErrorCode, so those two strings are the only results.
	 */
	public String functioncek(String myparam) {
		
		 ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();	    
		 String myurl = Weblink.getLink();
	     String cekdata="";

	     try {

             nameValuePairs.add(new BasicNameValuePair("noso", myparam));
		     String response = CustomHTTPClient.executeHttpPost(myurl+"newcustomercheck.php", nameValuePairs).trim();
		     
		     // drop characters at or above U+FDE8 (e.g. a BOM) before parsing
		     StringBuilder sBuilder = new StringBuilder("");
		     // The 65000 cutoff is compared against each UTF-16 char value. Characters below it
		     // are kept in order and all others are skipped.
		     char[] delChar = response.toCharArray();
			 for(int a = 0; a < delChar.length; a++){
				 if(delChar[a] < 65000){
				 sBuilder.append(delChar[a]);
				 }
			 }
			 cekdata = sBuilder.toString();
			 
			 // Two plain-text replies mean there is no matching record or the server reported an
			 // error. Both map to "false".
			 if(cekdata.equals("tidakadadata"))
		     {
		    	 ErrorCode = "false";
		     }
		     else if(cekdata.equals("error"))
		     {
					ErrorCode = "false";
			 }
		     else
		     {
			        try {
						// Any other reply must be a JSON array whose every element is an object.
						// For "[{}]" the loop passes and the result is "true". For "[1]"
						// getJSONObject(0) throws and the result is "false". For "[]" the loop
						// body never runs, so the result is "true". Non-JSON text such as "ok"
						// fails in the constructor and gives "false".
						JSONArray jArray = new JSONArray(cekdata);	
						for (int i = 0; i < jArray.length(); i++) {
							jArray.getJSONObject(i);	
						}	
						ErrorCode = "true";
						} catch (JSONException  e) {
							ErrorCode = "false"; 
							}
			        catch (ParseException e) {
							ErrorCode = "false";  
							}						
		            }
	        }
		    catch (Exception e) {
		    	ErrorCode = "false"; 
			}
			return ErrorCode; 
}
	
	/**
	 * Builds the group spinner list from the local tgroup table, one item per row named by the
	 * "group_name" column, in cursor order. On an empty table it returns an empty list and sets
	 * ErrorCode. On an exception partway through it returns the rows read so far and stores the
	 * exception text in ErrorCode.
	 */
	private ArrayList<searchadditem> GetSearchResultgroup(){
		
    	ArrayList<searchadditem> ListData = new ArrayList<searchadditem>();
        searchadditem newsearchadditem = null;
    	tgroup mytgroup = new tgroup(this.getBaseContext());
    	// Resetting here means that, when the four loaders run in sequence, only the last one's
    	// outcome is left in ErrorCode.
    	ErrorCode = "";   
        
    
        mytgroup.open();
        try {

            Cursor catcher = mytgroup.getAll();            

            if (catcher.getCount() == 0)
            {
            	ErrorCode = "Tidak Ada Data";
         }
            else
            {
            	try {
	                    if (catcher.moveToFirst()) {
	                        do {

	                        			newsearchadditem=new searchadditem();
	                        		    newsearchadditem.setName(catcher.getString(catcher.getColumnIndex("group_name")));	                        			
	                        			ListData.add(newsearchadditem);

	                        	 } while (catcher.moveToNext());
	                        }
	                }
                catch (Exception e) {
		    				ErrorCode = e.toString();
		    			}
            }
            catcher.close();
	    }
	    catch (Exception e) {
				ErrorCode = e.toString();
			}
	
	    mytgroup.close();
	
	    return ListData;
    }
		
	/**
	 * Same pattern as GetSearchResultgroup, reading the "route_name" column of every row from the
	 * local troute table for the delivery-route spinner.
	 */
	private ArrayList<searchadditem> GetSearchResultrute(){
		
    	ArrayList<searchadditem> ListData = new ArrayList<searchadditem>();
        searchadditem newsearchadditem = null;
    	troute mytroute = new troute(this.getBaseContext());
    	ErrorCode = "";   
        
    
        mytroute.open();
        try {

            Cursor catcher = mytroute.getAll();            

            if (catcher.getCount() == 0)
            {
            	ErrorCode = "Tidak Ada Data";
         }
            else
            {
            	try {
	                    if (catcher.moveToFirst()) {
	                        do {

	                        			newsearchadditem=new searchadditem();
	                        		    newsearchadditem.setName(catcher.getString(catcher.getColumnIndex("route_name")));	                        			
	                        			ListData.add(newsearchadditem);

	                        	 } while (catcher.moveToNext());
	                        }
	                }
                catch (Exception e) {
		    				ErrorCode = e.toString();
		    			}
            }
            catcher.close();
	    }
	    catch (Exception e) {
				ErrorCode = e.toString();
			}
	
	    mytroute.close();
	
	    return ListData;
    }
		
	/**
	 * Same pattern, using the tharga helper's getnamapt cursor and its "nama_pt" column for the
	 * company spinner.
	 */
	private ArrayList<searchadditem> GetSearchResultnamapt(){
		
    	ArrayList<searchadditem> ListData = new ArrayList<searchadditem>();
        searchadditem newsearchadditem = null;
        tharga thargahelper = new tharga(this.getBaseContext());
        ErrorCode = "";   
        thargahelper.open();
        
        try {

            Cursor catcher = thargahelper.getnamapt();            

            if (catcher.getCount() == 0)
            {
            	ErrorCode = "Tidak Ada Data";
         }
            else
            {
            	try {
	                    if (catcher.moveToFirst()) {
	                        do {

	                        			newsearchadditem=new searchadditem();
	                        		    newsearchadditem.setName(catcher.getString(catcher.getColumnIndex("nama_pt")));	                        			
	                        			ListData.add(newsearchadditem);

	                        	 } while (catcher.moveToNext());
	                        }
	                }
                catch (Exception e) {
		    				ErrorCode = e.toString();
		    			}
            }
            catcher.close();
	    }
	    catch (Exception e) {
				ErrorCode = e.toString();
			}
	
	    thargahelper.close();
	
	    return ListData;
    }
		
	/**
	 * Same pattern, using the same tharga helper's gettipeharga cursor and its "tipe_harga" column
	 * for the price-type spinner. Opening a fresh helper here keeps it independent of the company
	 * loader's connection.
	 */
	private ArrayList<searchadditem> GetSearchResulttipeharga(){
		
    	ArrayList<searchadditem> ListData = new ArrayList<searchadditem>();
        searchadditem newsearchadditem = null;
        tharga thargahelper = new tharga(this.getBaseContext());
        ErrorCode = "";   
        thargahelper.open();
        
        try {

            Cursor catcher = thargahelper.gettipeharga();            

            if (catcher.getCount() == 0)
            {
            	ErrorCode = "Tidak Ada Data";
         }
            else
            {
            	try {
	                    if (catcher.moveToFirst()) {
	                        do {

	                        			newsearchadditem=new searchadditem();
	                        		    newsearchadditem.setName(catcher.getString(catcher.getColumnIndex("tipe_harga")));	                        			
	                        			ListData.add(newsearchadditem);

	                        	 } while (catcher.moveToNext());
	                        }
	                }
                catch (Exception e) {
		    				ErrorCode = e.toString();
		    			}
            }
            catcher.close();
	    }
	    catch (Exception e) {
				ErrorCode = e.toString();
			}
	
	    thargahelper.close();
	
	    return ListData;
    }
					
	/**
	 * Loads the four lookup lists on a worker thread and installs them as spinner adapters on the
	 * UI thread, showing a progress dialog meanwhile.
	 */
	class BackgroundTask extends AsyncTask<String, Integer, Void> {
		
		@Override
		protected void onPreExecute() {

			bar=new ProgressDialog(newcustomeradd.this);
    		bar.setMessage("Processing..");
    		bar.setIndeterminate(true);
    		bar.show();
        }

	 	@Override
		protected Void doInBackground(String... arg0) {
							
	 		// Runs the loaders one after another. Their results go into the activity's fields,
	 		// which onPostExecute then reads on the UI thread.
	 		Loadnamapt = GetSearchResultnamapt();
	 		Loadtipeharga = GetSearchResulttipeharga();
	 		Loadgroup = GetSearchResultgroup();
	 		Loadrute = GetSearchResultrute();
	 		return null;
		}
	
		@Override
		protected void onPostExecute(Void result) {
			
			bar.dismiss();
			// Each list gets its own adapter class. Setting the adapters makes the spinners'
			// selections non-null whenever their lists are non-empty.
			namapt.setAdapter(new customadditem(newcustomeradd.this.getBaseContext(), Loadnamapt));
			tipeharga.setAdapter(new customaddtipeharga(newcustomeradd.this.getBaseContext(), Loadtipeharga));       
			cust_rute_pengiriman.setAdapter(new customaddroute(newcustomeradd.this.getBaseContext(), Loadrute));
			cust_group.setAdapter(new customaddgroup(newcustomeradd.this.getBaseContext(), Loadgroup));
			
				// Each empty lookup gets its own toast, so up to four can appear. Saving will then
				// be refused by the matching null check in the save handler.
				if (namapt.getCount()==0)
				{
					Toast.makeText(newcustomeradd.this.getBaseContext(),"Nama PT tidak ada", Toast.LENGTH_LONG).show();
    			}
				if (tipeharga.getCount()==0)
				{
					Toast.makeText(newcustomeradd.this.getBaseContext(),"Tipe Harga tidak ada", Toast.LENGTH_LONG).show();
    			}
                if (cust_group.getCount()==0)
                {
                    Toast.makeText(newcustomeradd.this.getBaseContext(),"Group tidak ada", Toast.LENGTH_LONG).show();
                }
               if (cust_rute_pengiriman.getCount()==0)
               {
                  Toast.makeText(newcustomeradd.this.getBaseContext(),"Rute tidak ada", Toast.LENGTH_LONG).show();
               }
		}
	}
	
	/**
	 * Sends the saved customer and then verifies it with the server. On success it disables both
	 * buttons and marks the local row as sent.
	 */
	class SendTask extends AsyncTask<String, Integer, Void> {
		
		@Override
		protected void onPreExecute() {

    		bar=new ProgressDialog(newcustomeradd.this);
    		bar.setMessage("Processing..");
    		bar.setIndeterminate(true);
    		bar.show();
		}

		/**
		 * Result of functioncek, written on the worker thread and read in onPostExecute after
		 * doInBackground returns.
		 */
		String kode;

		@Override
		protected Void doInBackground(String... arg0) {
							
			// Its "true"/"false" return value is not used. The outcome shown to the user comes
			// only from the check call on the next line.
			SendNewCustomerToServer();
			kode = functioncek(txtcust_code.getText().toString());
			return null;
		}
	
		@Override
		protected void onPostExecute(Void result) {						
				
				bar.dismiss();
				
				// Both success branches disable the buttons so the record cannot be resent from
				// this screen, and record the send by setting the local row's status to "true"
				// under the same code.
				if (kode.equals("queue")) { 							
					 btnsave.setEnabled(false);
					 btnsend.setEnabled(false);
					 ncustomer updatecustomer = new ncustomer(newcustomeradd.this.getBaseContext());
					 updatecustomer.open();
					 updatecustomer.updateStatus(txtcust_code.getText().toString(),"true");
					 updatecustomer.close();
					 Toast.makeText(newcustomeradd.this.getBaseContext(),"Data Berhasil Dikirim!", Toast.LENGTH_LONG).show();
				}
				
				else if(kode.equals("true")){
					 btnsave.setEnabled(false);
					 btnsend.setEnabled(false);
					 ncustomer updatecustomer = new ncustomer(newcustomeradd.this.getBaseContext());
					 updatecustomer.open();
					 updatecustomer.updateStatus(txtcust_code.getText().toString(),"true");
					 updatecustomer.close();
					 Toast.makeText(newcustomeradd.this.getBaseContext(),"Data Berhasil Dikirim!", Toast.LENGTH_LONG).show();

				}else if(kode.equals("false")){             
	          		 btnsave.setEnabled(true);
					 btnsend.setEnabled(true);
					 Toast.makeText(newcustomeradd.this.getBaseContext(),"Error Saat Menyimpan Data!", Toast.LENGTH_LONG).show();
				}		
		}
	}
}
