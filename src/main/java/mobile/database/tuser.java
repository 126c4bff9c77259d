/*
 * Stores user rows in table tuser of the shared AndroidPOS database and checks logins against
 * them. A caller builds it with a Context, calls open(), then inserts rows or looks them up.
 * insert and getDataTanggalUser both pass the password through the same salted hash, so a login
 * matches only when the user name, password and tanggal all equal a stored row. The nested
 * DatabaseHelper creates the table on first use, and drops and recreates it on a version change.
 */
package mobile.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;
import android.util.Log;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.json.JSONArray;

public class tuser {
	
	private static final String TAG = "tuser";
	    
	public static final String KEY_ROWID = "_id";
	public static final String KEY_Tanggal = "tanggal";
	public static final String KEY_Username = "username";
	public static final String KEY_Userpassword = "userpassword";
	public static final String KEY_Nama = "nama";
	
	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;
	JSONArray jArray;
	
	//table tuser 
	
	 private static final String DATABASE_CREATE =
			 "create table if not exists tuser (_id integer primary key autoincrement, "
			    + "tanggal text not null, "
		        + "username text not null, "
		        + "userpassword text not null, "
		        + "nama text not null"
		        + ");";


	 //Database details
	 private static final String DATABASE_NAME = "AndroidPOS";
	 /**
	  * Name and version match the helper in tsalesbarang, so both classes open the same database
	  * file.
	  */
	 private static final String DATABASE_TABLE = "tuser";
	 private static final int DATABASE_VERSION = 1;
	 
	 // Initializing context as a variable.
	 private final Context context;
	 
	 		
	 //Constructor
	 public tuser(Context ctx){
		 this.context = ctx;
		 DBHelper = new DatabaseHelper(context);
	 }
	 
	 //----------------------------------Open DB for use------------------------------------------------------------
	 public tuser open() throws SQLException{
		 db = DBHelper.getWritableDatabase();
		 return this;
	 }
	 	 
	 /**
	  * Same pairing as in tsalesbarang: BeginTrans with EndTrans, and CommitTrans in between to
	  * keep the changes.
	  */
	 public void BeginTrans(){
		 db.beginTransaction(); 
	 }
	 
	 public void EndTrans(){
		 db.endTransaction(); 
	 }
	 
	 public void CommitTrans(){
		 db.setTransactionSuccessful(); 
	 }
	 
	 //-----------------------------------Close connection to DB-------------------------------------------------------------
	 public void close() {
		 DBHelper.close();
	 }
	 
	
	  //---------------------------------Delete and Create table--------------------------------------------------------	 
	 public void truncate(){
		 // Drops every stored user and recreates the empty table.
		 db.execSQL("DROP TABLE IF EXISTS tuser");
		 DBHelper.onCreate(db);

	 }
	 
	 /**
	  * The table SQL uses if not exists, so this creates tuser when it is absent and does nothing
	  * when it is present.
	  */
	 public void creating(){
		 DBHelper.onCreate(db);
	 }
	 
	

	 
	//---------------------------------Insert a user row--------------------------------------------------------	 
	 public Long insert(String tanggal, String username,String userpassword,String nama)
	 {  
		  ContentValues initialValues = new ContentValues();
		 	
	      initialValues.put(KEY_Tanggal, tanggal);	      
	      initialValues.put(KEY_Username, username);
	      // Only the hash is stored, never the plain password.
	      initialValues.put(KEY_Userpassword,hash(username, userpassword));
	      initialValues.put(KEY_Nama,nama);
		  	      		
		  // Returns the new row id, or -1 if the insert fails.
		  return db.insert(DATABASE_TABLE, null, initialValues);	  
	}
	 

	  //---------------------------------DeleteAll all--------------------------------------------------------	 
	  public boolean deleteAll()
	  { 
		  return db.delete(DATABASE_TABLE, null, null) > 0; 
	  } 
	  
	  //---------------------------------retrieves all the data--------------------------------------------------------	  
	  public Cursor getAll()
	  {
	  	// userpassword here holds the Base64 hash, and nama is not selected.
	  	return db.query(DATABASE_TABLE, new String[] {KEY_ROWID, KEY_Tanggal,KEY_Userpassword,KEY_Username}, 	null, null, null, null, null,null);
	  }
	  
	//---------------------------------retrieves certain data--------------------------------------------------------	  
	  public Cursor getData(String id) throws SQLException{	
		// Whatever the parameter name says, rows are matched on tanggal.
		Cursor mCursor = db.query(DATABASE_TABLE, new String[] {KEY_ROWID, KEY_Tanggal,KEY_Userpassword,KEY_Username}, 	KEY_Tanggal + " = ?", new String[]{id}, null, null, null, null);	
	        // An empty result leaves a cursor with count 0, so callers must check getCount before
	        // reading columns.
	        if (mCursor != null) { mCursor.moveToFirst(); }
	     return mCursor;	
	  }
	  
	//---------------------------------retrieves certain data--------------------------------------------------------	  
	  public Cursor getDataTanggalUser(String tanggal, String username, String password) throws SQLException{	
		  String Query = " Select username, userpassword, nama " +
					" from tuser " +
					" Where username = ?" +
					" AND userpassword = ?" +
					" AND tanggal = ?";
		  // The argument order follows the three placeholders. Hashing with the same user-name
		  // salt as insert is what lets the equality test match.
		  String[] args = new String[]{username,hash(username, password),tanggal}; 
		  Cursor mCursor = db.rawQuery(Query, args);
	      if (mCursor != null) { mCursor.moveToFirst(); }
	      return mCursor;	
	  }
	  
	  // The password is kept only as a PBKDF2 hash salted with the user name.
	  private static String hash(String username, String password) {
		  try {
			  // 10000 iterations and 256 bits give 32 bytes, which encode to 44 Base64 chars with
			  // no line breaks. Changing the algorithm, salt prefix, count or length leaves
			  // existing rows unmatchable.
			  byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
					  .generateSecret(new PBEKeySpec(password.toCharArray(), ("tuser:" + username).getBytes("UTF-8"), 10000, 256)).getEncoded();
			  return Base64.encodeToString(key, Base64.NO_WRAP);
		  } catch (Exception e) {
			  // android.database.SQLException is unchecked, so insert and getDataTanggalUser pass
			  // any hashing failure up to their caller.
			  throw new SQLException(e.toString());
		  }
	  }
	  
	  //---------------------------------class DatabaseHelper--------------------------------------------------------
		  public static class DatabaseHelper extends SQLiteOpenHelper{


			  public DatabaseHelper(Context context){
					  super(context, DATABASE_NAME, null, DATABASE_VERSION);
			  }

			 @Override
			  	public void onCreate(SQLiteDatabase db) {
			  		db.execSQL(DATABASE_CREATE);			  			
			  	}

			  	@Override
			  	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			  		Log.w(TAG, "Upgrading database from version " + oldVersion
			  			+ " to "+ newVersion + ", which will destroy all old data");
			  			 // Only tuser is dropped, so stored users are lost on a version change.
			  			 db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			  			 onCreate(db);
			  	}
	  
		  } 
}
