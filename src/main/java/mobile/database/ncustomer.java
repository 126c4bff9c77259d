/*
 * Wraps table ncustomer in the shared SQLite file. open() must come before any query or write,
 * because db is only set there, and close() releases the file afterwards. Edits, status changes
 * and deletes find rows by cust_code, not _id. The table puts no uniqueness on cust_code, so each
 * of these touches every row with that code. Readers return a cursor already moved to its first
 * row, and the caller closes it.
 */
package mobile.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * New customers entered on the device, kept in table ncustomer of the AndroidPOS file until they
 * are sent. status starts as "false" and the screens set "true" once the server has the row.
 */
public class ncustomer {

	private static final String TAG = "ncustomer";
	private DatabaseHelper DBHelper;
	private final Context context;
	/**
	 * Null until open() runs; it still refers to the closed database after close().
	 */
	private SQLiteDatabase db;

	private static final String DATABASE_NAME = "AndroidPOS";
	/**
	 * Keep this equal to the other helpers' version. The file stores one version, so a higher
	 * value here would run this onUpgrade, which drops only ncustomer, and the helpers still at 1
	 * would then meet a newer file, which SQLiteOpenHelper rejects by default.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_TABLE = "ncustomer";
	/**
	 * Public so that screens can read cursor columns by name.
	 */
	public static final String KEY_ROWID = "_id";
	public static final String KEY_Cust_Code = "cust_code";
	public static final String KEY_Cust_Name = "cust_name";
	public static final String KEY_Cust_Date = "cust_date";
	public static final String KEY_Owner_Name = "owner_name";
	public static final String KEY_Cust_Delivery_Address = "cust_delivery_address";
	public static final String KEY_Cust_Kelurahan = "cust_kelurahan";
	public static final String KEY_Cust_Kecamatan = "cust_kecamatan";
	public static final String KEY_Cust_Kodepos = "cust_kodepos";
	public static final String KEY_Cust_Bill_Address = "cust_bill_address";
	public static final String KEY_Cust_Phone = "cust_phone";
	public static final String KEY_Cust_Fax = "cust_fax";
	public static final String KEY_Cust_Hp = "cust_hp";
	public static final String KEY_Kuitansi = "kuitansi";
	public static final String KEY_Cust_No_Npwp = "cust_no_npwp";
	public static final String KEY_Cust_Npwp_Name = "cust_npwp_name";
	public static final String KEY_Pkp = "pkp";
	public static final String KEY_No_Pkp = "no_pkp";
	public static final String KEY_Pajak = "pajak";
	public static final String KEY_Description = "description";
	public static final String KEY_Tipe_Harga = "tipe_harga";
	public static final String KEY_Nama_Pt = "nama_pt";
	public static final String KEY_Cust_Term = "cust_term";
	public static final String KEY_Cust_Kotamadya = "cust_kotamadya";
	public static final String KEY_Cust_Provinsi = "cust_provinsi";
	public static final String KEY_Cust_Rute_Pengiriman = "cust_rute_pengiriman";
	public static final String KEY_Cust_Group = "cust_group";
	public static final String KEY_Jenis_Saran = "jenis_saran";
	public static final String KEY_Deskripsi_Saran = "deskripsi_saran";
	public static final String KEY_Latitude = "latitude";
	public static final String KEY_Longitude = "longitude";
	/**
	 * Holds the text "false" or "true", not an SQLite boolean.
	 */
	public static final String KEY_Status = "status";

	/**
	 * cust_term is an integer so that a term of 30 days reads back as "30" for Integer.parseInt.
	 */
	private static final String DATABASE_CREATE = "create table if not exists ncustomer (_id integer primary key autoincrement, "
			+ "cust_code text null, cust_name text null, cust_date text null, owner_name text null, "
			+ "cust_delivery_address text null, cust_kelurahan text null, cust_kecamatan text null, "
			+ "cust_kodepos text null, cust_bill_address text null, cust_phone text null, cust_fax text null, "
			+ "cust_hp text null, kuitansi text null, cust_no_npwp text null, cust_npwp_name text null, "
			+ "pkp text null, no_pkp text null, pajak text null, description text null, tipe_harga text null, "
			+ "nama_pt text null, cust_term integer null, cust_kotamadya text null, cust_provinsi text null, "
			+ "cust_rute_pengiriman text null, cust_group text null, jenis_saran text null, "
			+ "deskripsi_saran text null, latitude text null, longitude text null, "
			+ "status text not null default 'false');";

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Called by SQLiteOpenHelper only when the file is first made, and directly by
			// creating() and truncate().
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			// Unsent customers are lost with the table.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}
	}

	public ncustomer(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	public ncustomer open() throws SQLException {
		// May create or upgrade the file; throws if it can't be opened for writing.
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		DBHelper.close();
	}

	public void truncate() {
		// Removes every row, including those whose status is still "false".
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
		DBHelper.onCreate(db);
	}

	public void creating() {
		// Safe to repeat because the statement only creates a missing table.
		DBHelper.onCreate(db);
	}

	/**
	 * Stores one customer with status "false". The suggestion and location columns stay null.
	 */
	public long insert(String Cust_Code, String Cust_Name, String Cust_Date, String Owner_Name,
			String Cust_Delivery_Address, String Cust_Kelurahan, String Cust_Kecamatan, String Cust_Kodepos,
			String Cust_Bill_Address, String Cust_Phone, String Cust_Fax, String Cust_Hp,
			String Kuitansi, String Cust_No_Npwp, String Cust_Npwp_Name, String Pkp,
			String No_Pkp, String Pajak, String Description, String Tipe_Harga,
			String Nama_Pt, Integer Cust_Term, String Cust_Kotamadya, String Cust_Provinsi,
			String Cust_Rute_Pengiriman, String Cust_Group) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_Cust_Code, Cust_Code);
		initialValues.put(KEY_Cust_Name, Cust_Name);
		initialValues.put(KEY_Cust_Date, Cust_Date);
		initialValues.put(KEY_Owner_Name, Owner_Name);
		initialValues.put(KEY_Cust_Delivery_Address, Cust_Delivery_Address);
		initialValues.put(KEY_Cust_Kelurahan, Cust_Kelurahan);
		initialValues.put(KEY_Cust_Kecamatan, Cust_Kecamatan);
		initialValues.put(KEY_Cust_Kodepos, Cust_Kodepos);
		initialValues.put(KEY_Cust_Bill_Address, Cust_Bill_Address);
		initialValues.put(KEY_Cust_Phone, Cust_Phone);
		initialValues.put(KEY_Cust_Fax, Cust_Fax);
		initialValues.put(KEY_Cust_Hp, Cust_Hp);
		initialValues.put(KEY_Kuitansi, Kuitansi);
		initialValues.put(KEY_Cust_No_Npwp, Cust_No_Npwp);
		initialValues.put(KEY_Cust_Npwp_Name, Cust_Npwp_Name);
		initialValues.put(KEY_Pkp, Pkp);
		initialValues.put(KEY_No_Pkp, No_Pkp);
		initialValues.put(KEY_Pajak, Pajak);
		initialValues.put(KEY_Description, Description);
		initialValues.put(KEY_Tipe_Harga, Tipe_Harga);
		initialValues.put(KEY_Nama_Pt, Nama_Pt);
		// A null Integer stores SQL NULL in the column, as a null String does in the text columns.
		initialValues.put(KEY_Cust_Term, Cust_Term);
		initialValues.put(KEY_Cust_Kotamadya, Cust_Kotamadya);
		initialValues.put(KEY_Cust_Provinsi, Cust_Provinsi);
		initialValues.put(KEY_Cust_Rute_Pengiriman, Cust_Rute_Pengiriman);
		initialValues.put(KEY_Cust_Group, Cust_Group);
		initialValues.put(KEY_Status, "false");
		// Returns the new _id, or -1 when the insert fails.
		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * Overwrites every column the insert takes, for the row whose cust_code is Cust_Code. status,
	 * the suggestion and the location columns keep their values.
	 */
	public boolean updateData(String Cust_Code, String Cust_Name, String Cust_Date, String Owner_Name,
			String Cust_Delivery_Address, String Cust_Kelurahan, String Cust_Kecamatan, String Cust_Kodepos,
			String Cust_Bill_Address, String Cust_Phone, String Cust_Fax, String Cust_Hp,
			String Kuitansi, String Cust_No_Npwp, String Cust_Npwp_Name, String Pkp,
			String No_Pkp, String Pajak, String Description, String Tipe_Harga,
			String Nama_Pt, Integer Cust_Term, String Cust_Kotamadya, String Cust_Provinsi,
			String Cust_Rute_Pengiriman, String Cust_Group) {
		ContentValues editValue = new ContentValues();
		// cust_code is only the match key and is never rewritten, so a customer's code can't be
		// changed here.
		editValue.put(KEY_Cust_Name, Cust_Name);
		editValue.put(KEY_Cust_Date, Cust_Date);
		editValue.put(KEY_Owner_Name, Owner_Name);
		editValue.put(KEY_Cust_Delivery_Address, Cust_Delivery_Address);
		editValue.put(KEY_Cust_Kelurahan, Cust_Kelurahan);
		editValue.put(KEY_Cust_Kecamatan, Cust_Kecamatan);
		editValue.put(KEY_Cust_Kodepos, Cust_Kodepos);
		editValue.put(KEY_Cust_Bill_Address, Cust_Bill_Address);
		editValue.put(KEY_Cust_Phone, Cust_Phone);
		editValue.put(KEY_Cust_Fax, Cust_Fax);
		editValue.put(KEY_Cust_Hp, Cust_Hp);
		editValue.put(KEY_Kuitansi, Kuitansi);
		editValue.put(KEY_Cust_No_Npwp, Cust_No_Npwp);
		editValue.put(KEY_Cust_Npwp_Name, Cust_Npwp_Name);
		editValue.put(KEY_Pkp, Pkp);
		editValue.put(KEY_No_Pkp, No_Pkp);
		editValue.put(KEY_Pajak, Pajak);
		editValue.put(KEY_Description, Description);
		editValue.put(KEY_Tipe_Harga, Tipe_Harga);
		editValue.put(KEY_Nama_Pt, Nama_Pt);
		editValue.put(KEY_Cust_Term, Cust_Term);
		editValue.put(KEY_Cust_Kotamadya, Cust_Kotamadya);
		editValue.put(KEY_Cust_Provinsi, Cust_Provinsi);
		editValue.put(KEY_Cust_Rute_Pengiriman, Cust_Rute_Pengiriman);
		editValue.put(KEY_Cust_Group, Cust_Group);
		// True when at least one row had that code; an unknown code changes nothing and returns
		// false.
		return db.update(DATABASE_TABLE, editValue, KEY_Cust_Code + " = ?", new String[] { Cust_Code }) > 0;
	}

	public boolean updateStatus(String Cust_Code, String Status) {
		ContentValues editValue = new ContentValues();
		// Status is stored as given; this class itself only ever writes "false", at insert.
		editValue.put(KEY_Status, Status);
		return db.update(DATABASE_TABLE, editValue, KEY_Cust_Code + " = ?", new String[] { Cust_Code }) > 0;
	}

	public boolean updatesaran(String Cust_Code, String Jenis_Saran, String Deskripsi_Saran) {
		ContentValues editValue = new ContentValues();
		// The only method here that fills the suggestion columns.
		editValue.put(KEY_Jenis_Saran, Jenis_Saran);
		editValue.put(KEY_Deskripsi_Saran, Deskripsi_Saran);
		return db.update(DATABASE_TABLE, editValue, KEY_Cust_Code + " = ?", new String[] { Cust_Code }) > 0;
	}

	public boolean delete(String Cust_Code) {
		// Removes every row carrying the code and returns false when none did.
		return db.delete(DATABASE_TABLE, KEY_Cust_Code + " = ?", new String[] { Cust_Code }) > 0;
	}

	public Cursor getExactData(String Cust_Code) throws SQLException {
		// With no match the cursor has count 0 and sits after the end, so check getCount before
		// reading.
		Cursor mCursor = db.rawQuery("select * from ncustomer where cust_code = ?", new String[] { Cust_Code });
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Customers whose name contains Cust_Name, in any letter case; "" lists every customer.
	 */
	public Cursor getData(String Cust_Name) throws SQLException {
		// % and _ inside Cust_Name act as LIKE wildcards. For example, "toko" matches both "Toko
		// Maju" and "Minitoko", sorted by name.
		Cursor mCursor = db.rawQuery("select * from ncustomer where cust_name like '%' || ? || '%' order by cust_name",
				new String[] { Cust_Name });
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
}
