/*
 * Opens one saved stock-outlet row, chosen by the bundleid extra, so it can be changed or removed.
 * onCreate fills the header and order number as the add screen does, then loads that row into the
 * item and quantity fields. The search button and spinner let the user swap in another item from
 * the item table. Edit writes the item and quantities back under the same id and Delete removes
 * it. Both then open the stockoutlet list for the same customer.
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

import login.main.R;

import mobile.database.tinitem;
import mobile.database.tinstockoutlet;
import mobile.mainmenu.mainmenu;

import org.json.JSONArray;

public class stockoutletedit extends Activity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {
	ArrayList<searchadditem> LoadItem;
	private String ErrorCode = "";
	Button buttonEditItem, buttonDelete, btnsearch;
	EditText txtqtybig, txtqtysmall, txtsearch;
	Spinner cbsearch;
	private TextView txtnama, txtcode, txtgeneralqty;
	int resID;
	JSONArray jArray;
	int varpackageno;
	private ProgressDialog bar;
	int jumlahbarangvalid;
	private int year, month, day;
	private TextView txtheadlink;
	private TextView txtusername;
	private TextView txtnoso, txtCustCode, txtCustName;
	private TextView tvDisplayDate;
	/**
	 * Row id from the bundleid extra, used for the initial load, the update and the delete;
	 * Bundle.getInt yields 0 when the key is absent.
	 */
	private Integer paramid;
	private String paramname;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stockoutletedit);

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

		// Final local so the edit and delete listeners can forward it to the list screen.
		final String paramcustcode = bundle.getString("bundlecustcode");
		txtCustCode = (TextView) findViewById(R.id.lblCustCode);
		txtCustCode.setText(paramcustcode);

		tvDisplayDate = (TextView) findViewById(R.id.lblDate);
		setCurrentDateOnView();
 
		paramid = bundle.getInt("bundleid");

		String paramcustname = bundle.getString("bundlecustname");
		txtCustName = (TextView) findViewById(R.id.lblCustName);
		txtCustName.setText(paramcustname);

		txtnoso = (TextView) findViewById(R.id.noso);

		// Shown for reference only, built from customer code, user name and date exactly as on the
		// add screen.
		final String no = txtCustCode.getText().toString()
				.concat(txtusername.getText().toString())
				.concat(tvDisplayDate.getText().toString());
		txtnoso.setText(no);

		txtnama = (TextView) findViewById(R.id.txtnama);
		txtcode = (TextView) findViewById(R.id.txtcode);
		txtgeneralqty = (TextView) findViewById(R.id.txtgeneralqty);

		txtqtybig = (EditText) findViewById(R.id.txtqtybig);
		txtqtysmall = (EditText) findViewById(R.id.txtqtysmall);

		buttonEditItem = (Button) findViewById(R.id.btnEdit);
		buttonEditItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tinstockoutlet sh = new tinstockoutlet(getBaseContext());
				sh.open();
				
				// Blank quantities become 0 so parsing succeeds; these text changes stay on screen
				// even if the update then fails.
				if (txtqtybig.getText().length() == 0) {
					txtqtybig.setText("0");
				}
				if (txtqtysmall.getText().length() == 0) {
					txtqtysmall.setText("0");
				}

				// Only paramid, the item code and name, and the three quantities are passed. The
				// order number, customer and date are not. A quantity that is not a number is
				// shown as a toast and the screen stays.
				try {
					sh.updateData(paramid, txtcode.getText().toString(), txtnama
							.getText().toString(),
							Double.parseDouble(txtqtybig.getText().toString()),
							Double.parseDouble(txtqtysmall.getText().toString()),
							Double.parseDouble(txtgeneralqty.getText().toString()));
				} catch (NumberFormatException e) {
					// Closed here as well because the return skips the close that follows the try.
					sh.close();
					Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG)
							.show();
					return;
				}
				sh.close();
				Toast.makeText(stockoutletedit.this, "Data Berhasil Diubah",
						Toast.LENGTH_LONG).show();
				
				// Opened with the same three extras as the add screen's review button; the
				// customer name is not forwarded.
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

		buttonDelete = (Button) findViewById(R.id.btnDelete);
		buttonDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tinstockoutlet sh = new tinstockoutlet(getBaseContext());
				sh.open();
				// Removes the row for paramid as soon as the button is pressed, then returns to
				// the list.
				sh.delete(paramid);
				sh.close();

				Toast.makeText(stockoutletedit.this, "Data Berhasil Dihapus",
						Toast.LENGTH_LONG).show();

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

		// Loads the row being edited and runs after every view is found because it writes into
		// them. If the query returned several rows, the loop would leave the last row's values in
		// the fields. With zero rows ErrorCode gets the no-data message and the fields keep their
		// layout defaults.
		tinstockoutlet sh = new tinstockoutlet(getBaseContext());
		sh.open();
		Cursor cur = sh.getDataByID(paramid);
		if (cur.getCount() == 0) {
			ErrorCode = "Tidak Ada Data";
		} else {
			try {
				if (cur.moveToFirst()) {
					do {
						txtcode.setText(cur.getString(cur
								.getColumnIndex("item_code")));
						txtnama.setText(cur.getString(cur
								.getColumnIndex("item_name")));
						// String.valueOf on a double always includes a decimal part, so a stored 3
						// appears as 3.0, which Double.parseDouble reads back unchanged on Edit.
						txtqtybig.setText(String.valueOf(cur.getDouble(cur
								.getColumnIndex("item_qty_big"))));
						txtqtysmall.setText(String.valueOf(cur.getDouble(cur
								.getColumnIndex("item_qty_small"))));
						txtgeneralqty.setText(String.valueOf(cur.getDouble(cur
								.getColumnIndex("general_qty"))));

					} while (cur.moveToNext());
				}
			} catch (Exception ex) {
				ErrorCode = ex.toString();
			}
		}
		sh.close();
		cur.close();

	}

	/**
	 * Same lookup as the add screen. It clears ErrorCode, maps each matching tinitem row to a
	 * searchadditem, sets the no-data message for zero rows and stores the exception text if
	 * reading fails.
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
	 * Writes today's date as yyyy-MM-dd. The zero-based month is shifted by one and month and day
	 * are padded, so month index 0 and day 9 become 01 and 09.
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
	 * Same three-step search as the add screen: dialog on the UI thread, tinitem query in the
	 * background using txtsearch, spinner filled afterwards.
	 */
	class BackgroundTask extends AsyncTask<String, Integer, Void> {
		@Override
		protected void onPreExecute() {
			bar = new ProgressDialog(stockoutletedit.this);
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

			// An empty result always gets a toast, falling back to the no-data text; a non-empty
			// result toasts only an error recorded while reading.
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
	 * Left empty; the spinner's selection handling lives in the anonymous listener set in
	 * onCreate.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
