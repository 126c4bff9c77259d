/*
 * Loads one locally stored new-customer record into an edit form and lets the user save it, delete
 * it or upload it. The record is chosen by the customer code passed in the launching intent.
 * onCreate fills the form from the ncustomer table, then BackgroundTask fills the four spinners
 * from the price, company, group and route tables and preselects the stored values by position.
 * Save checks the required fields and writes the form back with today's date; delete is allowed
 * only when the order-history table has no rows for the customer; send posts the saved row and
 * then asks the server to confirm it. After a confirmed send the row's status becomes "true",
 * which locks all three buttons when the record is opened again.
 */
package mobile.newcustomer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import include.CustomHTTPClient;
import include.Weblink;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import login.main.R;

import mobile.database.ncustomer;
import mobile.database.tgroup;
import mobile.database.tharga;
import mobile.database.tinnewcustomerorderhistory;
import mobile.database.troute;
import mobile.mainmenu.mainmenu;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Form state lives in fields shared by the click handlers and both AsyncTasks. The spinner lists
 * and their preselect positions are built on a worker thread and applied to the spinners only in
 * BackgroundTask.onPostExecute, on the UI thread.
 */
public class newcustomeredit extends Activity {

    /**
     * Shared error or result text, written by the record load, the four list loaders and
     * functioncek. functioncek returns this field itself, so each call overwrites what a loader
     * left here.
     */
    private String ErrorCode;
    private String paramusername;
    private TextView txtusername;
    private String paramname;
    private TextView txtheadlink;
    private TextView txtcust_code;
    private TextView txtcust_date;
    private EditText txtcust_name;
    private EditText txtowner_name;
    private EditText txtcust_delivery_address;
    private EditText txtcust_kelurahan;
    private EditText txtcust_kecamatan;
    private EditText txtcust_kodepos;
    private EditText txtcust_bill_address;
    private EditText txtcust_hp;
    private EditText txtcust_phone;
    private EditText txtcust_fax;
    private RadioGroup KuitansiGroup;
    RadioButton nonkuitansi;
    RadioButton kuitansi;
    private EditText txtcust_no_npwp;
    private EditText txtcust_npwp_name;
    private RadioGroup PkpGroup;
    RadioButton pkp;
    RadioButton nonpkp;
    private EditText txtdescription;
    private EditText txtno_pkp;
    private RadioGroup PajakGroup;
    RadioButton nonpajak;
    RadioButton pajak;
    private EditText txtcust_term;
    private EditText txtcust_kotamadya;
    private EditText txtcust_provinsi;
    /**
     * Stored price type, company, route and group, read from the record in onCreate. Each list
     * loader compares its table rows against one of these to find which spinner position to
     * preselect, so they must be set before BackgroundTask runs.
     */
    private String vartipeharga;
    private String varnamapt;
    private String varrutepengiriman;
    private String vargroup;
    /**
     * varkuitansi, varpajak and varpkp are the radio choices that save writes. The group listeners
     * overwrite them with the label text of the checked button. The initial values apply when no
     * listener fires, for example when the stored value matches neither known option.
     */
    private String varkuitansi = "Ya";
    /**
     * Save's validation flag. Each click resets it to true, and the first empty required field
     * sets it to false, so only a fully filled form reaches the database update.
     */
    boolean status;
    /**
     * The record's status column. onCreate reads it to decide whether the buttons start locked,
     * and SendTask writes "true" after a confirmed send.
     */
    private String varStatus;
    private TextView lbl_no_pkp;
    private String paramcustcode;
    private Spinner tipeharga;
    private Spinner namapt;
    private Spinner cust_rute_pengiriman;
    private Spinner cust_group;

    private String varpajak = "Otomatis";
    private String varpkp = "pkp";

    Button btnsave;
    Button btndelete;
    Button btnsend;
    /**
     * Lists behind the four spinners. BackgroundTask assigns them on its worker thread and hands
     * them to adapters in onPostExecute.
     */
    ArrayList<searchadditem> Loadtipeharga;
    ArrayList<searchadditem> Loadnamapt;
    ArrayList<searchadditem> Loadrute;
    ArrayList<searchadditem> Loadgroup;

    /**
     * Spinner positions to preselect. The loaders compute them on the worker thread and
     * onPostExecute applies them. A position stays 0, the first item, when the stored value
     * matches no table row.
     */
    private Integer inttipeharga=0;
    private Integer intnamapt=0;
    private Integer intrute_pengiriman=0;
    private Integer intgroup=0;

    /**
     * Progress dialog slot shared by BackgroundTask and SendTask. Each task creates a new dialog
     * in onPreExecute and dismisses whatever this field holds in onPostExecute.
     */
    private ProgressDialog bar;

    public newcustomeredit(){
        status=true;
    }

    @Override
    protected void onCreate(Bundle varbundle)
    {
        super.onCreate(varbundle);
        setContentView(R.layout.newcustomeredit);

        // The launching intent must carry bundleusername, bundlename and bundlecustcode. getExtras
        // returns null when the intent has no extras, and the first getString call would then
        // throw.
        Bundle extras = getIntent().getExtras();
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

        // Opens the main menu and passes on only the username and name. This screen is not
        // finished, so it stays on the back stack.
        txtheadlink = (TextView) findViewById(R.id.txtmainmenu);
        txtheadlink.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent=new Intent(getBaseContext(),mainmenu.class);
                Bundle bundle = new Bundle();
                bundle.putString("bundleusername", paramusername);
                bundle.putString("bundlename", paramname);
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
            }
        });

        txtcust_code=(TextView)findViewById(R.id.cust_code);
        txtcust_date=(TextView)findViewById(R.id.cust_date);
        txtcust_name=(EditText)findViewById(R.id.cust_name);
        txtowner_name=(EditText)findViewById(R.id.owner_name);
        txtcust_delivery_address=(EditText)findViewById(R.id.cust_delivery_address);
        txtcust_kelurahan=(EditText)findViewById(R.id.cust_kelurahan);
        txtcust_kecamatan=(EditText)findViewById(R.id.cust_kecamatan);
        txtcust_kodepos=(EditText)findViewById(R.id.cust_kodepos);
        txtcust_bill_address=(EditText)findViewById(R.id.cust_bill_address);
        txtcust_phone=(EditText)findViewById(R.id.cust_phone);
        txtcust_fax=(EditText)findViewById(R.id.cust_fax);
        txtcust_hp=(EditText)findViewById(R.id.cust_hp);
        txtcust_no_npwp=(EditText)findViewById(R.id.cust_no_npwp);
        txtcust_npwp_name=(EditText)findViewById(R.id.cust_npwp_name);
        lbl_no_pkp=(TextView)findViewById(R.id.lbl_no_pkp);
        txtdescription=(EditText)findViewById(R.id.description);
        txtno_pkp=(EditText)findViewById(R.id.no_pkp);
        txtcust_term=(EditText)findViewById(R.id.cust_term);
        txtcust_kotamadya=(EditText)findViewById(R.id.cust_kotamadya);
        txtcust_provinsi=(EditText)findViewById(R.id.cust_provinsi);
        cust_rute_pengiriman=(Spinner)findViewById(R.id.cust_rute_pengiriman);
        cust_group=(Spinner)findViewById(R.id.cust_group);
        KuitansiGroup=(RadioGroup) findViewById(R.id.kuitansi1);
        PajakGroup=(RadioGroup) findViewById(R.id.pajak1);
        PkpGroup=(RadioGroup) findViewById(R.id.pkp1);
        // The three radio listeners are registered before the record is loaded. As a result, the
        // check calls in the load loop below fire them and copy the stored choices into
        // varkuitansi, varpajak and varpkp. Each listener stores the label text of the checked
        // button, so the values saved to the database are the button labels.
        KuitansiGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override

            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int selectedId = KuitansiGroup.getCheckedRadioButtonId();
                RadioButton radioKuitansi = (RadioButton) findViewById(selectedId);
                varkuitansi = radioKuitansi.getText().toString();
            }
        });
        PajakGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override

            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int selectedId = PajakGroup.getCheckedRadioButtonId();
                RadioButton radioPajak = (RadioButton) findViewById(selectedId);
                varpajak = radioPajak.getText().toString();
            }
        });
        PkpGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override

            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int selectedId = PkpGroup.getCheckedRadioButtonId();
                RadioButton radioPkp = (RadioButton) findViewById(selectedId);
                varpkp = radioPkp.getText().toString();
                // The "nonpkp" choice hides the PKP number and its label. This matches save's rule
                // that the number is required only while varpkp is "pkp".
                if(radioPkp.getText().equals("nonpkp")){
                    txtno_pkp.setVisibility(View.GONE);
                    lbl_no_pkp.setVisibility(View.GONE);
                }else{
                    txtno_pkp.setVisibility(View.VISIBLE);
                    lbl_no_pkp.setVisibility(View.VISIBLE);
                }
            }
        });
        // Code of the record being edited. It keys the load, the order-history check and the
        // delete, and save writes it back unchanged as the customer code.
        paramcustcode=extras.getString("bundlecustcode");
        tipeharga=(Spinner)findViewById(R.id.tipeharga);
        namapt=(Spinner)findViewById(R.id.namapt);


        // Loads the record into the form. The do-while visits every returned row, so if several
        // rows matched, the last row's values would remain. When no row matches, the form keeps
        // its layout text and the var fields stay null.
        ncustomer db = new ncustomer(getBaseContext());
        db.open();
        Cursor c = db.getExactData(paramcustcode);
        if (c.getCount() == 0) {
            ErrorCode = "Tidak Ada Data";
        }else {
            if (c.moveToFirst()) {
                do {
                    txtcust_code.setText(c.getString(c.getColumnIndex("cust_code")));
                    txtcust_date.setText(c.getString(c.getColumnIndex("cust_date")));
                    txtcust_name.setText(c.getString(c.getColumnIndex("cust_name")));
                    txtowner_name.setText(c.getString(c.getColumnIndex("owner_name")));
                    txtcust_delivery_address.setText(c.getString(c.getColumnIndex("cust_delivery_address")));
                    txtcust_kelurahan.setText(c.getString(c.getColumnIndex("cust_kelurahan")));
                    txtcust_kecamatan.setText(c.getString(c.getColumnIndex("cust_kecamatan")));
                    txtcust_kodepos.setText(c.getString(c.getColumnIndex("cust_kodepos")));
                    txtcust_bill_address.setText(c.getString(c.getColumnIndex("cust_bill_address")));
                    txtcust_phone.setText(c.getString(c.getColumnIndex("cust_phone")));
                    txtcust_fax.setText(c.getString(c.getColumnIndex("cust_fax")));
                    txtcust_hp.setText(c.getString(c.getColumnIndex("cust_hp")));
                    txtcust_term.setText(c.getString(c.getColumnIndex("cust_term")));
                    txtcust_kotamadya.setText(c.getString(c.getColumnIndex("cust_kotamadya")));
                    txtcust_provinsi.setText(c.getString(c.getColumnIndex("cust_provinsi")));

                    vartipeharga=c.getString(c.getColumnIndex("tipe_harga"));
                    varnamapt=c.getString(c.getColumnIndex("nama_pt"));
                    varrutepengiriman=c.getString(c.getColumnIndex("cust_rute_pengiriman"));
                    vargroup=c.getString(c.getColumnIndex("cust_group"));
                    varStatus=c.getString(c.getColumnIndex("status"));

                    // A radio choice is restored only for the exact stored strings tested here
                    // ("Ya" or "Tidak", "pkp" or "nonpkp", "Otomatis" or "Tidak"). Any other
                    // stored value leaves that group as the layout set it and its var field at its
                    // initial value.
                    if(c.getString(c.getColumnIndex("kuitansi")).equals("Ya")){
                        KuitansiGroup.check(R.id.kuitansi);
                    }else if(c.getString(c.getColumnIndex("kuitansi")).equals("Tidak")){
                        KuitansiGroup.check(R.id.nonkuitansi);
                    }
                    txtcust_no_npwp.setText(c.getString(c.getColumnIndex("cust_no_npwp")));
                    txtcust_npwp_name.setText(c.getString(c.getColumnIndex("cust_npwp_name")));
                    // Stored "nonpkp" also hides the PKP field directly. check only fires the
                    // listener when the checked button changes, so this covers a layout that
                    // already has that button checked.
                    if(c.getString(c.getColumnIndex("pkp")).equals("pkp")){
                        PkpGroup.check(R.id.pkp);
                    }else if(c.getString(c.getColumnIndex("pkp")).equals("nonpkp")){
                        PkpGroup.check(R.id.nonpkp);
                        txtno_pkp.setVisibility(View.GONE);
                        lbl_no_pkp.setVisibility(View.GONE);
                    }
                    // The PKP number is restored even while its field is hidden, and save writes
                    // back whatever the hidden field holds.
                    txtno_pkp.setText(c.getString(c.getColumnIndex("no_pkp")));
                    if(c.getString(c.getColumnIndex("pajak")).equals("Otomatis")){
                        PajakGroup.check(R.id.pajak);
                    }else if(c.getString(c.getColumnIndex("pajak")).equals("Tidak")){
                        PajakGroup.check(R.id.nonpajak);
                    }

                    txtdescription.setText(c.getString(c.getColumnIndex("description")));

                } while (c.moveToNext());
            }
        }
        c.close();
        db.close();

        // Filling the spinners starts only after the record load above, because the loaders
        // compare table rows against the var fields just read.
        new BackgroundTask().execute("main");


        btndelete=(Button)findViewById(R.id.btndelete);
        btndelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Delete is allowed only when the order-history table has no rows for this
                // customer. Any existing order shows a message and leaves the record in place.
                tinnewcustomerorderhistory db = new tinnewcustomerorderhistory(getBaseContext());
                db.open();
                Cursor c = db.getDataByCust(paramcustcode);
                if (c.getCount() == 0) {
                    ncustomer dbc = new ncustomer(getBaseContext());
                    dbc.open();
                    try {
                        dbc.delete(paramcustcode);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    Toast.makeText(getBaseContext(),"Data berhasil dihapus!", Toast.LENGTH_LONG).show();

                    dbc.close();
                    // Goes back to the customer list and passes on every extra this screen
                    // received, including the customer code.
                    Intent myIntent = new Intent(getBaseContext(), newcustomer.class);
                    myIntent.putExtras(getIntent().getExtras());
                    startActivityForResult(myIntent, 0);
                } else {
                    Toast.makeText(getBaseContext(),"Data tidak bisa dihapus karena sudah ada orderan yang dibuat", Toast.LENGTH_LONG).show();
                }
                c.close();
                db.close();
            }
        });

        btnsend = (Button)findViewById(R.id.btnsend);
        btnsend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Send reads the row already saved in the database, not the form, so edits must be
                // saved before they can be uploaded.
                new SendTask().execute("main");

            }
        });

        btnsave=(Button)findViewById(R.id.btnsave);
        btnsave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The checks run in a fixed order and stop at the first empty field, so one click
                // shows a single message and moves focus to that field. For example, with both the
                // customer name and the phone empty, only the name message appears. Fax, mobile
                // number, NPWP fields and description are never checked.
                status = true;

                if (txtcust_name.getText().length() == 0) {
                    Toast.makeText(getBaseContext(), "Customer Name Tidak Boleh Kosong ", Toast.LENGTH_LONG).show();
                    status = false;
                    txtcust_name.setFocusable(true);
                    txtcust_name.requestFocus();
                } else if (txtowner_name.getText().length() == 0) {
                    Toast.makeText(getBaseContext(), "Nama PIC Tidak Boleh Kosong ", Toast.LENGTH_LONG).show();
                    status = false;
                    txtowner_name.setFocusable(true);
                    txtowner_name.requestFocus();
                } else if (txtcust_term.getText().length() == 0) {
                    Toast.makeText(getBaseContext(), "Term Tidak Boleh Kosong ", Toast.LENGTH_LONG).show();
                    status = false;
                    txtcust_term.setFocusable(true);
                    txtcust_term.requestFocus();
                } else if (txtcust_delivery_address.getText().length() == 0) {
                    Toast.makeText(getBaseContext(), "Alamat Kirim Tidak Boleh Kosong ", Toast.LENGTH_LONG).show();
                    status = false;
                    txtcust_delivery_address.setFocusable(true);
                    txtcust_delivery_address.requestFocus();
                } else if (txtcust_kelurahan.getText().length() == 0) {
                    Toast.makeText(getBaseContext(), "Kelurahan Tidak Boleh Kosong ", Toast.LENGTH_LONG).show();
                    status = false;
                    txtcust_kelurahan.setFocusable(true);
                    txtcust_kelurahan.requestFocus();
                } else if (txtcust_kecamatan.getText().length() == 0) {
                    Toast.makeText(getBaseContext(), "Kecamatan Tidak Boleh Kosong ", Toast.LENGTH_LONG).show();
                    status = false;
                    txtcust_kecamatan.setFocusable(true);
                    txtcust_kecamatan.requestFocus();
                } else if (txtcust_kotamadya.getText().length() == 0) {
                    Toast.makeText(getBaseContext(), "Kotamadya Tidak Boleh Kosong ", Toast.LENGTH_LONG).show();
                    status = false;
                    txtcust_kotamadya.setFocusable(true);
                    txtcust_kotamadya.requestFocus();
                } else if (txtcust_provinsi.getText().length() == 0) {
                    Toast.makeText(getBaseContext(), "Provinsi Tidak Boleh Kosong ", Toast.LENGTH_LONG).show();
                    status = false;
                    txtcust_provinsi.setFocusable(true);
                    txtcust_provinsi.requestFocus();
                } else if (txtcust_kodepos.getText().length() == 0) {
                    Toast.makeText(getBaseContext(), "Kode Pos Tidak Boleh Kosong ", Toast.LENGTH_LONG).show();
                    status = false;
                    txtcust_kodepos.setFocusable(true);
                    txtcust_kodepos.requestFocus();
                } else if (txtcust_bill_address.getText().length() == 0) {
                    Toast.makeText(getBaseContext(), "Alamat Tagihan Tidak Boleh Kosong ", Toast.LENGTH_LONG).show();
                    status = false;
                    txtcust_bill_address.setFocusable(true);
                    txtcust_bill_address.requestFocus();
                } else if (txtcust_phone.getText().length() == 0) {
                    Toast.makeText(getBaseContext(), "No.Telp Tidak Boleh Kosong ", Toast.LENGTH_LONG).show();
                    status = false;
                    txtcust_phone.setFocusable(true);
                    txtcust_phone.requestFocus();
                } else if(varpkp.equals("pkp")){
                    if (txtno_pkp.getText().length() == 0) {
                        Toast.makeText(getBaseContext(), "No PKP Tidak Boleh Kosong ", Toast.LENGTH_LONG).show();
                        status = false;
                        txtno_pkp.setFocusable(true);
                        txtno_pkp.requestFocus();
                    }
                }

                if (status == true) {

                    // The values saved are the names of the items selected in the spinners right
                    // now, not the var fields read at load, so a changed selection is what gets
                    // written.
                    searchadditem selectedNamapt = (searchadditem) namapt.getItemAtPosition(namapt.getSelectedItemPosition());
                    searchadditem selectedTipeharga = (searchadditem) tipeharga.getItemAtPosition(tipeharga.getSelectedItemPosition());
                    searchadditem selectedGroup = (searchadditem) cust_group.getItemAtPosition(cust_group.getSelectedItemPosition());
                    searchadditem selectedRute = (searchadditem) cust_rute_pengiriman.getItemAtPosition(cust_rute_pengiriman.getSelectedItemPosition());

                    String customercode = "";
                    String day = "";
                    ncustomer db = new ncustomer(getBaseContext());
                    db.open();
                    // The code stays the one the screen was opened with. The date is replaced by
                    // today's date, formatted as year, month and day joined by hyphens. Both are
                    // shown in the form first and then read back from it for the update.
                    customercode=paramcustcode;
                    SimpleDateFormat dbDate = new SimpleDateFormat("yyyy-MM-dd");
                    day=dbDate.format(new Date());
                    txtcust_code.setText(customercode);
                    txtcust_date.setText(day);
                    // Names, addresses, area fields, NPWP name and description are upper-cased
                    // before storing; postal code, phone, fax, mobile, NPWP number and PKP number
                    // are stored as typed. Term must parse as an integer: "30" becomes 30, while
                    // "30 hari" throws inside this try and shows the failure message.
                    try {
                        db.updateData(txtcust_code.getText().toString(),
                                txtcust_name.getText().toString().toUpperCase(),
                                txtcust_date.getText().toString(),
                                txtowner_name.getText().toString().toUpperCase(),
                                txtcust_delivery_address.getText().toString().toUpperCase(),
                                txtcust_kelurahan.getText().toString().toUpperCase(),
                                txtcust_kecamatan.getText().toString().toUpperCase(),
                                txtcust_kodepos.getText().toString(),
                                txtcust_bill_address.getText().toString().toUpperCase(),
                                txtcust_phone.getText().toString(),
                                txtcust_fax.getText().toString(),
                                txtcust_hp.getText().toString(),
                                varkuitansi,
                                txtcust_no_npwp.getText().toString(),
                                txtcust_npwp_name.getText().toString().toUpperCase(),
                                varpkp,
                                txtno_pkp.getText().toString(),
                                varpajak,
                                txtdescription.getText().toString().toUpperCase(),
                                selectedTipeharga.getName(),
                                selectedNamapt.getName(),
                                Integer.valueOf(txtcust_term.getText().toString()),
                                txtcust_kotamadya.getText().toString().toUpperCase(),
                                txtcust_provinsi.getText().toString().toUpperCase(),
                                selectedRute.getName(),
                                selectedGroup.getName()
                        );

                        Toast.makeText(getBaseContext(), "Data Telah Berhasil di update ", Toast.LENGTH_LONG).show();
                    } catch (Exception ex) {
                        Toast.makeText(getBaseContext(), "Data Tidak Berhasil di update ", Toast.LENGTH_LONG).show();
                    }


                    // After any save that passed the checks, the screen returns to the customer
                    // list whether the update worked or not. Only the username and name are passed
                    // on.
                    db.close();
                    Bundle bundle = new Bundle();
                    bundle.putString("bundleusername", paramusername);
                    bundle.putString("bundlename", paramname);
                    Intent intent=new Intent(getBaseContext(),newcustomer.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 0);
                }
            }
        });

        // Button state follows the status column of the loaded row. "true" (written after a
        // successful send) and "queue" lock save, delete and send. Any other value, or no row,
        // leaves the buttons as the layout defines them.
        if ("true".equals(varStatus)) {
            btnsave.setEnabled(false);
            btndelete.setEnabled(false);
            btnsend.setEnabled(false);
        } else if ("true".equals(varStatus)) {
            btnsave.setEnabled(true);
            btndelete.setEnabled(true);
            btnsend.setEnabled(true);
        } else if ("queue".equals(varStatus)) {
            btnsave.setEnabled(false);
            btndelete.setEnabled(false);
            btnsend.setEnabled(false);
        }

    }

    /**
     * Builds a form POST from the saved row whose code is shown on screen, adds the username as
     * emp_id, and sends it to sendnewcustomertoserver.php under the base link from Weblink. It
     * also sends the jenis_saran, deskripsi_saran, latitude and longitude columns, which this form
     * never shows. The result is "true" only when the trimmed reply is exactly "sukses"; "error",
     * any other reply or any exception gives "false".
     */
    public String SendNewCustomerToServer() {
        String status = "false";
        String response1 = "";
        String link = Weblink.getLink();
        ArrayList<NameValuePair> postParameters1 = new ArrayList<NameValuePair>();

        ncustomer db = new ncustomer(this);
        db.open();
        Cursor c = db.getExactData(txtcust_code.getText().toString());
        if (c.getCount() == 0) {
            ErrorCode = "Tidak Ada Data";
        } else {
            if (c.moveToFirst()) {
                do {
                    // One full set of parameters is added per returned row. If no row matches, the
                    // POST still goes out, carrying no parameters.
                    postParameters1.add(new BasicNameValuePair("emp_id", txtusername.getText().toString()));
                    postParameters1.add(new BasicNameValuePair("cust_code", c.getString(c.getColumnIndex("cust_code"))));
                    postParameters1.add(new BasicNameValuePair("cust_name", c.getString(c.getColumnIndex("cust_name"))));
                    postParameters1.add(new BasicNameValuePair("cust_date", c.getString(c.getColumnIndex("cust_date"))));
                    postParameters1.add(new BasicNameValuePair("owner_name", c.getString(c.getColumnIndex("owner_name"))));
                    postParameters1.add(new BasicNameValuePair("cust_delivery_address", c.getString(c.getColumnIndex("cust_delivery_address"))));
                    postParameters1.add(new BasicNameValuePair("cust_kelurahan", c.getString(c.getColumnIndex("cust_kelurahan"))));
                    postParameters1.add(new BasicNameValuePair("cust_kecamatan", c.getString(c.getColumnIndex("cust_kecamatan"))));
                    postParameters1.add(new BasicNameValuePair("cust_kodepos", c.getString(c.getColumnIndex("cust_kodepos"))));
                    postParameters1.add(new BasicNameValuePair("cust_bill_address", c.getString(c.getColumnIndex("cust_bill_address"))));
                    postParameters1.add(new BasicNameValuePair("cust_phone", c.getString(c.getColumnIndex("cust_phone"))));
                    postParameters1.add(new BasicNameValuePair("cust_fax", c.getString(c.getColumnIndex("cust_fax"))));
                    postParameters1.add(new BasicNameValuePair("cust_hp", c.getString(c.getColumnIndex("cust_hp"))));
                    postParameters1.add(new BasicNameValuePair("kuitansi", c.getString(c.getColumnIndex("kuitansi"))));
                    postParameters1.add(new BasicNameValuePair("jenis_saran", c.getString(c.getColumnIndex("jenis_saran"))));
                    postParameters1.add(new BasicNameValuePair("deskripsi_saran", c.getString(c.getColumnIndex("deskripsi_saran"))));
                    postParameters1.add(new BasicNameValuePair("cust_no_npwp", c.getString(c.getColumnIndex("cust_no_npwp"))));
                    postParameters1.add(new BasicNameValuePair("cust_npwp_name", c.getString(c.getColumnIndex("cust_npwp_name"))));
                    postParameters1.add(new BasicNameValuePair("pkp", c.getString(c.getColumnIndex("pkp"))));
                    postParameters1.add(new BasicNameValuePair("no_pkp", c.getString(c.getColumnIndex("no_pkp"))));
                    postParameters1.add(new BasicNameValuePair("pajak", c.getString(c.getColumnIndex("pajak"))));
                    postParameters1.add(new BasicNameValuePair("description", c.getString(c.getColumnIndex("description"))));
                    postParameters1.add(new BasicNameValuePair("tipe_harga", c.getString(c.getColumnIndex("tipe_harga"))));
                    postParameters1.add(new BasicNameValuePair("nama_pt", c.getString(c.getColumnIndex("nama_pt"))));
                    postParameters1.add(new BasicNameValuePair("cust_term", c.getString(c.getColumnIndex("cust_term"))));
                    postParameters1.add(new BasicNameValuePair("cust_kotamadya", c.getString(c.getColumnIndex("cust_kotamadya"))));
                    postParameters1.add(new BasicNameValuePair("cust_provinsi", c.getString(c.getColumnIndex("cust_provinsi"))));
                    postParameters1.add(new BasicNameValuePair("cust_rute_pengiriman", c.getString(c.getColumnIndex("cust_rute_pengiriman"))));
                    postParameters1.add(new BasicNameValuePair("cust_group", c.getString(c.getColumnIndex("cust_group"))));
                    postParameters1.add(new BasicNameValuePair("latitude", c.getString(c.getColumnIndex("latitude"))));
                    postParameters1.add(new BasicNameValuePair("longitude", c.getString(c.getColumnIndex("longitude"))));

                } while (c.moveToNext());
            }
        }
        c.close();
        db.close();


        try {
            response1 = CustomHTTPClient.executeHttpPost(link + "sendnewcustomertoserver.php", postParameters1).trim();
            if (response1.equals("error")) {
                status = "false";
            } else if (response1.equals("sukses")) {
                status = "true";
            } else {
                status = "false";
            }
        } catch (Exception e) {
            status = "false";
        }
        return status;
    }

    /**
     * Asks newcustomercheck.php about the customer code passed as noso and reports the outcome
     * through ErrorCode. Each path sets ErrorCode to "true" or "false" before it is returned. A
     * network or client exception lands in the outer catch and gives "false".
     */
    public String functioncek(String noso) {

        String response1 = "";
        String link = Weblink.getLink();
        ArrayList<NameValuePair> postParameters1 = new ArrayList<NameValuePair>();
        try {
            postParameters1.add(new BasicNameValuePair("noso", noso));
            response1 = CustomHTTPClient.executeHttpPost(link + "newcustomercheck.php", postParameters1).trim();

            int i;
            JSONArray jArray;
            // keep only characters below U+FDE8
            StringBuilder builder = new StringBuilder();
            for (char c : response1.toCharArray()) {
                if (c < 0xfde8) {
                    builder.append(c);
                }
            }

            String result = builder.toString();
            // The exact replies "tidakadadata" and "error" both mean the check failed. Any other
            // reply is treated as JSON.
            if (result.equals("tidakadadata")) {
                ErrorCode = "false";
            } else if (result.equals("error")) {
                ErrorCode = "false";
            } else {
                try {
                    // "true" requires a JSON array whose elements are all JSON objects, because
                    // getJSONObject throws JSONException for any other element. An empty array
                    // "[]" also gives "true", since the loop then runs zero times.
                    jArray = new JSONArray(result);
                    for (i = 0; i < jArray.length(); i++) {
                        jArray.getJSONObject(i);
                    }
                    ErrorCode = "true";
                } catch (ParseException e1) {
                    ErrorCode = "false";
                } catch (JSONException e) {
                    ErrorCode = "false";
                }
            }

        } catch (Exception e) {
            ErrorCode = "false";
        }

        return ErrorCode;
    }

    /**
     * Runs the upload and the server check on a worker thread behind a progress dialog, then
     * updates the buttons and the local status on the UI thread.
     */
    class SendTask extends AsyncTask<String, Integer, Void> {
        @Override
        protected void onPreExecute() {
            bar = new ProgressDialog(newcustomeredit.this);
            bar.setMessage("Processing..");
            bar.setIndeterminate(true);
            bar.show();
        }
        /**
         * Result of functioncek, written in doInBackground and read in onPostExecute.
         */
        String status;

        @Override
        protected Void doInBackground(String... aurl) {
            SendNewCustomerToServer();
            // The value returned by SendNewCustomerToServer is not used. The outcome shown to
            // the user comes from the server-side check in functioncek.
            status = functioncek(txtcust_code.getText().toString());

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // A confirmed send locks save, delete and send and marks the local row. A "false"
            // result unlocks them so the user can retry.
            bar.dismiss();
            if (status.equals("queue")) {

                btnsave.setEnabled(false);
                btndelete.setEnabled(false);
                btnsend.setEnabled(false);
                ncustomer db = new ncustomer(getBaseContext());
                db.open();
                db.updateStatus(txtcust_code.getText().toString(), "true");
                db.close();

                Toast.makeText(getBaseContext(), "Data Berhasil Dikirim!", Toast.LENGTH_LONG).show();
            } else if (status.equals("true")) {

                btnsave.setEnabled(false);
                btndelete.setEnabled(false);
                btnsend.setEnabled(false);
                ncustomer db = new ncustomer(getBaseContext());
                db.open();
                // Writing "true" to the status column keeps the buttons locked when this record is
                // opened again, through the check at the end of onCreate.
                db.updateStatus(txtcust_code.getText().toString(), "true");
                db.close();

                Toast.makeText(getBaseContext(), "Data Berhasil Dikirim!", Toast.LENGTH_LONG).show();
            } else if (status.equals("false")) {
                // On "false", the buttons are enabled even if they started locked, and the local
                // status is left unchanged.
                btnsave.setEnabled(true);
                btndelete.setEnabled(true);
                btnsend.setEnabled(true);

                Toast.makeText(getBaseContext(), "Error Saat Menyimpan Data!", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Lists the group names from tgroup in cursor order and sets intgroup to the position whose
     * name equals the stored group. Example: rows A, B, C with vargroup "B" give intgroup 1. With
     * duplicate names, the last match wins. If no record was loaded, vargroup is null, the first
     * comparison throws, and the catch returns an empty list with the exception text in ErrorCode.
     */
    private ArrayList<searchadditem> GetSearchResultgroup() {

        ArrayList<searchadditem> results = new ArrayList<searchadditem>();
        searchadditem group = new searchadditem();

        tgroup db = new tgroup(getBaseContext());
        ErrorCode = "";
        db.open();
        // i is compared before it is incremented and the item is added in the same pass, so i
        // always equals the list position of the current item.
        int i = 0;
        try {
            Cursor c = db.getAll();
            if (c.getCount() == 0) {
                ErrorCode = "Tidak Ada Data";
            } else {
                try {
                    if (c.moveToFirst()) {
                        do {
                            group = new searchadditem();
                            group.setName(c.getString(c.getColumnIndex("group_name")));
                            if (vargroup.equals(c.getString(c.getColumnIndex("group_name")))) {
                                intgroup = i;
                            }
                            i = i + 1;
                            results.add(group);
                        } while (c.moveToNext());
                    }
                } catch (Exception ex) {
                    ErrorCode = ex.toString();
                }
            }
            c.close();
        } catch (Exception ex) {
            ErrorCode = ex.toString();
        }
        db.close();
        return results;
    }

    /**
     * Same scheme as the group loader, over troute's route_name column, setting
     * intrute_pengiriman. A null varrutepengiriman likewise throws on the first row and leaves the
     * list empty. An error part way through returns the items added so far.
     */
    private ArrayList<searchadditem> GetSearchResultrute() {

        ArrayList<searchadditem> results = new ArrayList<searchadditem>();
        searchadditem rute = new searchadditem();

        troute db = new troute(getBaseContext());
        ErrorCode = "";
        db.open();
        int i = 0;
        try {
            Cursor c = db.getAll();
            if (c.getCount() == 0) {
                ErrorCode = "Tidak Ada Data";
            } else {
                try {
                    if (c.moveToFirst()) {
                        do {
                            rute = new searchadditem();
                            rute.setName(c.getString(c.getColumnIndex("route_name")));
                            if (varrutepengiriman.equals(c.getString(c.getColumnIndex("route_name")))) {
                                intrute_pengiriman = i;
                            }
                            i = i + 1;
                            results.add(rute);
                        } while (c.moveToNext());
                    }
                } catch (Exception ex) {
                    ErrorCode = ex.toString();
                }
            }
            c.close();
        } catch (Exception ex) {
            ErrorCode = ex.toString();
        }
        db.close();
        return results;
    }

    /**
     * Lists company names from tharga.getnamapt and sets intnamapt to the position matching the
     * stored company. Here the item is added before i is incremented, which still keeps i equal to
     * the item's position when it is compared.
     */
    private ArrayList<searchadditem> GetSearchResultnamapt() {

        ArrayList<searchadditem> results = new ArrayList<searchadditem>();
        searchadditem item = new searchadditem();
        Integer i = 0;

        tharga db = new tharga(getBaseContext());
        ErrorCode = "";
        db.open();

        try {
            Cursor c = db.getnamapt();
            if (c.getCount() == 0) {
                ErrorCode = "Tidak Ada Data";
            } else {
                try {
                    if (c.moveToFirst()) {
                        do {
                            item = new searchadditem();
                            item.setName(c.getString(c.getColumnIndex("nama_pt")));
                            if (varnamapt.equals(c.getString(c.getColumnIndex("nama_pt")))) {
                                intnamapt = i;
                            }
                            results.add(item);
                            i = i + 1;
                        } while (c.moveToNext());
                    }
                } catch (Exception ex) {
                    ErrorCode = ex.toString();
                }
            }
            c.close();
        } catch (Exception ex) {
            ErrorCode = ex.toString();
        }
        db.close();
        return results;
    }

    /**
     * Lists price types from tharga.gettipeharga and sets inttipeharga to the position matching
     * the stored price type. When no row matches, inttipeharga keeps 0, so the first price type is
     * preselected.
     */
    private ArrayList<searchadditem> GetSearchResulttipeharga() {

        ArrayList<searchadditem> results = new ArrayList<searchadditem>();
        searchadditem item = new searchadditem();

        tharga db = new tharga(getBaseContext());
        ErrorCode = "";
        db.open();
        Integer i = 0;
        try {
            Cursor c = db.gettipeharga();
            if (c.getCount() == 0) {
                ErrorCode = "Tidak Ada Data";
            } else {
                try {
                    if (c.moveToFirst()) {
                        do {
                            item = new searchadditem();
                            item.setName(c.getString(c.getColumnIndex("tipe_harga")));
                            if (vartipeharga.equals(c.getString(c.getColumnIndex("tipe_harga")))) {
                                inttipeharga = i;
                            }
                            results.add(item);
                            i = i + 1;
                        } while (c.moveToNext());
                    }
                } catch (Exception ex) {
                    ErrorCode = ex.toString();
                }
            }
            c.close();
        } catch (Exception ex) {
            ErrorCode = ex.toString();
        }
        db.close();
        return results;
    }

    /**
     * Loads the four spinner lists off the UI thread, in this order: company, price type, group,
     * route. Each loader opens and closes its own table helper. The spinners are touched only in
     * onPostExecute.
     */
    class BackgroundTask extends AsyncTask<String, Integer, Void> {
        @Override
        protected void onPreExecute() {
            bar = new ProgressDialog(newcustomeredit.this);
            bar.setMessage("Processing..");
            bar.setIndeterminate(true);
            bar.show();
        }
        @Override
        protected Void doInBackground(String... aurl) {

            Loadnamapt = GetSearchResultnamapt();
            Loadtipeharga = GetSearchResulttipeharga();
            Loadgroup = GetSearchResultgroup();
            Loadrute = GetSearchResultrute();

            return null;
        }
        @Override
        protected void onPostExecute(Void unused) {

            bar.dismiss();

            // Each spinner gets its adapter before setSelection, because the saved position refers
            // to that adapter's list.
            customadditem customAdapternamapt = new customadditem(getBaseContext(), Loadnamapt);
            namapt.setAdapter(customAdapternamapt);

            namapt.setSelection(intnamapt);

            customaddtipeharga customAdaptertipeharga = new customaddtipeharga(getBaseContext(), Loadtipeharga);
            tipeharga.setAdapter(customAdaptertipeharga);

            tipeharga.setSelection(inttipeharga);

            customaddroute customAdapterrute = new customaddroute(getBaseContext(), Loadrute);
            cust_rute_pengiriman.setAdapter(customAdapterrute);

            cust_rute_pengiriman.setSelection(intrute_pengiriman);

            customaddgroup customAdaptergroup = new customaddgroup(getBaseContext(), Loadgroup);
            cust_group.setAdapter(customAdaptergroup);

            cust_group.setSelection(intgroup);

            // The counts come from the adapters just set. An empty table, or a loader that stopped
            // on an exception, therefore shows the matching message here.
            if (namapt.getCount() == 0)
                Toast.makeText(getBaseContext(), "Nama PT tidak ada", Toast.LENGTH_LONG).show();
            if (tipeharga.getCount() == 0)
                Toast.makeText(getBaseContext(), "Tipe Harga tidak ada", Toast.LENGTH_LONG).show();
            if (cust_group.getCount() == 0)
                Toast.makeText(getBaseContext(), "Group tidak ada", Toast.LENGTH_LONG).show();
            if (cust_rute_pengiriman.getCount() == 0)
                Toast.makeText(getBaseContext(), "Rute tidak ada", Toast.LENGTH_LONG).show();
        }
    }
}
