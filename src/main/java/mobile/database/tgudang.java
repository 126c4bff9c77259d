/*
 * Keeps a local SQLite table of id_gdg/id_gdg2 pairs that insert() fills from a server reply over
 * HTTP and getAll() reads back. A caller builds the object, calls open() before anything else, and
 * calls close() when done. The table sits in the shared AndroidPOS file, and insert() does its
 * whole download inside one transaction, so a failure part way through keeps none of that call's
 * rows.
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

public class tgudang  
{
	private static final String TAG = "tgudang";

	private DatabaseHelper DBHelper;
	/**
	 * Stays null until open() runs, so every other method needs open() to have been called first.
	 */
	private SQLiteDatabase db;
	
	 //The index (key) column name for use in where clauses.
	public static final String KEY_ROWID="_id";
	public static final String KEY_Id_Gdg = "id_gdg";
	public static final String KEY_Id_Gdg2 = "id_gdg2";

	private final Context context; 
	/**
	 * The shown table classes all open this same file at version 1, and SQLiteOpenHelper runs
	 * onCreate only when the file is first made, so a table whose helper did not create the file
	 * is made through creating() or truncate().
	 */
	private static final String DATABASE_NAME = "AndroidPOS";
	private static final String DATABASE_TABLE = "tgudang";
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_CREATE =
	"create table if not exists tgudang (_id integer primary key autoincrement, "
			+"id_gdg text null, id_gdg2 text null"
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
	
	// Constructor get a handle to the database
	public tgudang(Context context)
	{
		this.context = context;
		DBHelper = new DatabaseHelper(this.context);
	}
	//Open the child database
	public tgudang open() throws SQLException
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
		    // Only marks the open transaction for commit: the caller still has to call EndTrans(),
		    // and an EndTrans() without this call rolls back everything done since BeginTrans().
		    db.setTransactionSuccessful();
		}
	
	//Close the database
	public void close ()
	{
		DBHelper.close();
	}
	
	//Truncate table
	public void truncate()
	{
		db.execSQL("DROP TABLE IF EXISTS "+ DATABASE_TABLE);
		DBHelper.onCreate(db);
	}	
    
	public void creating()
	{
		DBHelper.onCreate(db);
	}

	
    JSONArray jArray;
	
    /**
     * Returns "sukses" when every array element was stored, a fixed message for each of the two
     * marker replies, or the exception text otherwise. Rows are appended, so two calls without
     * deleteAll() or truncate() in between store each row twice.
     */
    public String insert(String inisial, String User_Name, String Url)
	{
	    String result = null;
	    DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(this.db, "tgudang");
        final int Id_Gdg = ih.getColumnIndex("id_gdg");
	    final int Id_Gdg2 = ih.getColumnIndex("id_gdg2");
		try{
			db.setLockingEnabled(false);
			db.beginTransaction();
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
  		    nameValuePairs.add(new BasicNameValuePair("name",inisial));
  		    nameValuePairs.add(new BasicNameValuePair("username",User_Name));

  		    // Sends name and username as form fields, and the script name is appended to Url with
  		    // no separator added.
  		    result = CustomHTTPClient.executeHttpPost(Url + "searchgudang.php", nameValuePairs);
	        // Trimming first lets a marker reply wrapped in spaces or newlines still match below.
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
				// The return still runs the outer finally, which ends the transaction without
				// marking it successful, so nothing is written.
				return "Data Gudang Tidak ditemukan";
    	    }
			else if (newResult.toString().equals("error")) 
    	    {
				return "Error Saat Retrieve Data Gudang";
    	    }
			else
			{
  		       try
  		       {
    			   // A reply that is not a JSON array, or an element that lacks ID_GDG or ID_GDG2,
    			   // throws JSONException. The inner catch does not take it, so the outer catch
    			   // does and the transaction rolls back: a failure on element 3 also drops
    			   // elements 1 and 2.
    			   jArray = new JSONArray(newResult.toString());
    			   for(int i=0; i< jArray.length(); i++)
    			   {
    				    JSONObject json_data = jArray.getJSONObject(i);
    				    
    					ih.prepareForInsert();
    					ih.bind(Id_Gdg, json_data.getString("ID_GDG"));
    					ih.bind(Id_Gdg2, json_data.getString("ID_GDG2"));
  			            
    					ih.execute();
    			   }
  			       // Reached only after every element was stored. An empty array "[]" commits no
  			       // rows and still returns "sukses".
  			       db.setTransactionSuccessful();
  			       result = "sukses";
  		       }
  		       catch( ParseException e)
  		       {
  			       result = "Error Sync Data Gudang"; 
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

    public boolean deleteAll()
    {
        return db.delete(DATABASE_TABLE, null, null)>0;
    }

    public Cursor getAll()
    {
        return db.query(DATABASE_TABLE, new String[] {
                        KEY_ROWID,
                        KEY_Id_Gdg,
                        KEY_Id_Gdg2}, 
        						null,  
        						null,  
   							    null,  
        						null,  
                                null,  
                                null);  
    }

}
