/*
 * Shows one customer's stored details with two editable text fields, lets the user clear or save
 * those fields, and then moves on to submenunewcustomer. onCreate reads the user name, display
 * name, customer code and customer name from the launch extras, loads the matching row through
 * ncustomer.getExactData and fills the views from it. Save writes the two fields back through
 * ncustomer.updatesaran. Both save and Back pass the four values forward so the next screen can
 * read them the same way.
 */
package mobile.newcustomer;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;

import login.main.R;

import mobile.database.ncustomer;
import mobile.mainmenu.mainmenu;

public class saran extends Activity {

	private int year, month, day;
	private TextView txtheadlink, txttanggal, txtcode, txtalamat, txtnamecust,
			txtusername;
	private EditText txtdeskripsi, txtjenis;
	private Button btnclear, btnsave;
	String paramname, paramcustname, paramcustcode, paramusername;
	private String ErrorCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.saran);

		// getExtras() returns null when the intent has no extras, so this screen must be started
		// with extras or the next line throws.
		Bundle bundlevalue = getIntent().getExtras();
		paramusername = bundlevalue.getString("bundleusername");

		paramcustcode = bundlevalue.getString("bundlecustcode");
		// The Saran entry in submenunewcustomer sends no bundlecustname, so when this screen is
		// opened from there this value is null, and that null is forwarded on save and Back.
		paramcustname = bundlevalue.getString("bundlecustname");

		txtusername = (TextView) findViewById(R.id.constusername);
		txtusername.setText(paramusername);

		// Tapping the user name starts another instance of this same screen with a copy of the
		// current extras; this instance is not finished.
		txtusername.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent browse = new Intent(getBaseContext(), saran.class);
				browse.putExtras(getIntent().getExtras());
				startActivityForResult(browse, 0);
			}
		});

		paramname = bundlevalue.getString("bundlename");
		TextView varname = (TextView) findViewById(R.id.txtname);
		varname.setText(paramname);

		txtheadlink = (TextView) findViewById(R.id.txtmainmenu);
		txtheadlink.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent browse = new Intent(getBaseContext(), mainmenu.class);
				Bundle bundleku = new Bundle();
				bundleku.putString("bundleusername", paramusername);
				bundleku.putString("bundlename", paramname);
				browse.putExtras(bundleku);
				startActivityForResult(browse, 0);
			}
		});

		txttanggal = (TextView) findViewById(R.id.txttanggal);
		txtcode = (TextView) findViewById(R.id.txtcode);
		txtnamecust = (TextView) findViewById(R.id.txtnamecust);
		txtalamat = (TextView) findViewById(R.id.txtalamat);

		txtjenis = (EditText) findViewById(R.id.txtjenis);
		txtdeskripsi = (EditText) findViewById(R.id.txtdeskripsi);

		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

		String yyyy = String.valueOf(year);
		String mm, dd;
		if ((month + 1) < 10) {
			mm = "0" + String.valueOf(month + 1);
		} else {
			mm = String.valueOf(month + 1);
		}
		if ((day) < 10) {
			dd = "0" + String.valueOf(day);
		} else {
			dd = String.valueOf(day);
		}

		ncustomer ncustomerdb = new ncustomer(this.getBaseContext());
		ncustomerdb.open();
		Cursor cu = ncustomerdb.getExactData(paramcustcode);
		// With no matching row none of the views are filled, yet the buttons below are still wired
		// and save still runs with whatever txtcode holds.
		if (cu.getCount() == 0)
			ErrorCode = "Tidak Ada Data";
		else {
			if (cu.moveToFirst()) {
				// Each row overwrites the same views, so if several rows match, the last one's
				// values stay. The last two columns prefill the editable fields.
				do {
					txttanggal.setText(cu.getString(cu.getColumnIndex("cust_date")));
					txtcode.setText(cu.getString(cu.getColumnIndex("cust_code")));
					txtnamecust.setText(cu.getString(cu.getColumnIndex("cust_name")));
					txtalamat.setText(cu.getString(cu.getColumnIndex("cust_delivery_address")));
					
					txtjenis.setText(cu.getString(cu.getColumnIndex("jenis_saran")));
					txtdeskripsi.setText(cu.getString(cu.getColumnIndex("deskripsi_saran")));

				} while (cu.moveToNext());
			}
		}
		ncustomerdb.close();

		
		btnclear = (Button) findViewById(R.id.btnclear);
		// Clear only empties the two editable fields on screen; nothing is written until save.
		btnclear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				txtjenis.setText("");
				txtdeskripsi.setText("");

			}
		});

		btnsave = (Button) findViewById(R.id.btnsave);
		btnsave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ncustomer ncustomerdb = new ncustomer(saran.this.getBaseContext());
				ncustomerdb.open();
				// The update is keyed by the text in txtcode, which was taken from the loaded
				// row's cust_code, not by paramcustcode directly.
				ncustomerdb.updatesaran(txtcode.getText().toString(),
						txtjenis.getText().toString(),
						txtdeskripsi.getText().toString());
				ncustomerdb.close();

				// Unlike Back, no FLAG_ACTIVITY_CLEAR_TOP is added to this intent.
				Intent menu_submenu_newcustomer = new Intent(getBaseContext(),submenunewcustomer.class);
				Bundle bundleku = new Bundle();
				bundleku.putString("bundleusername", paramusername);
				bundleku.putString("bundlename", paramname);
				bundleku.putString("bundlecustcode", paramcustcode);
				bundleku.putString("bundlecustname", paramcustname);
				menu_submenu_newcustomer.putExtras(bundleku);
				startActivityForResult(menu_submenu_newcustomer, 0);

			}
		});

	}

	/**
	 * Back does not just finish this screen. It starts the submenu anew with the same four
	 * extras, clearing the screens above an open one.
	 */
	@Override
	public void onBackPressed() {
		Intent menu_submenu_newcustomer = new Intent(getBaseContext(),
				submenunewcustomer.class);
		Bundle bundleku = new Bundle();
		bundleku.putString("bundleusername", paramusername);
		bundleku.putString("bundlename", paramname);
		bundleku.putString("bundlecustcode", paramcustcode);
		bundleku.putString("bundlecustname", paramcustname);
		menu_submenu_newcustomer.putExtras(bundleku);
		menu_submenu_newcustomer.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(menu_submenu_newcustomer, 0);
	}

	

}
