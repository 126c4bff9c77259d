/*
 * Lets a user search the local item table, pick one item from the results spinner, and record its
 * big and small quantities as a stock-outlet row for the current customer. onCreate reads the user
 * and customer from the launching Intent. It builds an order number from them and today's date,
 * and wires the buttons. The search button runs BackgroundTask, which calls GetSearchResultItem
 * off the UI thread and fills cbsearch. Choosing a spinner entry copies its code, name and general
 * quantity into the fields that saveOrders later reads. ErrorCode is shared by the search, the
 * task's result step and saveOrders, and carries the message each one toasts.
 */
package mobile.stockoutlet;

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
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import login.main.R;

import mobile.database.tinitem;
import mobile.database.tinsalesroutehistory;
import mobile.database.tinstockoutlet;
import mobile.mainmenu.mainmenu;

import org.json.JSONArray;

public class stockoutletadd extends Activity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {
	/**
	 * Written by BackgroundTask.doInBackground and read in onPostExecute to build the spinner
	 * adapter, so it holds the result of the most recent search.
	 */
	ArrayList<searchadditem> LoadItem;
	/**
	 * Message holder shared by GetSearchResultItem, BackgroundTask.onPostExecute and saveOrders;
	 * an empty string means no error has been recorded.
	 */
	private String ErrorCode = "";
	Button buttonSaveItem, buttonAddItem, btnsearch,buttonReview;
	LinearLayout ll;
	EditText txtqtybig, txtqtysmall, txtsearch;
	Spinner cbsearch;
	private TextView txtnama, txtcode, txtgeneralqty;
	private TextView tvDisplayDate;
	int resID;
	JSONArray jArray;
	int varpackageno;
	private ProgressDialog bar;
	int jumlahbarangvalid;
	private int year, month, day;
	private TextView txtheadlink;
	private TextView txtusername;
	private TextView txtnoso, txtCustCode, txtCustName;
	private String paramcustcode,paramname;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stockoutletadd);

		// getExtras is dereferenced directly, so this screen expects to be started with a bundle
		// carrying bundleusername, bundlename, bundlecustcode and bundlecustname.
		Bundle bundle = getIntent().getExtras();
		final String paramusername = bundle.getString("bundleusername");
		txtusername = (TextView) findViewById(R.id.constusername);
		txtusername.setText(paramusername);
		txtusername.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		paramname = bundle.getString("bundlename");
		TextView txtname = (TextView) findViewById(R.id.txtname);
		txtname.setText(paramname);

		txtheadlink = (TextView) findViewById(R.id.txtmainmenu);
		txtheadlink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(getBaseContext(), mainmenu.class);

				Bundle bundle = new Bundle();
				bundle.putString("bundleusername", paramusername);
				bundle.putString("bundlename", paramname);
				myIntent.putExtras(bundle);
				startActivityForResult(myIntent, 0);
			}
		});
		
		// Kept as a field because saveOrders uses it to mark the route history and the review
		// button forwards it.
		paramcustcode = bundle.getString("bundlecustcode");
		txtCustCode = (TextView) findViewById(R.id.lblCustCode);
		txtCustCode.setText(paramcustcode);

		tvDisplayDate = (TextView) findViewById(R.id.lblDate);
		// Must run before the order number is built below, since that number reads the date text
		// set here.
		setCurrentDateOnView();

		String paramcustname = bundle.getString("bundlecustname");
		txtCustName = (TextView) findViewById(R.id.lblCustName);
		txtCustName.setText(paramcustname);
		
		txtnoso = (TextView) findViewById(R.id.noso);

		// The order number joins the customer code, user name and yyyy-MM-dd date with no
		// separator, so code C01 and user u1 give C01u1 followed by the date. It is fixed for the
		// life of this screen, so every item saved here shares one number.
		final String no = txtCustCode.getText().toString()
				.concat(txtusername.getText().toString())
				.concat(tvDisplayDate.getText().toString());
		txtnoso.setText(no);

		txtnama = (TextView) findViewById(R.id.txtnama);
		txtcode = (TextView) findViewById(R.id.txtcode);
		txtgeneralqty = (TextView) findViewById(R.id.txtgeneralqty);

		txtqtybig = (EditText) findViewById(R.id.txtqtybig);
		txtqtysmall = (EditText) findViewById(R.id.txtqtysmall);

		buttonSaveItem = (Button) findViewById(R.id.btnSave);
		buttonSaveItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty name means no spinner entry has been picked yet, or a successful save
				// has just cleared it, so nothing is written.
				if (txtnama.getText().length() > 0) {
					saveOrders(txtnoso.getText().toString());
				} else {
					Toast.makeText(getBaseContext(),
							"Pilih Barang Terlebih Dahulu!", Toast.LENGTH_LONG)
							.show();
				}
			}
		});
		
		buttonReview = (Button) findViewById(R.id.btnReview);
		buttonReview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the stockoutlet list for the same customer, forwarding user name, name and
				// customer code but not the customer name.
				Intent myIntent = new Intent(getBaseContext(),
						stockoutlet.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername", paramusername);
				bundle.putString("bundlename", paramname);
				bundle.putString("bundlecustcode", paramcustcode);
				myIntent.putExtras(bundle);
				startActivityForResult(myIntent, 0);
			}
		});

		txtsearch = (EditText) findViewById(R.id.txtsearch);
		btnsearch = (Button) findViewById(R.id.btnsearch);
		btnsearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BackgroundTask task = new BackgroundTask();
				task.execute("Main");
			}
		});

		cbsearch = (Spinner) findViewById(R.id.cbsearch);
		cbsearch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				searchadditem spinkontak = (searchadditem) cbsearch
						.getItemAtPosition(position);
				txtcode.setText(spinkontak.getCode());
				txtnama.setText(spinkontak.getName());
				txtgeneralqty.setText(spinkontak.getGeneralQty());

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * Runs on the background thread and maps each tinitem row matching the filter to a
	 * searchadditem with item_code, item_name and general_qty. With zero rows it returns an empty
	 * list and sets the no-data message. A failure while reading stores the exception text and
	 * returns the rows already added. ErrorCode is reset first so an earlier message does not
	 * carry into this search.
	 */
	private ArrayList<searchadditem> GetSearchResultItem(String filter) {
		ArrayList<searchadditem> mylist = new ArrayList<searchadditem>();
		searchadditem child = new searchadditem();
		tinitem sh = new tinitem(getBaseContext());
		ErrorCode = "";
		sh.open();
		try {
			Cursor cur;
			cur = sh.getData(filter);
			if (cur.getCount() == 0) {
				ErrorCode = "Tidak Ada Data";
			} else {
				try {
					if (cur.moveToFirst()) {
						do {
							searchadditem spinakun = new searchadditem();
							spinakun.setCode(cur.getString(cur
									.getColumnIndex("item_code")));
							spinakun.setName(cur.getString(cur
									.getColumnIndex("item_name")));
							spinakun.setGeneralQty(cur.getDouble(cur
									.getColumnIndex("general_qty")));
							mylist.add(spinakun);

						} while (cur.moveToNext());
					}
				} catch (Exception ex) {
					ErrorCode = ex.toString();
				}
			}
			cur.close();
		} catch (Exception ex) {
			ErrorCode = ex.toString();
		}
		sh.close();
		return mylist;
	}

	/**
	 * Calendar.MONTH is zero-based, hence month + 1, and month and day are padded to two digits:
	 * month index 2 and day 5 become 03 and 05, giving yyyy-MM-dd.
	 */
	public void setCurrentDateOnView() {
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

		String syear = String.valueOf(year);
		String smonth = (month + 1) < 10 ? "0"
				+ String.valueOf(month + 1) : String.valueOf(month + 1);

		String sday = day < 10 ? "0" + String.valueOf(day) : String
				.valueOf(day);

		// set current date into textview
		tvDisplayDate.setText(syear + "-" + smonth + "-" + sday);
	}

	public void onClick(View arg0) {
	}

	/**
	 * Blank quantity fields are written back as 0 so Double.parseDouble accepts them, while a
	 * non-numeric value throws and is shown by the outer catch. The customer is marked visited for
	 * today in the route history, then the row is inserted with the screen's date text. On success
	 * the name and quantity fields are cleared, so the save button refuses another save until a
	 * new item is picked.
	 */
	public void saveOrders(String noso) {
		tinstockoutlet sh = new tinstockoutlet(this);
		sh.open();
		try {
			if (txtnama.getText().length() != 0) {
				if (txtqtybig.getText().length() == 0) {
					txtqtybig.setText("0");
				}
				if (txtqtysmall.getText().length() == 0) {
					txtqtysmall.setText("0");
				}
				// Locale.US keeps the formatted digits in ASCII whatever the device locale is.
				SimpleDateFormat dateFormatDateTime = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss", Locale.US);
				String datetime = dateFormatDateTime.format(new Date(System
						.currentTimeMillis()));

				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd", Locale.US);
				String date = dateFormat.format(new Date(System
						.currentTimeMillis()));

				// mark the customer as visited in today's sales route history
				tinsalesroutehistory tub = new tinsalesroutehistory(
						getBaseContext());
				tub.open();
				tub.updateStatusTerkunjungi(date, paramcustcode, "true");
				tub.close();

				sh.insert(noso, txtCustCode.getText().toString(), txtcode
						.getText().toString(), txtnama.getText().toString(),
						Double.parseDouble(txtqtybig.getText().toString()),
						Double.parseDouble(txtqtysmall.getText().toString()),
						Double.parseDouble(txtgeneralqty.getText().toString()),
						tvDisplayDate.getText().toString());



				ErrorCode = "Data Berhasil di Simpan!";
				txtnama.setText("");
				txtqtybig.setText("");
				txtqtysmall.setText("");
			} else {
				ErrorCode = "Nama Belum Diisi";
				txtnama.setFocusableInTouchMode(true);
				txtnama.requestFocus();

			}
			// Shows either the success message or the missing-name message set just above.
			Toast.makeText(getBaseContext(), ErrorCode, Toast.LENGTH_LONG)
					.show();
		} catch (Exception e) {
			Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG)
					.show();
		}
		// Reached on both the success and the caught-exception path, so the helper is closed
		// either way.
		sh.close();

	}

	/**
	 * The progress dialog is shown on the UI thread in onPreExecute, the search runs in
	 * doInBackground, and the spinner is filled back on the UI thread in onPostExecute. The
	 * argument given to execute is not read; the filter comes from txtsearch.
	 */
	class BackgroundTask extends AsyncTask<String, Integer, Void> {
		@Override
		protected void onPreExecute() {
			bar = new ProgressDialog(stockoutletadd.this);
			bar.setMessage("Processing..");
			bar.setIndeterminate(true);
			bar.show();
		}

		@Override
		protected Void doInBackground(String... arg0) {
			LoadItem = GetSearchResultItem(txtsearch.getText().toString());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			bar.dismiss();
			customadditem adapter2 = new customadditem(getBaseContext(),
					LoadItem);
			cbsearch.setAdapter(adapter2);

			// With no results, a blank message is replaced by the no-data text so a toast always
			// appears. With results, a toast appears only if reading stopped early with an
			// exception.
			if (cbsearch.getCount() == 0) {
				if (ErrorCode.equals("")) {
					ErrorCode = "Tidak Ada Data";
				}
				Toast.makeText(getBaseContext(), ErrorCode, Toast.LENGTH_LONG)
						.show();
			}
			else if (!ErrorCode.equals("")) {
				Toast.makeText(getBaseContext(), ErrorCode, Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	/**
	 * These activity-level listener methods stay empty; cbsearch uses its own anonymous listener
	 * set in onCreate.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
