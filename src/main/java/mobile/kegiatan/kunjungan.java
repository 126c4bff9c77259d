/*
 * Shows the visit menu with the user name and display name from the launching intent. Three
 * buttons open the route screen, either in-route or out-of-route, or the new-customer screen, each
 * passing both names. The header link opens mainmenu, and Back returns to kegiatan.
 */
package mobile.kegiatan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import login.main.R;

import mobile.mainmenu.mainmenu;
import mobile.newcustomer.newcustomer;
import mobile.route.route;

public class kunjungan extends Activity	{
	String paramtiperute,paramusername, paramname;
	TextView txtusername,txtheadlink;
	ImageButton IBDalamRute,IBLuarRute,IBPelangganBaru;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kunjungan);
        
        // The extras are read without a null check, so the launcher must supply bundleusername and
        // bundlename.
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
        // The header link opens mainmenu with both names.
        txtheadlink.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			Intent GoToNextForm = new Intent(getBaseContext(), mainmenu.class);
    			Bundle bundle = new Bundle();
    			bundle.putString("bundleusername", paramusername);
    			bundle.putString("bundlename", paramname);
    					 	 	
    			GoToNextForm.putExtras(bundle);
    			startActivityForResult(GoToNextForm, 0);	
    					
    		}
    	});
        
        
        IBDalamRute = (ImageButton) findViewById(R.id.BtnDalamRute);
        IBDalamRute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent GoToNextForm = new Intent(getBaseContext(), route.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername", paramusername);
				bundle.putString("bundlename", paramname);
				// The two route buttons differ only in this bundleroutetype value, DalamRute or
				// LuarRute.
				bundle.putString("bundleroutetype", "DalamRute");
				GoToNextForm.putExtras(bundle);
				startActivityForResult(GoToNextForm, 0);
			}
		});
        
        IBLuarRute = (ImageButton) findViewById(R.id.BtnLuarRute);
        IBLuarRute.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent GoToNextForm = new Intent(getBaseContext(), route.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername", paramusername);
				bundle.putString("bundlename", paramname);
				bundle.putString("bundleroutetype", "LuarRute");
				GoToNextForm.putExtras(bundle);
				startActivityForResult(GoToNextForm, 0);
				
			}
		});
        
        IBPelangganBaru = (ImageButton) findViewById(R.id.BtnPelangganBaru);
        IBPelangganBaru.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The new-customer screen gets only the two names, with no route type.
				Intent GoToNextForm = new Intent(getBaseContext(), newcustomer.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername", paramusername);
				bundle.putString("bundlename", paramname);
				
				GoToNextForm.putExtras(bundle);
				startActivityForResult(GoToNextForm, 0);
				
			}
		});
        

	}

	@Override
	public void onBackPressed() {
		// Back goes to kegiatan with CLEAR_TOP. Under the default launch mode an existing kegiatan
		// is recreated, so both names must be passed again for its onCreate to read.
		Intent GoToNextForm = new Intent(getBaseContext(), kegiatan.class);
		Bundle bundle = new Bundle();
		bundle.putString("bundleusername", paramusername);
		bundle.putString("bundlename", paramname);
				 	 	
		GoToNextForm.putExtras(bundle);
		GoToNextForm.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(GoToNextForm, 0);	
		
	}

}
