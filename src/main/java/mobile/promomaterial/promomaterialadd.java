/*
 * Lets a user add a promo material line for one customer. The user identity and the customer come
 * from the intent extras, and the screen builds a document number from the customer code, the user
 * name and today's date. The search button runs a background task that reads matching items into a
 * spinner, and picking an entry copies its code and name into the form. Saving checks the form,
 * marks the customer as visited today in the sales route history, then inserts the line under the
 * document number. Messages pass between these steps through the shared ErrorCode field.
 */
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import login.main.R;

import mobile.database.tinitempromomaterial;
import mobile.database.tinpromomaterial;
import mobile.database.tinsalesroutehistory;
import mobile.mainmenu.mainmenu;

import org.json.JSONArray;

/**
 * The activity implements the click and item-selected interfaces, but onCreate registers anonymous
 * listeners on every button and on the spinner, so the activity's own onClick, onItemSelected and
 * onNothingSelected bodies do nothing.
 */
public class promomaterialadd extends Activity
        implements OnClickListener,
        Spinner.OnItemSelectedListener
{
    JSONArray jArray;
    /**
     * Message slot shared by the search and save paths. GetSearchResultItem clears it and then
     * sets the no-data text or an exception string, onPostExecute shows it, and saveOrders sets a
     * validation or success text before its toast.
     */
    private String ErrorCode = "";

    int resID;
    int jumlahbarangvalid;

    LinearLayout ll;
    int varpackageno;

    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
     * background step finishes.
     */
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

    Button buttonSaveItem;
    Button buttonReview;
    Button buttonAddItem;

    EditText txtsearch;
    Spinner cbsearch;

    Button btnsearch;

    private String paramname;
    /**
     * Kept as a field, not a local, because saveOrders needs it to flag the customer in the route
     * history.
     */
    private String paramcustcode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //set layout dari Activity ini adalah promomaterialadd
        setContentView(R.layout.promomaterialadd);
        // getExtras returns null when the intent carries no extras, so a caller must always pass
        // the bundle keys read below.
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
        paramcustcode = extras.getString("bundlecustcode");
        txtCustCode = (TextView) findViewById(R.id.lblCustCode);
        txtCustCode.setText(paramcustcode);

        tvDisplayDate = (TextView) findViewById(R.id.lblDate);
        // Must run before txtnoso is built, because the document number reads the date text this
        // call writes.
        setCurrentDateOnView();

        //ambil parameter cust_name
        String paramcustname = extras.getString("bundlecustname");
        txtCustName = (TextView) findViewById(R.id.lblCustName);
        txtCustName.setText(paramcustname);

        txtnoso = (TextView) findViewById(R.id.noso);
        // The document number is the customer code, then the user name, then the yyyy-MM-dd date,
        // with no separators, so code "C01" and user "u7" give "C01u7" followed by the date.
        txtnoso.setText(txtCustCode.getText().toString().concat(txtusername.getText().toString().concat(tvDisplayDate.getText().toString())));

        txtnama = (TextView) findViewById(R.id.txtnama);
        txtcode = (TextView) findViewById(R.id.txtcode);
        txtqty = (EditText) findViewById(R.id.txtqty);

        //set button save ke Activity ini
        buttonSaveItem = (Button) findViewById(R.id.btnSave);
        buttonSaveItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a picked item, whose name the spinner fills in, leads to saveOrders; the
                // quantity is checked inside saveOrders.
                if (txtnama.getText().length() > 0) {
                    saveOrders(txtnoso.getText().toString());
                }
                else
                {
                    Toast.makeText(getBaseContext(),"Pilih Barang Terlebih Dahulu!",Toast.LENGTH_LONG).show();
                }
            }
        });

        //set button review ke Activity ini
        buttonReview = (Button) findViewById(R.id.btnReview);
        buttonReview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //pindah ke Activity promomaterial
                Intent i = new Intent(getBaseContext(), promomaterial.class);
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
                // Runs the item search off the UI thread; the search text is read from txtsearch
                // inside the task.
                new BackgroundTask().execute("Main");
            }
        });
        cbsearch = (Spinner)findViewById(R.id.cbsearch);
        // Fires when the user picks an entry, and also when a new adapter makes the spinner select
        // its first entry, so a successful search fills code and name with the first result.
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
    }

    /**
     * Shows an indeterminate progress dialog, loads items on a worker thread, then on the UI
     * thread closes the dialog, binds the list to the spinner and reports the outcome.
     */
    class BackgroundTask extends AsyncTask<String, Integer, Void> {
        @Override
        protected void onPreExecute() {
            bar = new ProgressDialog(promomaterialadd.this);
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
            // An empty spinner covers both an empty result and a failed query, and the no-data
            // text is used only when no exception message was recorded.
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
     * Maps the kode and nama columns of each matching row into searchadditem objects. A failure
     * inside the query or the row loop does not escape: it becomes the ErrorCode text, and the
     * list keeps whatever rows were read before it, possibly none.
     */
    private ArrayList<searchadditem> GetSearchResultItem(String filter)
    {
        ArrayList<searchadditem> Promo_mat = new ArrayList<searchadditem>();
        searchadditem addRow;

        //inisialisasikan Class
        tinitempromomaterial myDbHelper = new tinitempromomaterial(getBaseContext());

        // Cleared first so that a message from an earlier search does not outlive a successful
        // one.
        ErrorCode="";
        myDbHelper.open();
        Cursor myCursor;
        try
        {
            //ambil data item promo material sesuai filter
            myCursor = myDbHelper.getData(filter);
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
            // If getData throws, this close is skipped and the outer catch records the error; the
            // helper is still closed below.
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
     * Calendar.MONTH counts from zero, so one is added, and month and day get a leading zero below
     * 10: month index 2 becomes "03", day 9 becomes "09", day 15 stays "15".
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

    /**
     * Validates name, then quantity, and either moves focus to the first empty field or writes the
     * line. Each path ends in a single toast, and the helper is closed after both success and a
     * caught exception.
     */
    public void saveOrders(String nosalord)
    {
        final tinpromomaterial myDbHelper = new tinpromomaterial(this);
        myDbHelper.open();
        try {
            // Reachable only when called directly with no item picked, because the save button
            // checks this first.
            if (txtnama.getText().length()==0) {
                ErrorCode = "Nama Belum Diisi";
                //Untuk membuat fokus ke txtnama
                txtnama.setFocusableInTouchMode(true);
                txtnama.requestFocus();
            }
            else if (txtqty.getText().length()==0)
            {
                ErrorCode = "Jumlah Belum Diisi";
                //Untuk membuat fokus ke txtqty
                txtqty.setFocusableInTouchMode(true);
                txtqty.requestFocus();
            }
            else {
                final String inserttime = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System
                        .currentTimeMillis()));
                // Locale.US keeps the digits ASCII on any device locale, and this date-only string
                // keys the route-history update.
                final String dateonly = new SimpleDateFormat(
                        "yyyy-MM-dd", Locale.US).format(new Date(System
                        .currentTimeMillis()));

                tinsalesroutehistory myDBHelper_SRH = new tinsalesroutehistory(getBaseContext());
                myDBHelper_SRH.open();
                String Status = "true";
                // The visit flag is written before the quantity is parsed, so a quantity that
                // fails to parse still leaves the customer marked for today.
                myDBHelper_SRH.updateStatusTerkunjungi(dateonly,paramcustcode,Status);
                myDBHelper_SRH.close();

                myDbHelper.insert(
                        nosalord,
                        txtCustCode.getText().toString(),
                        txtcode.getText().toString(),
                        txtnama.getText().toString(),
                        Double.parseDouble(txtqty.getText().toString()),
                        tvDisplayDate.getText().toString());

                ErrorCode = "Data Berhasil di Simpan!";
                // Clears only name and quantity; a new spinner pick refills the name together with
                // the code before the next save.
                txtnama.setText("");
                txtqty.setText("");
            }
            Toast.makeText(getBaseContext(), ErrorCode,Toast.LENGTH_LONG).show();
        }
        catch(Exception e)
        {
            Toast.makeText(getBaseContext(), e.toString(),Toast.LENGTH_LONG).show();
        }
        myDbHelper.close();
    }
}
