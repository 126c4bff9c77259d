/*
 * Keeps a local copy of current stock per item and warehouse (id_gdg) in the tinstock table of the
 * shared AndroidPOS SQLite file. insert() posts the username to the server script
 * searchcurrentstock.php. It cleans the text reply, checks for two marker replies, and otherwise
 * parses a JSON array and bulk-inserts one row per element inside one transaction through
 * DatabaseUtils.InsertHelper. It reports its outcome as a returned string rather than throwing.
 * The remaining methods read rows by item and warehouse, list all rows, or delete one row, after
 * open() has set the db field.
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

public class tinstock {

	private static final String TAG = "tinstock";
	private DatabaseHelper DBHelper;
	private final Context context;
	private SQLiteDatabase db;
	/**
	 * Holds the array parsed by the latest insert() call; each call replaces it.
	 */
	JSONArray jArray;
	
	 
	//databaseHelper
	private static final String DATABASE_NAME = "AndroidPOS";
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_TABLE = "tinstock";
	public static final String KEY_ROWID = "_id";
	public static final String KEY_Item_Code = "item_code";
	public static final String KEY_Id_Gdg = "id_gdg";
	
	public static final String KEY_Item_Qty_Big = "item_qty_big";
	public static final String KEY_Item_Qty_Small = "item_qty_small";
	
	
	//DATABASE CREATE
	private static final String DATABASE_CREATE = "create table if not exists tinstock (_id integer primary key autoincrement, "
			+ "item_code text null, item_qty_big double null, item_qty_small double null, id_gdg text null); ";

	
	
	private static class DatabaseHelper extends SQLiteOpenHelper{

		DatabaseHelper( Context context ){
			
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
			db.execSQL("DROP TABLE IF EXISTS " +DATABASE_TABLE);
			onCreate(db);
		}
		
	}
	
	public tinstock( Context ctx ){
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}
	
	/**
	 * Needs open() first, since it passes the db field; the CREATE uses IF NOT EXISTS.
	 */
	public void creating(){
		DBHelper.onCreate(db);
	}
	
	public void truncate(){
		db.execSQL("DROP TABLE IF EXISTS " +DATABASE_TABLE);
		DBHelper.onCreate(db);
	}
	
	public tinstock open() throws SQLException{
		db = DBHelper.getWritableDatabase();
		return this;
	}
	
	public void close(){
		DBHelper.close();
	}
	
	/**
	 * Returns "sukses" on success, a fixed message for each of the two server markers, or the
	 * exception's text for any other failure. Downloaded rows are appended, so existing rows stay
	 * unless truncate() runs first.
	 */
	public String insert(String cons_code, String host) {
		
		// Column indexes are resolved once here so that each row in the loop only binds by index.
		DatabaseUtils.InsertHelper iH = new DatabaseUtils.InsertHelper(db, DATABASE_TABLE);
		final int itemcodeColumn = iH.getColumnIndex(KEY_Item_Code);
		final int qtybigColumn = iH.getColumnIndex(KEY_Item_Qty_Big);
		final int qtysmallColumn = iH.getColumnIndex(KEY_Item_Qty_Small);
		final int idgdgColumn = iH.getColumnIndex(KEY_Id_Gdg);
		
		try {
			// The transaction starts before the network call and is marked successful only after
			// every element is inserted; any earlier return or exception leaves it unmarked, so
			// endTransaction in the outer finally rolls the inserts back.
			db.setLockingEnabled(false);
			db.beginTransaction();
			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("username",cons_code));
			
			String response = null;
		        
		    response = CustomHTTPClient.executeHttpPost(host + "searchcurrentstock.php",postParameters);
		    
		    // Trimming first ensures trailing whitespace does not spoil the exact marker
		    // comparisons below.
		    response=response.trim(); 
            // strip characters from U+FDE8 upward, such as a byte order mark
            final StringBuilder filtered = new StringBuilder("");
            final char[] inputArray = response.toCharArray();
            for (final char c : inputArray) {
                    if (c < 0xFDE8) {
                            filtered.append(c);
                    }
            }
            response = filtered.toString();
		    
		    // These comparisons are exact after cleaning, so any other reply, including an empty
		    // one, goes to JSON parsing.
		    if(response.equals("tidakadadata")){
				return "Data Stok Sekarang Tidak ditemukan";
		    }else if(response.equals("error")){
				return "Error Saat Retrieve Data Stok Sekarang";
		    }else{
		    	try{
		        	jArray = new JSONArray(response);
		        	for(int i=0; i<jArray.length(); i++){

		                JSONObject json_data = jArray.getJSONObject(i);
		                iH.prepareForInsert();
		                // KARTON is read as a string and bound into a double column, where
		                // SQLite's numeric affinity stores numeric text as a number; PCS goes
		                // through getDouble, which throws a JSONException when the value cannot be
		                // converted.
		                iH.bind(itemcodeColumn, json_data.getString("KODE"));
		                iH.bind(qtybigColumn, json_data.getString("KARTON"));
		                iH.bind(qtysmallColumn, json_data.getDouble("PCS"));
		                iH.bind(idgdgColumn, json_data.getString("ID_GDG"));
		                iH.execute();
		                
		               

		        	}
		        	db.setTransactionSuccessful();
		        	return "sukses";
		        }catch(ParseException e1){
		        	return "Error Sync Data Stok Sekarang";
		        }
		    	finally
		        {
		            iH.close();
		            db.setLockingEnabled(true);
		        }
		    }
		    
		}catch( Exception e ){
			return e.toString();
		}
		finally
        {
			// Also on the marker and error paths, which never reach the inner finally.
			iH.close();
			db.setLockingEnabled(true);
			db.endTransaction();
            
        }
		
	}

	public boolean delete(Integer rowId) {
		return db.delete(DATABASE_TABLE, KEY_ROWID + "="+ rowId, null) > 0;
	}

	/**
	 * Unlike the other queries, the cursor is not moved, so it starts before the first row.
	 */
	public Cursor getAll() {
		return db.query(DATABASE_TABLE, new String[] { KEY_ROWID, KEY_Item_Code,
				KEY_Item_Qty_Big, KEY_Item_Qty_Small, KEY_Id_Gdg
				}, null, null,
				null, null, null, null);
	}

	/**
	 * SQLite matches table and column names without regard to case, so the mixed-case names
	 * resolve to the lowercase columns. The cursor stands on the first row for that item in that
	 * warehouse.
	 */
	public Cursor getDataByItemCode(String ID, String Gudang) throws SQLException {
		String sql = " Select Item_Code, Item_Qty_Big, Item_Qty_Small, Id_Gdg From Tinstock where tinstock.item_code = ? "
				+ "  and tinstock.Id_gdg = ?";
		String[] param = {ID, Gudang};
		Cursor mCursor = db.rawQuery(sql, param);
		if(mCursor!=null) 
			mCursor.moveToFirst();
		return mCursor;
		
	}
}
