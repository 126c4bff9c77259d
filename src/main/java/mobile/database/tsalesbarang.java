/*
 * Keeps a local SQLite copy of sales and segment rows in table tsalesbarang of the AndroidPOS
 * database, and refills it from a server. A caller builds it with a Context, calls open() to get
 * the writable handle, then uses truncate, insert, deleteAll or getAll, and finally close. insert
 * posts the user name to a server script and drops every char at or above 0xfde8 from the reply.
 * It then treats two marker strings as no data or error, and otherwise parses a JSON array and
 * bulk-inserts each element inside one transaction with locking off. The nested DatabaseHelper
 * creates the table, and drops and recreates it on a version change.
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

public class tsalesbarang {
	
	private static final String TAG = "Tpelangganharga";
	    
	public static final String KEY_ROWID = "_id";
	public static final String KEY_Sales_ID = "sales_id";
	public static final String KEY_Segment2 = "segment2";
	public static final String KEY_Segment3 = "segment3";
	
	
	
	/**
	 * DBHelper is built in the constructor, but db stays null until open() runs, so every method
	 * except close() must follow open().
	 */
	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;
	
	 //Create table 
	
	 private static final String DATABASE_CREATE =
		        "create table tsalesbarang (_id integer primary key autoincrement, "
		        + "sales_id text not null, "
		        + "segment2 text not null, "
		        + "segment3 double not null "
		        + "   )    ;  "; 

	 //Database details
	 private static final String DATABASE_NAME = "AndroidPOS";
	 /**
	  * Name and version match the helper in tuser, so both classes open the same database file.
	  */
	 private static final String DATABASE_TABLE = "tsalesbarang";
	 private static final int DATABASE_VERSION = 1;
	 
	 // Initializing context as a variable.
	 private final Context context;
	 
	 //Constructor
	 public tsalesbarang(Context ctx){
		 this.context = ctx;
		 DBHelper = new DatabaseHelper(context);
	 }
	 
	 //----------------------------------Open DB for use------------------------------------------------------------
	 public tsalesbarang open() throws SQLException{
		 // getWritableDatabase creates the file and calls onCreate or onUpgrade when needed before
		 // returning the handle.
		 db = DBHelper.getWritableDatabase();
		 return this;
	 }
	 
	 public void LockDisabled(){
		 db.setLockingEnabled(false);
	 }
	 
	 public void LockEnabled(){
		 db.setLockingEnabled(true);
	 }
	 
	 /**
	  * BeginTrans must be paired with EndTrans. CommitTrans only marks success; EndTrans then
	  * commits, or rolls back if CommitTrans was not called.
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
	 
	
	  //---------------------------------Delete table--------------------------------------------------------	 
	 public void truncate(){
		 // Dropping the table and running onCreate on the open handle leaves an empty table of the
		 // same shape.
		 db.execSQL("DROP TABLE IF EXISTS tsalesbarang");
		 DBHelper.onCreate(db);

	 }
	 
	//---------------------------------Insert data into SQLite from server--------------------------------------------------------	 
	 JSONArray jArray;
	 
	 public String insert(String username, String IP_ADD_SERVER){
		 // Column indexes are looked up once, so the loop only binds and executes.
		 DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, DATABASE_TABLE);
		 final int sales_idColumnIndex = ih.getColumnIndex("sales_id");
		 final int segment2ColumnIndex = ih.getColumnIndex("segment2");
		 final int segment3ColumnIndex = ih.getColumnIndex("segment3");
		 String result;
		 
		 	try
		 		{ 
		 			// The locking change and the transaction begun here are undone at the end of
		 			// the method, after either catch path.
		 			db.setLockingEnabled(false);
		 			db.beginTransaction();
		 			
		 			// The file name is appended directly, so IP_ADD_SERVER must already end with
		 			// the path separator.
		 			String pathtransaction	= IP_ADD_SERVER + "searchsalesbarang.php";
		 			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		 			nameValuePairs.add(new BasicNameValuePair("user_name",username));
		 		 	
		 			 // Any exception from the post, or from trimming a null reply, goes to the
		 			 // outer catch, and its text becomes the return value.
		 			 String returnString = CustomHTTPClient.executeHttpPost(pathtransaction,nameValuePairs);
		 			returnString = returnString.trim();
		 			
		 			//remove special character
		 			 StringBuilder sb = new StringBuilder("");
		 	            char[] charArray = returnString .toCharArray();
		 	            // Only chars below 0xfde8 are kept, anywhere in the reply: 'A' (0x41)
		 	            // stays, while a char 0xFFFF is dropped.
		 	            for (int i = 0; i < charArray.length; i++) 
		 	            {
		 	                if (charArray[i] < 0xfde8) 
		 	                {
		 	                	sb.append(charArray[i] );
		 	                }
		 	              }
		 	             returnString = sb.toString();
		 	            
		 			// Markers are matched exactly after trimming and filtering. These paths insert
		 			// nothing and never mark the transaction successful.
		 			if (returnString.equals("tidakadadata")) result = "Data Sales Barang Tidak ditemukan";
		 			else if (returnString.equals("error")) result = "Error Saat Retrieve Data Sales Barang";
		 			else
		 			{
		  //-------------------------Start: Array to sqlite----------------------------------------------------------------------
		 				try{
		 					// Any other reply must be a JSON array. A JSONException is not a
		 					// ParseException, so the inner finally runs, the outer catch returns
		 					// the exception text, and the batch is rolled back.
		 					jArray = new JSONArray(returnString);
		 					
		 					for (int i = 0; i < jArray.length(); i++) 
		 					{
		 						   JSONObject json_data = jArray.getJSONObject(i);
	         		   
								   ih.prepareForInsert();
					   
								   // All three values are read as strings, and a missing key
								   // throws and discards the whole batch. SQLite converts numeric
								   // text for the double segment3 column.
								   ih.bind(sales_idColumnIndex,json_data.getString("KODE_SALES"));
								   ih.bind(segment2ColumnIndex, json_data.getString("SEGMENT2"));
								   ih.bind(segment3ColumnIndex,json_data.getString("SEGMENT3"));
						
								   ih.execute();
		 					} 

						    // Reached only after every element was inserted. An empty array still
						    // returns sukses and adds no rows.
						    result = "sukses";
						    db.setTransactionSuccessful();
		 				}
		 				catch(ParseException pe)
		 				{
		 				        result = "Error Sync Data Sales Barang";
		 				}
						finally
						{ 
							ih.close();
							db.setLockingEnabled(true); 
						}
		 	//-------------------------------------End: Array to sqlite----------------------------------------------------------------------
		 			}
		 		}
		 	 catch(Exception e)
		 		{
		 		 	result = e.toString();
		 		 	
		 		}
		 	// Also on the marker and error paths, which never reach the inner finally.
		 	ih.close();
		 	// endTransaction commits only if setTransactionSuccessful ran; otherwise it rolls back
		 	// every row inserted above.
		 	db.setLockingEnabled(true);
	        db.endTransaction();
	     
			return result;
	}

	 
	  //---------------------------------DeleteAll all--------------------------------------------------------	 
	  public boolean deleteAll()
	  { 
	  // Returns true only when at least one row was removed, so an empty table gives false.
	  return db.delete(DATABASE_TABLE, null, null) > 0; 
	  } 
	  
	  //---------------------------------retrieves all the data--------------------------------------------------------	  
	  public Cursor getAll()
	  {
	  	// No filter and no ordering are requested. The caller owns the cursor and must close it.
	  	return db.query(DATABASE_TABLE, new String[] {KEY_ROWID, KEY_Sales_ID,KEY_Segment2,KEY_Segment3}, 	null, null, null, null, null,null);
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
		  		// Only this table is dropped and recreated on a version change, so its rows are
		  		// gone until insert runs again.
		  		Log.w(TAG, "Upgrading database from version " + oldVersion
		  			+ " to "+ newVersion + ", which will destroy all old data");
		  			 db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
		  			 onCreate(db);
		  	}
		  } 
}
