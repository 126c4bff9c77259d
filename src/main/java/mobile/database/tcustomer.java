/*
 * Mirrors the server's customer list for one salesman in a local SQLite table and serves lookups
 * from it. A caller builds the object, calls open() to get the writable handle that every other
 * method uses, and calls close() when done; before open() the db field is null. insert() downloads
 * rows and appends them inside one transaction. It never removes rows, so truncate() is what
 * empties the table. getAll(), getExactData() and getData() return cursors over the stored rows.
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
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The salesman's customers from searchcustomer.php, kept in table tcustomer of the AndroidPOS
 * file. nama_pt and tipe_harga pick the customer's rows in tharga.
 */
public class tcustomer
{
	private static final String TAG = "tcustomer";

	/**
	 * DBHelper is made in the constructor, while db is set only by open() and is then shared by
	 * every query and write below.
	 */
	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;

	/**
	 * Column names are public so callers can read cursor columns by name; KEY_ROWID is _id, the
	 * column Android's CursorAdapter requires.
	 */
	public static final String KEY_ROWID = "_id";
	public static final String KEY_Cust_Code = "cust_code";
	public static final String KEY_Cust_Name = "cust_name";
	public static final String KEY_Cust_PaymentDue = "cust_paymentdue";
	public static final String KEY_Nama_Pt = "nama_pt";
	public static final String KEY_Tipe_Harga = "tipe_harga";

	private final Context context;
	/**
	 * The other table classes use the same file name, so all their tables live in one database and
	 * share its stored version number.
	 */
	private static final String DATABASE_NAME = "AndroidPOS";
	private static final String DATABASE_TABLE = "tcustomer";
	private static final int DATABASE_VERSION = 1;
	/**
	 * cust_paymentdue is text so that a term of 30 days reads back as "30" for Integer.parseInt.
	 */
	private static final String DATABASE_CREATE =
	"create table if not exists tcustomer (_id integer primary key autoincrement, "
			+"cust_code text null, cust_name text null, cust_paymentdue text null, "
			+"nama_pt text null, tipe_harga text null"
			+");";
	/**
	 * onCreate runs only when the AndroidPOS file is first created, by whichever helper opens it
	 * first, so this table can still be missing afterwards; creating() and truncate() call
	 * onCreate directly to build it.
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
		/**
		 * Runs only when DATABASE_VERSION is higher than the stored version, and rebuilds this
		 * table alone, discarding its rows.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db,int oldVersion, int newVersion)
		{
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion
					+ ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS "+ DATABASE_TABLE);
			onCreate(db);
		}
	}

	public tcustomer(Context context)
	{
		this.context = context;
		DBHelper = new DatabaseHelper(this.context);
	}

	/**
	 * getWritableDatabase may run onCreate or onUpgrade here, and it throws if the file cannot be
	 * opened.
	 */
	public tcustomer open() throws SQLException
	{
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close ()
	{
		DBHelper.close();
	}

	/**
	 * Dropping and recreating empties the table, and it works whether or not the table exists yet.
	 */
	public void truncate()
	{
		db.execSQL("DROP TABLE IF EXISTS "+ DATABASE_TABLE);
		DBHelper.onCreate(db);
	}

	/**
	 * Has no effect when the table already exists, because the statement is create table if not
	 * exists.
	 */
	public void creating()
	{
		DBHelper.onCreate(db);
	}

	/**
	 * Posts cust_name and user_name and appends one row per JSON element in one transaction. The
	 * reply's keys are lower case (cust_code, cust_name, cust_paymentdue, nama_pt, tipe_harga).
	 * Returns "sukses" on success ("[]" included), otherwise a message or exception text.
	 */
	public String insert(String Cust_Name, String User_Name, String Url)
	{
		String result = null;
		// The column indexes are looked up before the try, so a failure here reaches the caller
		// instead of becoming the returned text.
		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(this.db, DATABASE_TABLE);
		final int Cust_Code = ih.getColumnIndex(KEY_Cust_Code);
		final int Cust_Name_Col = ih.getColumnIndex(KEY_Cust_Name);
		final int Cust_PaymentDue = ih.getColumnIndex(KEY_Cust_PaymentDue);
		final int Nama_Pt = ih.getColumnIndex(KEY_Nama_Pt);
		final int Tipe_Harga = ih.getColumnIndex(KEY_Tipe_Harga);
		try{
			db.setLockingEnabled(false);
			// setTransactionSuccessful is reached only after the last row, and endTransaction in
			// the outer finally rolls back otherwise, so a bad element leaves no partial rows
			// behind.
			db.beginTransaction();
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("cust_name",Cust_Name));
			nameValuePairs.add(new BasicNameValuePair("user_name",User_Name));

			// Stored rows are kept, so calling insert twice without truncate() stores each
			// customer twice.
			result = CustomHTTPClient.executeHttpPost(Url + "searchcustomer.php", nameValuePairs);
			result = result.trim();

			// drop characters at or above U+FDE8 from the response
			StringBuilder newResult = new StringBuilder("");
			// trim() strips only characters up to U+0020, so a leading U+FEFF (65279) survives it;
			// this loop removes it before the marker comparisons and JSON parsing.
			char[] charArray = result.toCharArray();
			for (int i = 0; i < charArray.length; i++) {
				char ch = charArray[i];
				if(ch < 65000 ){
					newResult.append(ch);
				}
			}

			// The server sends these exact bodies for no match and for a server error. Returning
			// here still runs the outer finally, which ends the empty transaction.
			if (newResult.toString().equals("tidakadadata"))
			{
				return "Data Pelanggan Tidak ditemukan";
			}
			else if (newResult.toString().equals("error"))
			{
				return "Error Saat Retrieve Data Pelanggan";
			}
			else
			{
				try
				{
					// A body that is neither a marker nor a JSON array, or an element missing one
					// of the five keys, throws JSONException. The inner catch does not take it, so
					// the outer catch returns its text and every row is rolled back.
					JSONArray jArray = new JSONArray(newResult.toString());
					for(int i=0; i< jArray.length(); i++)
					{
						JSONObject json_data = jArray.getJSONObject(i);
						ih.prepareForInsert();
						ih.bind(Cust_Code, json_data.getString("cust_code"));
						ih.bind(Cust_Name_Col, json_data.getString("cust_name"));
						ih.bind(Cust_PaymentDue, json_data.getString("cust_paymentdue"));
						ih.bind(Nama_Pt, json_data.getString("nama_pt"));
						ih.bind(Tipe_Harga, json_data.getString("tipe_harga"));
						ih.execute();
					}
					db.setTransactionSuccessful();
					result = "sukses";
				}
				catch( ParseException e)
				{
					result = "Error Sync Data Pelanggan";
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
	 * Returns every row in insertion order, with all six columns.
	 */
	public Cursor getAll()
	{
		return db.query(DATABASE_TABLE, new String[] {KEY_ROWID, KEY_Cust_Code, KEY_Cust_Name,
				KEY_Cust_PaymentDue, KEY_Nama_Pt, KEY_Tipe_Harga},
				null, null, null, null, KEY_ROWID);
	}

	/**
	 * Matches cust_code exactly. The cursor sits on the first row, or is empty (moveToFirst false)
	 * when no customer has that code.
	 */
	public Cursor getExactData(String Cust_Code) throws SQLException
	{
		Cursor mCursor = db.rawQuery("select * from tcustomer where cust_code = ?", new String[] { Cust_Code });
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Customers whose name contains Cust_Name, in any letter case; "" lists every customer.
	 */
	public Cursor getData(String Cust_Name) throws SQLException
	{
		// The name is bound as a parameter, but % and _ inside it still act as LIKE wildcards, so
		// "a_b" also matches "axb". The order by uses the default binary collation, so names that
		// start with a capital sort before lower-case ones.
		Cursor mCursor = db.rawQuery("select * from tcustomer where cust_name like '%' || ? || '%' order by cust_name",
				new String[] { Cust_Name });
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
}
