/*
 * Wraps table tabsen in the shared SQLite file, following the same open, use, close order as the
 * other helpers. insert stores a check-in with its cell details. updateStatus later marks it by
 * history_no. Readers look rows up by date and user or by history_no, each returning a cursor
 * moved to its first row.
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
 * Attendance check-ins in table tabsen of the AndroidPOS file. A row starts with status "false"
 * and gets "true" once the server has confirmed it.
 */
public class tabsen {

	private static final String TAG = "tabsen";
	private DatabaseHelper DBHelper;
	private final Context context;
	private SQLiteDatabase db;

	private static final String DATABASE_NAME = "AndroidPOS";
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_TABLE = "tabsen";
	public static final String KEY_ROWID = "_id";
	public static final String KEY_History_No = "history_no";
	public static final String KEY_Tanggal = "tanggal";
	public static final String KEY_Username = "username";
	public static final String KEY_Tanggal_Absen = "tanggal_absen";
	public static final String KEY_Mnc = "mnc";
	public static final String KEY_Mcc = "mcc";
	public static final String KEY_Cid = "cid";
	public static final String KEY_Lac = "lac";
	public static final String KEY_Status = "status";

	/**
	 * status defaults to 'false' and only updateStatus sets "true".
	 */
	private static final String DATABASE_CREATE = "create table if not exists tabsen (_id integer primary key autoincrement, "
			+ "history_no text null, tanggal text null, username text null, tanggal_absen text null, "
			+ "mnc text null, mcc text null, cid text null, lac text null, status text not null default 'false');";

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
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
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}
	}

	public tabsen(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	public tabsen open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		DBHelper.close();
	}

	public void truncate() {
		// Drops unconfirmed check-ins too.
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
		DBHelper.onCreate(db);
	}

	public void creating() {
		DBHelper.onCreate(db);
	}

	/**
	 * mnc comes before mcc, as the main menu passes them. status starts as "false".
	 */
	public long insert(String History_No, String Tanggal, String Username, String Tanggal_Absen,
			String Mnc, String Mcc, String Cid, String Lac) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_History_No, History_No);
		initialValues.put(KEY_Tanggal, Tanggal);
		initialValues.put(KEY_Username, Username);
		initialValues.put(KEY_Tanggal_Absen, Tanggal_Absen);
		initialValues.put(KEY_Mnc, Mnc);
		initialValues.put(KEY_Mcc, Mcc);
		initialValues.put(KEY_Cid, Cid);
		initialValues.put(KEY_Lac, Lac);
		initialValues.put(KEY_Status, "false");
		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * Only sets "true"; this class has no way back to "false". It returns false when no row has
	 * that history_no and updates every row that shares it.
	 */
	public boolean updateStatus(String History_No) {
		ContentValues editValue = new ContentValues();
		editValue.put(KEY_Status, "true");
		return db.update(DATABASE_TABLE, editValue, KEY_History_No + " = ?", new String[] { History_No }) > 0;
	}

	/**
	 * The user's check-ins on the date Tanggal (yyyy/MM/dd).
	 */
	public Cursor getDataTanggalUser(String Tanggal, String Username) throws SQLException {
		// tanggal must match the stored text exactly, so "yyyy/MM/dd" and "yyyy-MM-dd" forms of
		// the same day don't match each other.
		Cursor mCursor = db.rawQuery("select * from tabsen where tanggal = ? and username = ?",
				new String[] { Tanggal, Username });
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Count is 0 when the history_no is unknown.
	 */
	public Cursor getData(String History_No) throws SQLException {
		Cursor mCursor = db.rawQuery("select * from tabsen where history_no = ?", new String[] { History_No });
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
}
