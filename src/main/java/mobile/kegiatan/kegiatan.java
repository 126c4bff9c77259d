/*
 * Shows the activity menu. It reads bundleusername and bundlename from the launching intent,
 * displays them, and wires buttons that open the visit, cash, report and main-menu screens, each
 * carrying both values forward. The end-activity button opens login_2 without them. Back also
 * returns to mainmenu but clears the activities above it. The location callbacks are empty.
 */
package mobile.kegiatan;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import login.main.R;
import login.main.login_2;

import mobile.mainmenu.mainmenu;
import mobile.manajemenkas.manajemenkas;

public class kegiatan extends Activity implements LocationListener
{
private String paramusername,paramname;
TextView txtusername,txtheadlink;
int resp;
ImageButton IBKunjungan,IBKas,IBLaporan,IBAkhiriKegiatan,IBHasilKunjungan; 
private PendingIntent pendingIntent;
private Intent mIntentService;
private PendingIntent mPendingIntent;

@Override
public void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
setContentView(R.layout.kegiatan);


// getExtras is not null-checked, so every launcher must supply both extras.
Bundle getbundle = getIntent().getExtras();
paramusername = getbundle.getString("bundleusername");
txtusername = (TextView) findViewById(R.id.constusername);
txtusername.setText(paramusername);
txtusername.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {			
		}
	});

paramname = getbundle.getString("bundlename");
TextView txtname = (TextView) findViewById(R.id.txtname);
txtname.setText(paramname);

txtheadlink = (TextView) findViewById(R.id.txtmainmenu);
// The header link reopens mainmenu with the same two values.
txtheadlink.setOnClickListener(new View.OnClickListener() {
	@Override
	public void onClick(View v) {
		Intent GoToNextForm = new Intent(getBaseContext(), mainmenu.class);
		Bundle bundle = new Bundle();
		bundle.putString("bundleusername", paramusername);
		bundle.putString("bundlename", paramname);
				 	 	
		GoToNextForm.putExtras(bundle);
		// The request code is 0 and this class has no onActivityResult, so any result is ignored.
		startActivityForResult(GoToNextForm, 0);	
				
	}
});


IBKunjungan = (ImageButton) findViewById(R.id.BtnKunjungan);
IBKunjungan.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
Intent GoToNextForm = new Intent(getBaseContext(), kunjungan.class);
Bundle bundle = new Bundle();
bundle.putString("bundleusername", paramusername);
bundle.putString("bundlename", paramname);

GoToNextForm.putExtras(bundle);
startActivityForResult(GoToNextForm, 0);
}
});

IBKas = (ImageButton) findViewById(R.id.BtnManajemenKas);
IBKas.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
Intent GoToNextForm = new Intent(getBaseContext(), manajemenkas.class);
Bundle bundle = new Bundle();
bundle.putString("bundleusername", paramusername);
bundle.putString("bundlename", paramname);

GoToNextForm.putExtras(bundle);
startActivityForResult(GoToNextForm, 0);
}
});

IBLaporan = (ImageButton) findViewById(R.id.BtnLaporan);
IBLaporan.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
Intent GoToNextForm = new Intent(getBaseContext(), laporan.class);
Bundle bundle = new Bundle();
bundle.putString("bundleusername", paramusername);
bundle.putString("bundlename", paramname);

GoToNextForm.putExtras(bundle);
startActivityForResult(GoToNextForm, 0);
}
});

IBAkhiriKegiatan = (ImageButton) findViewById(R.id.BtnAkhiriKegiatan);
IBAkhiriKegiatan.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
// login_2 gets an empty bundle, so neither name is carried into it.
Intent GoToNextForm = new Intent(getBaseContext(), login_2.class);
Bundle bundle = new Bundle();
GoToNextForm.putExtras(bundle);
startActivityForResult(GoToNextForm, 0);


}
});

}
@Override
public void onBackPressed() {
	// super.onBackPressed is not called, so Back does not finish this activity. CLEAR_TOP closes
	// activities above an existing mainmenu in the task.
	Intent GoToNextForm = new Intent(getBaseContext(), mainmenu.class);
	Bundle bundle = new Bundle();
	bundle.putString("bundleusername", paramusername);
	bundle.putString("bundlename", paramname);
			 	 	
	GoToNextForm.putExtras(bundle);
	GoToNextForm.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	startActivityForResult(GoToNextForm, 0);	
}


/**
 * onConnected and onDisconnected are empty and are not called from this class.
 */
public void onConnected(Bundle dataBundle) {
}

public void onDisconnected() {
}


	/**
	 * The LocationListener methods are empty, and nothing here registers for location updates.
	 */
	public void onLocationChanged(Location arg0) {
	}

	public void onProviderDisabled(String provider) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

}
