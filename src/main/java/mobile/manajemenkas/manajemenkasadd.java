/*
 * Provides the screen for recording a new cash entry. The username, name and document number come
 * from the launching intent's extras, and the screen shows today's date. Save checks that the
 * description and amount fields are filled, then inserts a row through tmanajemenkas with that
 * document number, the username, the date label's text, the description and the parsed amount. The
 * header link opens the main menu, and both the Review button and the back key open the
 * manajemenkas list. All three forward the username and name extras so the next screen can show
 * them.
 */
package mobile.manajemenkas;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

import login.main.R;

import mobile.database.tmanajemenkas;
import mobile.mainmenu.mainmenu;

import org.json.JSONArray;

public class manajemenkasadd extends Activity implements OnClickListener, OnItemSelectedListener{

	private TextView tvDisplayDate;
	private TextView txtusername;
	private TextView txtname;
	private TextView txtnama;
	private TextView txtheadlink;
	private TextView txtnoso;
	private TextView txtCustCode;
	private TextView txtCustName;
	private TextView txtcode;

	EditText txtjumlah;
	EditText txtdeskripsi;

	private int year;
	private int month;
	private int day;

	ArrayList<searchadditem> LoadItem;

	int jumlahbarangvalid;
	int varpackageno;
	private String ErrorCode="";
	
	int resID;
	LinearLayout ll;
	Button btnsearch;
	Spinner cbsearch;
	JSONArray jArray;
	Button buttonSaveItem, buttonAddItem, buttonReview;

	private String paramusername;
	private String paramname;
	private String paramnoso;

	private ProgressDialog bar; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manajemenkasadd);


		// The launching intent must carry extras, otherwise b is null and the first getString call
		// fails.
		Bundle b = getIntent().getExtras();

		paramusername = b.getString("bundleusername");
		txtusername = (TextView) findViewById(R.id.constusername);
		txtusername.setText(paramusername);
		txtusername.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});


		paramname = b.getString("bundlename");
		txtname = (TextView) findViewById(R.id.txtname);
		txtname.setText(paramname);



		txtheadlink = (TextView) findViewById(R.id.txtmainmenu);
		txtheadlink.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(manajemenkasadd.this
						.getBaseContext(), mainmenu.class);
				Bundle b = new Bundle();
				b.putString("bundleusername", paramusername);
				b.putString("bundlename", paramname);
				i.putExtras(b);
				startActivityForResult(i, 0);
			}
		});

		// mengambil value dari Bundle
		paramnoso = b.getString("bundlenoso");

		tvDisplayDate = (TextView) findViewById(R.id.lblDate);
		// This must run after tvDisplayDate is bound, because it writes into that label.
		// saveOrders later reads the stored date back from the label text, so each insert gets the
		// date from when the screen was created.
		setCurrentDateOnView();


		txtdeskripsi = (EditText) this.findViewById(R.id.txtdeskripsi);
		txtjumlah = (EditText) this.findViewById(R.id.txtjumlah);

		buttonSaveItem = (Button) findViewById(R.id.btnSave);

		buttonSaveItem.setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						saveOrders(paramnoso);
					}
				});

		buttonReview = (Button) findViewById(R.id.btnReview);

		buttonReview.setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						Intent i = new Intent(manajemenkasadd
								.this.getBaseContext(), manajemenkas.class);
						Bundle b = new Bundle();
						b.putString("bundleusername", paramusername);
						b.putString("bundlename", paramname);
						i.putExtras(b);
						startActivityForResult(i, 0);
					}
				});


	}

	// display current date
	public void setCurrentDateOnView() {
		// Calendar.MONTH is zero-based, so the code adds 1 before padding. For example, month 2
		// and day 5 append "-03-05" to the four-digit year, giving yyyy-MM-dd.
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


	/**
	 * Only the first empty field, checked in the order description then amount, is reported and
	 * focused. ErrorCode carries the message to the single Toast after the branches.
	 */
	public void saveOrders(String vardocno) 
	{


		// The database is opened before validation. Because the catch takes any Exception, the
		// close at the end runs after both success and failure.
		tmanajemenkas myDb = new tmanajemenkas(this);
		myDb.open();

		try {
			// Only a length of zero is rejected, so a description made only of spaces passes.
			if (txtdeskripsi.getText().length()==0)
			{
				ErrorCode="Deskripsi Belum Diisi"; 
				txtdeskripsi.setFocusableInTouchMode(true);
				txtdeskripsi.requestFocus();
			}	
			else if (txtjumlah.getText().length()==0)
			{
				ErrorCode="Jumlah Belum Diisi"; 

				txtjumlah.setFocusableInTouchMode(true);
				txtjumlah.requestFocus();
			}	
			else
			{
				// Double.parseDouble throws on text such as "12a" or "."; the catch then shows the
				// exception text and the typed fields stay as they were.
				myDb.insert(vardocno,txtusername.getText().toString(),tvDisplayDate.getText().toString(),txtdeskripsi.getText().toString(),Double.parseDouble(txtjumlah.getText().toString()));

				ErrorCode="Data Berhasil di Simpan!"; 

				// The fields are cleared only after a successful insert, so another entry can be
				// typed straight away.
				txtdeskripsi.setText("");
				txtjumlah.setText("");
			}

			Toast.makeText(this.getBaseContext(), ErrorCode ,Toast.LENGTH_LONG).show();

		} catch (Exception eSP) {
			Toast.makeText(this.getBaseContext(), eSP.toString() ,Toast.LENGTH_LONG).show();
		} 

		myDb.close();

	}



	@Override
	public void onClick(View v) {

	}


	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}


	/**
	 * super is not called, so back does not simply finish this screen. Instead it opens the list
	 * with FLAG_ACTIVITY_CLEAR_TOP, which removes the activities above an existing list instance,
	 * this one included.
	 */
	@Override
	public void onBackPressed() {
		Intent i = new Intent(manajemenkasadd
				.this.getBaseContext(), manajemenkas.class);
		Bundle b = new Bundle();
		b.putString("bundleusername", paramusername);
		b.putString("bundlename", paramname);
		i.putExtras(b);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(i, 0);
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
	}

	



}
