/*
 * Lists the signed-in salesperson's route rows for today's date, filtered by the route type and
 * the search box, and sends a tapped row either to check-in or to submenuroute. The user name,
 * display name and route type are read once from the launching extras and kept in fields that
 * every outgoing intent reuses. LoadRoute runs on every onResume as well as on the search button,
 * so coming back from check-in rebuilds the list, and that customer then opens submenuroute.
 */
package mobile.route;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import login.main.R;

import mobile.checkin.checkin;
import mobile.database.tinsalesroutehistory;
import mobile.kegiatan.kunjungan;
import mobile.mainmenu.mainmenu;

/**
 * Today's route rows of the route type it was opened with; a tap checks the customer in or opens
 * the customer's menu.
 */
public class route extends Activity {
	private EditText txtsearch;
	private ListView lv;
	private String paramusername, paramname, paramroutetype;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route);

		// The screen must be started with extras; without any, getExtras returns null and the next
		// line throws.
		Bundle extras = getIntent().getExtras();
		paramusername = extras.getString("bundleusername");
		paramname = extras.getString("bundlename");
		paramroutetype = extras.getString("bundleroutetype");

		((TextView) findViewById(R.id.constusername)).setText(paramusername);
		((TextView) findViewById(R.id.txtname)).setText(paramname);
		((TextView) findViewById(R.id.txtmainmenu)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(), mainmenu.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername", paramusername);
				bundle.putString("bundlename", paramname);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}
		});

		txtsearch = (EditText) findViewById(R.id.txtsearch);
		lv = (ListView) findViewById(R.id.lvroute);
		((Button) findViewById(R.id.BtnSearch)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LoadRoute();
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				searchresults row = (searchresults) lv.getItemAtPosition(position);
				// A customer not yet checked in today goes through check-in first.
				boolean checkedin = !row.getCheckIn().equals("") && !row.getCheckIn().equals("null");
				// Both an empty check_in and the literal text "null" count as not checked in; any
				// other check_in text opens submenuroute.
				Intent intent = new Intent(getBaseContext(), checkedin ? submenuroute.class : checkin.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername", paramusername);
				bundle.putString("bundlename", paramname);
				// The customer code, name and tipe_harga go along so the next screen can work on
				// this customer without querying it again.
				bundle.putString("bundlecustcode", row.getCustCode());
				bundle.putString("bundlecustname", row.getCustName());
				bundle.putString("bundletipeharga", row.getTipeHarga());
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		LoadRoute();
	}

	private void LoadRoute() {
		ArrayList<searchresults> results = new ArrayList<searchresults>();
		// Locale.US keeps the digits ASCII on any device locale, so the text has the four-digit
		// year, month and day form that getDataByDate is given.
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		tinsalesroutehistory routeHelper = new tinsalesroutehistory(getBaseContext());
		routeHelper.open();
		// The search text is passed unchanged, including when it is empty; the filtering itself is
		// done inside getDataByDate.
		Cursor c = routeHelper.getDataByDate(today, paramusername, paramroutetype, txtsearch.getText().toString());
		// moveToFirst is false on an empty cursor, so the list stays empty but the adapter is
		// still replaced, clearing the previous rows.
		if (c.moveToFirst()) {
			do {
				searchresults sr = new searchresults();
				sr.setRouteDate(c.getString(c.getColumnIndex("route_date")));
				sr.setSalesID(c.getString(c.getColumnIndex("sales_id")));
				sr.setCustCode(c.getString(c.getColumnIndex("cust_code")));
				sr.setCustName(c.getString(c.getColumnIndex("cust_name")));
				sr.setAlamat(c.getString(c.getColumnIndex("cust_address")));
				sr.setCheckIn(c.getString(c.getColumnIndex("check_in")));
				sr.setOrderTime(c.getString(c.getColumnIndex("order_time")));
				sr.setTotalTagihan(c.getDouble(c.getColumnIndex("total_tagihan")));
				sr.setOmzet(c.getDouble(c.getColumnIndex("omzet")));
				sr.setTipeHarga(c.getString(c.getColumnIndex("tipe_harga")));
				results.add(sr);
			} while (c.moveToNext());
		}
		// The cursor is closed only after every row has been read, and before the helper that
		// opened it.
		c.close();
		routeHelper.close();
		lv.setAdapter(new customlistroute(this, results));
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(getBaseContext(), kunjungan.class);
		Bundle bundle = new Bundle();
		bundle.putString("bundleusername", paramusername);
		bundle.putString("bundlename", paramname);
		intent.putExtras(bundle);
		// With CLEAR_TOP, an existing kunjungan instance in the task is brought forward and the
		// screens above it, this one included, are finished; super is not called, so this screen
		// is not finished any other way.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, 0);
	}
}
