/*
 * Records which local items still wait to be sent, one row per item in table tqueue. insert adds
 * an entry, and delete removes it when both queue_no and queue_name match. getAll, getData and
 * getDataByTipe list entries in _id order, oldest first. All calls need open() first. Nothing
 * enforces uniqueness, so the same pair can be queued twice.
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
 * Local send queue in table tqueue of the AndroidPOS file. Each row names one record to send:
 * queue_no is its key and queue_name its kind ("Sales Order", "Absen").
 */
public class tqueue {

	private static final String TAG = "tqueue";
	private DatabaseHelper DBHelper;
	private final Context context;
	private SQLiteDatabase db;

	private static final String DATABASE_NAME = "AndroidPOS";
	/**
	 * Shared with the other table classes; if another helper created the file, creating() or
	 * truncate() makes this table.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_TABLE = "tqueue";
	public static final String KEY_ROWID = "_id";
	public static final String KEY_Queue_No = "queue_no";
	public static final String KEY_Queue_Name = "queue_name";

	private static final String DATABASE_CREATE = "create table if not exists tqueue (_id integer primary key autoincrement, "
			+ "queue_no text null, queue_name text null);";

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

	public tqueue(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	public tqueue open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		DBHelper.close();
	}

	/**
	 * Clears the whole queue and restarts _id numbering.
	 */
	public void truncate() {
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
		DBHelper.onCreate(db);
	}

	public void creating() {
		DBHelper.onCreate(db);
	}

	/**
	 * Both columns accept null. Returns the new _id, or -1 on failure.
	 */
	public long insert(String Queue_No, String Queue_Name) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_Queue_No, Queue_No);
		initialValues.put(KEY_Queue_Name, Queue_Name);
		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * Removes every row matching both values, so a pair queued twice is cleared by one call; true
	 * when at least one row went.
	 */
	public boolean delete(String Queue_No, String Queue_Name) {
		return db.delete(DATABASE_TABLE, KEY_Queue_No + " = ? and " + KEY_Queue_Name + " = ?",
				new String[] { Queue_No, Queue_Name }) > 0;
	}

	/**
	 * Every queued row, oldest first.
	 */
	public Cursor getAll() {
		// The cursor starts before the first row, so callers step through it with moveToNext.
		return db.query(DATABASE_TABLE, new String[] { KEY_ROWID, KEY_Queue_No, KEY_Queue_Name },
				null, null, null, null, KEY_ROWID);
	}

	/**
	 * Matches on queue_no alone, so entries of different kinds sharing a number all come back; the
	 * cursor starts on the oldest.
	 */
	public Cursor getData(String Queue_No) throws SQLException {
		Cursor mCursor = db.query(DATABASE_TABLE, new String[] { KEY_ROWID, KEY_Queue_No, KEY_Queue_Name },
				KEY_Queue_No + " = ?", new String[] { Queue_No }, null, null, KEY_ROWID);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Lists one kind of entry in entry order. An empty result gives getCount() 0 and leaves
	 * moveToFirst false.
	 */
	public Cursor getDataByTipe(String Queue_Name) throws SQLException {
		Cursor mCursor = db.query(DATABASE_TABLE, new String[] { KEY_ROWID, KEY_Queue_No, KEY_Queue_Name },
				KEY_Queue_Name + " = ?", new String[] { Queue_Name }, null, null, KEY_ROWID);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
}
