/*
 * Downloads the user's daily news from searchberitaharian.php into table tberitaharian and keeps a
 * local read flag per row. insert posts the user name, strips high characters, and returns a
 * message for the two text markers. Otherwise it parses a JSON array and adds its rows in one
 * transaction. Screens then read all rows or one by _id, mark rows read, or delete them. Nothing
 * removes earlier rows before an insert, so syncing the same news again adds duplicates that show
 * as unread.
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
 * Daily news for the salesman from searchberitaharian.php, kept in table tberitaharian of the
 * AndroidPOS file. is_read is local: "FALSE" until the reader marks the row "TRUE".
 */
public class tberitaharian
{
	private static final String TAG = "tberitaharian";

	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;

	public static final String KEY_ROWID = "_id";
	public static final String KEY_Dari = "dari";
	public static final String KEY_Kepada = "kepada";
	public static final String KEY_Tanggal = "tanggal";
	public static final String KEY_Judul = "judul";
	public static final String KEY_Isi = "isi";
	/**
	 * Holds the text "TRUE" or "FALSE".
	 */
	public static final String KEY_Is_Read = "is_read";

	private final Context context;
	private static final String DATABASE_NAME = "AndroidPOS";
	private static final String DATABASE_TABLE = "tberitaharian";
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_CREATE =
	"create table if not exists tberitaharian (_id integer primary key autoincrement, "
			+"dari text null, kepada text null, tanggal text null, judul text null, isi text null, "
			+"is_read text not null default 'FALSE'"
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

	public tberitaharian(Context context)
	{
		this.context = context;
		DBHelper = new DatabaseHelper(this.context);
	}

	public tberitaharian open() throws SQLException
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
	 * Posts name and appends one row per JSON element, unread, in one transaction. Returns
	 * "sukses" on success ("[]" included), otherwise a message or exception text.
	 */
	public String insert(String User_Name, String Url)
	{
		String result = null;
		// Column indexes are looked up once and reused for every row.
		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(this.db, DATABASE_TABLE);
		final int Dari = ih.getColumnIndex(KEY_Dari);
		final int Kepada = ih.getColumnIndex(KEY_Kepada);
		final int Tanggal = ih.getColumnIndex(KEY_Tanggal);
		final int Judul = ih.getColumnIndex(KEY_Judul);
		final int Isi = ih.getColumnIndex(KEY_Isi);
		final int Is_Read = ih.getColumnIndex(KEY_Is_Read);
		try{
			db.setLockingEnabled(false);
			// Rows become permanent only if setTransactionSuccessful is reached; otherwise
			// endTransaction below discards them.
			db.beginTransaction();
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// The server picks the rows by this name.
			nameValuePairs.add(new BasicNameValuePair("name",User_Name));

			result = CustomHTTPClient.executeHttpPost(Url + "searchberitaharian.php", nameValuePairs);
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
				return "Data Berita Harian Tidak ditemukan";
			}
			else if (newResult.toString().equals("error"))
			{
				return "Error Saat Retrieve Data Berita Harian";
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
						// A missing field throws JSONException, which the outer catch turns into
						// the result text, and every row already added in this call is rolled
						// back.
						ih.bind(Dari, json_data.getString("DARI"));
						ih.bind(Kepada, json_data.getString("KEPADA"));
						ih.bind(Tanggal, json_data.getString("TANGGAL"));
						ih.bind(Judul, json_data.getString("JUDUL"));
						ih.bind(Isi, json_data.getString("ISI"));
						// Every fetched row starts unread, even if the same news was fetched and
						// read before.
						ih.bind(Is_Read, "FALSE");
						ih.execute();
					}
					db.setTransactionSuccessful();
					result = "sukses";
				}
				catch( ParseException e)
				{
					result = "Error Sync Data Berita Harian";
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
			// Commits only when the transaction was marked successful.
			db.endTransaction();
		}
		return result;
	}

	/**
	 * Every row in the order it was stored.
	 */
	public Cursor getAll()
	{
		// The cursor is not moved to its first row; the caller positions it.
		return db.query(DATABASE_TABLE, new String[] {KEY_ROWID, KEY_Dari, KEY_Kepada, KEY_Tanggal,
				KEY_Judul, KEY_Isi, KEY_Is_Read},
				null, null, null, null, KEY_ROWID);
	}

	public Cursor getData(int id) throws SQLException
	{
		// The id is bound as text, and the integer key's affinity converts it, so "5" finds row 5.
		// An unknown id gives count 0.
		Cursor mCursor = db.rawQuery("select * from tberitaharian where _id = ?", new String[] { String.valueOf(id) });
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public boolean delete(int id)
	{
		// False when no row has that id.
		return db.delete(DATABASE_TABLE, KEY_ROWID + " = ?", new String[] { String.valueOf(id) }) > 0;
	}

	public boolean updateRead(int id, String Is_Read)
	{
		ContentValues editValue = new ContentValues();
		editValue.put(KEY_Is_Read, Is_Read);
		// Stores Is_Read as given; readers expect "TRUE" or "FALSE". Returns false for an unknown
		// id.
		return db.update(DATABASE_TABLE, editValue, KEY_ROWID + " = ?", new String[] { String.valueOf(id) }) > 0;
	}
}
