/*
 * Lets a signed-in user change their password by typing the old one and the new one twice. The
 * username and display name arrive as the intent extras "bundleusername" and "bundlename", and
 * every screen it opens is given them again. Save checks the three fields in order, then posts
 * username, old and new password to passwordcheck.php. It filters the reply, parses it as a JSON
 * array, and for each record whose PASSWORD matches the typed old password it posts the same pairs
 * to updatepassword.php. A "sukses" reply then opens the utility screen. Both requests run inside
 * the click handler.
 */
package mobile.utility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ParseException;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import include.CustomHTTPClient;
import include.Weblink;

import java.util.ArrayList;

import login.main.R;

import mobile.mainmenu.mainmenu;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ubahpassword extends Activity {
	TextView txtusername, txttanggal, txtheadlink;
	EditText txtoldpassword, txtpassword, txtpassword2;
	Button btnclear, btnsave;
	JSONArray jArray;
	String paramname, varlastsync;
	String errorcode="sukses";
	private ProgressDialog bar;
	String vargloballink = Weblink.getLink();
	final Context context = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ubahpassword);
		
		Bundle extras = getIntent().getExtras();
		// getExtras() returns null when the intent carries no extras, so the caller must supply
		// both keys before this screen starts.
		final String paramusername = extras.getString("bundleusername");
		txtusername = (TextView) findViewById(R.id.constusername);
		txtusername.setText(paramusername);
		txtusername.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		
		paramname = extras.getString("bundlename");
		TextView txtname = (TextView) findViewById(R.id.txtname);
		txtname.setText(paramname);
		
		txtheadlink = (TextView) findViewById(R.id.txtmainmenu);
		txtheadlink.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The main menu receives both strings so it can keep showing the user; request
				// code 0 is never read in this class.
				Intent toParams = new Intent(getBaseContext(), mainmenu.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername", paramusername);
				bundle.putString("bundlename", paramname);
				toParams.putExtras(bundle);
				startActivityForResult(toParams, 0);
			}
		});
		
		txtoldpassword = (EditText) findViewById(R.id.txtoldpassword);
		txtpassword = (EditText) findViewById(R.id.txtpassword);
		txtpassword2 = (EditText) findViewById(R.id.txtpassword2);
		
		btnclear = (Button) findViewById(R.id.btnclear);
		btnclear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				txtoldpassword.setText("");
				txtpassword.setText("");
				txtpassword2.setText("");
			}
		});
		
		btnsave = (Button) findViewById(R.id.btnsave);
		btnsave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only the first empty field is reported and focused; setFocusableInTouchMode
				// comes before requestFocus so the focus request also works in touch mode.
				if (txtoldpassword.getText().length()==0){
					Toast.makeText(ubahpassword.this, "Password Lama Belum Diisi", Toast.LENGTH_LONG).show();
					txtoldpassword.setFocusableInTouchMode(true);
					txtoldpassword.requestFocus();
				}else if (txtpassword.getText().length()==0){
					Toast.makeText(ubahpassword.this, "Password Baru Belum Diisi", Toast.LENGTH_LONG).show();
					txtpassword.setFocusableInTouchMode(true);
					txtpassword.requestFocus();
				}else if (txtpassword2.getText().length()==0){
					Toast.makeText(ubahpassword.this, "Verifikasi Password Baru Belum Diisi", Toast.LENGTH_LONG).show();
					txtpassword2.setFocusableInTouchMode(true);
					txtpassword2.requestFocus();
				}else {
					// The comparison is exact and case-sensitive, so "abc" and "abc " count as
					// different and fall to the mismatch branch.
					if (txtpassword.getText().toString().equals(txtpassword2.getText().toString())){
						String serverlink = Weblink.getLink();
						try{
							ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
							// The username comes from the TextView, which holds the bundle value
							// set in onCreate.
							nameValuePairs.add(new BasicNameValuePair("user_name", txtusername.getText().toString()));
							nameValuePairs.add(new BasicNameValuePair("oldpassword", txtoldpassword.getText().toString()));
							nameValuePairs.add(new BasicNameValuePair("newpassword", txtpassword.getText().toString()));
							String result3 = CustomHTTPClient.executeHttpPost(serverlink + "passwordcheck.php",nameValuePairs).trim();
							// drop characters at or above U+FDE8 from the response
							StringBuilder Sbuild = new StringBuilder("");
							char[] carray = result3.toCharArray();
							for (int i = 0; i < carray.length; i++) {
								if (carray[i] < '\ufde8') {
									Sbuild.append(carray[i]);
								}
							}
							result3 = Sbuild.toString();
							// The replies "tidakadadata" and "error" end the handler silently,
							// with no toast and no update request; any other text is parsed as a
							// JSON array.
							if (result3.equals("tidakadadata")) {

							} else if (result3.equals("error")) {

							} else {
								try {
									// Text that is not a JSON array makes this constructor throw
									// JSONException, which is not an android.net.ParseException,
									// so the outer catch shows its text.
									jArray = new JSONArray(result3);
									// Each record is checked on its own: with one mismatching and
									// one matching record the user sees the mismatch toast and the
									// update is still attempted.
									for (int i = 0; i < jArray.length(); i++) {
										JSONObject json_data2 = jArray.getJSONObject(i);
										if (!json_data2.getString("PASSWORD").equals(txtoldpassword.getText().toString())) {
											Toast.makeText(ubahpassword.this, "Password Lama Tidak Cocok!", Toast.LENGTH_LONG).show();
										} else {
											// The same pair list is reused, so the update request
											// carries user_name, oldpassword and newpassword
											// unchanged.
											String hasil = CustomHTTPClient.executeHttpPost(serverlink + "updatepassword.php",nameValuePairs);
											if (hasil.trim().equals("sukses")){
												Toast.makeText(ubahpassword.this, "Password Berhasil Diubah!", Toast.LENGTH_LONG).show();
												// On success the utility screen opens with the same
												// username and name.
												Intent toParams = new Intent(ubahpassword.this, utility.class);
												Bundle bundle = new Bundle();
												bundle.putString("bundleusername", paramusername);
												bundle.putString("bundlename", paramname);
												toParams.putExtras(bundle);
												startActivityForResult(toParams, 0);
											}else{
												Toast.makeText(ubahpassword.this,"Pengubahan Password Gagal.. Mohon Ulang Kembali!",Toast.LENGTH_LONG).show();
											}
										}
									}
								} catch (ParseException e1) {
									
								}
							}
						}catch (Exception e){
							// A failure in either request or in the parsing shows the exception's
							// toString text as a long toast.
							String error = e.toString();
							Toast.makeText(ubahpassword.this,error, Toast.LENGTH_LONG).show();
						}
					}else{
						Toast.makeText(ubahpassword.this, "Password Baru dan Verifikasi Password Tidak sama !", Toast.LENGTH_LONG).show();
						// Only the first new-password field takes focus; the other fields keep
						// their text.
						txtpassword.setFocusableInTouchMode(true);
						txtpassword.requestFocus();
					}											
				}
			}
		});
	}
}
