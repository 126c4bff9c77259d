/*
 * Caches open invoices for a customer in table tinsellhistory of the AndroidPOS file. insert()
 * posts the customer code and user name to the server and appends the returned invoices inside one
 * transaction. The getters read them back, and updateSend_History_No and updateStatus record
 * payment against a history_no. Every method uses db, so open() must run first, and creating() or
 * truncate() makes sure the table exists.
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
 * Open invoices ("tagihan") from searchsellhistory.php, kept in table tinsellhistory of the
 * AndroidPOS file. status is local text: "false" until the payment is confirmed, then "true".
 */
public class tinsellhistory
{
	private static final String TAG = "tinsellhistory";

	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;

	public static final String KEY_ROWID = "_id";
	public static final String KEY_History_No = "history_no";
	public static final String KEY_Cust_Code = "cust_code";
	public static final String KEY_Cust_Name = "cust_name";
	public static final String KEY_Sell_Date = "sell_date";
	public static final String KEY_Max_PayDate = "max_paydate";
	public static final String KEY_Grand_TotalCredit = "grand_totalcredit";
	public static final String KEY_Grand_TotalNett = "grand_totalnett";
	public static final String KEY_Emp_Id = "emp_id";
	public static final String KEY_Remark = "remark";
	public static final String KEY_Status = "status";
	public static final String KEY_Send_History_No = "send_history_no";

	private final Context context;
	private static final String DATABASE_NAME = "AndroidPOS";
	private static final String DATABASE_TABLE = "tinsellhistory";
	private static final int DATABASE_VERSION = 1;
	/**
	 * Every column except _id and status is nullable; status defaults to 'false'.
	 */
	private static final String DATABASE_CREATE =
	"create table if not exists tinsellhistory (_id integer primary key autoincrement, "
			+"history_no text null, cust_code text null, cust_name text null, sell_date text null, "
			+"max_paydate text null, grand_totalcredit double null, grand_totalnett double null, "
			+"emp_id text null, remark text null, status text not null default 'false', send_history_no text null"
			+");";
	/**
	 * Shares the AndroidPOS file with the other table classes, and SQLiteOpenHelper runs onCreate
	 * only when that file is first made, which is why creating() exists.
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper
	{
		public DatabaseHelper(Context context)
		{
			super(context,DATABASE_NAME,null,DATABASE_VERSION);
		}
		@Override
		public void onCreate (SQLiteDatabase db)
		{
			db.execSQL(DATABASE_CREATE);
		}
		@Override
		public void onUpgrade(SQLiteDatabase db,int oldVersion, int newVersion)
		{
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion
					+ ", which will destroy all old data");
			// Drops and recreates only this table.
			db.execSQL("DROP TABLE IF EXISTS "+ DATABASE_TABLE);
			onCreate(db);
		}
	}

	public tinsellhistory(Context context)
	{
		this.context = context;
		DBHelper = new DatabaseHelper(this.context);
	}

	public tinsellhistory open() throws SQLException
	{
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close ()
	{
		DBHelper.close();
	}

	public void truncate()
	{
		// Drops all cached invoices, including their status and send_history_no, then recreates
		// the empty table.
		db.execSQL("DROP TABLE IF EXISTS "+ DATABASE_TABLE);
		DBHelper.onCreate(db);
	}

	public void creating()
	{
		DBHelper.onCreate(db);
	}

	/**
	 * Posts custcode and name and appends one row per JSON element, with status "false", in one
	 * transaction. Returns "sukses" on success ("[]" included), otherwise a message or exception
	 * text.
	 */
	public String insert(String Cust_Code, String User_Name, String Url)
	{
		String result = null;
		// Built before the try so the finally blocks can always close it.
		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(this.db, DATABASE_TABLE);
		final int History_No = ih.getColumnIndex(KEY_History_No);
		// Named with _Col because a Java local variable cannot reuse the parameter name Cust_Code.
		final int Cust_Code_Col = ih.getColumnIndex(KEY_Cust_Code);
		final int Cust_Name = ih.getColumnIndex(KEY_Cust_Name);
		final int Sell_Date = ih.getColumnIndex(KEY_Sell_Date);
		final int Max_PayDate = ih.getColumnIndex(KEY_Max_PayDate);
		final int Grand_TotalCredit = ih.getColumnIndex(KEY_Grand_TotalCredit);
		final int Grand_TotalNett = ih.getColumnIndex(KEY_Grand_TotalNett);
		final int Emp_Id = ih.getColumnIndex(KEY_Emp_Id);
		final int Remark = ih.getColumnIndex(KEY_Remark);
		final int Status = ih.getColumnIndex(KEY_Status);
		try{
			db.setLockingEnabled(false);
			// The transaction starts before the HTTP post, so it stays open during the network
			// call; both finally blocks restore locking.
			db.beginTransaction();
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("custcode",Cust_Code));
			nameValuePairs.add(new BasicNameValuePair("name",User_Name));

			result = CustomHTTPClient.executeHttpPost(Url + "searchsellhistory.php", nameValuePairs);
			result = result.trim();

			// drop characters at or above U+FDE8 from the response
			StringBuilder newResult = new StringBuilder("");
			char[] charArray = result.toCharArray();
			for (int i = 0; i < charArray.length; i++) {
				char ch = charArray[i];
				if(ch < 65000 ){
					newResult.append(ch);
				}
			}

			// The marker returns come before setTransactionSuccessful, so the outer finally ends
			// the transaction without a commit.
			if (newResult.toString().equals("tidakadadata"))
			{
				return "Data Tagihan Tidak ditemukan";
			}
			else if (newResult.toString().equals("error"))
			{
				return "Error Saat Retrieve Data Tagihan";
			}
			else
			{
				try
				{
					JSONArray jArray = new JSONArray(newResult.toString());
					for(int i=0; i< jArray.length(); i++)
					{
						// A JSONException from a missing key or a non-numeric total is not a
						// ParseException, so it reaches the outer catch. The result is then the
						// exception text and rows added so far roll back.
						JSONObject json_data = jArray.getJSONObject(i);
						ih.prepareForInsert();
						ih.bind(History_No, json_data.getString("HISTORY_NO"));
						ih.bind(Cust_Code_Col, json_data.getString("CUST_CODE"));
						ih.bind(Cust_Name, json_data.getString("CUST_NAME"));
						ih.bind(Sell_Date, json_data.getString("SELL_DATE"));
						ih.bind(Max_PayDate, json_data.getString("MAX_PAYDATE"));
						ih.bind(Grand_TotalCredit, json_data.getDouble("GRAND_TOTALCREDIT"));
						ih.bind(Grand_TotalNett, json_data.getDouble("GRAND_TOTALNETT"));
						ih.bind(Emp_Id, json_data.getString("EMP_ID"));
						ih.bind(Remark, json_data.getString("REMARK"));
						// status is bound explicitly to "false", the same value as the column
						// default.
						ih.bind(Status, "false");
						// Rows are appended, so syncing the same customer twice stores each
						// invoice twice unless truncate() runs first.
						ih.execute();
					}
					db.setTransactionSuccessful();
					result = "sukses";
				}
				catch( ParseException e)
				{
					result = "Error Sync Data Tagihan";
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

	public Cursor getAll()
	{
		// Unlike the other getters this cursor is not moved and sits before the first row, so
		// callers must call moveToFirst or moveToNext before reading.
		return db.rawQuery("select * from tinsellhistory order by _id", null);
	}

	public Cursor getDataByCustCode(String Cust_Code) throws SQLException
	{
		Cursor mCursor = db.rawQuery("select * from tinsellhistory where cust_code = ? order by _id", new String[] { Cust_Code });
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor getData(String History_No) throws SQLException
	{
		// There is no order by, so when a history_no occurs more than once, which copy comes first
		// is not fixed.
		Cursor mCursor = db.rawQuery("select * from tinsellhistory where history_no = ?", new String[] { History_No });
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public boolean updateSend_History_No(String History_No, String Send_History_No)
	{
		ContentValues editValue = new ContentValues();
		editValue.put(KEY_Send_History_No, Send_History_No);
		// Updates every row with that history_no and returns true when any changed; false means
		// the invoice is not cached.
		return db.update(DATABASE_TABLE, editValue, KEY_History_No + " = ?", new String[] { History_No }) > 0;
	}

	/**
	 * Marks the invoice paid on the server: status becomes "true".
	 */
	public boolean updateStatus(String History_No)
	{
		ContentValues editValue = new ContentValues();
		editValue.put(KEY_Status, "true");
		// Uses the same match as updateSend_History_No, so duplicate copies of an invoice all
		// become "true" together.
		return db.update(DATABASE_TABLE, editValue, KEY_History_No + " = ?", new String[] { History_No }) > 0;
	}
}
