/*
 * Keeps a local SQLite table of balance_code/balance_name pairs that insert() downloads from a
 * server, and lets callers look up or delete rows by balance_name. open() has to be called before
 * any other method. insert() runs the download in a single transaction, and getData() returns a
 * cursor already moved to its first row.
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

public class tinbalance  
{
	private static final String TAG = "Tinbalance";
	 //Create a helper object to create, open and/or manage a database
	private DatabaseHelper DBHelper;
	/**
	 * Remains null until open() assigns it, and every table method dereferences it.
	 */
	private SQLiteDatabase db;
	
	 //The index (key) column name for use in where clauses.
	public static final String KEY_ROWID="_id";
	public static final String KEY_Balance_Code = "balance_code";
	public static final String KEY_Balance_Name = "balance_name";

	private final Context context; 
	
	/**
	 * The same file and version as the other table classes, so onCreate here runs only if this
	 * helper made the file. Otherwise creating() makes the table.
	 */
	private static final String DATABASE_NAME = "AndroidPOS";
	private static final String DATABASE_TABLE = "tinbalance";
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_CREATE =
	"create table if not exists tinbalance (_id integer primary key autoincrement, "
		+"balance_code text not null, balance_name text not null"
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
			// Only this table is dropped. Other tables in the shared file keep their data.
			onCreate(db);
		}
	}
	
	// Constructor get a handle to the database
	public tinbalance(Context context)
	{
		this.context = context;
		DBHelper = new DatabaseHelper(this.context);
	}
	//Open the child database
	public tinbalance open() throws SQLException
	{
		db = DBHelper.getWritableDatabase();
		return this;
	}
	
	// Begin transaction
	public void BeginTrans(){
		db.beginTransaction();
	}
	
	    // End transaction
	public void EndTrans(){
		db.endTransaction();
	}
	
	//committing the results of a transaction
	public void CommitTrans(){
		    // Only flags the transaction. EndTrans() must follow to commit, and EndTrans() alone
		    // rolls everything back.
		    db.setTransactionSuccessful();
		}
	
	//Close the database
	public void close ()
	{
		DBHelper.close();
	}
	
	public void creating()
	{
		DBHelper.onCreate(db);
	}
	
	//Truncate table
	public void truncate()
	{
		db.execSQL("DROP TABLE IF EXISTS "+ DATABASE_TABLE);
		DBHelper.onCreate(db);
	}	
	

    JSONArray jArray;
	
    /**
     * Returns "sukses" after storing every element, a fixed message for each marker reply, or the
     * exception text. Rows add to whatever is already in the table.
     */
    public String insert(String Url)
	{
	    String result = null;
	    DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(this.db, "tinbalance");
        final int Balance_Code = ih.getColumnIndex("balance_code");
	    final int Balance_Name = ih.getColumnIndex("balance_name");
		try{
			db.setLockingEnabled(false);
			db.beginTransaction();
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

  		    // The form has no fields, so the reply does not depend on any caller value. The script
  		    // name is appended directly to Url.
  		    result = CustomHTTPClient.executeHttpPost(Url + "searchbalance.php", nameValuePairs);
	        result = result.trim();
		    
		    StringBuilder newResult = new StringBuilder("");
		 	  
	        // drop characters at or above U+FDE8 from the response
	        char[] charArray = result.toCharArray();
	        for (int i = 0; i < charArray.length; i++) {
	              char ch = charArray[i];
	              if(ch < 65000 ){
		        	  newResult.append(ch);
		          }
	        }  
		   
			if (newResult.toString().equals("tidakadadata")) 
    	    {
				// Returns before any insert. The outer finally ends the transaction without
				// commit, so the table stays as it was.
				return "Data Rute Tidak ditemukan";
    	    }
			else if (newResult.toString().equals("error")) 
    	    {
				return "Error Saat Retrieve Data Rute";
    	    }
			else
			{
  		       try
  		       {
    			   // If the reply is not a JSON array, or an element lacks BALANCE_CODE or
    			   // BALANCE_NAME, a JSONException goes to the outer catch and rolls back every
    			   // row this call inserted.
    			   jArray = new JSONArray(newResult.toString());
    			   for(int i=0; i< jArray.length(); i++)
    			   {
    				    JSONObject json_data = jArray.getJSONObject(i);
    				    
    					ih.prepareForInsert();
    					ih.bind(Balance_Code, json_data.getString("BALANCE_CODE"));
    					ih.bind(Balance_Name, json_data.getString("BALANCE_NAME"));
  			            
    					ih.execute();
    			   }
  			       // Reached only after the loop finishes. An empty array "[]" commits nothing and
  			       // still yields "sukses".
  			       db.setTransactionSuccessful();
  			       result = "sukses";
  		       }
  		       catch( ParseException e)
  		       {
  			       result = "Error Sync Data Rute"; 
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
	
    // delete
	public boolean delete (String Balance_Name) {
	    // Removes every row with exactly this balance_name, since names are not unique. Returns
	    // true when at least one row went.
	    return db.delete(DATABASE_TABLE, KEY_Balance_Name + " = ?", new String[] { Balance_Name }) > 0;
	}

    public boolean deleteAll()
    {
        return db.delete(DATABASE_TABLE, null, null)>0;
	}
	
	public Cursor getAll()
	{
	    return db.query(DATABASE_TABLE, new String[] {
	    		    KEY_ROWID,
	    		    KEY_Balance_Code,
				    KEY_Balance_Name},
	    						null,  
	    						null,
							    null,  
	    						null,  
	                            null,    
	    						null); 
	}
	
	//return a selective Cursor over a group of rows matched with the argument
	public Cursor getData(String Balance_Name) throws SQLException  
    {  
      Cursor mCursor =  
        db.query(DATABASE_TABLE, new String[] {
        		KEY_ROWID,
        		KEY_Balance_Code,
        		KEY_Balance_Name}, KEY_Balance_Name + " = ?",  
          		new String[] { String.valueOf(Balance_Name) },  
                null,  
                null,  
                null,  
                null);  
     if (mCursor != null) {  
            // Leaves the cursor on the first row. With no match, moveToFirst() returns false, so
            // callers check getCount() first.
            mCursor.moveToFirst();  
     }  
     return mCursor;  

   }   
}
