/*
 * Shows the report submenu as a two-row list. A tap on a row is matched by its label text and
 * opens the daily order report or the daily cash report, passing the user name and display name.
 * The header link opens mainmenu, and Back returns to kegiatan.
 */
package mobile.kegiatan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import login.main.R;

import mobile.laporan.laporandailyorder;
import mobile.laporankasharian.laporankasharian;
import mobile.mainmenu.mainmenu;

public class laporan extends Activity{
	String paramusername, paramname;
	private TextView txtusername,txtheadlink;
	ListView lvmenu;
		
	/**
	 * These labels are both shown and used to choose the screen, so renaming one needs the same
	 * change in onItemClick, or the tap does nothing.
	 */
	String[] items = new String[]{"Laporan Order Harian","Laporan Kas Harian"};

	   @Override
	   public void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);
	      setContentView(R.layout.submenulaporan);
	      
	      // The extras are read without a null check, so the launcher must supply both names.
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



	      final ListView lv = (ListView) findViewById(R.id.menu);
	      // The adapter is built from items, so the tapped position indexes straight into that
	      // array.
	      lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1, items));

	      lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The labels are compared exactly, and a label with no branch does nothing.
				if (items[position].equals("Laporan Order Harian"))
				{
					Intent GoToNextForm = new Intent(getBaseContext(), laporandailyorder.class);
	    			Bundle bundle = new Bundle();
	    			bundle.putString("bundleusername", paramusername);
	    			bundle.putString("bundlename", paramname);
	    					 	 	
	    			GoToNextForm.putExtras(bundle);
	    			startActivityForResult(GoToNextForm, 0);					
				}
				else if (items[position].equals("Laporan Kas Harian"))
				{
					Intent GoToNextForm = new Intent(getBaseContext(), laporankasharian.class);
	    			Bundle bundle = new Bundle();
	    			bundle.putString("bundleusername", paramusername);
	    			bundle.putString("bundlename", paramname);
	    					 	 	
	    			GoToNextForm.putExtras(bundle);
	    			startActivityForResult(GoToNextForm, 0);    
				}
				
			}
		});
	      


	   }
	   
	   @Override
		public void onBackPressed() {
			// Back reopens kegiatan with both names and CLEAR_TOP, closing the activities above it
			// in the task.
			Intent GoToNextForm = new Intent(getBaseContext(), kegiatan.class);
			Bundle bundle = new Bundle();
			bundle.putString("bundleusername", paramusername);
			bundle.putString("bundlename", paramname);
					 	 	
			GoToNextForm.putExtras(bundle);
			GoToNextForm.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(GoToNextForm, 0);	
			
		}
}
