/*
 * Downloads the bank list from searchbank.php and stores it in table tbank. getAll reads it back.
 * insert trims the reply and strips high characters. It then returns a message for the two text
 * markers, or parses a JSON array and adds its rows in a single transaction. Existing rows are
 * kept, so running insert twice stores each bank twice.
 */
package mobile.database;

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
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Banks for giro and transfer payments, from searchbank.php, kept in table tbank of the
 * AndroidPOS file.
 */
public class tbank
{
	private static final String TAG = "tbank";

	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;

	public static final String KEY_ROWID = "_id";
	public static final String KEY_Bank_Code = "bank_code";
	public static final String KEY_Bank_Name = "bank_name";

	private final Context context;
	private static final String DATABASE_NAME = "AndroidPOS";
	private static final String DATABASE_TABLE = "tbank";
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_CREATE =
	"create table if not exists tbank (_id integer primary key autoincrement, "
			+"bank_code text null, bank_name text null"
			+");";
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
			db.execSQL("DROP TABLE IF EXISTS "+ DATABASE_TABLE);
			onCreate(db);
		}
	}

	public tbank(Context context)
	{
		this.context = context;
		DBHelper = new DatabaseHelper(this.context);
	}

	public tbank open() throws SQLException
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
		db.execSQL("DROP TABLE IF EXISTS "+ DATABASE_TABLE);
		DBHelper.onCreate(db);
	}

	public void creating()
	{
		DBHelper.onCreate(db);
	}

	/**
	 * Posts no parameters and appends one row per JSON element in one transaction. Returns
	 * "sukses" on success ("[]" included), otherwise a message or exception text.
	 */
	public String insert(String Url)
	{
		String result = null;
		// Built before the transaction; the column indexes are looked up once and reused for every
		// row.
		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(this.db, DATABASE_TABLE);
		final int Bank_Code = ih.getColumnIndex(KEY_Bank_Code);
		final int Bank_Name = ih.getColumnIndex(KEY_Bank_Name);
		try{
			db.setLockingEnabled(false);
			// Rows become permanent only if setTransactionSuccessful is reached; otherwise
			// endTransaction below discards them.
			db.beginTransaction();
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			// Url is joined directly to the script name, so it needs a trailing slash, which
			// Weblink adds.
			result = CustomHTTPClient.executeHttpPost(Url + "searchbank.php", nameValuePairs);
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

			// The markers are compared exactly, after trimming and filtering.
			if (newResult.toString().equals("tidakadadata"))
			{
				// Nothing was inserted yet; the outer finally still ends the transaction.
				return "Data Bank Tidak ditemukan";
			}
			else if (newResult.toString().equals("error"))
			{
				return "Error Saat Retrieve Data Bank";
			}
			else
			{
				try
				{
					JSONArray jArray = new JSONArray(newResult.toString());
					for(int i=0; i< jArray.length(); i++)
					{
						JSONObject json_data = jArray.getJSONObject(i);
						ih.prepareForInsert();
						// A missing BANK_CODE or BANK_NAME throws JSONException, which the outer
						// catch turns into the result text, and every row already added in this
						// call is rolled back.
						ih.bind(Bank_Code, json_data.getString("BANK_CODE"));
						ih.bind(Bank_Name, json_data.getString("BANK_NAME"));
						ih.execute();
					}
					db.setTransactionSuccessful();
					result = "sukses";
				}
				catch( ParseException e)
				{
					result = "Error Sync Data Bank";
				}
				finally{
					ih.close();
					db.setLockingEnabled(true);
				}
			}
		}catch(Exception e){
			// The exception's toString, for example an org.json.JSONException with its message.
			result = e.toString();
		}
		finally
		{
			// Also on the marker and error paths, which never reach the inner finally.
			ih.close();
			db.setLockingEnabled(true);
			// Commits only when the transaction was marked successful.
			db.endTransaction();
		}
		return result;
	}

	/**
	 * Every bank in the order it was stored.
	 */
	public Cursor getAll()
	{
		// Unlike the single-row readers in the other helpers, this cursor is not moved to its
		// first row, so the caller positions it.
		return db.query(DATABASE_TABLE, new String[] {KEY_ROWID, KEY_Bank_Code, KEY_Bank_Name},
				null, null, null, null, KEY_ROWID);
	}
}
