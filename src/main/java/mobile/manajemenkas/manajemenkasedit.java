/*
 * Provides a screen to edit or delete one stored cash entry, chosen by an integer id in the intent
 * extras. When created, it loads that row through tmanajemenkas.getDataByID and fills the
 * description and amount fields. Edit writes the fields back with updateData, and Delete removes
 * the row by id. Both then show a Toast and open the manajemenkas list with the username and name.
 * Each handler opens its own tmanajemenkas instance and closes it before moving on.
 */
package mobile.manajemenkas;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

import login.main.R;
import login.main.login_2;

import mobile.database.tmanajemenkas;
import mobile.mainmenu.mainmenu;

import org.json.JSONArray;

/**
 * The click and item-selection interface methods have empty bodies; the buttons and labels use
 * their own anonymous listeners instead.
 */
public class manajemenkasedit extends Activity implements OnClickListener, OnItemSelectedListener{

	private TextView tvDisplayDate;
	private TextView txtusername;
	private TextView txtname;
	private TextView txtnama;
	private TextView txtheadlink;
	private TextView txtnoso;
	private TextView txtCustCode;
	private TextView txtCustName;
	private TextView txtcode;

	
	EditText txtdeskripsi;
	EditText txtjumlah;

	
	private int year;
	private int month;
	private int day;

	ArrayList<searchadditem> LoadItem;

	int jumlahbarangvalid;
	int varpackageno;
	private String ErrorCode="";
	private String varnoso="";
	
	int resID;
	Button btnsearch;
	Spinner cbsearch;
	JSONArray jArray;
	Button  buttonEditItem, buttonDelete;

	private String paramname;
	/**
	 * Filled from Bundle.getInt, which gives 0 when the key is absent, so a missing id looks up
	 * and changes row 0.
	 */
	private Integer paramid;


	private ProgressDialog bar; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manajemenkasedit);


		Bundle b = getIntent().getExtras();

		// Declared final so the anonymous listeners below can capture it.
		final String paramusername = b.getString("bundleusername");
		txtusername = (TextView) findViewById(R.id.constusername);
		txtusername.setText(paramusername);
		txtusername.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The login_2 screen is started without any extras.
				Intent i = new Intent(manajemenkasedit.this
					.getBaseContext(), login_2.class);
				startActivityForResult(i, 0);
			}
		});


		paramname = b.getString("bundlename");
		txtname = (TextView) findViewById(R.id.txtname);
		txtname.setText(paramname);


		txtheadlink = (TextView) findViewById(R.id.txtmainmenu);
		txtheadlink.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(manajemenkasedit
						.this.getBaseContext(), mainmenu.class);
				Bundle b = new Bundle();
				b.putString("bundleusername", paramusername);
				b.putString("bundlename", paramname);
				i.putExtras(b);
				startActivityForResult(i, 0);
			}
		});

	
		tvDisplayDate = (TextView) findViewById(R.id.lblDate);
		setCurrentDateOnView();


		// mengambil value dari Bundle
		paramid = b.getInt("bundleid");

		txtdeskripsi = (EditText) this.findViewById(R.id.txtdeskripsi);
		txtjumlah = (EditText) this.findViewById(R.id.txtjumlah);

		buttonEditItem = (Button) findViewById(R.id.btnEdit);

		buttonEditItem.setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						tmanajemenkas myDb = new tmanajemenkas(manajemenkasedit.this.getBaseContext());
						myDb.open();
						// Only the username, description and amount are updated. The date shown on
						// this screen is not written. An amount that is not a number stays on screen.
						try {
							// An empty amount field also makes parseDouble throw
							// NumberFormatException. That path closes the database and returns, so
							// the user stays on this screen with the input unchanged.
							myDb.updateData(paramid, 
									txtusername.getText().toString(), 
									txtdeskripsi.getText().toString(),
									Double.parseDouble(txtjumlah.getText().toString()));
						} catch (NumberFormatException eSP) {
							myDb.close();
							Toast.makeText(manajemenkasedit.this, eSP.toString(), Toast.LENGTH_LONG).show();
							return;
						}
						
						myDb.close();
						Toast.makeText(manajemenkasedit.this, "Data Berhasil Diubah", Toast.LENGTH_LONG).show();
						Intent i = new Intent(manajemenkasedit
								.this.getBaseContext(), manajemenkas.class);
						Bundle b = new Bundle();
						b.putString("bundleusername", paramusername);
						b.putString("bundlename", paramname);

						i.putExtras(b);
						startActivityForResult(i, 0);
						
						
					}
				});


		buttonDelete = (Button) findViewById(R.id.btnDelete);

		buttonDelete.setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {

						tmanajemenkas myDb = new tmanajemenkas(manajemenkasedit.this.getBaseContext());
						myDb.open();

						// The row is removed straight away with no confirmation, and this handler
						// catches no exceptions.
						myDb.delete(paramid);

						myDb.close();
						
						Toast.makeText(manajemenkasedit.this, "Data Berhasil Dihapus", Toast.LENGTH_LONG).show();
						Intent i = new Intent(manajemenkasedit
								.this.getBaseContext(), manajemenkas.class);
						Bundle b = new Bundle();
						b.putString("bundleusername", paramusername);
						b.putString("bundlename", paramname);

						i.putExtras(b);
						startActivityForResult(i, 0);
						
					}
				});


		// This runs after the listeners are attached and uses a separate instance, myDb1, which is
		// closed before the method ends.
		tmanajemenkas myDb1 = new tmanajemenkas(this.getBaseContext());
		myDb1.open();

		Cursor cHrg = null; 
		cHrg = myDb1.getDataByID(paramid);

		// When no row matches the id, the fields keep whatever the layout gives them.
		if(cHrg.getCount() == 0){
			ErrorCode="Tidak Ada Data";
		}
		else{
			try {
				if (cHrg .moveToFirst())
				{
					// Each matching row overwrites the fields, so if several rows share the id,
					// the last one's values are what appear.
					do {
						txtdeskripsi.setText(cHrg.getString(cHrg .getColumnIndex("deskripsi")));
						// String.valueOf prints the amount the way Java prints a double, so 1500
						// shows as "1500.0", which parseDouble reads back unchanged on Edit.
						txtjumlah.setText(String.valueOf(cHrg .getDouble(cHrg .getColumnIndex("jumlah"))));

					} while (cHrg .moveToNext());
				}

			} catch (Exception eSP) {
				// An exception while reading the columns is only stored in ErrorCode, and any
				// fields already set stay filled.
				ErrorCode=eSP.toString();
			} 
		}

		myDb1.close();
		cHrg .close();
	}

	// display current date
	public void setCurrentDateOnView() {
		// Produces the same yyyy-MM-dd text as the add screen, with the zero-based month shifted
		// by 1.
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

		// set current date into textview
		String strDate = String.valueOf(year);

		if((month+1)<10){
			strDate += "-0" + String.valueOf(month+1);
		}
		else{
			strDate += "-" + String.valueOf(month+1);

		}

		if((day)<10){
			strDate += "-0" + String.valueOf(day);
		}
		else{
			strDate += "-" + String.valueOf(day);

		}

		tvDisplayDate.setText(strDate);

	}

	@Override
	public void onClick(View v) {

	}


	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}



	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
	}

	



}
