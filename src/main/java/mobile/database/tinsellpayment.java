/*
 * Records the payments made against sell histories in the tinsellpayment table of the shared
 * AndroidPOS SQLite file. Each row ties a payment value, a cost value, a selisih_harga_value, a
 * company bank code, an employee and optional check details to a history_no. Use follows the same
 * order as the other table classes: construct, open(), call the data methods, close(). Besides
 * single-row insert, update, delete and lookup, several queries let SQLite do the arithmetic:
 * totals per history with or without cost, totals per employee overall and per bank code, and two
 * joins against the tinsellhistory table. Each cursor is returned moved to its first row.
 */
package mobile.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class tinsellpayment {

	private static final String TAG = "tinsellpayment";
	private DatabaseHelper DBHelper;
	private final Context context;
	/**
	 * Null until open() runs; every data method dereferences it.
	 */
	private SQLiteDatabase db;
	
	//databaseHelper
	private static final String DATABASE_NAME = "AndroidPOS";
	/**
	 * Raising this makes the helper run onUpgrade, which drops and recreates only this table and
	 * loses its rows.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_TABLE = "tinsellpayment";
	public static final String KEY_ROWID = "_id";
	public static final String KEY_History_No = "history_no";
	public static final String KEY_CompBank_Code = "compbank_code";
	public static final String KEY_Bank = "bank";
	public static final String KEY_Payment_Value = "payment_value";
	public static final String KEY_Cost_Value = "cost_value";
	public static final String KEY_Payment_Date = "payment_date";
	public static final String KEY_Selisih_Harga_Value = "selisih_harga_value";
	public static final String KEY_Emp_ID = "emp_id";
	public static final String KEY_Check_No = "check_no";
	public static final String KEY_Send_History_No = "send_history_no";
	public static final String KEY_Check_Liquid_Date = "check_liquid_date";
	
	
	
	//DATABASE CREATE
	private static final String DATABASE_CREATE = "create table if not exists tinsellpayment (_id integer primary key autoincrement, "
			+ "history_no text not null, compbank_code text not null, bank text null,payment_value double not null,cost_value double not null,selisih_harga_value double not null, payment_date text not null, " +
			"emp_id text not null, check_no text null, send_history_no text null, check_liquid_date text null); ";
	
	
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
			db.execSQL("DROP TABLE IF EXISTS " +DATABASE_TABLE);
			onCreate(db);
		}
		
	}
	
	public tinsellpayment( Context ctx ){
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}
	
	/**
	 * Must follow open() because it passes the db field; CREATE ... IF NOT EXISTS makes repeat
	 * calls harmless, and it builds the table in a file that already existed when the helper first
	 * opened it.
	 */
	public void creating(){
		DBHelper.onCreate(db);
	}
	
	/**
	 * Empties the table by dropping and recreating it; needs open() first.
	 */
	public void truncate(){
		db.execSQL("DROP TABLE IF EXISTS " +DATABASE_TABLE);
		DBHelper.onCreate(db);
	}
	
	public tinsellpayment open() throws SQLException{
		db = DBHelper.getWritableDatabase();
		return this;
	}
	
	public void close(){
		DBHelper.close();
	}
	
	/**
	 * Parameters follow this signature, with Check_Liquid_Date before Send_History_No, which
	 * differs from the column order, so callers must pass values in signature order. Returns the
	 * new _id, or -1 when a NOT NULL column such as compbank_code or payment_date receives null.
	 */
	public long insert(String History_No, String CompBank_Code, String Bank, Double Payment_Value,Double Cost_Value,
			Double Selisih_Harga_Value, String Payment_Date, String Emp_ID, String Check_No, String Check_Liquid_Date, String Send_History_No){
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_History_No, History_No);
		initialValues.put(KEY_CompBank_Code, CompBank_Code);
		initialValues.put(KEY_Bank, Bank);
		initialValues.put(KEY_Payment_Value, Payment_Value);
		initialValues.put(KEY_Cost_Value, Cost_Value);
		initialValues.put(KEY_Selisih_Harga_Value, Selisih_Harga_Value);
		initialValues.put(KEY_Payment_Date, Payment_Date);
		initialValues.put(KEY_Emp_ID, Emp_ID);
		initialValues.put(KEY_Check_No, Check_No);
		initialValues.put(KEY_Check_Liquid_Date, Check_Liquid_Date);
		initialValues.put(KEY_Send_History_No, Send_History_No);
		
		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * True only when a row with that _id was removed.
	 */
	public boolean delete(Integer rowId) {
		return db.delete(DATABASE_TABLE, KEY_ROWID + "="+ rowId, null) > 0;
	}
	
	/**
	 * Returns every payment row; selisih_harga_value is not among its columns, so callers that
	 * need it must use getDataByID or getDataByHistoryNo.
	 */
	public Cursor getAll() throws SQLException {
		Cursor mCursor = db.query(DATABASE_TABLE, new String[]{
				KEY_ROWID, 			
				KEY_History_No, 
				KEY_CompBank_Code,
				KEY_Bank,
				KEY_Payment_Value,
				KEY_Cost_Value,
				KEY_Payment_Date,
				KEY_Emp_ID,
				KEY_Check_No,
				KEY_Send_History_No,
				KEY_Check_Liquid_Date
				}, 
				null, 
				null, null, null, null, null);
		
		
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
		
	}


	public Cursor getDataByID(long id) throws SQLException {
		Cursor mCursor = db.query(DATABASE_TABLE, new String[]{
				KEY_ROWID, 			
				KEY_History_No, 
				KEY_CompBank_Code,
				KEY_Bank,
				KEY_Payment_Value, 
				KEY_Cost_Value, 
				KEY_Selisih_Harga_Value, 
				KEY_Payment_Date,
				KEY_Emp_ID,
				KEY_Check_No,
				KEY_Send_History_No,
				KEY_Check_Liquid_Date
				}, 
				KEY_ROWID + "=" + id, 
				null, null, null, null, null);
		
		
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
		
	}
	
	/**
	 * String.valueOf turns a null History_No into the text "null", so a null argument matches only
	 * rows whose history_no is literally that text.
	 */
	public Cursor getDataByHistoryNo(String History_No) throws SQLException{
		Cursor mCursor = db.query(DATABASE_TABLE, new String[]{
				KEY_ROWID, 			
				KEY_History_No, 
				KEY_CompBank_Code,
				KEY_Bank,
				KEY_Payment_Value, 
				KEY_Cost_Value, 
				KEY_Selisih_Harga_Value, 
				KEY_Payment_Date,
				KEY_Emp_ID,
				KEY_Check_No,
				KEY_Send_History_No,
				KEY_Check_Liquid_Date
				},
				KEY_History_No + "=?",
				new String[]{String.valueOf(History_No)}, null, null, null, null);
		
		if(mCursor != null){
			mCursor.moveToFirst();
		}
		
		return mCursor;
	}


	/**
	 * history_no and send_history_no are left unchanged, so the payment stays on the same history;
	 * true only when the _id matched.
	 */
	public boolean updateData(Integer rowId, String CompBank_Code, String Bank, Double Payment_Value, Double Cost_Value, Double Selisih_Harga_Value,
			String Payment_Date, String Emp_ID, String Check_No, String Check_Liquid_Date) {
		ContentValues editValue = new ContentValues();
		editValue.put(KEY_CompBank_Code, CompBank_Code);
		editValue.put(KEY_Bank, Bank);
		editValue.put(KEY_Payment_Value, Payment_Value);
		editValue.put(KEY_Cost_Value, Cost_Value);
		editValue.put(KEY_Selisih_Harga_Value, Selisih_Harga_Value);
		editValue.put(KEY_Payment_Date, Payment_Date);
		editValue.put(KEY_Emp_ID, Emp_ID);
		editValue.put(KEY_Check_No, Check_No);
		editValue.put(KEY_Check_Liquid_Date, Check_Liquid_Date);
		
		return db.update(DATABASE_TABLE, editValue, KEY_ROWID + "=" + rowId, null)> 0;

	}

	public Cursor getDataSumByHistNo(String Histo_No) throws SQLException {
		// SUM over zero rows yields NULL, and coalesce turns that into 0, so a history with no
		// payments still gives one row holding 0.
		String SQL = "select coalesce(sum(payment_value),0) payment_value  from tinsellpayment where history_no = ?";
		String[] param = {Histo_No};
		Cursor mCursor = db.rawQuery(SQL, param);
		if( mCursor!= null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	public Cursor getDataSumWithCostByHistNo(String Histo_No) throws SQLException {
		// Each row adds its cost to its payment before summing: payments 50000 with cost 1000 and
		// 25000 with cost 0 give 76000.
		String SQL = "select coalesce(sum(payment_value+cost_value),0) payment_value  from tinsellpayment where history_no = ?";
		String[] param = {Histo_No};
		Cursor mCursor = db.rawQuery(SQL, param);
		if( mCursor!= null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	public Cursor getDataSumByEmpID(String Emp_ID) throws SQLException {
		// Totals one employee's payments across all histories; with no rows the single result row
		// holds 0.0.
		String SQL = "select coalesce(sum(payment_value),0.0) payment_value  from tinsellpayment where emp_id = ?";
		String[] param = {Emp_ID};
		Cursor mCursor = db.rawQuery(SQL, param);
		if(mCursor!=null){
			mCursor.moveToFirst();
		}
		return mCursor;
		
	}
	
	public Cursor getDataSumGroupByCompBankCode(String Emp_ID) throws SQLException {
		// One row per bank code for the employee. With GROUP BY, an employee with no payments
		// gives zero rows rather than one row of 0.0, so the cursor is empty.
		String SQL = "select compbank_code, coalesce(sum(payment_value),0.0) payment_value  from tinsellpayment where emp_id = ? group by compbank_code";
		String[] param = {Emp_ID};
		Cursor mCursor = db.rawQuery(SQL, param);
		if(mCursor!=null){
			mCursor.moveToFirst();
		}
		return mCursor;
		
	}
	
	public Cursor getDataNotSend(String Emp_ID) throws SQLException {
		// Returns one row per payment, not a total, so a history_no repeats when it has several
		// payments. Only histories whose tinsellhistory status is the text 'false' are included.
		String sql = "select history_no, (payment_value + cost_value) payment_value  from tinsellpayment where emp_id = ? and " +
				     "history_no in (select history_no from tinsellhistory where status = 'false')";
		String[] param = {Emp_ID};
		Cursor mCursor = db.rawQuery(sql, param);
		if(mCursor != null){
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor getAllDataCustName() throws SQLException{
		// Inner join on history_no: payments whose history has no tinsellhistory row are left out,
		// and a history_no matching several tinsellhistory rows repeats each payment once per
		// match.
		String sql = "select tinsellpayment.history_no, tinsellpayment.compbank_code, tinsellpayment.payment_value, tinsellhistory.cust_name "
				+ " from tinsellpayment, tinsellhistory where tinsellpayment.history_no = tinsellhistory.history_no";
		String[] param = {};
		Cursor mCursor = db.rawQuery(sql, param);
		if(mCursor != null){
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	
}
