package mobile.promomaterial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

import login.main.R;

import mobile.database.tinitempromomaterial;
import mobile.database.tinpromomaterial;
import mobile.mainmenu.mainmenu;

import org.json.JSONArray;

public class promomaterialedit extends Activity
        implements OnClickListener,
        Spinner.OnItemSelectedListener
{
    JSONArray jArray;
    /**
     * Holds the no-data text or an exception string from the record load and the search.
     * onPostExecute shows it after a search, and GetSearchResultItem resets it at the start of
     * each search.
     */
    private String ErrorCode = "";

    int resID;
    int jumlahbarangvalid;


    int varpackageno;

    ArrayList<searchadditem> LoadItem;
    private ProgressDialog bar;

    //UI components
    private TextView txtusername;
    private TextView txtheadlink;
    private TextView txtCustCode;
    private TextView txtCustName;
    private TextView tvDisplayDate;
    private TextView txtnoso;

    private TextView txtcode;
    private TextView txtnama;
    EditText txtqty;

    Button buttonDelete;
    Button buttonEditItem;

    EditText txtsearch;
    Spinner cbsearch;

    Button btnsearch;

    private String paramname;
    /**
     * Boxed id of the line being edited, used by the record load, updateData and delete.
     */
    private Integer paramid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //set layout dari Activity ini adalah promomaterialedit
        setContentView(R.layout.promomaterialedit);
        Bundle extras = getIntent().getExtras();
        final String paramusername = extras.getString("bundleusername");

        txtusername = (TextView)findViewById(R.id.constusername);
        txtusername.setText(paramusername);
        txtusername.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            }
        });

        paramname = extras.getString("bundlename");
        TextView txtname = (TextView) findViewById(R.id.txtname);
        txtname.setText(paramname);

        txtheadlink = (TextView) findViewById(R.id.txtmainmenu);
        txtheadlink.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iMainMenu = new Intent(getBaseContext(), mainmenu.class);
                Bundle bMainMenu = new Bundle();
                bMainMenu.putString("bundleusername", paramusername);
                bMainMenu.putString("bundlename", paramname);
                iMainMenu.putExtras(bMainMenu);
                startActivityForResult(iMainMenu, 0);
            }
        });

        //ambil parameter cust_code
        final String paramcustcode = extras.getString("bundlecustcode");
        txtCustCode = (TextView) findViewById(R.id.lblCustCode);
        txtCustCode.setText(paramcustcode);

        tvDisplayDate = (TextView) findViewById(R.id.lblDate);
        setCurrentDateOnView();

        // Bundle.getInt returns 0 when the key is absent, so a missing id reaches all three
        // database calls as 0.
        paramid = extras.getInt("bundleid");

        //ambil parameter cust_name
        String paramcustname = extras.getString("bundlecustname");
        txtCustName = (TextView) findViewById(R.id.lblCustName);
        txtCustName.setText(paramcustname);

        //parameter nomer SO,
        txtnoso = (TextView) findViewById(R.id.noso);
        // The document number is built the same way as on the add screen, customer code, user
        // name, then date; it is only shown here.
        txtnoso.setText(txtCustCode.getText().toString().concat(txtusername.getText().toString().concat(tvDisplayDate.getText().toString())));

        txtnama = (TextView) findViewById(R.id.txtnama);
        txtcode = (TextView) findViewById(R.id.txtcode);
        txtqty = (EditText) findViewById(R.id.txtqty);

        buttonEditItem = (Button) findViewById(R.id.btnEdit);
        // Opens the helper, coerces an empty quantity to "0", writes the row, and only on success
        // shows the confirmation and goes to the list.
        buttonEditItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tinpromomaterial myDBHelper = new tinpromomaterial(getBaseContext());
                myDBHelper.open();

                // An empty quantity is stored as 0 instead of reaching parseDouble. Other text
                // that is not a number is shown as a toast and the screen stays.
                if (txtqty.getText().length()==0)
                {
                    txtqty.setText("0");
                }

                try {
                    myDBHelper.updateData(
                            paramid,
                            txtcode.getText().toString(),
                            txtnama.getText().toString(),
                            Double.parseDouble(txtqty.getText().toString())
                    );
                } catch (NumberFormatException e) {
                    // Closes the helper before the early return so the failure path does not leave
                    // it open.
                    myDBHelper.close();
                    Toast.makeText(getBaseContext(), e.toString(),Toast.LENGTH_LONG).show();
                    return;
                }
                myDBHelper.close();
                Toast.makeText(promomaterialedit.this, "Data Berhasil Diubah",Toast.LENGTH_LONG).show();

                // The list is opened with startActivity and without finish, so this screen stays
                // beneath it in the back stack.
                Intent i = new Intent(getBaseContext(), promomaterial.class);
                //ke promomaterial dengan parameter
                Bundle bperamdetail = new Bundle();
                bperamdetail.putString("bundleusername", paramusername);
                bperamdetail.putString("bundlename", paramname);
                bperamdetail.putString("bundlecustcode", paramcustcode);
                i.putExtras(bperamdetail);
                startActivityForResult(i, 0);
            }
        });

        buttonDelete = (Button) findViewById(R.id.btnDelete);
        buttonDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tinpromomaterial myDBHelper = new tinpromomaterial(getBaseContext());
                myDBHelper.open();
                // Removes the row with paramid as soon as the button is tapped, then navigates
                // exactly as the edit path does.
                myDBHelper.delete(paramid);
                myDBHelper.close();
                Toast.makeText(promomaterialedit.this, "Data Berhasil Dihapus",Toast.LENGTH_LONG).show();

                Intent i = new Intent(getBaseContext(), promomaterial.class);
                //ke promomaterial dengan parameter
                Bundle bperamdetail = new Bundle();
                bperamdetail.putString("bundleusername", paramusername);
                bperamdetail.putString("bundlename", paramname);
                bperamdetail.putString("bundlecustcode", paramcustcode);
                i.putExtras(bperamdetail);
                startActivityForResult(i, 0);
            }
        });

        txtsearch = (EditText) findViewById(R.id.txtsearch);
        btnsearch = (Button) findViewById(R.id.btnsearch);
        btnsearch.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                new BackgroundTask().execute("Main");
            }
        });
        cbsearch = (Spinner)findViewById(R.id.cbsearch);
        // Because selection also fires when a new adapter is set, a successful search overwrites
        // the loaded code and name with the first result. The loaded quantity is kept.
        cbsearch.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                searchadditem c = (searchadditem) cbsearch.getItemAtPosition(position);
                txtcode.setText(c.getCode());
                txtnama.setText(c.getName());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });

        // Loads the stored line after the views and listeners are in place, so the form opens
        // showing the record's current values.
        final tinpromomaterial myDBHelper = new tinpromomaterial(getBaseContext());
        myDBHelper.open();

        Cursor myCursor;
        // This call sits outside any try, unlike the row loop below, so an exception here leaves
        // onCreate.
        myCursor = myDBHelper.getDataByID(paramid);
        if (myCursor.getCount() == 0)
        {
            // The no-data text is only stored, and the code, name and quantity fields stay as the
            // layout left them.
            ErrorCode = "Tidak Ada Data";
        }
        else
        {
            try
            {
                //move to first record promo material
                if (myCursor.moveToFirst())
                {
                    // Every row is copied into the same three fields, so if more than one row
                    // comes back the last one is shown.
                    do
                    {
                        txtcode.setText(myCursor.getString(myCursor.getColumnIndex("item_code")));
                        txtnama.setText(myCursor.getString(myCursor.getColumnIndex("item_name")));
                        // String.valueOf(double) always prints a decimal part, so a stored 3
                        // appears as "3.0", which parseDouble reads back unchanged on edit.
                        txtqty.setText(String.valueOf(myCursor.getDouble(myCursor.getColumnIndex("item_qty"))));
                    }
                    while (myCursor.moveToNext()); //move to next record promo material
                }
            }
            catch (Exception err)
            {
                ErrorCode = (err.toString());
            }
        }
        // The helper is closed before the cursor; the earlier loop is the last place the cursor is
        // read.
        myDBHelper.close();
        myCursor.close();
    }

    /**
     * Same flow as the add screen: a progress dialog, the item query on a worker thread, then the
     * spinner is bound and the outcome is reported on the UI thread.
     */
    class BackgroundTask extends AsyncTask<String, Integer, Void> {
        @Override
        protected void onPreExecute() {
            bar = new ProgressDialog(promomaterialedit.this);
            bar.setMessage("Processing..");
            bar.setIndeterminate(true);
            bar.show();
        }
        @Override
        protected Void doInBackground(String... params) {
            LoadItem = GetSearchResultItem(txtsearch.getText().toString());
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            bar.dismiss();
            customadditem adapters = new customadditem(getBaseContext(), LoadItem);
            cbsearch.setAdapter(adapters);
            // An empty spinner falls back to the no-data text unless an exception string was
            // stored. A filled spinner with a stored message still shows that message, so a
            // partial read is reported.
            if (cbsearch.getCount() == 0)  {
                if (ErrorCode.equals("")) {
                    ErrorCode = "Tidak Ada Data";
                }
                Toast.makeText(getBaseContext(), ErrorCode, Toast.LENGTH_LONG).show();
            }
            else if (!ErrorCode.equals("")) {
                Toast.makeText(getBaseContext(), ErrorCode, Toast.LENGTH_LONG).show();
            }
        }
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    public void onNothingSelected(AdapterView<?> parent) {
        return;
    }

    /**
     * Builds the spinner list from the item table, one searchadditem per row from the kode and
     * nama columns. Query or cursor failures become the ErrorCode text, and the list keeps any
     * rows read before the failure.
     */
    private ArrayList<searchadditem> GetSearchResultItem(String filter)
    {
        ArrayList<searchadditem> Promo_mat = new ArrayList<searchadditem>();
        searchadditem addRow;

        //inisialisasikan Class
        tinitempromomaterial myDbHelper = new tinitempromomaterial(this);

        // Reset so that a message from the record load or an earlier search is not shown after
        // this search.
        ErrorCode="";
        myDbHelper.open();
        Cursor myCursor;
        try
        {
            //ambil data item promo material sesuai isi txtsearch
            myCursor = myDbHelper.getData(txtsearch.getText().toString());
            if (myCursor.getCount() == 0) {
                ErrorCode = "Tidak Ada Data";
            } else {
                try
                {
                    //move to first record item promo material
                    if (myCursor.moveToFirst()) {
                        do
                        {
                            addRow = new searchadditem();
                            addRow.setCode(myCursor.getString(myCursor.getColumnIndex("kode")));
                            addRow.setName(myCursor.getString(myCursor.getColumnIndex("nama")));
                            Promo_mat.add(addRow);
                        }
                        while (myCursor.moveToNext()); //move to next record item promo material
                    }
                } catch (Exception err) {
                    ErrorCode = (err.toString());
                }
            }
            // Skipped when getData throws; the outer catch then stores the exception text, and the
            // helper below is still closed.
            myCursor.close();
        }
        catch (Exception err)
        {
            ErrorCode = (err.toString());
        }
        myDbHelper.close();
        return Promo_mat;
    }

    /**
     * Same formatting as the add screen: month gets one added to the zero-based index, and month
     * and day below 10 get a leading zero, e.g. index 10 gives "11" and day 4 gives "04".
     */
    public void setCurrentDateOnView() {
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        // set current date into textview
        tvDisplayDate.setText(String.valueOf(year) + "-" +
                String.valueOf((month+1) < 10 ? "0"+(month+1) : (month+1)) + "-" +
                String.valueOf(day < 10 ? "0"+(day) : day));
    }
    private int year;
    private int month;
    private int day;

    @Override
    public void onClick(View v) {
    }
}
