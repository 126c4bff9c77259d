/*
 * Keeps a local SQLite copy of the item list in the tinitem table of the AndroidPOS database and
 * answers searches over it. A caller builds the object with a Context, then calls open() to get
 * the writable database that every other method reaches through the db field, and calls close()
 * when done. insert() posts branch and user name to a server script, filters the reply, parses it
 * as a JSON array and bulk-inserts one row per element inside a single transaction. The query
 * methods return cursors already moved to their first row; the customer lookups join items with
 * price, stock and customer tables by item code and price type.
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

public class tinitem {
	
	/**
	 * Column names used both in the schema and in query projections, so callers can read cursor
	 * columns by these constants.
	 */
	public static final String KEY_Item_Code = "item_code";
	public static final String KEY_Item_Name = "item_name";
	public static final String KEY_ROWID = "_id";
	public static final String KEY_General_Qty = "general_qty";
	public static final String KEY_Item_Qty = "item_qty";
	public static final String KEY_Item_SellPrice = "item_sellprice";
	public static final String KEY_Segment2 = "segment2";
	public static final String KEY_Segment3 = "segment3";
	
	private static final String TAG = "Tinitem";
	/**
	 * tinitempromomaterial opens the same file at the same version, and each helper's onUpgrade
	 * drops only its own table.
	 */
	private static final String DATABASE_NAME = "AndroidPOS";
	private static final String DATABASE_TABLE = "tinitem";
	private static final int DATABASE_VERSION = 1;
	
	private DatabaseHelper DBHelper;
    private SQLiteDatabase db;
    
    /**
     * Code, name, both quantities and price are required, and the two segments may be null. "if
     * not exists" lets creating() and truncate() run this statement even when the table is already
     * there.
     */
    private static final String DATABASE_CREATE =
            "create table if not exists " + DATABASE_TABLE + " ("
            		+ KEY_ROWID + " integer primary key autoincrement "     
                    + ","
                    + KEY_Item_Code + " text not null"
                    + ", "
                    + KEY_Item_Name + " text not null" 
                    + " ," + KEY_General_Qty + " double not null" 
                    + ", "
                    + KEY_Item_Qty + " double not null" 
                    + ", "
                    + KEY_Segment2 + " text null" 
                    + ", "
                    + KEY_Segment3 + " text null" 
                    +" ," + KEY_Item_SellPrice + " double not null);"
                    + " ";
    
    /**
     * Holds the last parsed server reply and is replaced by each insert() call.
     */
    JSONArray jArray;
    
    /**
     * onCreate runs only when the database file is new, so if another table class created the file
     * first, this table does not exist yet; creating() runs the same statement directly for that
     * case.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper
    {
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
	                    + " to "
	                    + newVersion + ", which will destroy all old data");
	            // Drops and rebuilds the table, so every stored item is lost.
	            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
	            onCreate(db);
	    }   
    }    
    
    private final Context context; 
    
    public tinitem(Context ctx) 
    {
        this.context = ctx;
        DBHelper = new DatabaseHelper(context);
    }
        
    /**
     * Must be called before any method that uses db, which stays null until then.
     */
    public tinitem open() throws SQLException 
    {
        db = DBHelper.getWritableDatabase();
        return this;
    }
    
    /**
     * Expected order is BeginTrans, the writes, CommitTrans, then EndTrans. CommitTrans only marks
     * the transaction successful, and EndTrans commits if it was marked or rolls back otherwise.
     */
    public void BeginTrans()
    {
    	db.beginTransaction();
    }
    
    public void LockDisabled()
    {
    	db.setLockingEnabled(false);
    }
    
    public void LockEnabled()
    {
    	db.setLockingEnabled(true);
    }
    
    public void EndTrans()
    {
    	db.endTransaction();
    }
    
    public void CommitTrans()
    {
    	db.setTransactionSuccessful();
    }
    
    /**
     * After this, open() is needed again before further use of db.
     */
    public void close() 
    {
        DBHelper.close();
    }
	
	public void creating(){
		DBHelper.onCreate(db);
	}
	
	/**
	 * Dropping and recreating empties the table in two statements.
	 */
	public void truncate(){
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
        DBHelper.onCreate(db);
	}
	
	/**
	 * Returns "sukses" on success, a fixed message for each server marker word, or the exception's
	 * text otherwise. Existing rows are not removed, so loading twice without truncate() or
	 * deleteAll() stores each item twice.
	 */
	public String insert(String cabang, String username,String url) {  
		
		String hasil="";
		
		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db,DATABASE_TABLE);
		
		// Column indexes are looked up once and reused for every row bound in the loop.
		final int itemcodeColumn = ih.getColumnIndex(KEY_Item_Code);
		final int namabarangColumn = ih.getColumnIndex(KEY_Item_Name);
		final int generalqtyColumn = ih.getColumnIndex(KEY_General_Qty);
		final int itemqtyColumn = ih.getColumnIndex(KEY_Item_Qty);
		final int segment2Column = ih.getColumnIndex(KEY_Segment2);
		final int segment3Column = ih.getColumnIndex(KEY_Segment3);
		final int itempriceColumn = ih.getColumnIndex(KEY_Item_SellPrice);
		
		try 
		{
			// Locking is turned off and the transaction begun before the network call, so all
			// inserted rows commit or roll back together.
			db.setLockingEnabled(false);
			db.beginTransaction();
			
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
			nameValuePairs.add(new BasicNameValuePair("name", cabang));
			nameValuePairs.add(new BasicNameValuePair("username", username));
			
			// url is used as a plain prefix, so it must already end with its own separator before
			// "searchstock.php".
			String data = CustomHTTPClient.executeHttpPost(url + "searchstock.php",nameValuePairs).trim();									
			// drop high code points such as a byte order mark from the response
			StringBuilder newData = new StringBuilder("");
			char[] sourceArray = data.toCharArray();
			for (int i = 0; i < sourceArray.length; i++) {
				if (sourceArray[i] < '\ufde8') {
					newData.append(sourceArray[i]);
				}
			}		
			data = newData.toString();
			// The server answers with a marker word instead of JSON when there is no data or it
			// failed; these paths never mark the transaction successful.
			if(data.equals("tidakadadata"))
			{
				hasil = "Data Item Tidak ditemukan";
			}
			else if(data.equals("error"))
			{
				hasil = "Error Saat Retrieve Data Item";
			}
			else
			{
				try
				{
					// Each element must carry all seven keys with numeric quantities and price. A
					// missing or non-numeric value throws a JSON exception that this
					// ParseException catch does not take, so the outer catch returns its text and
					// the rows already inserted roll back at endTransaction.
					jArray = new JSONArray(data);
					for(int i=0;i<jArray.length();i++){
						JSONObject json_obj = jArray.getJSONObject(i);

						ih.prepareForInsert();
						
						ih.bind(itemcodeColumn, json_obj.getString("ITEM_CODE"));
						ih.bind(namabarangColumn, json_obj.getString("ITEM_NAME"));
						ih.bind(generalqtyColumn, json_obj.getDouble("GENERAL_QTY"));
						ih.bind(itemqtyColumn, json_obj.getDouble("ITEM_QTY"));		
						ih.bind(segment2Column, json_obj.getString("SEGMENT2"));	
						ih.bind(segment3Column, json_obj.getString("SEGMENT3"));
						ih.bind(itempriceColumn, json_obj.getDouble("ITEM_SELLPRICE"));
						ih.execute();
					}	
					// Marked only after every element was inserted.
					db.setTransactionSuccessful();
					hasil="sukses";
				} 
				catch (ParseException e1) 
				{
					hasil="Error Sync Data Barang";
				}
				finally
				{
					ih.close();
					db.setLockingEnabled(true);
				}
			}						
		} 
		catch (Exception e1)
		{				
			hasil = e1.toString();
		}
		// Also on the marker and error paths, which never reach the inner finally.
		ih.close();
		db.setLockingEnabled(true);
		// Commits when the success mark was set, otherwise rolls back.
		db.endTransaction();
		return hasil; 
	}  
    
    public boolean delete(String Item_Code) 
    {
		// Returns true when at least one row with that item code was removed.
		return db.delete(DATABASE_TABLE, KEY_Item_Code +"=?", new String[] { String.valueOf(Item_Code) }) > 0;
	}
	
    public boolean deleteAll()
	{
		// A null where clause removes every row; returns false if the table was already empty.
		return db.delete(DATABASE_TABLE, null, null) > 0;
	}
    
    
    /**
     * Returns all rows in no set order; the two segment columns are not included.
     */
    public Cursor getAll() 
    {
        return db.query(DATABASE_TABLE, new String[] {
        		KEY_ROWID,
        		KEY_Item_Code,
        		KEY_Item_Name,
        		KEY_General_Qty,
        		KEY_Item_Qty,
        		KEY_Item_SellPrice	
        		}, 
                null, 
                null, 
                null, 
                null, 
                null, 
                null);
    }
    
    /**
     * Matches key anywhere in the item name, so "gula" finds "Gula Pasir"; SQLite LIKE ignores
     * ASCII case. An empty key becomes "%%" and matches every row. If nothing matches, moveToFirst
     * fails and the cursor is empty.
     */
    public Cursor getData(String key) throws SQLException 
    {
        Cursor mCursor =
                db.query(DATABASE_TABLE, new String[] {
                		KEY_ROWID,
                		KEY_Item_Code,
                		KEY_Item_Name,
                		KEY_General_Qty,
                		KEY_Item_Qty,
                		KEY_Item_SellPrice	
                		}, 
                		KEY_Item_Name + " LIKE ?", 
                		new String[] { "%" + key + "%" },
                		null, 
                		null, 
                		null, 
                		null
                );
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
    
    
    /**
     * Each of the three keys must occur in the item name, in any order; an empty key adds no
     * limit. The price comes from tharga and is returned under the item_sellprice alias. The left
     * join keeps items with no stock row and coalesce reports 0 for both quantities. Price rows
     * are kept only when their "nama_pt,tipe_harga" string equals the customer's, for example "PT
     * A,2" on both sides. Rows are ordered by item name.
     */
    public Cursor getDataByItemCust(String firstKey,String secondKey,String thirdKey,String CustCode) throws SQLException 
    {
    	String[] params = new String[] { "%"+firstKey+"%" , "%"+secondKey+"%" , "%"+thirdKey+"%", CustCode };
    	
        Cursor mCursor =
        		db.rawQuery(" Select tharga.harga " + KEY_Item_SellPrice +
        				", "+ DATABASE_TABLE + "." + KEY_Item_Code + " " + KEY_Item_Code + ", "+ DATABASE_TABLE + "." + KEY_Item_Name + " " + KEY_Item_Name + 
        				", "+ DATABASE_TABLE + "." + KEY_General_Qty + " " + KEY_General_Qty + ", "+ DATABASE_TABLE + "." + KEY_Item_Qty + " " + KEY_Item_Qty +
        				", tharga.ppn , coalesce(tinstock.item_qty_big,0) curr_qty_big, coalesce(tinstock.item_qty_small,0) curr_qty_small "        				 
        				+ " from tharga, " + DATABASE_TABLE + " left join tinstock on " + DATABASE_TABLE + ".item_code = tinstock.item_code, tcustomer where "
        				+ DATABASE_TABLE + "." + KEY_Item_Code + " = tharga.kode_barang  " 
        				+ " and (" + DATABASE_TABLE + "." + KEY_Item_Name + " like ? and  " + DATABASE_TABLE + "." + KEY_Item_Name + " like ? and "  + DATABASE_TABLE + "." + KEY_Item_Name + " like ?)" 
        				+ " and tcustomer.cust_code = ? and tcustomer.nama_pt || ',' || tcustomer.tipe_harga= tharga.nama_pt || ',' || tharga.tipe_harga " 
        				+ " order by " + DATABASE_TABLE + "." + KEY_Item_Name + " "      				
        				, params); 
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
    
    /**
     * Same query as getDataByItemCust, with the customer looked up in ncustomer instead of
     * tcustomer.
     */
    public Cursor getDataByItemCustForNCust(String firstKey,String secondKey,String thirdKey,String CustCode) throws SQLException 
    {
    	String[] params = new String[] { "%"+firstKey+"%" , "%"+secondKey+"%" , "%"+thirdKey+"%", CustCode };
    	
        Cursor mCursor =
        		db.rawQuery(" Select tharga.harga " + KEY_Item_SellPrice +
        				", "+ DATABASE_TABLE + "." + KEY_Item_Code + " " + KEY_Item_Code + ", "+ DATABASE_TABLE + "." + KEY_Item_Name + " " + KEY_Item_Name + 
        				", "+ DATABASE_TABLE + "." + KEY_General_Qty + " " + KEY_General_Qty + ", "+ DATABASE_TABLE + "." + KEY_Item_Qty + " " + KEY_Item_Qty +
        				", tharga.ppn , coalesce(tinstock.item_qty_big,0) curr_qty_big, coalesce(tinstock.item_qty_small,0) curr_qty_small "        				 
        				+ " from tharga, " + DATABASE_TABLE + " left join tinstock on " + DATABASE_TABLE + ".item_code = tinstock.item_code, ncustomer where "
        				+ DATABASE_TABLE + "." + KEY_Item_Code + " = tharga.kode_barang  " 
        				+ " and (" + DATABASE_TABLE + "." + KEY_Item_Name + " like ? and  " + DATABASE_TABLE + "." + KEY_Item_Name + " like ? and "  + DATABASE_TABLE + "." + KEY_Item_Name + " like ?)" 
        				+ " and ncustomer.cust_code = ? and ncustomer.nama_pt || ',' || ncustomer.tipe_harga= tharga.nama_pt || ',' || tharga.tipe_harga " 
        				+ " order by " + DATABASE_TABLE + "." + KEY_Item_Name + " "      				
        				, params); 
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
    
}
