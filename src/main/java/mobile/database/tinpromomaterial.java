/*
 * Stores promo-material lines in table tinpromomaterial of the shared AndroidPOS database file. A
 * caller builds the object and calls open() to get the writable handle in db. It then calls
 * creating() or truncate() so the table exists, then the insert, query and update methods, which
 * all go through db; close() releases the helper. Rows start with status "false", and updateStatus
 * changes every row of one history_no at once.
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
 * Promo material handed to a customer during a visit, several rows per history_no. status is
 * "false" while the rows may be edited and "true" once they are sent.
 */
public class tinpromomaterial {

	private static final String TAG = "tinpromomaterial";
	private DatabaseHelper DBHelper;
	private final Context context;
	private SQLiteDatabase db;
	
	//databaseHelper
	private static final String DATABASE_NAME = "AndroidPOS";
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_TABLE = "tinpromomaterial";
	public static final String KEY_ROWID = "_id";
	public static final String KEY_History_No = "history_no";
	public static final String KEY_Cust_Code = "cust_code";
	public static final String KEY_Item_Code = "item_code";
	public static final String KEY_Item_Name = "item_name";
	public static final String KEY_Item_Qty = "item_qty";
	public static final String KEY_Tanggal = "tanggal";
	public static final String KEY_Status = "status";
	
	//DATABASE CREATE
	private static final String DATABASE_CREATE = "create table if not exists tinpromomaterial (_id integer primary key autoincrement, "
			+ "history_no text not null, cust_code text not null, item_code text not null, item_name text not null, "
			+ "item_qty double not null, tanggal text null, status text not null default 'false'); ";
	
	/**
	 * Opens the AndroidPOS file at version 1. SQLiteOpenHelper runs onCreate only when that file
	 * is first created, so this table is otherwise made by creating() or truncate().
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
			// Drops and recreates only this table; the other tables in the same file are left
			// alone.
			db.execSQL("DROP TABLE IF EXISTS " +DATABASE_TABLE);
			onCreate(db);
		}
		
	}
	
	public tinpromomaterial( Context ctx ){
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
		// Empties the table by dropping it and running the create statement again.
		db.execSQL("DROP TABLE IF EXISTS " +DATABASE_TABLE);
		DBHelper.onCreate(db);
	}
	
	public tinpromomaterial open() throws SQLException{
		db = DBHelper.getWritableDatabase();
		return this;
	}
	
	public void close(){
		DBHelper.close();
	}
	
	public long insert(String History_No, String Cust_Code, String Item_Code, String Item_Name, Double Item_Qty, String Tanggal){
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_History_No, History_No);
		initialValues.put(KEY_Cust_Code, Cust_Code);
		initialValues.put(KEY_Item_Code, Item_Code);
		initialValues.put(KEY_Item_Name, Item_Name);
		initialValues.put(KEY_Item_Qty, Item_Qty);
		initialValues.put(KEY_Tanggal, Tanggal);
		// status is written explicitly as "false", the same value as the column default.
		initialValues.put(KEY_Status, "false");
		// Returns the new _id, or -1 when the insert fails, for example when History_No,
		// Cust_Code, Item_Code, Item_Name or Item_Qty is null and hits a not-null column.
		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	public boolean delete(Integer rowId) {
		// True when a row was removed. A null rowId becomes the string "null" through
		// String.valueOf(Object), matches no _id and gives false.
		return db.delete(DATABASE_TABLE, KEY_ROWID + "=?", new String[]{String.valueOf(rowId)}) > 0;
	}

	public Cursor getDataByID(long id) throws SQLException {
		Cursor mCursor = db.query(DATABASE_TABLE, new String[]{
				KEY_ROWID, 			
				KEY_History_No, 
				KEY_Cust_Code,
				KEY_Item_Code,
				KEY_Item_Name,
				KEY_Item_Qty,
				KEY_Status
				}, 
				KEY_ROWID + "=?", 
				new String[]{String.valueOf(id)}, null, null, null, null);
		
		// The cursor is returned even when empty; moveToFirst then returns false and getCount() is
		// 0, so callers check that before reading. tanggal is not among the selected columns.
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	public Cursor getDataByCustCode(String Cust_Code) throws SQLException {
		// Rows come back in _id order, which is the order they were inserted.
		Cursor mCursor = db.query(DATABASE_TABLE, new String[]{
				KEY_ROWID, 			
				KEY_History_No, 
				KEY_Cust_Code,
				KEY_Item_Code,
				KEY_Item_Name,
				KEY_Item_Qty,
				KEY_Status
				}, 
				KEY_Cust_Code + "=?", 
				new String[]{Cust_Code}, null, null, KEY_ROWID, null);
		
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * history_no, cust_code, tanggal and status keep their stored values.
	 */
	public boolean updateData(Integer rowId, String Item_Code, String Item_Name, Double Item_Qty) {
		ContentValues editValue = new ContentValues();
		editValue.put(KEY_Item_Code, Item_Code);
		editValue.put(KEY_Item_Name, Item_Name);
		editValue.put(KEY_Item_Qty, Item_Qty);
		// Returns false when no row has that _id.
		return db.update(DATABASE_TABLE, editValue, KEY_ROWID + "=?", new String[]{String.valueOf(rowId)})> 0;
	}
	
	public boolean updateStatus(String History_No, String Status) {
		ContentValues editValue = new ContentValues();
		editValue.put(KEY_Status, Status);
		// Updates every line of the history_no and returns true when at least one row changed.
		return db.update(DATABASE_TABLE, editValue, KEY_History_No + "=?", new String[]{History_No})> 0;
	}
	
}
