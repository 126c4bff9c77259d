/*
 * Lets the user edit or delete one line of an offline sales order kept in the local database.
 * onCreate reads the line's id and its current values from the intent extras, loads the line's tax
 * percentage from the detail table, fills the form and wires up the buttons. The search button
 * splits the typed text into up to three words and runs BackgroundTask, which queries items for
 * the customer off the UI thread and fills the spinner. Picking an item from the spinner replaces
 * the form's item fields. Save and delete write the detail table, recompute the order's grand
 * total and reopen the order detail list with the same header extras.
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import login.main.R;

import mobile.database.tinitem;
import mobile.database.tinsellorderhistory;
import mobile.database.tinsellorderhistorydetail;
import mobile.mainmenu.mainmenu;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class salesorderdetailofflineedit extends Activity{

	TextView txtusername;
	private String paramname;
	TextView tvDisplayDate;
	TextView txtnoso;
	TextView txtCustCode;
	TextView txtheadlink;
	TextView txtCustName;
	TextView txtItemCode;
	TextView txtItemName;
	EditText txtItemQtyBig;
	EditText txtItemQtySmall;
	TextView txtItemSellprice;
	TextView txtItemDiscprice;
	TextView txtGeneralQty;
	TextView txtItemDiscPercent;
	/**
	 * Tax percentage used by SaveItem for the netto value; it is set from the stored line in
	 * onCreate and replaced by the chosen item's value whenever the spinner selection changes.
	 */
	private Double item_ppn;
	private Double nilai_bruto;
	private Double nilai_netto;
	Button btnSave;
	Button btnSearch;
	Button btnDelete;
	EditText txtSearch;
	Spinner CBSearch;

	/**
	 * Written by BackgroundTask.doInBackground and read by onPostExecute, which runs after it on
	 * the UI thread.
	 */
	ArrayList<searchadditem> Item_List;

	JSONArray jArray;

	private ProgressDialog bar;

	/**
	 * Message from the last load: LoadItem resets it to empty and sets it when there are no rows
	 * or a read fails; onPostExecute shows it when the spinner ends up empty.
	 */
	private String ErrorCode;

	//search param1,2,3
	String Cari1,Cari2,Cari3;

	//variable for savingtoDB
	String paramitemid;
	/**
	 * These hold the line's values as received in the extras; SaveItem pairs them, under the "o"
	 * prefixed names, with the values currently in the form.
	 */
	String paramitemcode;
	String paramitemqtybig;
	String paramitemqtysmall;
	String paramgeneralqty;
	String paramitemsellprice;
	String paramitemdiscprice;
	String parampaymentdue;
	String paramitemdiscpercent;

	TextView txtcurrstockctn;
	TextView txtcurrstockpcs;

	@Override
	public void  onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.salesorderdetailofflineedit);

		Bundle b2 = this.getIntent().getExtras();
		paramitemid = b2.getString("bundleitemid");
		parampaymentdue = b2.getString("bundlepaymentdue");


		tinsellorderhistorydetail tbIt = new tinsellorderhistorydetail(this.getBaseContext());
		Cursor ItList;
		tbIt.open();
		// Integer.parseInt throws if the id extra is missing or not numeric. The loop keeps the
		// last row's value, and if no row matches, item_ppn stays null until an item is picked.
		ItList = tbIt.getDataByID(Integer.parseInt(paramitemid));
		if (ItList.getCount()!=0) {
			try {
				if (ItList.moveToFirst()){
					do{
						item_ppn = ItList.getDouble(ItList.getColumnIndex("item_ppn"));						
					} while (ItList.moveToNext());
				}
			} catch (Exception e){	ErrorCode = e.toString();}
		}
		ItList.close();
		tbIt.close();


		Bundle b = this.getIntent().getExtras();
		final String paramusername = b.getString("bundleusername");
		txtusername = (TextView)findViewById(R.id.constusername);
		txtusername.setText(paramusername);
		txtusername.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) { 
			}
		});	

		paramname = b.getString("bundlename");
		TextView txtname = (TextView)findViewById(R.id.txtname);
		txtname.setText(paramname);

		txtheadlink = (TextView)findViewById(R.id.txtmainmenu);
		txtheadlink.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) { 
				Intent a = new Intent(salesorderdetailofflineedit.this.getBaseContext(), mainmenu.class);
				Bundle b = new Bundle();
				b.putString("bundleusername", paramusername);
				b.putString("bundlename", paramname);

				a.putExtras(b);
				// Request code 0 is not handled in this class, and this activity stays on the back
				// stack under the main menu.
				startActivityForResult(a, 0);				  
			}
		});

		String paramcustcode = b.getString("bundlecustcode");
		txtCustCode = (TextView)findViewById(R.id.lblCustCode);
		txtCustCode.setText(paramcustcode);

		String paramcustname = b.getString("bundlecustname");
		txtCustName = (TextView)findViewById(R.id.lblCustName);
		txtCustName.setText(paramcustname);

		String paramtanggal = b.getString("bundletanggalso");
		tvDisplayDate = (TextView)findViewById(R.id.lblDate);
		tvDisplayDate.setText(paramtanggal);

		String paramnoso = b.getString("bundlenoso");
		txtnoso = (TextView)findViewById(R.id.noso);
		txtnoso.setText(paramnoso);

		paramitemcode = b.getString("bundleitemcode");
		txtItemCode = (TextView)findViewById(R.id.lblItemCode);
		txtItemCode.setText(paramitemcode);

		String paramitemname = b.getString("bundleitemname");
		txtItemName = (TextView)findViewById(R.id.lblItemName);
		txtItemName.setText(paramitemname);

		paramitemqtybig = b.getString("bundleitemqtybig");
		txtItemQtyBig = (EditText)findViewById(R.id.qtybig);
		txtItemQtyBig.setText(paramitemqtybig);

		paramitemqtysmall = b.getString("bundleitemqtysmall");
		txtItemQtySmall = (EditText)findViewById(R.id.qtysmall);
		txtItemQtySmall.setText(paramitemqtysmall);

		paramgeneralqty = b.getString("bundlegeneralqty");
		txtGeneralQty = (TextView)findViewById(R.id.txtgeneralqty);
		txtGeneralQty.setText(paramgeneralqty);

		paramitemsellprice = b.getString("bundleitemsellprice");
		txtItemSellprice = (TextView)findViewById(R.id.sell_price);
		txtItemSellprice.setText(paramitemsellprice);

		paramitemdiscprice = b.getString("bundleitemdiscprice");
		txtItemDiscprice = (TextView)findViewById(R.id.disc_price);
		txtItemDiscprice.setText(paramitemdiscprice);

		paramitemdiscpercent = b.getString("bundleitemdiscpercent");
		txtItemDiscPercent = (TextView)findViewById(R.id.disc_percent);
		txtItemDiscPercent.setText(paramitemdiscpercent);

		txtcurrstockctn=(TextView)findViewById(R.id.txtcurrstockctn);
		txtcurrstockpcs=(TextView)findViewById(R.id.txtcurrstockpcs);


		txtSearch = (EditText)findViewById(R.id.selItemName);
		btnSearch=(Button)findViewById(R.id.btnLoad);
		btnSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// A fresh PisahKata is made on each click because its word vector keeps growing
				// across Pisah calls.
				PisahKata PK = new PisahKata();

				String input = txtSearch.getText().toString();
				Cari1 = "~~~~";
				Cari2 = "~~~~";
				Cari3 = "~~~~";

				PK.Pisah(input);
				// Words fill the three search terms in order, and missing later terms repeat the
				// last word found. For "abc def", Cari1 is "abc" and Cari2 and Cari3 are both
				// "def"; a single word fills all three; a fourth or later word is ignored.
				for (int z = 0; z < PK.v.size(); z++) {
					if (z==0){
						Cari1 = PK.v.get(z).toString();
						Cari2 = PK.v.get(z).toString();
						Cari3 = PK.v.get(z).toString();
					}
					else if (z==1){
						Cari2 = PK.v.get(z).toString();						
						Cari3 = PK.v.get(z).toString();
					}
					else if (z==2){
						Cari3 = PK.v.get(z).toString();						
					}
				}

				// Empty text clears all three terms. Text made only of spaces yields no words, so
				// the terms keep the "~~~~" value set above.
				if (txtSearch.getText().toString().length()==0){
					Cari1="";Cari2="";Cari3="";
				}
				new BackgroundTask().execute(new String[] { "Main" });

			}
		});


		CBSearch = (Spinner)findViewById(R.id.SItemName);
		CBSearch.setOnItemSelectedListener(
				new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent, View view, int position,long newSpinnerId) {

						// The adapter built in onPostExecute holds searchadditem objects, so the
						// cast holds. A spinner reports its first item as selected once a
						// non-empty adapter is set, so each search also loads its first result
						// here and clears the quantities and discounts.
						searchadditem objSts = (searchadditem) CBSearch.getItemAtPosition(position);

						txtItemCode.setText( objSts.getCode());	
						txtItemName.setText( objSts.getName());
						txtItemSellprice.setText(String.valueOf(objSts.getSellPriceNormalFormat()));
						txtGeneralQty.setText(String.valueOf(objSts.getGeneralQtyNormalFormat()));
						txtItemQtyBig.setText("");
						txtItemQtySmall.setText("");
						txtItemDiscprice.setText("");
						txtItemDiscPercent.setText("");
						// getPPn returns the tax as formatted text, which is parsed back into a
						// number here.
						item_ppn = Double.parseDouble(objSts.getPPn());
						txtcurrstockctn.setText(objSts.getCurrQtyCtn());
						txtcurrstockpcs.setText(objSts.getCurrQtyPcs());
						txtItemQtyBig.setFocusable(true);
						txtItemQtyBig.requestFocus();

					}

					public void onNothingSelected(AdapterView<?> parent) {

					}

				}
				);


		btnSave = (Button)findViewById(R.id.btnSave);
		btnSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) { 
				// Saving needs an item code on screen; onCreate fills it from the extras, and a
				// spinner pick replaces it.
				if (txtItemCode.getText().length()>0){
					SaveItem(paramitemid);
				}
				else
				{
					Toast.makeText(salesorderdetailofflineedit.this.getBaseContext(), "Pilih Barang Terlebih Dahulu!", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		btnDelete = (Button)findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) { 
				DeleteItem(paramitemid);
			}
		});

	}


	/**
	 * Reads an app-private file, joining its lines without separators; returns an empty string if
	 * the file is missing or reading fails.
	 */
	private String readFromFile(String filename) {

		String ret = "";

		try {InputStream inputStream = openFileInput(filename);
		if ( inputStream != null ) {
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			String receiveString = "";
			StringBuilder stringBuilder = new StringBuilder();

			while ( (receiveString = bufferedReader.readLine()) != null ) {
				stringBuilder.append(receiveString);
			}

			inputStream.close();
			ret = stringBuilder.toString();
		}
		}
		catch (java.io.FileNotFoundException e) {
		} catch (IOException e) {
		}
		return ret;
	}

	/**
	 * Runs on the background thread. It queries tinitem with the three search terms and the
	 * customer code shown on screen, and turns each row into a searchadditem. item_qty,
	 * general_qty and item_sellprice are read as strings and parsed, so a non-numeric value ends
	 * the loop, keeps the rows read so far and records the exception text in ErrorCode.
	 */
	private ArrayList<searchadditem> LoadItem(String Search) {
		ArrayList<searchadditem>  itemlist = new  ArrayList<searchadditem>();
		searchadditem   item = new searchadditem() ;
		Cursor cItem;
		tinitem tbItem = new tinitem(this);
		ErrorCode = "";

		// OFFLINE MODE
		tbItem.open();
		try{
			cItem = tbItem.getDataByItemCust(Cari1,Cari2,Cari3,txtCustCode.getText().toString());
			// An empty result returns an empty list and leaves a message for onPostExecute to
			// show.
			if (cItem.getCount()==0){
				ErrorCode = "Tidak Ada Data";
			}else{
				try {
					if (cItem.moveToFirst()){
						do{
							item = new searchadditem();

							item.setCode(cItem.getString(cItem.getColumnIndex("item_code")));
							item.setName(cItem.getString(cItem.getColumnIndex("item_name")));
							item.setQty(Double.parseDouble(cItem.getString(cItem.getColumnIndex("item_qty"))));
							item.setGeneralQty(Double.parseDouble(cItem.getString(cItem.getColumnIndex("general_qty"))));
							item.setSellPrice(Double.parseDouble(cItem.getString(cItem.getColumnIndex("item_sellprice"))));
							item.setPPn(cItem.getDouble(cItem.getColumnIndex("ppn")));

							item.setCurrQtyCtn(cItem.getDouble(cItem.getColumnIndex("curr_qty_big")));
							item.setCurrQtyPcs(cItem.getDouble(cItem.getColumnIndex("curr_qty_small")));

							itemlist.add(item);

						} while (cItem.moveToNext());
					}
				} catch (Exception e){	ErrorCode = e.toString();}
			}
			cItem.close();
		} catch (Exception e){	ErrorCode = e.toString();}
		tbItem.close();

		return itemlist;}	

	private void SaveItem(String paramid) {


		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();		
		nameValuePairs.add(new BasicNameValuePair("noso",txtnoso.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("item_code",txtItemCode.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("qtybig",txtItemQtyBig.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("qtysmall",txtItemQtySmall.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("generalqty",txtGeneralQty.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("sell_price",txtItemSellprice.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("disc_price",txtItemDiscprice.getText().toString()));
		//var for old data
		nameValuePairs.add(new BasicNameValuePair("oitem_code",paramitemcode));
		nameValuePairs.add(new BasicNameValuePair("oqtybig",paramitemqtybig));
		nameValuePairs.add(new BasicNameValuePair("oqtysmall",paramitemqtysmall));
		nameValuePairs.add(new BasicNameValuePair("osell_price",paramitemsellprice));
		nameValuePairs.add(new BasicNameValuePair("odisc_price",paramitemdiscprice));



		tinsellorderhistorydetail tb = new tinsellorderhistorydetail(this.getApplicationContext());
		tb.open();
		tinsellorderhistory tbMain = new tinsellorderhistory(this);
		tbMain.open();

		// Looks up lines with this order number, item code and line id. Any match shows a toast
		// and writes nothing; the cursor is still closed at the end.
		Cursor cItem =  tb.getDataByHistoryNoItemCodeID(txtnoso.getText().toString(),txtItemCode.getText().toString(),paramid);

		if (cItem.getCount()>0)
			Toast.makeText(this.getBaseContext(), "Barang Ini Sudah Diorder pada SO yang sama, Silahkan Edit Data Sebelumnya", Toast.LENGTH_LONG).show();
		else{

			try {
				// Blank fields are set to "0.0" on screen so that the Double.parseDouble calls
				// below get a number instead of an empty string.
				if (txtItemQtyBig.getText().length()==0)
					txtItemQtyBig.setText("0.0");

				if (txtItemQtySmall.getText().length()==0)
					txtItemQtySmall.setText("0.0");

				if (txtItemSellprice.getText().length()==0)
					txtItemSellprice.setText("0.0");

				if (txtItemDiscprice.getText().length()==0)
					txtItemDiscprice.setText("0.0");

				if (txtItemDiscPercent.getText().length()==0)
					txtItemDiscPercent.setText("0.0");

				// An order line needs at least one non-zero quantity, big or small.
				if (Double.parseDouble(txtItemQtyBig.getText().toString())==0
						&& Double.parseDouble(txtItemQtySmall.getText().toString())==0){
					Toast.makeText(this.getBaseContext(), "Jumlah Barang Order Tidak boleh 0", Toast.LENGTH_LONG).show();
				}
				else {

					// Quantity in small units is the general quantity times the big quantity, plus
					// the small quantity, and bruto is that total times the sell price. For a
					// general quantity of 12, big 2, small 3, price 1000 and ppn 10: (12*2+3)*1000
					// = 27000 bruto and 27000 + 2700 = 29700 netto. The discount price and percent
					// are stored but used in neither total.
					nilai_bruto = ((Double.parseDouble(txtGeneralQty.getText().toString()) * Double.parseDouble(txtItemQtyBig.getText().toString())) + Double.parseDouble(txtItemQtySmall.getText().toString())) 
							* Double.parseDouble(txtItemSellprice.getText().toString());
					nilai_netto = (nilai_bruto  + (nilai_bruto * item_ppn / 100));

					// The second quantity argument is the same small-unit total used for bruto
					// above.
					tb.updateData(Integer.parseInt(paramid), txtItemCode.getText().toString(),txtItemName.getText().toString(),
							Double.parseDouble(txtGeneralQty.getText().toString()), 
							(Double.parseDouble(txtGeneralQty.getText().toString()) * Double.parseDouble(txtItemQtyBig.getText().toString())) + Double.parseDouble(txtItemQtySmall.getText().toString())	, 
							Double.parseDouble(txtItemQtyBig.getText().toString()),Double.parseDouble(txtItemQtySmall.getText().toString()), 
							Double.parseDouble(txtItemSellprice.getText().toString()), 
							Double.parseDouble(txtItemDiscprice.getText().toString()),
							Double.parseDouble(txtItemDiscPercent.getText().toString()),
							item_ppn,
							nilai_bruto, 
							nilai_netto);

					// Runs after the detail row is written so that the order's grand total
					// includes the new values.
					tbMain.updateGrandTotalNett(txtnoso.getText().toString());

					Toast.makeText(this.getBaseContext(), "Data Berhasil disimpan!", Toast.LENGTH_LONG).show();

					//REFRESH HISTORY 
					Intent i = new Intent(this.getBaseContext(), salesorderdetailoffline.class);
					Bundle b = new Bundle();
					b.putString("bundleusername", txtusername.getText().toString());
					b.putString("bundlename", paramname);
					b.putString("bundletanggalso", tvDisplayDate.getText().toString());
					b.putString("bundlenoso", txtnoso.getText().toString());
					b.putString("bundlecustname", txtCustName.getText().toString());
					b.putString("bundlecustcode", txtCustCode.getText().toString());
					b.putString("bundlepaymentdue", parampaymentdue);
					i.putExtras(b);
					startActivityForResult(i, 0);

				}
			} catch (Exception e) {
				Toast.makeText(this.getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
			}

		}

		// The cursor and both tables are closed on every path, including the duplicate and
		// zero-quantity cases.
		cItem.close();
		tbMain.close();
		tb.close();
	}

	
	/**
	 * Deletes the line by its id, recomputes the grand total of the order shown on screen, and
	 * reopens the detail list just as a save does. A failed delete or total update shows a toast
	 * with the exception and skips the navigation.
	 */
	private void DeleteItem(String paramid) {

		tinsellorderhistorydetail tb = new tinsellorderhistorydetail(this);
		tb.open();
		tinsellorderhistory tbMain = new tinsellorderhistory(this);
		tbMain.open();

		try {
				tb.delete(Integer.parseInt(paramid));
				tbMain.updateGrandTotalNett(txtnoso.getText().toString());
				
				Toast.makeText(this.getBaseContext(), "Data Berhasil dihapus!", Toast.LENGTH_LONG).show(); 


					//REFRESH HISTORY 
					Intent i = new Intent(this.getBaseContext(), salesorderdetailoffline.class);
					Bundle b = new Bundle();
					b.putString("bundleusername", txtusername.getText().toString());
					b.putString("bundlename", paramname);
					b.putString("bundletanggalso", tvDisplayDate.getText().toString());
					b.putString("bundlenoso", txtnoso.getText().toString());
					b.putString("bundlecustname", txtCustName.getText().toString());
					b.putString("bundlecustcode", txtCustCode.getText().toString());
					b.putString("bundlepaymentdue", parampaymentdue);
					i.putExtras(b);
					startActivityForResult(i, 0);

		} catch (Exception e) {
			Toast.makeText(this.getBaseContext(), e.toString(), Toast.LENGTH_LONG).show(); 
		}

		tb.close();
		tbMain.close();
	}

	
	/**
	 * onPreExecute shows a progress dialog on the UI thread, doInBackground runs LoadItem off it,
	 * and onPostExecute closes the dialog and fills the spinner with the result.
	 */
	class BackgroundTask extends AsyncTask<String, Integer, Void> {

		protected void onPreExecute() {
			bar = new ProgressDialog(salesorderdetailofflineedit.this);
			bar.setMessage("Processing..");
			bar.setIndeterminate(true);
			bar.show();
		}

		protected Void doInBackground(String... params) {
			Item_List = LoadItem(txtSearch.getText().toString());
			return null;
		}

		protected void onPostExecute(Void result) {
			bar.dismiss();
			try { 
				// A new adapter replaces the spinner's previous results on each search.
				CBSearch.setAdapter(new customadditem(salesorderdetailofflineedit.this.getBaseContext(), Item_List));
				if (CBSearch.getCount()==0){
					// With no items and no recorded error, a default message is shown instead of
					// an empty toast.
					if (ErrorCode.equals("")) {ErrorCode = "Tidak Ada Data";}
					Toast.makeText(salesorderdetailofflineedit.this.getBaseContext(), ErrorCode, Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {Toast.makeText(salesorderdetailofflineedit.this.getBaseContext(), e.toString() , Toast.LENGTH_LONG).show();}
		}
	}

	/**
	 * Splits text into words on spaces only, so tabs and other whitespace stay inside words.
	 */
	public class PisahKata {
		Vector v = new Vector(10);

		public void Pisah(String Kata){            
			StringTokenizer st = new StringTokenizer(Kata," ");
			while(st.hasMoreTokens())
			{
				v.add(st.nextToken());
			}
		}

	}

}
