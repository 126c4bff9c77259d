/*
 * Keeps price rows (nama_pt, tipe_harga, kode_barang, harga, ppn) that insert() downloads from a
 * server, and answers lookups on them. open() has to come first. insert() does its download in one
 * transaction, and the query methods return cursors already moved to the first row.
 * getDataByItemCust() joins these rows with the tinitem and tcustomer tables in the same database,
 * so those tables need to exist for it to run.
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

public class tharga  
{
	private static final String TAG = "Tharga";

	private DatabaseHelper DBHelper;
	/**
	 * Null until open(), so every method that touches the table needs open() first.
	 */
	private SQLiteDatabase db;
	
	 //The index (key) column name for use in where clauses.
	public static final String KEY_ROWID="_id";
	public static final String KEY_Nama_PT = "nama_pt";
	public static final String KEY_Tipe_Harga = "tipe_harga";
	public static final String KEY_Kode_Barang = "kode_barang";
	public static final String KEY_Harga = "harga";
	public static final String KEY_Ppn = "ppn";
	private final Context context; 
	/**
	 * Shared with the other table classes at version 1, so onCreate runs only when the file is
	 * new, and creating() makes this table and its index when another helper made the file.
	 */
	private static final String DATABASE_NAME = "AndroidPOS";
	private static final String DATABASE_TABLE = "tharga";
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_CREATE =
	"create table if not exists tharga (_id integer primary key autoincrement, "
			+"nama_pt text not null, tipe_harga text not null, kode_barang text not null, harga double not null , ppn double not null"   
			+")    ;  ";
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
		    // The index on kode_barang backs the lookup by item code in getData() and the join in
		    // getDataByItemCust(). Both creating() and truncate() rebuild it through this method.
		    db.execSQL("CREATE  INDEX IF NOT EXISTS 'tharga_1' ON 'tharga' ('kode_barang' ASC)");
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
	public tharga(Context context)
	{
		this.context = context;
		DBHelper = new DatabaseHelper(this.context);
	}
	//Open the child database
	public tharga open() throws SQLException
	{
		db = DBHelper.getWritableDatabase();
		return this;
	}
	
	public void LockDisabled ()
	{
		// Lets a caller wrap its own bulk work the way insert() does. Pair it with LockEnabled(),
		// because nothing else here turns locking back on outside insert().
		db.setLockingEnabled(false);
	}
	
	public void LockEnabled (){
		    db.setLockingEnabled(true);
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
		    // Marks the open transaction for commit. EndTrans() must still follow, and an
		    // EndTrans() without this call rolls the work back.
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
		// Dropping the table also drops tharga_1, so onCreate rebuilds both of them.
		DBHelper.onCreate(db);
	}

    JSONArray jArray;
	
    /**
     * Returns "sukses" when every element was stored, a fixed message for each marker reply, or
     * the exception text otherwise. Rows are appended, not replaced, so callers clear the table
     * first to avoid duplicates.
     */
    public String insert(String User_Name, String Url)
	{
	    String result = null;
	    DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(this.db, "tharga");
        final int Harga = ih.getColumnIndex("harga");
	    final int Kode_Barang = ih.getColumnIndex("kode_barang");
	    final int Nama_PT = ih.getColumnIndex("nama_pt");
	    final int Tipe_Harga = ih.getColumnIndex("tipe_harga");
	    final int Ppn = ih.getColumnIndex("ppn");
		try{
			db.setLockingEnabled(false);
			db.beginTransaction();
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
  		    nameValuePairs.add(new BasicNameValuePair("user_name",User_Name));

  		    // Only user_name is posted. The script name is appended directly to the base Url.
  		    result = CustomHTTPClient.executeHttpPost(Url + "searchharga.php", nameValuePairs);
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
				// Returning here still runs the outer finally, which ends the uncommitted
				// transaction, so the table is left unchanged.
				return "Data Harga Tidak ditemukan";
    	    }
			else if (newResult.toString().equals("error")) 
    	    {
				return "Error Saat Retrieve Data Harga";
    	    }
			else
			{
  		       try
  		       {
    			   // A reply that is not a JSON array, or an element missing a key, throws
    			   // JSONException. The outer catch takes it and rolls back every row stored so
    			   // far in this call.
    			   jArray = new JSONArray(newResult.toString());
    			   for(int i=0; i< jArray.length(); i++)
    			   {
    				    JSONObject json_data = jArray.getJSONObject(i);
    				    
    					ih.prepareForInsert();
    					// HARGA is read as a number, so a value that does not parse as a number
    					// throws JSONException and discards the whole download.
    					ih.bind(Harga, json_data.getDouble("HARGA"));
    					ih.bind(Kode_Barang, json_data.getString("KODE_BRG"));
    					ih.bind(Nama_PT, json_data.getString("NAMA_PT"));
    					ih.bind(Tipe_Harga, json_data.getString("TIPE_HARGA"));
    					// PPN is bound as text. The column's double type gives it REAL affinity,
    					// so SQLite stores numeric text as a number.
    					ih.bind(Ppn, json_data.getString("PPN"));
  	
    					ih.execute();
    			   }
  			       // Only reached after the whole array was stored. An empty array commits nothing
  			       // and still returns "sukses".
  			       db.setTransactionSuccessful();
  			       result = "sukses";
  		       }
  		       catch( ParseException e)
  		       {
  			       result = "Error Sync Data Harga"; 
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
        // The column order here differs from the table's, so callers read columns by name rather
        // than by position.
        return db.query(DATABASE_TABLE, new String[] {
                        KEY_ROWID,
                        KEY_Harga,
                        KEY_Kode_Barang,
                        KEY_Nama_PT,
  					    KEY_Ppn,
  					    KEY_Tipe_Harga          		},
        						null,  
        						null,  
   							    null,  
        						null,  
                                null,  
                                null);  
    }

    public Cursor getData(String Kode_Brg) throws SQLException  
    {  
      // This projection leaves out ppn.
      Cursor mCursor =  
        db.query(DATABASE_TABLE, new String[] {  
        		KEY_ROWID,
          		KEY_Harga,
                KEY_Kode_Barang,
          		KEY_Nama_PT,
          		KEY_Tipe_Harga },KEY_Kode_Barang + " = ?",  
          		new String[] { String.valueOf(Kode_Brg) },  
                null,  
                null,  
                null,  
                null);  
     if (mCursor != null) {  
            // On an empty result moveToFirst() returns false, so callers check getCount() before
            // reading.
            mCursor.moveToFirst();  
     }  
     return mCursor;  

   } 
    
    public Cursor getDataByItemCust(String Name, String Kode_Cust) throws SQLException  
    {  
      // Joins each price to its item by code and matches the customer's nama_pt and tipe_harga
      // together with the price row's. Customer ("A", "B") and price row ("A", "B") both join to
      // "A,B" and match.
      String  sql = " Select tharga.harga harga, ppn " +
      		"from tharga, tinitem, tcustomer " +
      		"where tinitem.item_code = tharga.kode_barang " +
      		"  and tinitem.item_name  like ? and tcustomer.cust_code = ? "+
      		"and tcustomer.nama_pt || ',' || tcustomer.tipe_harga= tharga.nama_pt || ',' || tharga.tipe_harga";
      
      // Name becomes a prefix pattern: "Sab" gives "Sab%", which matches every item name that
      // starts with it. SQLite's LIKE ignores ASCII case by default, and a % or _ inside Name also
      // acts as a wildcard.
      Cursor mCursor = db.rawQuery(sql, new String[]{Name +"%",Kode_Cust});

      if (mCursor != null) {  
    	  mCursor.moveToFirst();  
      }  
      return mCursor;  
      
   }    
    
    
    public Cursor getnamapt() throws SQLException  
    {  
      // Returns each nama_pt value once, in no guaranteed order.
      String  sql = " Select distinct nama_pt from tharga";
      
      Cursor mCursor = db.rawQuery(sql, new String[]{});

      if (mCursor != null) {  
    	  mCursor.moveToFirst();  
      }  
      return mCursor;  
      
   }   
    
    public Cursor gettipeharga() throws SQLException  
    {  
      // Returns each tipe_harga value once, in no guaranteed order.
      String  sql = " Select distinct tipe_harga from tharga";
      
      Cursor mCursor = db.rawQuery(sql, new String[]{});

      if (mCursor != null) {  
    	  mCursor.moveToFirst();  
      }  
      return mCursor;  
      
   }   
}
