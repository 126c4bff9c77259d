/*
 * Adds one item line to an existing offline sales order. onCreate fills the header from intent
 * extras and wires the buttons. Search splits the query into up to three words, and BackgroundTask
 * loads matching items for the customer from tinitem into the CBSearch spinner. Picking an entry
 * copies its code, price, pack size, tax rate and stock into the form. Save calls saveOrders,
 * which refuses a duplicate item or a zero quantity, and otherwise inserts a detail row and
 * refreshes the order total.
 */
package mobile.salesorderdetailoffline;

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
import mobile.database.tinsellorderhistory;
import mobile.database.tinsellorderhistorydetail;
import mobile.mainmenu.mainmenu;

import org.json.JSONArray;

public class salesorderdetailofflineadd extends Activity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {
	private TextView tvDisplayDate;
	private TextView txtheadlink;
	private TextView txtnoso;
	private TextView txtCustCode;
	private TextView txtCustName;

	TextView txtItemCode, txtItemName, txtGeneralQty;
	EditText txtItemQtyBig, txtItemQtySmall;
	private TextView txtItemSellprice,  txtItemDiscprice, txtItemDiscPercent;
	private TextView txtcurrstockctn, txtcurrstockpcs;
	EditText txtSearch;

	Spinner CBAddItem, CBSearch;
	LinearLayout ll;
	Button btnSearch, buttonSaveItem, buttonReview,buttonAddItem;

	JSONArray jArray;
	private String paramname, paramusername, paramnoso;
	private TextView txtusername;
	int resID;
	private Cursor charga;
	/**
	 * Cari1 to Cari3 hold up to three search words for getDataByItemCust; the search button sets
	 * them before each lookup.
	 */
	String Cari1;
	String Cari2;
	String Cari3;
	String[] Item_MaxAdd = { "13" };
	int maxitem = 13;
	int item_component = maxitem-1-1;
	ArrayList<String> varitemcode = new ArrayList<String>();
	ArrayList<String> varitemname = new ArrayList<String>();
	ArrayList<Double> varitemgeneralqty = new ArrayList<Double>();
	ArrayList<Double> varitemsellprice = new ArrayList<Double>();

	ArrayList<String> varitemcodepart = new ArrayList<String>();
	ArrayList<String> varitemnamepart = new ArrayList<String>();
	ArrayList<Double> varitemgeneralqtypart = new ArrayList<Double>();
	ArrayList<Double> varitemsellpricepart = new ArrayList<Double>();

	int jumlahbarangvalid;
	int varpackageno;
	private ProgressDialog bar;
	
	/**
	 * Holds message text shared by GetSearchResultstock and onPostExecute, where empty means no
	 * error. A search clears it at its start, so a save message left here is not shown again.
	 */
	private String ErrorCode = "";
	private Double varharga;
	
	private Double nilai_bruto;
	private Double nilai_netto;
	/**
	 * Holds the tax percentage of the item last picked in CBSearch; saveOrders adds it on top of
	 * the gross value and resets it to 0.0 after a save.
	 */
	private Double item_ppn;
	
	/**
	 * Written by doInBackground on the worker thread and read by onPostExecute on the UI thread,
	 * which AsyncTask runs after doInBackground has finished.
	 */
	ArrayList<searchadditem> LoadItem;
	private tharga Tharga;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salesorderdetailofflineadd);

		// The starting intent must carry extras: getExtras returns null otherwise, and the
		// getString call would throw.
		Bundle b_getuser = getIntent().getExtras();
		paramusername = b_getuser.getString("bundleusername");

		txtusername = (TextView) findViewById(R.id.constusername);
		txtusername.setText(paramusername);

		txtusername.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});
		b_getuser = getIntent().getExtras();
		paramname = b_getuser.getString("bundlename");

		TextView lblCName = (TextView) findViewById(R.id.txtname);
		lblCName.setText(paramname);

		b_getuser = getIntent().getExtras();
		String ibundlecustcode = b_getuser.getString("bundlecustcode");

		txtCustCode = (TextView) findViewById(R.id.lblCustCode);
		txtCustCode.setText(ibundlecustcode);

		b_getuser = getIntent().getExtras();
		String ibundletanggal = b_getuser.getString("bundletanggalso");

		tvDisplayDate = (TextView) findViewById(R.id.lblDate);
		tvDisplayDate.setText(ibundletanggal);

		b_getuser = getIntent().getExtras();
		paramnoso = b_getuser.getString("bundlenoso");

		txtnoso = (TextView) findViewById(R.id.noso);
		txtnoso.setText(paramnoso);

		b_getuser = getIntent().getExtras();
		String ibundlecustname = b_getuser.getString("bundlecustname");

		txtCustName = (TextView) findViewById(R.id.lblCustName);
		txtCustName.setText(ibundlecustname);
		
		Tharga = new tharga(this.getBaseContext());

		txtheadlink = (TextView) findViewById(R.id.txtmainmenu);
		txtheadlink.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent myIntent = new Intent(getBaseContext(),
						mainmenu.class);

				Bundle bb = new Bundle();
				bb.putString("bundleusername", paramusername);
				bb.putString("bundlename", paramname);
				myIntent.putExtras(bb);

				// Opens the main menu and passes on the user name and display name it needs.
				startActivityForResult(myIntent, 0);
			}
		});

		//Barang 1

		txtItemCode = (TextView) findViewById(R.id.txtitemcode1);
		txtItemName = (TextView) findViewById(R.id.txtitemname1);
		txtItemQtyBig = (EditText) findViewById(R.id.txtqtybig1);
		txtItemQtySmall = (EditText) findViewById(R.id.txtqtysmall1);
		txtGeneralQty = (TextView) findViewById(R.id.txtgeneralqty1);
		txtItemSellprice = (TextView) findViewById(R.id.txtsell1);
		txtItemDiscprice = (TextView) findViewById(R.id.txtdisc1);
		txtItemDiscPercent = (TextView) findViewById(R.id.txtdiscpercent1);
		txtcurrstockctn = (TextView) findViewById(R.id.txtcurrstockctn);
		txtcurrstockpcs = (TextView) findViewById(R.id.txtcurrstockpcs);

		txtSearch = (EditText) findViewById(R.id.txtsearch1);
		((Button) findViewById(R.id.btnsearch1)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				PisahKata pisahkata = new PisahKata();
				String input = txtSearch.getText().toString();

				// "~~~~" is the default for any word slot the input does not fill. For example,
				// "sabun cair" gives Cari1 "sabun" and Cari2 and Cari3 "cair", and a fourth word
				// is ignored. Input made only of spaces gives no tokens, so all three slots stay
				// "~~~~".
				Cari1 = "~~~~";
				Cari2 = "~~~~";
				Cari3 = "~~~~";

				pisahkata.Pisah(input);

				for (int y = 0; y < pisahkata.v.size(); y++) {
					if (y == 0) {
						Cari1 = pisahkata.v.get(y).toString();
						Cari2 = pisahkata.v.get(y).toString();
						Cari3 = pisahkata.v.get(y).toString();
					} else if (y == 1) {
						Cari2 = pisahkata.v.get(y).toString();
						Cari3 = pisahkata.v.get(y).toString();
					} else if (y == 2) {
						Cari3 = pisahkata.v.get(y).toString();
					}
				}

				// Only a completely empty field clears all three words to "".
				if(txtSearch.getText().toString().length() == 0){
					Cari1 = "";
					Cari2 = "";
					Cari3 = "";
				}
				// doInBackground does not read the "Main" argument.
				new BackgroundTask().execute(new String[] { "Main"});
			}
		});
		
		CBSearch = (Spinner) findViewById(R.id.CbSearch1);
		CBSearch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			// Copies the chosen item into the form and clears the quantities and discounts, so
			// values from a previously picked item do not go into the next save. A new adapter
			// selects its first entry, so each search fills the form with its first result.
			public void onItemSelected(AdapterView<?> a, View v, int position,
					long id) {
				searchadditem sa = (searchadditem) CBSearch
						.getItemAtPosition(position);

				txtItemCode.setText(sa.getCode());
				txtItemName.setText(sa.getName());
				txtItemSellprice.setText(""
						+ sa.getSellPriceNormalFormat());
				txtGeneralQty.setText("" + sa.getGeneralQtyNormalFormat());
				txtItemQtyBig.setText("");
				txtItemQtySmall.setText("");
				txtItemDiscprice.setText("");
				txtItemDiscPercent.setText("");
				// getPPn is parsed here, so text that is not numeric throws inside this listener.
				item_ppn = Double.parseDouble(sa.getPPn());
				txtcurrstockctn.setText(sa.getCurrQtyCtn());
				txtcurrstockpcs.setText(sa.getCurrQtyPcs());

				txtItemQtyBig.setFocusable(true);
				txtItemQtyBig.requestFocus();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		buttonSaveItem = (Button) findViewById(R.id.btnSave);
		buttonSaveItem.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				// The item code is filled only by a spinner selection and is cleared after a save,
				// so an empty code means no item has been picked.
				if (txtItemCode.getText().length() > 0) {
					saveOrders(txtnoso.getText().toString());
				} else {
					Toast.makeText(getBaseContext(),
							"Pilih Barang Terlebih Dahulu!",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		buttonReview = (Button) findViewById(R.id.btnReview);
		buttonReview.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent myIntent = new Intent(getBaseContext(),
						salesorderdetailoffline.class);

				Bundle bb = new Bundle();
				bb.putString("bundleusername", paramusername);
				bb.putString("bundlename", paramname);
				bb.putString("bundlenoso", paramnoso);
				myIntent.putExtras(bb);

				startActivityForResult(myIntent, 0);
			}
		});

	}

	/**
	 * Checks for a duplicate, then fills empty fields with zeros, rejects a zero quantity,
	 * computes gross and net values, inserts the detail row, updates the header total and resets
	 * the form. Both tables stay open until the end of the method.
	 */
	public void saveOrders(String noSo) {

		tinsellorderhistory sohistory = new tinsellorderhistory(this);
		tinsellorderhistorydetail sohdetail = new tinsellorderhistorydetail(this);
		
		sohistory.open();
		sohdetail.open();
		
		// An existing detail row for this SO and item code blocks the insert; the user has to edit
		// that row instead.
		Cursor cek = sohdetail.getDataByHistoryNoItemCode(noSo, txtItemCode.getText().toString());
		if (cek.getCount() > 0){
			Toast.makeText(this.getBaseContext(),
					"Barang Ini Sudah Diorder pada SO yang sama, Silahkan Edit Data Sebelumnya",
					Toast.LENGTH_LONG).show();
		}else{
		
			try {
					// Empty fields are set to "0.0" on screen before parsing, so parseDouble never
					// gets an empty string. Any other text that is not a number throws and ends in
					// the catch below.
					if(txtItemQtyBig.getText().length() == 0){
						txtItemQtyBig.setText("0.0");
					}
					if(txtItemQtySmall.getText().length() == 0){
						txtItemQtySmall.setText("0.0");
					}
					if(txtItemSellprice.getText().length() == 0){
						txtItemSellprice.setText("0.0");
					}
					if(txtItemDiscprice.getText().length() == 0){
						txtItemDiscprice.setText("0.0");
					}
					if(txtItemDiscPercent.getText().length() == 0){
						txtItemDiscPercent.setText("0.0");
					}
					
					// The order is refused only when both the big and the small quantity are zero.
					if(Double.parseDouble(txtItemQtyBig.getText().toString()) == 0 && Double.parseDouble(txtItemQtySmall.getText().toString()) == 0){
						Toast.makeText(this.getBaseContext(), "Jumlah Barang Order Tidak boleh 0",
								Toast.LENGTH_LONG).show();
					}else{
					
						SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
						Date today = new Date();
						String tanggal = format.format(today);
						
							// The total is converted to small units before pricing: general qty
							// 12, big 2, small 3 and price 1000 give (12*2+3)*1000 = 27000. Net
							// adds item_ppn percent, so 10 gives 27000 + 2700 = 29700. The
							// discount fields are stored but not subtracted.
							nilai_bruto = (Double.parseDouble(txtGeneralQty
									.getText().toString())
									* Double.parseDouble(txtItemQtyBig.getText()
											.toString()) + Double
									.parseDouble(txtItemQtySmall.getText()
											.toString()))
									* Double.parseDouble(txtItemSellprice
											.getText().toString());
							nilai_netto = (nilai_bruto)
									+ ((nilai_bruto * item_ppn) / 100);
	
							// The arguments are the total quantity in small units
							// (general*big+small), the raw big and small counts, the prices, the
							// tax rate, both values and the timestamp.
							sohdetail.insert(noSo, txtItemCode.getText()
											.toString(), txtItemName.getText()
											.toString(), Double
											.parseDouble(txtGeneralQty.getText()
													.toString()), Double
											.parseDouble(txtGeneralQty.getText()
													.toString())
											* Double.parseDouble(txtItemQtyBig
													.getText().toString())
											+ Double.parseDouble(txtItemQtySmall
													.getText().toString()),

									Double.parseDouble(txtItemQtyBig.getText()
											.toString()), Double
											.parseDouble(txtItemQtySmall.getText()
													.toString()), Double
											.parseDouble(txtItemSellprice
													.getText().toString()),
									Double.parseDouble(txtItemDiscprice
											.getText().toString()),
									Double.parseDouble(txtItemDiscPercent
											.getText().toString()),
									item_ppn, nilai_bruto, nilai_netto,
									tanggal);
	
							// The total is updated after the insert so that the order header
							// includes the new line.
							sohistory.updateGrandTotalNett(noSo);
	
							ErrorCode = "Data Berhasil di Simpan!";
	
							// Clears the item inputs for the next entry; txtGeneralQty and the
							// stock fields keep the last item's values.
							txtSearch.setText("");
							txtItemCode.setText("");
							txtItemName.setText("");
							txtItemSellprice.setText("");
							txtItemQtyBig.setText("");
							txtItemQtySmall.setText("");
							txtItemDiscprice.setText("");
							txtItemDiscPercent.setText("");
	
							nilai_bruto = 0.0;
							nilai_netto = 0.0;
							item_ppn = 0.0;
							
							Toast.makeText(this.getBaseContext(), ErrorCode,
									Toast.LENGTH_LONG).show();
	
					}
			} catch (Exception e) {
				// A parse or database error is shown as a toast with the exception text.
				Toast.makeText(this.getBaseContext(), e.toString(), Toast.LENGTH_LONG)
						.show();

			}
		}
		// The cursor and both tables are closed after either branch, including when an exception
		// was caught above.
		cek.close();
		sohistory.close();
		sohdetail.close();
	}

	/**
	 * Splits the input on space characters with StringTokenizer, so runs of spaces give no empty
	 * words. Each call appends to v, which is why the search creates a new instance every time.
	 */
	public class PisahKata {
		Vector v = new Vector(10);

		public void Pisah(String input) {

			String token;

			StringTokenizer defaultTokenizer = new StringTokenizer(input, " ");

			while (defaultTokenizer.hasMoreTokens()) {
				token = defaultTokenizer.nextToken();
				v.add(token);
			}
		}
	}
	
	/**
	 * Shows a progress dialog, runs the item query off the UI thread, then fills CBSearch on the
	 * UI thread.
	 */
	class BackgroundTask extends AsyncTask<String, Integer, Void> {

		@Override
		protected void onPreExecute() {

			bar = new ProgressDialog(salesorderdetailofflineadd.this);
			bar.setMessage("Processing..");
			bar.setIndeterminate(true);
			bar.show();

		}

		protected Void doInBackground(final String... args) {
			// GetSearchResultstock ignores its text argument and queries with Cari1 to Cari3,
			// which are set before execute.
			LoadItem = GetSearchResultstock(txtSearch.getText().toString());

			return null;
		}

		protected void onPostExecute(final Void unused) {

			bar.dismiss();

			CBSearch.setAdapter (new customadditem(getBaseContext(),LoadItem));
			// No results shows ErrorCode, or "Tidak Ada Data" if it is empty. If there are results
			// and also an error, the error is shown along with the rows read before it.
			if (CBSearch.getCount() == 0) {
				if(ErrorCode.equals("")){
					ErrorCode = "Tidak Ada Data";
				}
				Toast.makeText(getBaseContext(), ErrorCode,
						Toast.LENGTH_LONG).show();	
			}
			else if(!ErrorCode.equals("")){
				Toast.makeText(getBaseContext(), ErrorCode,
						Toast.LENGTH_LONG).show();		
			}
		}
	}
	
	/**
	 * Resets ErrorCode, then builds one searchadditem per cursor row. If reading fails partway,
	 * the rows already added are kept and ErrorCode holds the exception text.
	 */
	private ArrayList<searchadditem> GetSearchResultstock(String txtsearch) {
		ArrayList<searchadditem> searchResults = new ArrayList<searchadditem>();
		searchadditem sr = new searchadditem();
		
		tinitem item = new tinitem(salesorderdetailofflineadd.this);
		ErrorCode = "";
		item.open();
		Cursor cItem;
		try {

			cItem = item.getDataByItemCust(Cari1,Cari2,Cari3,txtCustCode.getText().toString());
			
			// An empty cursor sets the no-data message and returns an empty list.
			if (cItem.getCount() == 0) {
				ErrorCode = "Tidak Ada Data";
			} else {
				try {
					if (cItem.moveToFirst())
						do {
							
							
							sr = new searchadditem();

							sr.setCode(cItem.getString(cItem
									.getColumnIndex("item_code")));
							sr.setName(cItem.getString(cItem
									.getColumnIndex("item_name")));
							sr.setQty(cItem.getDouble(cItem
									.getColumnIndex("item_qty")));
							sr.setGeneralQty(cItem.getDouble(cItem
									.getColumnIndex("general_qty")));
							sr.setSellPrice(cItem.getDouble(cItem
									.getColumnIndex("item_sellprice")));
							sr.setPPn(cItem.getDouble(cItem
									.getColumnIndex("ppn")));
							sr.setCurrQtyCtn(cItem.getDouble(cItem
									.getColumnIndex("curr_qty_big")));
							sr.setCurrQtyPcs(cItem.getDouble(cItem
									.getColumnIndex("curr_qty_small")));

							searchResults.add(sr);

						} while (cItem.moveToNext());

				} catch (Exception ex) {
					ErrorCode = ex.toString();
				}
			}
			cItem.close();
		} catch (Exception ex) {
			ErrorCode = ex.toString();
		}
		
		// Closes the table after both success and caught errors.
		item.close();
		return searchResults;

	}

	/**
	 * Back opens the SO detail list for the same SO number anew, as Review does, clearing the
	 * screens above an open one.
	 */
	@Override
	public void onBackPressed() {
		Intent myIntent = new Intent(getBaseContext(),
				salesorderdetailoffline.class);

		Bundle bb = new Bundle();
		bb.putString("bundleusername", paramusername);
		bb.putString("bundlename", paramname);
		bb.putString("bundlenoso", paramnoso);
		myIntent.putExtras(bb);

		myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(myIntent, 0);
	}

	
	/**
	 * The interface methods stay empty; the spinner and buttons use their own anonymous listeners.
	 */
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	@Override
	public void onClick(View arg0) {

	}
}
