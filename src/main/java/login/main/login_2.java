/*
 * Launcher activity. On start it creates the local tables of AndroidPOS. A login tap checks that
 * both fields are filled, then runs LoginTask, whose background CheckUser asks the server and
 * falls back to a saved local login only when the server can't be reached. CheckUser leaves the
 * user's name, last sync time or error text in fields that onPostExecute reads on the main thread.
 * onPostExecute then either opens the main menu with those values or shows the error.
 */
package login.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import include.CustomHTTPClient;
import include.Weblink;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import mobile.database.*;
import mobile.mainmenu.mainmenu;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The launcher: creates every table of AndroidPOS, checks the user and opens the main menu.
 */
public class login_2 extends Activity {
	private EditText txtusername;
	private EditText txtpassword;
	private Button btnlogin;
	private ProgressDialog bar;
	/**
	 * Written by CheckUser on the task's background thread and read in onPostExecute after it
	 * returns. ErrorCode keeps the last failure text, and a later success doesn't clear it.
	 */
	private String varname, varlastsync, ErrorCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_2);

		// Several screens check the server's reply from their click handlers on the main thread.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		CreateTables();

		txtusername = (EditText) findViewById(R.id.txtusername);
		txtpassword = (EditText) findViewById(R.id.txtpassword);
		btnlogin = (Button) findViewById(R.id.btnlogin);

		// Screens that return here for a new login pass no extras; logout passes the user.
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.getString("bundleusername") != null) {
			txtusername.setText(extras.getString("bundleusername"));
		}

		btnlogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only empty text is refused; spaces count as a value and are sent as typed.
				if (txtusername.getText().toString().equals("")) {
					Toast.makeText(login_2.this, "Username Belum Diisi", Toast.LENGTH_LONG).show();
				} else if (txtpassword.getText().toString().equals("")) {
					Toast.makeText(login_2.this, "Password Belum Diisi", Toast.LENGTH_LONG).show();
				} else {
					// Username comes first, then password, because doInBackground reads them as
					// user[0] and user[1].
					new LoginTask().execute(txtusername.getText().toString(), txtpassword.getText().toString());
				}
			}
		});
	}

	/**
	 * Every helper shares the file AndroidPOS, so only the first one's onCreate runs there.
	 */
	private void CreateTables() {
		// creating() makes each table whose helper didn't create the file. In ncustomer, tabsen,
		// tbank and tberitaharian it runs create table if not exists, so repeating it on every
		// launch keeps their rows.
		tuser dbuser = new tuser(this); dbuser.open(); dbuser.creating(); dbuser.close();
		tgudang dbgudang = new tgudang(this); dbgudang.open(); dbgudang.creating(); dbgudang.close();
		tinsellorderhistorydetail dbsellorderhistorydetail = new tinsellorderhistorydetail(this); dbsellorderhistorydetail.open(); dbsellorderhistorydetail.creating(); dbsellorderhistorydetail.close();
		tinsellpayment dbsellpayment = new tinsellpayment(this); dbsellpayment.open(); dbsellpayment.creating(); dbsellpayment.close();
		tinstock dbstock = new tinstock(this); dbstock.open(); dbstock.creating(); dbstock.close();
		tcustomer dbcustomer = new tcustomer(this); dbcustomer.open(); dbcustomer.creating(); dbcustomer.close();
		ncustomer dbncustomer = new ncustomer(this); dbncustomer.open(); dbncustomer.creating(); dbncustomer.close();
		tgroup dbgroup = new tgroup(this); dbgroup.open(); dbgroup.creating(); dbgroup.close();
		troute dbroute = new troute(this); dbroute.open(); dbroute.creating(); dbroute.close();
		tbank dbbank = new tbank(this); dbbank.open(); dbbank.creating(); dbbank.close();
		tberitaharian dbberitaharian = new tberitaharian(this); dbberitaharian.open(); dbberitaharian.creating(); dbberitaharian.close();
		tinsellhistory dbsellhistory = new tinsellhistory(this); dbsellhistory.open(); dbsellhistory.creating(); dbsellhistory.close();
		tmanajemenkasinitial dbmanajemenkasinitial = new tmanajemenkasinitial(this); dbmanajemenkasinitial.open(); dbmanajemenkasinitial.creating(); dbmanajemenkasinitial.close();
		tabsen dbabsen = new tabsen(this); dbabsen.open(); dbabsen.creating(); dbabsen.close();
		tqueue dbqueue = new tqueue(this); dbqueue.open(); dbqueue.creating(); dbqueue.close();
		tinsalesroutehistory dbsalesroutehistory = new tinsalesroutehistory(this); dbsalesroutehistory.open(); dbsalesroutehistory.creating(); dbsalesroutehistory.close();
		tinsellorderhistory dbsellorderhistory = new tinsellorderhistory(this); dbsellorderhistory.open(); dbsellorderhistory.creating(); dbsellorderhistory.close();
		tinnewcustomerorderhistory dbnewcustomerorderhistory = new tinnewcustomerorderhistory(this); dbnewcustomerorderhistory.open(); dbnewcustomerorderhistory.creating(); dbnewcustomerorderhistory.close();
		tinnewcustomerorderhistorydetail dbnewcustomerorderhistorydetail = new tinnewcustomerorderhistorydetail(this); dbnewcustomerorderhistorydetail.open(); dbnewcustomerorderhistorydetail.creating(); dbnewcustomerorderhistorydetail.close();
		tinpromomaterial dbpromomaterial = new tinpromomaterial(this); dbpromomaterial.open(); dbpromomaterial.creating(); dbpromomaterial.close();
		tinstockoutlet dbstockoutlet = new tinstockoutlet(this); dbstockoutlet.open(); dbstockoutlet.creating(); dbstockoutlet.close();
		tmanajemenkas dbmanajemenkas = new tmanajemenkas(this); dbmanajemenkas.open(); dbmanajemenkas.creating(); dbmanajemenkas.close();
		tinitem dbitem = new tinitem(this); dbitem.open(); dbitem.creating(); dbitem.close();
		tharga dbharga = new tharga(this); dbharga.open(); dbharga.creating(); dbharga.close();
		tinbalance dbbalance = new tinbalance(this); dbbalance.open(); dbbalance.creating(); dbbalance.close();
		tinitempromomaterial dbitempromomaterial = new tinitempromomaterial(this); dbitempromomaterial.open(); dbitempromomaterial.creating(); dbitempromomaterial.close();
	}

	class LoginTask extends AsyncTask<String, Integer, Boolean> {
		protected void onPreExecute() {
			// A new dialog is made for each run and kept in the field so onPostExecute can dismiss
			// it.
			bar = new ProgressDialog(login_2.this);
			bar.setMessage("Processing..");
			bar.setIndeterminate(true);
			bar.show();
		}

		/**
		 * Runs off the main thread, so both network posts and the tuser reads in CheckUser happen
		 * here.
		 */
		protected Boolean doInBackground(String... user) {
			return CheckUser(user[0], user[1]);
		}

		protected void onPostExecute(Boolean result) {
			bar.dismiss();
			if (result) {
				Intent intent = new Intent(login_2.this, mainmenu.class);
				Bundle bundle = new Bundle();
				// The username is read from the text box again, not taken from the task arguments,
				// so it matches what was sent unless it was edited while the task ran.
				bundle.putString("bundleusername", txtusername.getText().toString());
				bundle.putString("bundlename", varname);
				bundle.putString("bundlelastsync", varlastsync);
				intent.putExtras(bundle);
				// Request code 0; the login screen stays underneath the menu.
				startActivityForResult(intent, 0);
			} else {
				// Holds the server marker text, the wrong-password text, or the exception's
				// toString when the offline check also failed.
				Toast.makeText(login_2.this, ErrorCode, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * passwordcheck.php decides and a match is kept as today's row; only when the server can't be
	 * reached does today's tuser row log in offline.
	 */
	private boolean CheckUser(String username, String password) {
		// Locale.US keeps the digits Latin, so dates stored and looked up compare equal on any
		// device; the pattern gives year-month-day joined by dashes.
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		tuser userHelper = new tuser(this);
		userHelper.open();
		boolean found = false, reached = false;
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		try {
			nameValuePairs.add(new BasicNameValuePair("user_name", username));
			// Only the user name is posted; the password is compared below with the PASSWORD field
			// of the reply.
			String result = CustomHTTPClient.executeHttpPost(Weblink.getLink() + "passwordcheck.php", nameValuePairs).trim();
			// Set only after the post returns. Any network exception therefore keeps it false and
			// selects the offline check. A reply that fails to parse leaves it true, so the login
			// fails with the parse exception's text.
			reached = true;
			if (result.equals("tidakadadata")) {
				ErrorCode = "User Tidak Ditemukan!";
			} else if (result.equals("error")) {
				ErrorCode = "Error Saat Cek Password";
			} else {
				// Only the first element of the reply array is used.
				JSONObject json_data = new JSONArray(result).getJSONObject(0);
				if (json_data.getString("PASSWORD").equals(password)) {
					varname = json_data.getString("NAMA");
					// Keeps at most one row per day for this username and password. A repeat login
					// on the same day adds nothing, while a new password adds a second row.
					if (userHelper.getDataTanggalUser(today, username, password).getCount() == 0) {
						userHelper.insert(today, username, password, varname);
					}
					found = true;
				} else {
					ErrorCode = "Password Salah!";
				}
			}
		} catch (Exception e) {
			ErrorCode = e.toString();
		}
		// Offline, only a row saved today with the same username and password logs in; a row from
		// an earlier day does not.
		if (!reached) {
			Cursor c = userHelper.getDataTanggalUser(today, username, password);
			found = c.getCount() > 0;
			if (found) {
				varname = c.getString(c.getColumnIndex("nama"));
			}
			c.close();
		}
		userHelper.close();
		if (found) {
			// Called on every success, the offline one included. Offline, its own post fails too
			// and the menu gets an empty sync time.
			varlastsync = GetSyncTime(username);
		}
		return found;
	}

	/**
	 * Returns LAST_SYNC from the first element of getsynctime.php's reply, or an empty string on
	 * any network or parse failure.
	 */
	private String GetSyncTime(String username) {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("username", username));
		try {
			String result = CustomHTTPClient.executeHttpPost(Weblink.getLink() + "getsynctime.php", nameValuePairs).trim();
			return new JSONArray(result).getJSONObject(0).getString("LAST_SYNC");
		} catch (Exception e) {
			return "";
		}
	}
}
