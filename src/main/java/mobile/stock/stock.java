/*
 * Shows a stock search screen that gets the user's name and username from the launching intent's
 * extras. The search button runs BackgroundTask, which shows a progress dialog and queries the
 * local item table through tinitem on a worker thread. It then binds the results to the ListView
 * with customliststock. GetSearchResultstock sets ErrorCode when the cursor is empty, and
 * onPostExecute shows that text when the list has no rows. Tapping a row toasts its name. Tapping
 * the main-menu header starts mainmenu with the same two extras.
 */
package mobile.stock;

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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import login.main.R;

import mobile.database.tinitem;
import mobile.mainmenu.mainmenu;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class stock extends Activity {
	// UI references.
	EditText txtsearch;
	Button btnSearch;
	TextView txtusername, txtheadlink;
	JSONArray jArray;
	private String paramname;
	private String ErrorCode;
	ArrayList<searchresultstock> searchresultstock;
	private ProgressDialog bar;
	private ListView lv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock);

		txtsearch = (EditText) findViewById(R.id.txtsearch);
		btnSearch = (Button) findViewById(R.id.BtnSearch);
		lv = (ListView) findViewById(R.id.lvstock);

		Bundle bunbundle = getIntent().getExtras();
		// The launching intent must carry extras, since the bundle is read without a null check.
		final String paramusername = bunbundle.getString("bundleusername");

		txtusername = (TextView) findViewById(R.id.constusername);

		txtusername.setText(paramusername);
		txtusername.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		paramname = bunbundle.getString("bundlename");

		TextView txtname = (TextView) findViewById(R.id.txtname);

		txtname.setText(paramname);

		txtheadlink = (TextView) findViewById(R.id.txtmainmenu);

		txtheadlink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentmainmenu = new Intent(getBaseContext(),
						mainmenu.class);
				Bundle bunbundle = new Bundle();
				// The same two keys are passed on, so mainmenu receives the user's identity
				// unchanged.
				bunbundle.putString("bundleusername", paramusername);
				bunbundle.putString("bundlename", paramname);
				intentmainmenu.putExtras(bunbundle);
				startActivityForResult(intentmainmenu, 0);
			}
		});
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click starts a fresh task, and the string argument is not read by
				// doInBackground.
				new BackgroundTask().execute("Main");
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItemAtPosition returns the adapter's getItem result, which is the
				// searchresultstock at that index.
				searchresultstock obj = (searchresultstock) (lv
						.getItemAtPosition(position));
				Toast.makeText(stock.this, "You have chosen:  " + obj.getName(),
						Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Reads an app-private file line by line and joins the lines with no separator, so line breaks
	 * are dropped. Any IOException, including a missing file, yields an empty string.
	 */
	private String readFromFile(String namafile) {

		String ret = "";

		try {
			InputStream inputStream = openFileInput(namafile);

			if (inputStream != null) {
				InputStreamReader inputStreamReader = new InputStreamReader(
						inputStream);
				BufferedReader bufferedReader = new BufferedReader(
						inputStreamReader);
				String receiveString = "";
				StringBuilder stringBuilder = new StringBuilder();

				while ((receiveString = bufferedReader.readLine()) != null) {
					stringBuilder.append(receiveString);
				}

				inputStream.close();
				ret = stringBuilder.toString();
			}
		} catch (IOException e) {
		}

		return ret;
	}

	class BackgroundTask extends AsyncTask<String, Integer, Void> {
		protected void onPreExecute() {
			bar = new ProgressDialog(stock.this);
			bar.setMessage("Processing..");
			bar.setIndeterminate(true);
			bar.show();
		}

		protected Void doInBackground(String... aurl) {
			// The result replaces the shared field, which onPostExecute reads after this returns.
			searchresultstock = GetSearchResultstock(txtsearch.getText().toString());
			return null;
		}

		protected void onPostExecute(Void result) {
			// The dialog is dismissed before binding, so it closes even if building the adapter
			// throws.
			bar.dismiss();
			try {
				// A new adapter is built for every search rather than the previous one being
				// updated.
				lv.setAdapter(new customliststock(getBaseContext(), searchresultstock));
				if (lv.getCount() == 0) {
					// The empty-string check lets a blank ErrorCode fall back to the fixed no-data
					// message.
					if (ErrorCode.equals("")) {
						ErrorCode = "Tidak Ada Data";
					}
					Toast toast = Toast.makeText(getBaseContext(), ErrorCode, Toast.LENGTH_LONG);
					toast.show();
				}
			} catch (Exception e) {
				Toast toast = Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG);
				toast.show();
			}

		}
	}

	private ArrayList<searchresultstock> GetSearchResultstock(String paramsearch) {

		ArrayList<searchresultstock> results = new ArrayList<searchresultstock>();
		searchresultstock NewsData = new searchresultstock();

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("name", paramsearch));

		// Items are read from the local database
		tinitem itemAdapter = new tinitem(this.getBaseContext());
		itemAdapter.open();
		// getData returns a cursor of matching items, whose columns item_code, item_name,
		// item_sellprice and item_qty are read by name below.
		Cursor result = itemAdapter.getData(txtsearch.getText().toString());

		if (result.getCount() == 0) {
			ErrorCode = "Tidak Ada Data";
		} else {
			// moveToFirst guards the do-while, so the first row is read before the cursor
			// advances.
			if (result.moveToFirst()) {
				do {
					searchresultstock sr = new searchresultstock();
					sr.setCode(result.getString(result.getColumnIndex("item_code")));
					sr.setName(result.getString(result.getColumnIndex("item_name")));
					// Price and quantity come back as strings and are parsed to doubles; a value
					// that is not a number makes parseDouble throw.
					sr.setSellprice(Double.parseDouble(result.getString(result.getColumnIndex("item_sellprice"))));
					sr.setQty(Double.parseDouble(result.getString(result.getColumnIndex("item_qty"))));
					results.add(sr);
				} while (result.moveToNext());
			}

		}

		// Closing happens only after every row has been copied into results, so the returned list
		// does not depend on the cursor.
		itemAdapter.close();

		return results;
	}
}
