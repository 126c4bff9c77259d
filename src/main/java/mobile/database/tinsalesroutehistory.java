/*
 * Keeps the salesman's route in table tinsalesroutehistory of the AndroidPOS file. insert() fills
 * it from the server inside one transaction, and the read methods return cursors already moved to
 * their first row. The update methods write visit results through updateByCust, which matches on
 * route_date and cust_code. open() must run before any other call because all of them use db.
 * creating() or truncate() makes sure the table exists in a file another helper may have created
 * first.
 */
package mobile.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ParseException;
import android.util.Log;

import include.CustomHTTPClient;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The salesman's visit route downloaded from searchsalesroutehistory.php, one row per planned
 * customer visit, plus what the visit screens record on it (check-in/out, order time, saran,
 * visited flag). Rows are keyed by route_date (yyyy-MM-dd) and cust_code.
 */
public class tinsalesroutehistory {

	private static final String TAG = "tinsalesroutehistory";
	private DatabaseHelper DBHelper;
	private final Context context;
	private SQLiteDatabase db;
	
	//databaseHelper
	private static final String DATABASE_NAME = "AndroidPOS";
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_TABLE = "tinsalesroutehistory";
	public static final String KEY_ROWID = "_id";
	public static final String KEY_Route_Date = "route_date";
	public static final String KEY_Cust_Code = "cust_code";
	public static final String KEY_Check_In = "check_in";
	public static final String KEY_Latitude_In = "latitude_in";
	public static final String KEY_Longitude_In = "longitude_in";
	public static final String KEY_Check_Out = "check_out";
	public static final String KEY_Latitude_Out = "latitude_out";
	public static final String KEY_Longitude_Out = "longitude_out";
	public static final String KEY_Order_Time = "order_time";
	public static final String KEY_Jenis_Saran = "jenis_saran";
	public static final String KEY_Deskripsi_Saran = "deskripsi_saran";
	public static final String KEY_Alasan_Tidak_Terkunjungi = "alasan_tidak_terkunjungi";
	public static final String KEY_Status_Terkunjungi = "status_terkunjungi";
	
	//DATABASE CREATE
	// order_time and status_terkunjungi are never NULL, because the screens call equals on them.
	private static final String DATABASE_CREATE = "create table if not exists tinsalesroutehistory (_id integer primary key autoincrement, "
			+ "route_date text not null, sales_id text null, cust_code text not null, cust_name text null, cust_address text null, "
			+ "route_type text null, tipe_harga text null, omzet double not null default 0, total_tagihan double not null default 0, "
			+ "check_in text default '', latitude_in text default '', longitude_in text default '', "
			+ "check_out text default '', latitude_out text default '', longitude_out text default '', "
			+ "order_time text not null default '', jenis_saran text default '', deskripsi_saran text default '', "
			+ "alasan_tidak_terkunjungi text default '', status_terkunjungi text not null default 'false'); ";
	
	/**
	 * SQLiteOpenHelper runs onCreate only when the AndroidPOS file is first created, so in a file
	 * made by another helper this table comes from creating() or truncate().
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
			// Drops and recreates only this table.
			db.execSQL("DROP TABLE IF EXISTS " +DATABASE_TABLE);
			onCreate(db);
		}
		
	}
	
	public tinsalesroutehistory( Context ctx ){
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}
	
	/**
	 * Uses db, so open() must come first; the if-not-exists create makes repeated calls harmless.
	 */
	public void creating(){
		DBHelper.onCreate(db);
	}
	
	public void truncate(){
		db.execSQL("DROP TABLE IF EXISTS " +DATABASE_TABLE);
		DBHelper.onCreate(db);
	}
	
	public tinsalesroutehistory open() throws SQLException{
		db = DBHelper.getWritableDatabase();
		return this;
	}
	
	public void close(){
		DBHelper.close();
	}
	
	/**
	 * Holds the array parsed by the last insert() call; as an instance field it stays reachable
	 * after insert returns.
	 */
	JSONArray jArray;
	
	/**
	 * Posts name and appends one row per JSON element in a single transaction, with sales_id set
	 * to name. Returns "sukses" on success ("[]" included), otherwise a message or exception text.
	 */
	public String insert(String name, String url)
	{
		String result = null;
		// The helper and column indexes are built before the try, so both finally blocks can close
		// it whatever path is taken.
		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(this.db, DATABASE_TABLE);
		final int Route_Date = ih.getColumnIndex("route_date");
		final int Sales_Id = ih.getColumnIndex("sales_id");
		final int Cust_Code = ih.getColumnIndex("cust_code");
		final int Cust_Name = ih.getColumnIndex("cust_name");
		final int Cust_Address = ih.getColumnIndex("cust_address");
		final int Route_Type = ih.getColumnIndex("route_type");
		final int Tipe_Harga = ih.getColumnIndex("tipe_harga");
		final int Omzet = ih.getColumnIndex("omzet");
		final int Total_Tagihan = ih.getColumnIndex("total_tagihan");
		try{
			// Locking is turned off for the bulk insert and turned back on in both finally blocks.
			// The transaction begins before the HTTP post, so the network wait happens inside it.
			db.setLockingEnabled(false);
			db.beginTransaction();
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("name",name));

			// If the post throws, the outer catch sets result to the exception text and the
			// transaction ends without being marked successful.
			result = CustomHTTPClient.executeHttpPost(url + "searchsalesroutehistory.php", nameValuePairs);
			result = result.trim();
			
			StringBuilder newResult = new StringBuilder("");
			// drop characters at or above U+FDE8 from the response
			char[] charArray = result.toCharArray();
			for (int i = 0; i < charArray.length; i++) {
				char ch = charArray[i];
				// For example, a leading U+FEFF (65279) is dropped, so a body of U+FEFF followed
				// by "tidakadadata" still matches the marker check below.
				if(ch < 65000 ){
					newResult.append(ch);
				}
			}
			
			// The marker returns skip setTransactionSuccessful, so the outer finally ends the
			// transaction without a commit; nothing has been inserted by then.
			if (newResult.toString().equals("tidakadadata")) 
			{
				return "Data Rute Tidak ditemukan";
			}
			else if (newResult.toString().equals("error")) 
			{
				return "Error Saat Retrieve Data Rute";
			}
			else
			{
				try
				{
					// A body of "[]" gives a zero-length array, so the loop does nothing and the
					// empty transaction is still marked successful.
					jArray = new JSONArray(newResult.toString());
					for(int i=0; i< jArray.length(); i++)
					{
						// getString and getDouble throw JSONException for a missing key or a
						// non-numeric OMZET. That is not a ParseException, so it reaches the outer
						// catch, the result is the exception text, and rows inserted earlier in
						// this call roll back with the transaction.
						JSONObject json_data = jArray.getJSONObject(i);
						
						ih.prepareForInsert();
						ih.bind(Route_Date, json_data.getString("ROUTE_DATE"));
						// sales_id comes from the posted name, not from the response, so
						// getSumOmzetByDate and getDataByDate find these rows by that same name.
						ih.bind(Sales_Id, name);
						ih.bind(Cust_Code, json_data.getString("CUST_CODE"));
						ih.bind(Cust_Name, json_data.getString("CUST_NAME"));
						ih.bind(Cust_Address, json_data.getString("CUST_ADDRESS"));
						ih.bind(Route_Type, json_data.getString("ROUTE_TYPE"));
						ih.bind(Tipe_Harga, json_data.getString("TIPE_HARGA"));
						ih.bind(Omzet, json_data.getDouble("OMZET"));
						ih.bind(Total_Tagihan, json_data.getDouble("TOTAL_TAGIHAN"));
						
						// Rows are appended. A second insert for the same day adds duplicate rows
						// unless truncate() runs first, and the update methods then change those
						// duplicates together.
						ih.execute();
					}
					db.setTransactionSuccessful();
					result = "sukses";
				}
				catch( ParseException e)
				{
					result = "Error Sync Data Rute";
				}
				finally{
					ih.close();
					db.setLockingEnabled(true);
				}
			}
			
		}catch(Exception e){
			result = e.toString();
		}
		finally
		{
			// Also on the marker and error paths, which never reach the inner finally.
			ih.close();
			db.setLockingEnabled(true);
			db.endTransaction();
		}
		return result;
	}
	
	/**
	 * Moves the cursor to its first row so callers can read at once; an empty cursor is still
	 * returned, with moveToFirst returning false.
	 */
	private Cursor first(Cursor mCursor) {
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor getAll() throws SQLException {
		return first(db.rawQuery("select * from tinsalesroutehistory order by _id", null));
	}
	
	/**
	 * Rows with a check-in, that is check_in neither NULL, "" nor "null".
	 */
	public Cursor getDataCheckIn() throws SQLException {
		return first(db.rawQuery("select * from tinsalesroutehistory "
				+ "where check_in is not null and check_in not in ('', 'null') order by _id", null));
	}
	
	/**
	 * One row whose TOTAL_OMZET is the sum of omzet over that day's rows of that salesman, 0 when
	 * there are none.
	 */
	public Cursor getSumOmzetByDate(String Route_Date, String Sales_Id) throws SQLException {
		String sql = "select coalesce(sum(omzet),0) TOTAL_OMZET from tinsalesroutehistory "
				+ "where route_date = ? and sales_id = ?";
		// Example: two rows for that day and salesman with omzet 1500 and 2500 give TOTAL_OMZET
		// 4000.0, since omzet has real affinity.
		return first(db.rawQuery(sql, new String[]{Route_Date, Sales_Id}));
	}
	
	public Cursor getDataByCust(String Route_Date, String Cust_Code) throws SQLException {
		String sql = "select * from tinsalesroutehistory where route_date = ? and cust_code = ? order by _id";
		return first(db.rawQuery(sql, new String[]{Route_Date, Cust_Code}));
	}
	
	/**
	 * That day's rows of the salesman and route type ("DalamRute" or "LuarRute") whose customer
	 * name or code contains Filter; "" matches every row.
	 */
	public Cursor getDataByDate(String Route_Date, String Sales_Id, String Route_Type, String Filter) throws SQLException {
		// Filter is wrapped in % on both sides and compared with LIKE, which in SQLite ignores
		// ASCII case, so "ab" matches the code "CAB01". A % or _ inside Filter acts as a wildcard,
		// and both placeholders take the same Filter value.
		String sql = "select * from tinsalesroutehistory where route_date = ? and sales_id = ? and route_type = ? "
				+ "and (cust_name like '%' || ? || '%' or cust_code like '%' || ? || '%') order by _id";
		return first(db.rawQuery(sql, new String[]{Route_Date, Sales_Id, Route_Type, Filter, Filter}));
	}
	
	/**
	 * The rows of getDataByDate with no filter whose status_terkunjungi is "true".
	 */
	public Cursor getDataByDateTerkunjungi(String Route_Date, String Sales_Id, String Route_Type) throws SQLException {
		// status_terkunjungi is compared with the exact text 'true', so a row counts only after
		// updateStatusTerkunjungi writes that string.
		String sql = "select * from tinsalesroutehistory where route_date = ? and sales_id = ? and route_type = ? "
				+ "and status_terkunjungi = 'true' order by _id";
		return first(db.rawQuery(sql, new String[]{Route_Date, Sales_Id, Route_Type}));
	}
	
	/**
	 * Updates every row for that date and customer, duplicates included, and returns true when at
	 * least one changed; false means the customer is not on that day's route.
	 */
	private boolean updateByCust(String Route_Date, String Cust_Code, ContentValues editValue) {
		return db.update(DATABASE_TABLE, editValue, KEY_Route_Date + "=? and " + KEY_Cust_Code + "=?",
				new String[]{Route_Date, Cust_Code}) > 0;
	}
	
	/**
	 * Each update method overwrites only its own columns; all other columns keep their values.
	 */
	public boolean updateCheckIn(String Route_Date, String Cust_Code, String Check_In, String Latitude, String Longitude) {
		ContentValues editValue = new ContentValues();
		// A null Check_In stores NULL, which getDataCheckIn treats as no check-in, just like "" or
		// "null".
		editValue.put(KEY_Check_In, Check_In);
		editValue.put(KEY_Latitude_In, Latitude);
		editValue.put(KEY_Longitude_In, Longitude);
		return updateByCust(Route_Date, Cust_Code, editValue);
	}
	
	public boolean updateCheckOut(String Route_Date, String Cust_Code, String Check_Out, String Latitude, String Longitude) {
		ContentValues editValue = new ContentValues();
		editValue.put(KEY_Check_Out, Check_Out);
		editValue.put(KEY_Latitude_Out, Latitude);
		editValue.put(KEY_Longitude_Out, Longitude);
		return updateByCust(Route_Date, Cust_Code, editValue);
	}
	
	public boolean updateOrderTime(String Route_Date, String Cust_Code, String Order_Time) {
		ContentValues editValue = new ContentValues();
		// A null Order_Time breaks order_time's not-null constraint, so SQLiteDatabase.update
		// throws SQLiteConstraintException instead of returning false.
		editValue.put(KEY_Order_Time, Order_Time);
		return updateByCust(Route_Date, Cust_Code, editValue);
	}
	
	public boolean updateSaran(String Route_Date, String Cust_Code, String Jenis, String Deskripsi) {
		ContentValues editValue = new ContentValues();
		editValue.put(KEY_Jenis_Saran, Jenis);
		editValue.put(KEY_Deskripsi_Saran, Deskripsi);
		return updateByCust(Route_Date, Cust_Code, editValue);
	}
	
	public boolean updateAlasanTidakTerkunjungi(String Route_Date, String Cust_Code, String Alasan) {
		ContentValues editValue = new ContentValues();
		editValue.put(KEY_Alasan_Tidak_Terkunjungi, Alasan);
		return updateByCust(Route_Date, Cust_Code, editValue);
	}
	
	public boolean updateStatusTerkunjungi(String Route_Date, String Cust_Code, String Status) {
		ContentValues editValue = new ContentValues();
		// The same not-null rule holds for status_terkunjungi, so Status must not be null.
		editValue.put(KEY_Status_Terkunjungi, Status);
		return updateByCust(Route_Date, Cust_Code, editValue);
	}
	
}
