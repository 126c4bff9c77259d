/*
 * Presents a fixed list of actions for one customer and starts the screen chosen by the tapped
 * entry. onCreate takes the user name, display name, customer code and customer name from the
 * launch extras, shows the two names in the header and builds the list from the items array. Each
 * branch of the click handler builds its own Bundle with a subset of those values. Back returns to
 * newcustomer with only the two names.
 */
package mobile.newcustomer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import login.main.R;

import mobile.database.ncustomer;
import mobile.kegiatan.kegiatan;
import mobile.mainmenu.mainmenu;
import mobile.newcustomerorder.salesorderoffline;
import mobile.newcustomerorder.salesorderofflineadd;

public class submenunewcustomer extends Activity {

	ListView lvmenu;
	String paramname, paramcustname, paramcustcode, paramusername;
	private TextView txtheadlink, txtusername;

	/**
	 * Labels shown in the list, in this order. The click handler matches these exact strings, so
	 * changing a label here without changing its equals check makes that entry do nothing.
	 */
	String[] items = new String[] {"Edit", "Order","Lihat Orderan" ,"Saran", "Selesai Kunjungan" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.submenunewcustomer);

		// Like saran, this screen needs launch extras; getExtras() is null otherwise and the reads
		// below throw.
		Bundle bundlevalue = getIntent().getExtras();
		paramusername = bundlevalue.getString("bundleusername");

		paramcustcode = bundlevalue.getString("bundlecustcode");
		paramcustname = bundlevalue.getString("bundlecustname");

		txtusername = (TextView) findViewById(R.id.constusername);
		txtusername.setText(paramusername);

		txtusername.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});

		paramname = bundlevalue.getString("bundlename");
		TextView varname = (TextView) findViewById(R.id.txtname);
		varname.setText(paramname);

		txtheadlink = (TextView) findViewById(R.id.txtmainmenu);
		// The header link passes only the user name and display name to mainmenu.
		txtheadlink.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent browse = new Intent(getBaseContext(), mainmenu.class);
				Bundle bundleku = new Bundle();
				bundleku.putString("bundleusername", paramusername);
				bundleku.putString("bundlename", paramname);
				browse.putExtras(bundleku);
				startActivityForResult(browse, 0);
			}
		});

		ListView list = (ListView) findViewById(R.id.menu);
		// The adapter is built straight from items, so the position given to the click handler is
		// an index into items.
		ArrayAdapter<String> itemsAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_expandable_list_item_1, items);
		list.setAdapter(itemsAdapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

				// Branches match on label text rather than on position, so reordering items needs
				// no change here.
				if (items[position].equals("Edit")) {
					// Edit sends the user name, display name and customer code, but not the
					// customer name.
					Intent menu_submenu_newcustomer_edit = new Intent(getBaseContext(),newcustomeredit.class);
					Bundle bundleku = new Bundle();
					bundleku.putString("bundleusername", paramusername);
					bundleku.putString("bundlename", paramname);
					bundleku.putString("bundlecustcode", paramcustcode);
					
					ncustomer customer = new ncustomer(getBaseContext());
					customer.open();
					customer.getExactData(paramcustcode);
					customer.close();
					
					menu_submenu_newcustomer_edit.putExtras(bundleku);
					startActivityForResult(menu_submenu_newcustomer_edit, 0);

				}
				else if (items[position].equals("Saran")) {
					// Saran gets the same three values as Edit. saran also reads bundlecustname,
					// which is then null.
					Intent menu_submenu_newcustomer_saran = new Intent(getBaseContext(),saran.class);
					Bundle bundleku = new Bundle();
					bundleku.putString("bundleusername", paramusername);
					bundleku.putString("bundlename", paramname);
					bundleku.putString("bundlecustcode", paramcustcode);
					menu_submenu_newcustomer_saran.putExtras(bundleku);
					startActivityForResult(menu_submenu_newcustomer_saran, 0);

				}
				
				else if (items[position]
						.equals("Selesai Kunjungan")) {
					// Selesai Kunjungan goes to kegiatan with only the two names, so no customer
					// values reach it.
					Intent menu_submenu_newcustomer_submit = new Intent(getBaseContext(),kegiatan.class);
					Bundle bundleku = new Bundle();
					bundleku.putString("bundleusername", paramusername);
					bundleku.putString("bundlename", paramname);
					menu_submenu_newcustomer_submit.putExtras(bundleku);
					startActivityForResult(menu_submenu_newcustomer_submit, 0);
					
				}
				
				else if (items[position]
						.equals("Lihat Orderan")) {
					// Lihat Orderan and Order are the only branches that pass all four values.
					Intent menu_submenu_order = new Intent(getBaseContext(),salesorderoffline.class);
					Bundle bundleku = new Bundle();
					bundleku.putString("bundleusername", paramusername);
					bundleku.putString("bundlename", paramname);
					bundleku.putString("bundlecustcode", paramcustcode);
					bundleku.putString("bundlecustname", paramcustname);
					menu_submenu_order.putExtras(bundleku);
					startActivityForResult(menu_submenu_order, 0);
					
				}
				
				else if (items[position]
						.equals("Order")) {
					Intent menu_submenu_orderadd = new Intent(getBaseContext(),salesorderofflineadd.class);
					Bundle bundleku = new Bundle();
					bundleku.putString("bundleusername", paramusername);
					bundleku.putString("bundlename", paramname);
					bundleku.putString("bundlecustcode", paramcustcode);
					bundleku.putString("bundlecustname", paramcustname);
					// Order also passes bundlecustpaymentdue, which this screen always sets to the
					// string "0".
					bundleku.putString("bundlecustpaymentdue", "0");
					menu_submenu_orderadd.putExtras(bundleku);
					startActivityForResult(menu_submenu_orderadd, 0);
					
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		Intent menu_submenu_newcustomer = new Intent(getBaseContext(),newcustomer.class);
		Bundle bundleku = new Bundle();
		bundleku.putString("bundleusername", paramusername);
		bundleku.putString("bundlename", paramname);
		menu_submenu_newcustomer.putExtras(bundleku);
		// With FLAG_ACTIVITY_CLEAR_TOP, if newcustomer is already in the task, the screens above
		// it, this one included, are closed instead of a new copy being stacked.
		menu_submenu_newcustomer.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(menu_submenu_newcustomer, 0);
	}
}
