/*
 * Keeps the lines of new-customer orders in one SQLite table. The nested helper opens the
 * AndroidPOS file and runs the create statement the first time that file is made. open() takes a
 * writable handle from the helper, and insert, updateData, delete and the two queries then work on
 * rows by _id or by history_no. Both queries return cursors already moved to their first row, and
 * close() shuts the helper's handle.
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
 * Lines of a new-customer order, several rows per history_no. One instance holds one handle to
 * the shared AndroidPOS file, and every method that touches db needs open() first, since db stays
 * null until then.
 */
public class tinnewcustomerorderhistorydetail {

	/**
	 * Used only by the log line written when onUpgrade drops the table.
	 */
	private static final String TAG = "tinnewcustomerorderhistorydetail";
	/**
	 * Made once in the constructor; every later open() and close() goes through this same helper.
	 */
	private DatabaseHelper DBHelper;
	private final Context context;
	private SQLiteDatabase db;
	
	//databaseHelper
	private static final String DATABASE_NAME = "AndroidPOS";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file: a file without one gets
	 * onCreate, and a lower stored version gets onUpgrade, which drops every line.
	 */
	private static final int DATABASE_VERSION = 1;
	/**
	 * getDataByHistoryNo and DATABASE_CREATE spell the table name out instead of using this
	 * constant, so a rename has to change all three.
	 */
	private static final String DATABASE_TABLE = "tinnewcustomerorderhistorydetail";
	public static final String KEY_ROWID = "_id";
	/**
	 * Not unique: every line of one order carries the same history_no, and getDataByHistoryNo
	 * returns all of them.
	 */
	public static final String KEY_History_No = "history_no";
	
	public static final String KEY_Item_Code = "item_code";
	public static final String KEY_Item_Name = "item_name";
	/**
	 * The only quantity column that accepts null, and getDataByID does not select it.
	 */
	public static final String KEY_General_Qty = "general_qty";
	public static final String KEY_Item_Qty = "item_qty";
	public static final String KEY_Item_Qty_Big = "item_qty_big";
	public static final String KEY_Item_Qty_Small = "item_qty_small";
	public static final String KEY_Item_SellPrice = "item_sellprice";
	public static final String KEY_Item_DiscPrice = "item_discprice";
	public static final String KEY_Item_DiscPercent = "item_discpercent";
	public static final String KEY_Item_Ppn = "item_ppn";
	public static final String KEY_Nilai_Bruto = "nilai_bruto";
	public static final String KEY_Nilai_Netto = "nilai_netto";
	/**
	 * Written only by insert; updateData leaves it alone, so an edited line keeps its first input
	 * time.
	 */
	public static final String KEY_Input_Time = "input_time";
	
	//DATABASE CREATE
	private static final String DATABASE_CREATE = "create table if not exists tinnewcustomerorderhistorydetail (_id integer primary key autoincrement, "
			+ "history_no text not null, item_code text not null, item_name text not null,general_qty double null,item_qty double not null, item_qty_big double not null, item_qty_small double not null, item_sellprice double not null, item_discprice double not null, item_discpercent double not null, item_ppn double not null, "  +
			"nilai_bruto double not null, nilai_netto double not null, input_time text null); ";
	
	
	/**
	 * SQLiteOpenHelper calls onCreate only for a file that has no version yet, which is why
	 * creating() exists to run the same create statement on a file that is already there.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper{

		DatabaseHelper( Context context ){
			
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Because of "if not exists", a repeat run on a file that already has the table
			// changes nothing.
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			// Every stored line is lost here before the table is made again.
			db.execSQL("DROP TABLE IF EXISTS " +DATABASE_TABLE);
			onCreate(db);
		}
		
	}
	
	public tinnewcustomerorderhistorydetail( Context ctx ){
		this.context = ctx;
		// The file is not touched until open(), so db stays null after construction.
		DBHelper = new DatabaseHelper(context);
	}
	
	public void creating(){
		// Needs open() first, since db is passed straight to the helper; with a null db the create
		// statement fails.
		DBHelper.onCreate(db);
	}
	
	public void truncate(){
		// Dropping and recreating, rather than deleting rows, also brings the table's columns in
		// line with DATABASE_CREATE.
		db.execSQL("DROP TABLE IF EXISTS " +DATABASE_TABLE);
		DBHelper.onCreate(db);
	}
	
	public tinnewcustomerorderhistorydetail open() throws SQLException{
		// This call can create or upgrade the file, which is the point where onCreate or onUpgrade
		// runs; returning this allows new tinnewcustomerorderhistorydetail(ctx).open() in one
		// expression.
		db = DBHelper.getWritableDatabase();
		return this;
	}
	
	public void close(){
		// The db field keeps pointing at the closed handle, so open() has to be called again
		// before any further query.
		DBHelper.close();
	}
	
	public long insert(String History_No, String Item_Code, String Item_Name,Double General_Qty, Double Item_Qty, 
			Double Item_Qty_Big, Double Item_Qty_Small, Double Item_SellPrice, Double Item_DiscPrice, Double Item_DiscPercent, Double Item_Ppn, 
			Double Nilai_Bruto, Double Nilai_Netto, String Input_time){
		// A null Double is stored as NULL; in any column marked not null, SQLiteDatabase.insert
		// turns the constraint error into a return value of -1 instead of throwing.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_History_No, History_No);
		initialValues.put(KEY_Item_Code, Item_Code);
		initialValues.put(KEY_Item_Name, Item_Name);
		initialValues.put(KEY_General_Qty, General_Qty);
		initialValues.put(KEY_Item_Qty, Item_Qty);
		initialValues.put(KEY_Item_Qty_Big, Item_Qty_Big);
		initialValues.put(KEY_Item_Qty_Small, Item_Qty_Small);
		initialValues.put(KEY_Item_SellPrice, Item_SellPrice);
		initialValues.put(KEY_Item_DiscPrice, Item_DiscPrice);
		initialValues.put(KEY_Item_DiscPercent, Item_DiscPercent);
		initialValues.put(KEY_Item_Ppn, Item_Ppn);
		initialValues.put(KEY_Nilai_Bruto, Nilai_Bruto);
		initialValues.put(KEY_Nilai_Netto, Nilai_Netto);
		initialValues.put(KEY_Input_Time, Input_time);
		// Returns the new _id, for example 1 for the first line in an empty table.
		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * True only when a row was removed; a null rowId matches nothing.
	 */
	public boolean delete(Integer rowId) {
		// _id is the primary key, so at most one row can match and the count is 0 or 1.
		return db.delete(DATABASE_TABLE, KEY_ROWID + "=?", new String[]{String.valueOf(rowId)}) > 0;
	}

	public Cursor getDataByID(long id) throws SQLException {
		// The selected columns leave out general_qty and input_time and put item_discpercent last,
		// so callers should find columns by name rather than by position.
		Cursor mCursor = db.query(DATABASE_TABLE, new String[]{
				KEY_ROWID, 			
				KEY_History_No, 
				KEY_Item_Code,
				KEY_Item_Name,
				KEY_Item_Qty, 
				KEY_Item_Qty_Big, 
				KEY_Item_Qty_Small,
				KEY_Item_SellPrice, 
				KEY_Item_DiscPrice,
				KEY_Item_Ppn,
				KEY_Nilai_Bruto, 
				KEY_Nilai_Netto,
				KEY_Item_DiscPercent,
				}, 
				KEY_ROWID + "=?", 
				new String[]{String.valueOf(id)}, null, null, null, null);
		
		
		if (mCursor != null) {
			// When no row has this id the cursor is empty and reading a column fails, so callers
			// check getCount() first.
			mCursor.moveToFirst();
		}
		return mCursor;
		
	}
	
	public Cursor getDataByHistoryNo(String History_No) throws SQLException {
		// select * returns all fifteen columns; with no order by, the order of the lines is left
		// to SQLite.
		String sql = "select * from tinnewcustomerorderhistorydetail sd " +
				     "where sd.history_no = ?";
		String[] param = {History_No};
		// history_no is bound as a parameter, so quotes in it do not break the statement.
		Cursor mCursor = db.rawQuery(sql, param);
		if(mCursor != null){
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public boolean updateData(Integer rowId, String Item_Code, String Item_Name, Double General_Qty, Double Item_Qty, 
			Double Item_Qty_Big, Double Item_Qty_Small, Double Item_SellPrice, Double Item_DiscPrice, Double Item_DiscPercent, Double Item_Ppn, 
			Double Nilai_Bruto, Double Nilai_Netto) {
		// Every column except history_no and input_time is rewritten, so the line stays in its
		// order.
		ContentValues editValue = new ContentValues();
		editValue.put(KEY_Item_Code, Item_Code);
		editValue.put(KEY_Item_Name, Item_Name);
		editValue.put(KEY_General_Qty, General_Qty);
		editValue.put(KEY_Item_Qty, Item_Qty);
		editValue.put(KEY_Item_Qty_Big, Item_Qty_Big);
		editValue.put(KEY_Item_Qty_Small, Item_Qty_Small);
		editValue.put(KEY_Item_SellPrice, Item_SellPrice);
		editValue.put(KEY_Item_DiscPrice, Item_DiscPrice);
		editValue.put(KEY_Item_DiscPercent, Item_DiscPercent);
		editValue.put(KEY_Item_Ppn, Item_Ppn);
		editValue.put(KEY_Nilai_Bruto, Nilai_Bruto);
		editValue.put(KEY_Nilai_Netto, Nilai_Netto);
		
		// Returns true when a row with this id existed, even if the new values equal the old ones.
		return db.update(DATABASE_TABLE, editValue, KEY_ROWID + "=?", new String[]{String.valueOf(rowId)})> 0;

	}
	
	
}
