/*
 * Lists the new customers read through the ncustomer helper as code - name lines and sends the
 * user onward, passing the username and display name along. onResume rebuilds the shown rows and
 * two parallel lists of codes and names each time the screen appears, and a tap uses its position
 * to pick from those lists. The options menu opens the add screen, and Back goes to kunjungan.
 */
package mobile.newcustomer;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import login.main.R;

import mobile.database.ncustomer;
import mobile.kegiatan.kunjungan;
import mobile.mainmenu.mainmenu;

/**
 * The new customers entered on this device; a tap opens the customer's menu, Add a new one.
 */
public class newcustomer extends Activity {
	private ListView lv;
	/**
	 * Parallel to the rows shown: index i of custcodes, custnames and the adapter's rows all
	 * describe the same customer.
	 */
	private ArrayList<String> custcodes = new ArrayList<String>();
	private ArrayList<String> custnames = new ArrayList<String>();
	private String paramusername, paramname;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newcustomer);

		Bundle extras = getIntent().getExtras();
		// Without extras both values stay null, and null is shown here and passed on to the next
		// screens.
		if (extras != null) {
			paramusername = extras.getString("bundleusername");
			paramname = extras.getString("bundlename");
		}

		((TextView) findViewById(R.id.constusername)).setText(paramusername);
		((TextView) findViewById(R.id.txtname)).setText(paramname);
		((TextView) findViewById(R.id.txtmainmenu)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(), mainmenu.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername", paramusername);
				bundle.putString("bundlename", paramname);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}
		});

		lv = (ListView) findViewById(R.id.lvnewcustomer);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getBaseContext(), submenunewcustomer.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername", paramusername);
				bundle.putString("bundlename", paramname);
				bundle.putString("bundlecustcode", custcodes.get(position));
				bundle.putString("bundlecustname", custnames.get(position));
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		ArrayList<String> rows = new ArrayList<String>();
		// Cleared before each reload, so that returning to this screen does not append duplicates.
		custcodes.clear();
		custnames.clear();
		ncustomer customerHelper = new ncustomer(getBaseContext());
		customerHelper.open();
		Cursor c = customerHelper.getData("");
		// An empty result leaves all lists empty and the list view blank.
		if (c.moveToFirst()) {
			do {
				custcodes.add(c.getString(c.getColumnIndex("cust_code")));
				custnames.add(c.getString(c.getColumnIndex("cust_name")));
				// The label joins code and name, e.g. C01 and Toko Maju give C01 - Toko Maju.
				rows.add(c.getString(c.getColumnIndex("cust_code")) + " - " + c.getString(c.getColumnIndex("cust_name")));
			} while (c.moveToNext());
		}
		c.close();
		customerHelper.close();
		lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		new MenuInflater(this).inflate(R.menu.menu_add, menu);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// The Add entry is matched by its text through toString, not by its id; any other item
		// returns false.
		if (item.toString().equals("Add")) {
			Intent intent = new Intent(getBaseContext(), newcustomeradd.class);
			Bundle bundle = new Bundle();
			bundle.putString("bundleusername", paramusername);
			bundle.putString("bundlename", paramname);
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
			return true;
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(getBaseContext(), kunjungan.class);
		Bundle bundle = new Bundle();
		bundle.putString("bundleusername", paramusername);
		bundle.putString("bundlename", paramname);
		intent.putExtras(bundle);
		// CLEAR_TOP closes screens above an existing kunjungan in the task rather than piling a
		// new one on top of this list.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, 0);
	}
}
