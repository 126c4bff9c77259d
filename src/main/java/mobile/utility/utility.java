/*
 * Utility menu with three image buttons that share the username and display name read from the
 * intent extras. One opens the password-change screen, one opens a confirmation dialog, and one
 * starts the login screen in a fresh task. Confirming the dialog creates, opens, truncates and
 * closes each local data helper in turn, then shows a toast. Back and the header link both return
 * to the main menu with the same two strings. The class implements LocationListener, but its
 * callbacks, and onConnected and onDisconnected, have empty bodies.
 */
package mobile.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import login.main.R;
import login.main.login_2;

import mobile.database.ncustomer;
import mobile.database.tbank;
import mobile.database.tberitaharian;
import mobile.database.tcustomer;
import mobile.database.tgroup;
import mobile.database.tharga;
import mobile.database.tinbalance;
import mobile.database.tinitem;
import mobile.database.tinitempromomaterial;
import mobile.database.tinnewcustomerorderhistory;
import mobile.database.tinnewcustomerorderhistorydetail;
import mobile.database.tinpromomaterial;
import mobile.database.tinsalesroutehistory;
import mobile.database.tinsellhistory;
import mobile.database.tinsellorderhistory;
import mobile.database.tinsellorderhistorydetail;
import mobile.database.tinsellpayment;
import mobile.database.tinstock;
import mobile.database.tinstockoutlet;
import mobile.database.tmanajemenkas;
import mobile.database.tmanajemenkasinitial;
import mobile.database.tqueue;
import mobile.database.troute;
import mobile.database.tsalesbarang;
import mobile.mainmenu.mainmenu;

public class utility extends Activity implements LocationListener
{
	private TextView txtusername, txtheadlink;
	private ImageButton IBUbahPassword, IBHapusData, IBLogout;
	/**
	 * Both strings are set at the start of onCreate and forwarded under the same keys by every
	 * outgoing intent, so they must be read before any handler can fire.
	 */
	private String paramname, paramusername;
	int resp;
	private Intent mIntentService;
	private PendingIntent mPendingIntent;

	/**
	 * The activity itself is kept as a Context so the dialog builder inside the anonymous listener
	 * gets an Activity context, which AlertDialog needs for its window.
	 */
	final Context context = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.utility);

		Bundle extras = getIntent().getExtras();
		// These are the keys ubahpassword puts in the bundle when it returns here after a
		// successful change.
		paramusername = extras.getString("bundleusername");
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
				Intent toParams = new Intent(getBaseContext(), mainmenu.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername", paramusername);
				bundle.putString("bundlename", paramname);
				toParams.putExtras(bundle);
				startActivityForResult(toParams, 0);
			}
		});

		IBUbahPassword = (ImageButton) findViewById(R.id.BtnUbahPassword);
		IBUbahPassword.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// ubahpassword reads the same two keys in its onCreate, so both must be present.
				Intent toParams = new Intent(utility.this, ubahpassword.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername", paramusername);
				bundle.putString("bundlename", paramname);
				toParams.putExtras(bundle);
				startActivityForResult(toParams, 0);
			}
		});

		IBHapusData = (ImageButton) findViewById(R.id.BtnHapusData);
		IBHapusData.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// setCancelable(false) below means Back and outside taps do not dismiss the
				// dialog; the user must press Ya or Tidak.
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
				// set title
				alertDialogBuilder.setTitle("Yakin akan menghapus data transaksi harian?");
				// set dialog message
				alertDialogBuilder.setMessage("Tekan Ya untuk menghapus!").setCancelable(false).setPositiveButton("Ya", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Each of the 24 helpers gets the base context and is opened,
								// truncated and closed before the next one starts. This handler
								// catches nothing, so if one call throws, the helpers after it are
								// not reached and no success toast appears.
								tcustomer entryTcustomer = new tcustomer(getBaseContext());
								entryTcustomer.open();
								entryTcustomer.truncate();
								entryTcustomer.close();

								tharga entryTharga = new tharga(getBaseContext());
								entryTharga.open();
								entryTharga.truncate();
								entryTharga.close();

								tsalesbarang entryTsales = new tsalesbarang(getBaseContext());
								entryTsales.open();
								entryTsales.truncate();
								entryTsales.close();

								tinbalance entryTinbalance = new tinbalance(getBaseContext());
								entryTinbalance.open();
								entryTinbalance.truncate();
								entryTinbalance.close();

								tinitempromomaterial entryTinitempromomaterial = new tinitempromomaterial(getBaseContext());
								entryTinitempromomaterial.open();
								entryTinitempromomaterial.truncate();
								entryTinitempromomaterial.close();

								tgroup entryTgroup = new tgroup(getBaseContext());
								entryTgroup.open();
								entryTgroup.truncate();
								entryTgroup.close();

								troute entryTroute = new troute(getBaseContext());
								entryTroute.open();
								entryTroute.truncate();
								entryTroute.close();

								tmanajemenkasinitial entryTmanajemenkasinitial = new tmanajemenkasinitial(getBaseContext());
								entryTmanajemenkasinitial.open();
								entryTmanajemenkasinitial.truncate();
								entryTmanajemenkasinitial.close();

								tberitaharian entryTberitaharian = new tberitaharian(getBaseContext());
								entryTberitaharian.open();
								entryTberitaharian.truncate();
								entryTberitaharian.close();

								tbank entryTbank = new tbank(getBaseContext());
								entryTbank.open();
								entryTbank.truncate();
								entryTbank.close();

								// The history, order, payment and queue helpers follow the same
								// open, truncate and close order as those above.
								tinsellhistory entryTinsellhistory = new tinsellhistory(getBaseContext());
								entryTinsellhistory.open();
								entryTinsellhistory.truncate();
								entryTinsellhistory.close();

								tinitem entryTinitem = new tinitem(getBaseContext());
								entryTinitem.open();
								entryTinitem.truncate();
								entryTinitem.close();

								tinsalesroutehistory entryTinsalesroutehistory = new tinsalesroutehistory(getBaseContext());
								entryTinsalesroutehistory.open();
								entryTinsalesroutehistory.truncate();
								entryTinsalesroutehistory.close();

								tinsellorderhistory entryTinsellorderhistory = new tinsellorderhistory(getBaseContext());
								entryTinsellorderhistory.open();
								entryTinsellorderhistory.truncate();
								entryTinsellorderhistory.close();

								tinsellorderhistorydetail entryTinsellorderhistorydetail = new tinsellorderhistorydetail(getBaseContext());
								entryTinsellorderhistorydetail.open();
								entryTinsellorderhistorydetail.truncate();
								entryTinsellorderhistorydetail.close();

								tinsellpayment entryTinsellpayment = new tinsellpayment(getBaseContext());
								entryTinsellpayment.open();
								entryTinsellpayment.truncate();
								entryTinsellpayment.close();

								tqueue entryTqueue = new tqueue(getBaseContext());
								entryTqueue.open();
								entryTqueue.truncate();
								entryTqueue.close();

								tinpromomaterial entryTinpromomaterial = new tinpromomaterial(getBaseContext());
								entryTinpromomaterial.open();
								entryTinpromomaterial.truncate();
								entryTinpromomaterial.close();

								tinstockoutlet entryTinstockoutlet = new tinstockoutlet(getBaseContext());
								entryTinstockoutlet.open();
								entryTinstockoutlet.truncate();
								entryTinstockoutlet.close();

								tmanajemenkas entryTmanajemenkas = new tmanajemenkas(getBaseContext());
								entryTmanajemenkas.open();
								entryTmanajemenkas.truncate();
								entryTmanajemenkas.close();

								// ncustomer and the two new-customer order helpers are handled
								// exactly like the t-prefixed ones.
								ncustomer entryNcustomer = new ncustomer(getBaseContext());
								entryNcustomer.open();
								entryNcustomer.truncate();
								entryNcustomer.close();

								tinnewcustomerorderhistory entryTinnewcustomerorderhistory = new tinnewcustomerorderhistory(getBaseContext());
								entryTinnewcustomerorderhistory.open();
								entryTinnewcustomerorderhistory.truncate();
								entryTinnewcustomerorderhistory.close();

								tinnewcustomerorderhistorydetail entryTinnewcustomerorderhistorydetail = new tinnewcustomerorderhistorydetail(getBaseContext());
								entryTinnewcustomerorderhistorydetail.open();
								entryTinnewcustomerorderhistorydetail.truncate();
								entryTinnewcustomerorderhistorydetail.close();

								// tinstock is the last helper; the toast only shows after its
								// close returns.
								tinstock entryTinstock = new tinstock(getBaseContext());
								entryTinstock.open();
								entryTinstock.truncate();
								entryTinstock.close();

								// The toast uses the application context because this runs inside
								// the dialog's listener, after the dialog has been dismissed.
								Toast.makeText(getApplication(),"Berhasil Menghapus Data",Toast.LENGTH_SHORT).show();
							}
						}).setNegativeButton("Tidak",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								// Cancelling only dismisses the dialog; none of the helpers is
								// created.
								dialog.cancel();
							}
						});

				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();

				// show it
				alertDialog.show();
			}
		});

		IBLogout = (ImageButton) findViewById(R.id.BtnLogout);
		IBLogout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The login screen receives the current username and name under the usual keys.
				Intent toParams = new Intent(utility.this, login_2.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername", paramusername);
				bundle.putString("bundlename", paramname);
				toParams.putExtras(bundle);
				// Logout leaves no signed-in screen behind the login.
				toParams.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				// Because of the task flags above, this activity is removed together with the rest
				// of the old task.
				startActivityForResult(toParams, 0);
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed() is not called, so Back does not finish this activity directly; it
		// starts the main menu instead.
		Intent toParams = new Intent(getBaseContext(), mainmenu.class);
		Bundle bundle = new Bundle();
		bundle.putString("bundleusername", paramusername);
		bundle.putString("bundlename", paramname);
		toParams.putExtras(bundle);
		// With CLEAR_TOP, if a main-menu instance is already in the task, every activity above it,
		// including this one, is removed and that instance receives the intent.
		toParams.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(toParams, 0);
	}

	/**
	 * No listener registration is made in this class, and the four location callbacks do nothing.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * onConnected and onDisconnected are plain public methods, not overrides, and have empty
	 * bodies.
	 */
	public void onConnected(Bundle connectionHint) {
	}

	public void onDisconnected() {
	}
}
