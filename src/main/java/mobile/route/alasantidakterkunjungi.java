/*
 * Loads today's route entry for one customer through the tinsalesroutehistory helper and shows its
 * date, code, name, address and any reason already saved. On save it writes the edited reason back
 * for that date and code. A successful save and Back both lead to submenuroute with the same user
 * and customer extras.
 */
package mobile.route;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import login.main.R;

import mobile.database.tinsalesroutehistory;
import mobile.mainmenu.mainmenu;

/**
 * Records why today's route customer was not visited, on today's route row.
 */
public class alasantidakterkunjungi extends Activity {
	private TextView txttanggal, txtcode;
	private EditText txtalasan;
	private String paramusername, paramname, paramcustcode, paramcustname;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alasantidakterkunjungi);

		Bundle extras = getIntent().getExtras();
		// Extras are required: a missing bundle throws NullPointerException here.
		paramusername = extras.getString("bundleusername");
		paramname = extras.getString("bundlename");
		paramcustcode = extras.getString("bundlecustcode");
		paramcustname = extras.getString("bundlecustname");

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

		txttanggal = (TextView) findViewById(R.id.txttanggal);
		txtcode = (TextView) findViewById(R.id.txtcode);
		txtalasan = (EditText) findViewById(R.id.txtalasan);

		tinsalesroutehistory tasks = new tinsalesroutehistory(getBaseContext());
		tasks.open();
		// Locale.US keeps the yyyy-MM-dd key in ASCII digits, so the key does not depend on the
		// device language.
		Cursor c = tasks.getDataByCust(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), paramcustcode);
		// When no row exists for today, the views keep their layout text, and the save below uses
		// that text as the date and code.
		if (c.moveToFirst()) {
			txttanggal.setText(c.getString(c.getColumnIndex("route_date")));
			txtcode.setText(c.getString(c.getColumnIndex("cust_code")));
			((TextView) findViewById(R.id.txtnamecust)).setText(c.getString(c.getColumnIndex("cust_name")));
			((TextView) findViewById(R.id.txtalamat)).setText(c.getString(c.getColumnIndex("cust_address")));
			txtalasan.setText(c.getString(c.getColumnIndex("alasan_tidak_terkunjungi")));
		}
		c.close();
		tasks.close();

		((Button) findViewById(R.id.btnsave)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tinsalesroutehistory tasks = new tinsalesroutehistory(getBaseContext());
				tasks.open();
				// The update uses the date and code shown on screen, that is, those of the loaded
				// row, not a freshly computed date; a false result shows a toast and keeps the
				// screen open.
				if (!tasks.updateAlasanTidakTerkunjungi(txttanggal.getText().toString(), txtcode.getText().toString(), txtalasan.getText().toString())) {
					// Closed on both paths before leaving the handler.
					tasks.close();
					Toast.makeText(alasantidakterkunjungi.this, "Tidak Ada Data", Toast.LENGTH_LONG).show();
					return;
				}
				tasks.close();
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(getBaseContext(), submenuroute.class);
		Bundle bundle = new Bundle();
		bundle.putString("bundleusername", paramusername);
		bundle.putString("bundlename", paramname);
		bundle.putString("bundlecustcode", paramcustcode);
		bundle.putString("bundlecustname", paramcustname);
		intent.putExtras(bundle);
		// CLEAR_TOP closes screens above an existing submenuroute instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, 0);
	}
}
