/*
 * Stores headers of offline sales orders in table tinsellorderhistory of the AndroidPOS file,
 * while their lines are in tinsellorderhistorydetail. insert() and updateData() write the header
 * fields, and updateGrandTotalNett() then derives the totals from the lines. updateSoSendDate()
 * and updateStatus() record sending. The list queries build on SELECT_LIST, which reads tcustomer
 * and the detail table, so both must exist in the same file. open() must come first since every
 * method uses db.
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
 * Header of an offline sales order for an existing customer, one row per history_no. Its lines
 * are in tinsellorderhistorydetail. status is "false" until the order is queued or sent, then
 * "true".
 */
public class tinsellorderhistory {

	private static final String TAG = "tinsellorderhistory";
	private DatabaseHelper DBHelper;
	private final Context context;
	private SQLiteDatabase db;
	
	//databaseHelper
	private static final String DATABASE_NAME = "AndroidPOS";
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_TABLE = "tinsellorderhistory";
	public static final String KEY_ROWID = "_id";
	public static final String KEY_History_No = "history_no";
	public static final String KEY_So_Date = "so_date";
	public static final String KEY_Send_Date = "send_date";
	public static final String KEY_Save_Date = "save_date";
	public static final String KEY_Cust_Code = "cust_code";
	public static final String KEY_Emp_ID = "emp_id";
	public static final String KEY_Max_PayDate = "max_paydate";
	public static final String KEY_Grand_Total = "grand_total";
	public static final String KEY_Remark = "remark";
	public static final String KEY_Grand_TotalDpp = "grand_totaldpp";
	public static final String KEY_Grand_TotalPpn = "grand_totalppn";
	public static final String KEY_Grand_TotalNett = "grand_totalnett";
	public static final String KEY_Is_Cash = "is_cash";
	public static final String KEY_Term = "term";
	public static final String KEY_Tipe_Harga = "tipe_harga";
	public static final String KEY_Id_Gdg = "id_gdg";
	public static final String KEY_Latitude = "latitude";
	public static final String KEY_Longitude = "longitude";
	public static final String KEY_Mnc = "mnc";
	public static final String KEY_Mcc = "mcc";
	public static final String KEY_Cid = "cid";
	public static final String KEY_Lac = "lac";
	public static final String KEY_Exp_Date = "exp_date";
	public static final String KEY_Po_Number = "po_number";
	public static final String KEY_Status = "status";
	public static final String KEY_So_Send_Date = "so_send_date";
	
	//DATABASE CREATE
	// term has integer affinity, so 30.0 is stored and read back as 30. The totals have numeric
	// affinity: whole amounts are stored as integers, so getString gives "1234567" where a real
	// would give "1.23457e+06".
	private static final String DATABASE_CREATE = "create table if not exists tinsellorderhistory (_id integer primary key autoincrement, "
			+ "history_no text not null, so_date text null, send_date text null, save_date text null, cust_code text null, emp_id text null, "
			+ "max_paydate text null, grand_total numeric not null default 0, remark text null, grand_totaldpp numeric not null default 0, "
			+ "grand_totalppn numeric not null default 0, grand_totalnett numeric not null default 0, is_cash text not null, term integer null, "
			+ "tipe_harga text null, id_gdg text null, latitude text null, longitude text null, mnc text null, mcc text null, cid text null, "
			+ "lac text null, exp_date text null, po_number text null, status text not null default 'false', so_send_date text null); ";
	
	/**
	 * Columns read by the order lists but never written: the customer's name and payment term
	 * from tcustomer, and the number of item kinds on the order.
	 */
	private static final String SELECT_LIST = "select h.*, "
			+ "(select c.cust_name from tcustomer c where c.cust_code = h.cust_code limit 1) cust_name, "
			+ "(select c.cust_paymentdue from tcustomer c where c.cust_code = h.cust_code limit 1) cust_paymentdue, "
			+ "(select c.cust_paymentdue from tcustomer c where c.cust_code = h.cust_code limit 1) lama_bayar, "
			+ "(select count(distinct d.item_code) from tinsellorderhistorydetail d where d.history_no = h.history_no) jumlah_jenis "
			+ "from tinsellorderhistory h ";
	
	/**
	 * SQLiteOpenHelper runs onCreate only when the AndroidPOS file is first created, so otherwise
	 * this table comes from creating() or truncate().
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper{

		DatabaseHelper( Context context ){
			
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			// Drops only the header table; lines in tinsellorderhistorydetail stay.
			db.execSQL("DROP TABLE IF EXISTS " +DATABASE_TABLE);
			onCreate(db);
		}
		
	}
	
	public tinsellorderhistory( Context ctx ){
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}
	
	public void creating(){
		DBHelper.onCreate(db);
	}
	
	public void truncate(){
		// Drops all headers but leaves their lines in tinsellorderhistorydetail.
		db.execSQL("DROP TABLE IF EXISTS " +DATABASE_TABLE);
		DBHelper.onCreate(db);
	}
	
	public tinsellorderhistory open() throws SQLException{
		db = DBHelper.getWritableDatabase();
		return this;
	}
	
	public void close(){
		DBHelper.close();
	}
	
	/**
	 * Stores a new header with status "false" and no so_send_date. Note that mnc comes before mcc.
	 */
	public long insert(String History_No, String So_Date, String Send_Date, String Save_Date, String Cust_Code, String Emp_ID,
			String Max_PayDate, Double Grand_Total, String Remark, Double Grand_TotalDpp, Double Grand_TotalPpn, Double Grand_TotalNett,
			String Is_Cash, Double Term, String Tipe_Harga, String Id_Gdg, String Latitude, String Longitude, String Mnc, String Mcc,
			String Cid, String Lac, String Exp_Date, String Po_Number){
		// Returns the new _id, or -1 when the insert fails, such as when History_No, Is_Cash or a
		// total is null and hits a not-null column.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_History_No, History_No);
		initialValues.put(KEY_So_Date, So_Date);
		initialValues.put(KEY_Send_Date, Send_Date);
		initialValues.put(KEY_Save_Date, Save_Date);
		initialValues.put(KEY_Cust_Code, Cust_Code);
		initialValues.put(KEY_Emp_ID, Emp_ID);
		initialValues.put(KEY_Max_PayDate, Max_PayDate);
		initialValues.put(KEY_Grand_Total, Grand_Total);
		initialValues.put(KEY_Remark, Remark);
		initialValues.put(KEY_Grand_TotalDpp, Grand_TotalDpp);
		initialValues.put(KEY_Grand_TotalPpn, Grand_TotalPpn);
		initialValues.put(KEY_Grand_TotalNett, Grand_TotalNett);
		initialValues.put(KEY_Is_Cash, Is_Cash);
		// Term goes in as a Double. A whole value such as 30.0 is stored as integer 30, while 30.5
		// stays a real because converting it would lose data.
		initialValues.put(KEY_Term, Term);
		initialValues.put(KEY_Tipe_Harga, Tipe_Harga);
		initialValues.put(KEY_Id_Gdg, Id_Gdg);
		initialValues.put(KEY_Latitude, Latitude);
		initialValues.put(KEY_Longitude, Longitude);
		initialValues.put(KEY_Mnc, Mnc);
		initialValues.put(KEY_Mcc, Mcc);
		initialValues.put(KEY_Cid, Cid);
		initialValues.put(KEY_Lac, Lac);
		initialValues.put(KEY_Exp_Date, Exp_Date);
		initialValues.put(KEY_Po_Number, Po_Number);
		initialValues.put(KEY_Status, "false");
		return db.insert(DATABASE_TABLE, null, initialValues);
	}
	
	/**
	 * save_date, emp_id, the totals, tipe_harga, the location and cell fields, status and
	 * so_send_date keep their stored values.
	 */
	public boolean updateData(String History_No, String So_Date, String Send_Date, String Cust_Code, String Max_PayDate,
			String Remark, String Is_Cash, Double Term, String Id_Gdg, String Exp_Date, String Po_Number) {
		// Returns true when a header with that history_no exists. A null Term stores NULL, which
		// the column allows, and a changed Cust_Code is not carried to the lines.
		ContentValues editValue = new ContentValues();
		editValue.put(KEY_So_Date, So_Date);
		editValue.put(KEY_Send_Date, Send_Date);
		editValue.put(KEY_Cust_Code, Cust_Code);
		editValue.put(KEY_Max_PayDate, Max_PayDate);
		editValue.put(KEY_Remark, Remark);
		editValue.put(KEY_Is_Cash, Is_Cash);
		editValue.put(KEY_Term, Term);
		editValue.put(KEY_Id_Gdg, Id_Gdg);
		editValue.put(KEY_Exp_Date, Exp_Date);
		editValue.put(KEY_Po_Number, Po_Number);
		return db.update(DATABASE_TABLE, editValue, KEY_History_No + "=?", new String[]{History_No}) > 0;
	}
	
	public boolean updateSoSendDate(String History_No, String So_Send_Date) {
		ContentValues editValue = new ContentValues();
		// so_send_date is NULL after insert and is set only here.
		editValue.put(KEY_So_Send_Date, So_Send_Date);
		return db.update(DATABASE_TABLE, editValue, KEY_History_No + "=?", new String[]{History_No}) > 0;
	}
	
	/**
	 * Marks the order "true", both when it is queued and when the server has confirmed it.
	 */
	public boolean updateStatus(String History_No) {
		ContentValues editValue = new ContentValues();
		editValue.put(KEY_Status, "true");
		return db.update(DATABASE_TABLE, editValue, KEY_History_No + "=?", new String[]{History_No}) > 0;
	}
	
	/**
	 * Recomputes the totals from the order's lines: nett = sum of nilai_netto, total and dpp = sum
	 * of nilai_bruto, ppn = their difference. All are 0 when no lines remain.
	 */
	public void updateGrandTotalNett(String History_No) {
		// The correlated subqueries refer to tinsellorderhistory.history_no, so each sums only the
		// lines of the header being updated. Example: lines with nilai_bruto 100 and 200 and
		// nilai_netto 110 and 220 give grand_totalnett 330, grand_total and grand_totaldpp 300,
		// and grand_totalppn 30.
		String lines = " from tinsellorderhistorydetail d where d.history_no = tinsellorderhistory.history_no)";
		String sql = "update tinsellorderhistory set "
				+ "grand_totalnett = (select coalesce(sum(d.nilai_netto),0)" + lines + ", "
				+ "grand_total = (select coalesce(sum(d.nilai_bruto),0)" + lines + ", "
				+ "grand_totaldpp = (select coalesce(sum(d.nilai_bruto),0)" + lines + ", "
				+ "grand_totalppn = (select coalesce(sum(d.nilai_netto - d.nilai_bruto),0)" + lines + " "
				+ "where history_no = ?";
		// This class does not run it when lines change, so call it after each line insert, edit or
		// delete or the header keeps its old totals.
		db.execSQL(sql, new Object[]{History_No});
	}
	
	/**
	 * Moves the cursor to its first row; an empty cursor is still returned, with moveToFirst
	 * returning false.
	 */
	private Cursor first(Cursor mCursor) {
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	public Cursor getAll() throws SQLException {
		return first(db.rawQuery("select * from tinsellorderhistory order by _id", null));
	}
	
	public Cursor getData(String History_No) throws SQLException {
		return first(db.rawQuery("select * from tinsellorderhistory where history_no = ? order by _id", new String[]{History_No}));
	}
	
	public Cursor getDataByStatus(String Status) throws SQLException {
		// Passing "false" returns the orders not yet queued or sent.
		return first(db.rawQuery("select * from tinsellorderhistory where status = ? order by _id", new String[]{Status}));
	}
	
	public Cursor getDataByNoso(String History_No) throws SQLException {
		return first(db.rawQuery(SELECT_LIST + "where h.history_no = ? order by h._id", new String[]{History_No}));
	}
	
	public Cursor getDataByDate(String So_Date, String Emp_ID) throws SQLException {
		// so_date is compared as text, so the argument must use exactly the stored date format.
		return first(db.rawQuery(SELECT_LIST + "where h.so_date = ? and h.emp_id = ? order by h._id", new String[]{So_Date, Emp_ID}));
	}
	
	public Cursor getDataByDateCust(String So_Date, String Emp_ID, String Cust_Code) throws SQLException {
		return first(db.rawQuery(SELECT_LIST + "where h.so_date = ? and h.emp_id = ? and h.cust_code = ? order by h._id",
				new String[]{So_Date, Emp_ID, Cust_Code}));
	}
	
	/**
	 * One row per customer with cust_name and total, the sum of grand_totalnett of all orders held.
	 */
	public Cursor getDataSum() throws SQLException {
		// Sums grand_totalnett over orders of every status, sent or not. Orders with a NULL
		// cust_code form one group whose cust_name is NULL.
		String sql = "select h.cust_code, "
				+ "(select c.cust_name from tcustomer c where c.cust_code = h.cust_code limit 1) cust_name, "
				+ "sum(h.grand_totalnett) total from tinsellorderhistory h group by h.cust_code order by h.cust_code";
		return first(db.rawQuery(sql, null));
	}
	
}
