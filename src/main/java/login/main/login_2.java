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
				if (txtusername.getText().toString().equals("")) {
					Toast.makeText(login_2.this, "Username Belum Diisi", Toast.LENGTH_LONG).show();
				} else if (txtpassword.getText().toString().equals("")) {
					Toast.makeText(login_2.this, "Password Belum Diisi", Toast.LENGTH_LONG).show();
				} else {
					new LoginTask().execute(txtusername.getText().toString(), txtpassword.getText().toString());
				}
			}
		});
	}

	/**
	 * Every helper shares the file AndroidPOS, so only the first one's onCreate runs there.
	 */
	private void CreateTables() {
		tuser a1 = new tuser(this); a1.open(); a1.creating(); a1.close();
		tgudang a2 = new tgudang(this); a2.open(); a2.creating(); a2.close();
		tinsellorderhistorydetail a3 = new tinsellorderhistorydetail(this); a3.open(); a3.creating(); a3.close();
		tinsellpayment a4 = new tinsellpayment(this); a4.open(); a4.creating(); a4.close();
		tinstock a5 = new tinstock(this); a5.open(); a5.creating(); a5.close();
		tcustomer a6 = new tcustomer(this); a6.open(); a6.creating(); a6.close();
		ncustomer a7 = new ncustomer(this); a7.open(); a7.creating(); a7.close();
		tgroup a8 = new tgroup(this); a8.open(); a8.creating(); a8.close();
		troute a9 = new troute(this); a9.open(); a9.creating(); a9.close();
		tbank a10 = new tbank(this); a10.open(); a10.creating(); a10.close();
		tberitaharian a11 = new tberitaharian(this); a11.open(); a11.creating(); a11.close();
		tinsellhistory a12 = new tinsellhistory(this); a12.open(); a12.creating(); a12.close();
		tmanajemenkasinitial a13 = new tmanajemenkasinitial(this); a13.open(); a13.creating(); a13.close();
		tabsen a14 = new tabsen(this); a14.open(); a14.creating(); a14.close();
		tqueue a15 = new tqueue(this); a15.open(); a15.creating(); a15.close();
		tinsalesroutehistory a16 = new tinsalesroutehistory(this); a16.open(); a16.creating(); a16.close();
		tinsellorderhistory a17 = new tinsellorderhistory(this); a17.open(); a17.creating(); a17.close();
		tinnewcustomerorderhistory a18 = new tinnewcustomerorderhistory(this); a18.open(); a18.creating(); a18.close();
		tinnewcustomerorderhistorydetail a19 = new tinnewcustomerorderhistorydetail(this); a19.open(); a19.creating(); a19.close();
		tinpromomaterial a20 = new tinpromomaterial(this); a20.open(); a20.creating(); a20.close();
		tinstockoutlet a21 = new tinstockoutlet(this); a21.open(); a21.creating(); a21.close();
		tmanajemenkas a22 = new tmanajemenkas(this); a22.open(); a22.creating(); a22.close();
		tinitem a23 = new tinitem(this); a23.open(); a23.creating(); a23.close();
		tharga a24 = new tharga(this); a24.open(); a24.creating(); a24.close();
		tinbalance a25 = new tinbalance(this); a25.open(); a25.creating(); a25.close();
		tinitempromomaterial a26 = new tinitempromomaterial(this); a26.open(); a26.creating(); a26.close();
	}

	class LoginTask extends AsyncTask<String, Integer, Boolean> {
		protected void onPreExecute() {
			bar = new ProgressDialog(login_2.this);
			bar.setMessage("Processing..");
			bar.setIndeterminate(true);
			bar.show();
		}

		protected Boolean doInBackground(String... user) {
			return CheckUser(user[0], user[1]);
		}

		protected void onPostExecute(Boolean result) {
			bar.dismiss();
			if (result) {
				Intent intent = new Intent(login_2.this, mainmenu.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername", txtusername.getText().toString());
				bundle.putString("bundlename", varname);
				bundle.putString("bundlelastsync", varlastsync);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			} else {
				Toast.makeText(login_2.this, ErrorCode, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * passwordcheck.php decides and a match is kept as today's row; only when the server can't be
	 * reached does today's tuser row log in offline.
	 */
	private boolean CheckUser(String username, String password) {
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		tuser userHelper = new tuser(this);
		userHelper.open();
		boolean found = false, reached = false;
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		try {
			nameValuePairs.add(new BasicNameValuePair("user_name", username));
			String result = CustomHTTPClient.executeHttpPost(Weblink.getLink() + "passwordcheck.php", nameValuePairs).trim();
			reached = true;
			if (result.equals("tidakadadata")) {
				ErrorCode = "User Tidak Ditemukan!";
			} else if (result.equals("error")) {
				ErrorCode = "Error Saat Cek Password";
			} else {
				JSONObject json_data = new JSONArray(result).getJSONObject(0);
				if (json_data.getString("PASSWORD").equals(password)) {
					varname = json_data.getString("NAMA");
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
			varlastsync = GetSyncTime(username);
		}
		return found;
	}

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
