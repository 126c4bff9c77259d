/*
 * Keeps a local SQLite copy of promotional material records (code, name, note) in the
 * tinitempromomaterial table of the shared AndroidPOS database. After open(), insert() posts the
 * user name to a server script, filters the reply and loads each JSON element as one row inside a
 * single transaction. getAll and getData read the table back, and delete removes one row by _id.
 * All of these use the db field, so open() has to come first and close() ends use.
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

public class tinitempromomaterial {
	
    public static final String KEY_Kode = "kode";
    public static final String KEY_Nama = "nama";
    public static final String KEY_Keterangan = "keterangan";
    public static final String KEY_ROWID = "_id";
	
	private static final String TAG = "tinitempromomaterial";
	/**
	 * tinitem opens the same file at the same version, and each helper's onUpgrade drops only its
	 * own table.
	 */
	private static final String DATABASE_NAME = "AndroidPOS";
	private static final String DATABASE_TABLE = "tinitempromomaterial";
	private static final int DATABASE_VERSION = 1;
	
	private DatabaseHelper DBHelper;
    private SQLiteDatabase db;
    
    /**
     * Code and name are required and the note may be null. "if not exists" lets creating() and
     * truncate() rerun this statement.
     */
    private static final String DATABASE_CREATE =
            "create table if not exists " + DATABASE_TABLE + " ("
            		+ KEY_ROWID + " integer primary key autoincrement" 
            		+ ", "
        			+ KEY_Kode + " text not null, "
            		+ KEY_Nama + " text not null, "
        			+ KEY_Keterangan + " text null" + "); "
        			+ " ";
    
    JSONArray jArray;
    
    /**
     * onCreate runs only for a new file, so if another table class made the file first, creating()
     * is what builds this table.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper
    {
        DatabaseHelper(Context context){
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
	            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
	            onCreate(db);
	    }   
    }    
    
    private final Context context; 
    
    public tinitempromomaterial(Context ctx) 
    {
        this.context = ctx;
        DBHelper = new DatabaseHelper(context);
    }
    
	
	public void creating(){
		DBHelper.onCreate(db);
	}
	
	/**
	 * Empties the table by dropping and rebuilding it.
	 */
	public void truncate(){
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
        DBHelper.onCreate(db);
	}
        
    public tinitempromomaterial open() throws SQLException 
    {
        db = DBHelper.getWritableDatabase();
        return this;
    }
    
    public void close() 
    {
        DBHelper.close();
    }
	
	/**
	 * Returns "sukses", a fixed message for each server marker word, or the exception's text.
	 * Existing rows stay, so a repeated load without truncate() stores each record twice.
	 */
	public String insert(String username,String url) {  
	
		String hasil="";
		
		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db,DATABASE_TABLE);
		
		final int kodeColumn = ih.getColumnIndex(KEY_Kode);	
		final int namaColumn = ih.getColumnIndex(KEY_Nama);	
		final int keteranganColumn = ih.getColumnIndex(KEY_Keterangan);	
		
		try 
		{
			db.setLockingEnabled(false);
			db.beginTransaction();
			
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();  
			nameValuePairs.add(new BasicNameValuePair("username", username));		
			// url is a plain prefix and must end with its own separator.
			String data = CustomHTTPClient.executeHttpPost(url + "searchitempromomaterial.php", nameValuePairs).trim();									
			// drop high code points such as a byte order mark from the response
			StringBuilder newData = new StringBuilder("");
			char[] sourceArray = data.toCharArray();
			for (int i = 0; i < sourceArray.length; i++) {
				if (sourceArray[i] < '\ufde8') {
					newData.append(sourceArray[i]);
				}
			}		
			data = newData.toString();
			if(data.equals("tidakadadata"))
			{
				hasil = "Data Item Promo Material Tidak ditemukan";
			}
			else if(data.equals("error"))
			{
				hasil = "Error Saat Retrieve Data Item Promo Material";
			}
			else
			{
				try
				{
					// Each element needs KODE, NAMA and KETERANGAN. A missing key throws a JSON
					// exception that reaches the outer catch, and the rows already inserted roll
					// back at endTransaction.
					jArray = new JSONArray(data);
					for(int i=0;i<jArray.length();i++){
						JSONObject json_obj = jArray.getJSONObject(i);
	
						ih.prepareForInsert();
						ih.bind(kodeColumn, json_obj.getString("KODE"));
						ih.bind(namaColumn, json_obj.getString("NAMA"));
						ih.bind(keteranganColumn, json_obj.getString("KETERANGAN"));
						ih.execute();
					}	
					db.setTransactionSuccessful();
					hasil="sukses";
				} 
				catch (ParseException e1) 
				{
					hasil="Error Sync Data Item Promo Material";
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
		// Commits only if setTransactionSuccessful was reached above.
		db.endTransaction();
		return hasil; 
	}   
    
    public boolean delete(Integer ROWID) 
    {
		// The id is concatenated into the where clause; returns true when a row was removed.
		return db.delete(DATABASE_TABLE, KEY_ROWID +"=" + ROWID, null) > 0;
	}
	
    
    public Cursor getAll() 
    {
        return db.query(DATABASE_TABLE, new String[] {
        		KEY_ROWID,
        		KEY_Kode,
        		KEY_Nama,
        		KEY_Keterangan
        		}, 
                null, 
                null, 
                null, 
                null, 
                null, 
                null);
    }
    
    /**
     * key is matched anywhere in the name, and an empty key matches every row. The cursor is moved
     * to its first row, and it is empty when nothing matches.
     */
    public Cursor getData(String key) throws SQLException 
    {
        Cursor mCursor =
                db.query(DATABASE_TABLE, new String[] {
                		KEY_ROWID,
                		KEY_Kode,
                		KEY_Nama,
                		KEY_Keterangan
                		}, 
                		KEY_Nama + " LIKE ?", 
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
}
