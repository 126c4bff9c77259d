/*
 * Keeps the day's cash-expense rows in table tmanajemenkas of the shared AndroidPOS file, with the
 * same open, use, close cycle as the other table classes. open() sets db, insert adds a row marked
 * "false", and updateData and delete work by _id. getAll and getDataByID read rows, and
 * updateStatus marks every row of a history_no at once. Nothing works before open().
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
 * The day's cash expenses, several rows per history_no (username + yyyy-MM-dd). status is "false"
 * while the rows may be edited and "true" once they are sent.
 */
public class tmanajemenkas {

	private static final String TAG = "tmanajemenkas";
	private DatabaseHelper DBHelper;
	private final Context context;
	private SQLiteDatabase db;
	
	//databaseHelper
	private static final String DATABASE_NAME = "AndroidPOS";
	/**
	 * Shared with the other table classes, so onCreate here runs only if this helper creates the
	 * file; otherwise creating() or truncate() makes the table.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_TABLE = "tmanajemenkas";
	public static final String KEY_ROWID = "_id";
	public static final String KEY_History_No = "history_no";
	public static final String KEY_Emp_ID = "emp_id";
	public static final String KEY_Tanggal = "tanggal";
	public static final String KEY_Deskripsi = "deskripsi";
	public static final String KEY_Jumlah = "jumlah";
	public static final String KEY_Status = "status";
	
	//DATABASE CREATE
	// jumlah has numeric affinity: whole amounts are stored as integers, so getString gives
	// "1250000" where a real would give "1.25e+06".
	private static final String DATABASE_CREATE = "create table if not exists tmanajemenkas (_id integer primary key autoincrement, "
			+ "history_no text not null, emp_id text null, tanggal text null, deskripsi text null, jumlah numeric not null, "
			+ "status text not null default 'false'); ";
	
	private static class DatabaseHelper extends SQLiteOpenHelper{

		DatabaseHelper( Context context ){
			
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}

		/**
		 * Runs only when the stored version is below DATABASE_VERSION and rebuilds this table
		 * alone.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS " +DATABASE_TABLE);
			onCreate(db);
		}
		
	}
	
	public tmanajemenkas( Context ctx ){
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}
	
	public void creating(){
		DBHelper.onCreate(db);
	}
	
	/**
	 * Drop and recreate is the only way rows are cleared here, and it also resets _id numbering.
	 */
	public void truncate(){
		db.execSQL("DROP TABLE IF EXISTS " +DATABASE_TABLE);
		DBHelper.onCreate(db);
	}
	
	/**
	 * Sets db for every later call; returns this for chaining.
	 */
	public tmanajemenkas open() throws SQLException{
		db = DBHelper.getWritableDatabase();
		return this;
	}
	
	public void close(){
		DBHelper.close();
	}
	
	/**
	 * Returns the new _id, or -1 when a not null column such as history_no or jumlah gets null.
	 */
	public long insert(String History_No, String Emp_ID, String Tanggal, String Deskripsi, Double Jumlah){
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_History_No, History_No);
		initialValues.put(KEY_Emp_ID, Emp_ID);
		initialValues.put(KEY_Tanggal, Tanggal);
		initialValues.put(KEY_Deskripsi, Deskripsi);
		initialValues.put(KEY_Jumlah, Jumlah);
		initialValues.put(KEY_Status, "false");
		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * At most one row matches the unique _id; true only if it existed.
	 */
	public boolean delete(Integer rowId) {
		return db.delete(DATABASE_TABLE, KEY_ROWID + "=?", new String[]{String.valueOf(rowId)}) > 0;
	}

	/**
	 * Every row, with no date or user filter: the table holds one day and is wiped daily.
	 */
	public Cursor getAll() throws SQLException {
		// Sorted by _id, so rows appear in entry order. The cursor starts on the first row, and an
		// empty table gives getCount() 0.
		Cursor mCursor = db.query(DATABASE_TABLE, new String[]{
				KEY_ROWID, 			
				KEY_History_No, 
				KEY_Emp_ID,
				KEY_Tanggal,
				KEY_Deskripsi,
				KEY_Jumlah,
				KEY_Status
				}, 
				null, 
				null, null, null, KEY_ROWID, null);
		
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * This projection includes tanggal, so deskripsi is at index 4, jumlah at 5 and status at 6;
	 * an absent id leaves getCount() at 0.
	 */
	public Cursor getDataByID(long id) throws SQLException {
		Cursor mCursor = db.query(DATABASE_TABLE, new String[]{
				KEY_ROWID, 			
				KEY_History_No, 
				KEY_Emp_ID,
				KEY_Tanggal,
				KEY_Deskripsi,
				KEY_Jumlah,
				KEY_Status
				}, 
				KEY_ROWID + "=?", 
				new String[]{String.valueOf(id)}, null, null, null, null);
		
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * history_no, tanggal and status keep their stored values.
	 */
	public boolean updateData(Integer rowId, String Emp_ID, String Deskripsi, Double Jumlah) {
		ContentValues editValue = new ContentValues();
		editValue.put(KEY_Emp_ID, Emp_ID);
		editValue.put(KEY_Deskripsi, Deskripsi);
		editValue.put(KEY_Jumlah, Jumlah);
		// False when no row has that _id.
		return db.update(DATABASE_TABLE, editValue, KEY_ROWID + "=?", new String[]{String.valueOf(rowId)})> 0;
	}
	
	/**
	 * Every row of the history_no changes together; true when at least one did.
	 */
	public boolean updateStatus(String History_No, String Status) {
		ContentValues editValue = new ContentValues();
		editValue.put(KEY_Status, Status);
		return db.update(DATABASE_TABLE, editValue, KEY_History_No + "=?", new String[]{History_No})> 0;
	}
	
}
