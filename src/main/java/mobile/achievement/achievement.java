/*
 * Shows a user's sales target, achievement and percentages for the current month, both for the
 * whole month and pro-rated to today. onCreate reads the username from the launching intent,
 * records today's date fields, binds the labels and starts BackgroundTask. The task shows a
 * progress dialog and runs GetAchievementResults off the UI thread. That method posts the name,
 * month and year to the server and parses the reply into the Double fields and errorcode. Back on
 * the UI thread, the task either formats those fields into the labels or toasts errorcode.
 */
package mobile.achievement;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import include.CustomHTTPClient;
import include.Weblink;

import java.util.ArrayList;
import java.util.Calendar;

import login.main.R;
import login.main.login_2;

import mobile.mainmenu.mainmenu;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class achievement extends Activity {
	
    private int year;
	private int month;
	private int day;
	/**
	 * Number of days in the current month, used as the divisor when pro-rating the month target to
	 * today.
	 */
	private int endday;
	
	/**
	 * Outcome of the last fetch: "sukses" on success, otherwise a message or exception text that
	 * onPostExecute shows as a toast.
	 */
	String errorcode;		
	String paramusername;
	
	JSONArray jArray;
	JSONArray jArray2;
	
	/**
	 * Written on the background thread and read in onPostExecute; these stay null until a JSON row
	 * has been parsed.
	 */
	Double target;
	Double targetmtd;
	Double achievement;
	Double percentage;
	Double percentagemtd;
	
	private TextView txtusername;
	private TextView txtheadlink;
	private TextView txttanggal;
	
	private TextView txtachievement;
	private TextView txtachievementmtd;
	private TextView txtpercentage;
	private TextView txtpercentagemtd;
	private TextView txttarget;
	private TextView txttargetmtd;
	
	private ProgressDialog bar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.achievement);
		
		final Bundle extras = getIntent().getExtras();
		paramusername = extras.getString("bundleusername");			
		
		txtusername = (TextView) findViewById(R.id.constusername);
		txtusername.setText(paramusername);	
		txtusername.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getBaseContext(),login_2.class);
				Bundle bundle = new Bundle();
				startActivityForResult(i, 0);
			}
		});		
		
		txtheadlink = (TextView)findViewById(R.id.txtmainmenu);
		txtheadlink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getBaseContext(), mainmenu.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername", paramusername);
				i.putExtras(bundle);
				startActivityForResult(i, 0);
			}
		});
		
		// Must run before the task starts, because the request sends month and year and the
		// pro-rating uses day and endday.
		setCurrentDateOnView();
		
		txtachievement = (TextView)findViewById(R.id.lblachievement);
		txtachievementmtd = (TextView)findViewById(R.id.lblachievementmtd);
		txtpercentage = (TextView)findViewById(R.id.lblpersen);
		txtpercentagemtd = (TextView)findViewById(R.id.lblpersenmtd);
		txttarget = (TextView)findViewById(R.id.lbltarget);
		txttargetmtd = (TextView)findViewById(R.id.lbltargetmtd);
		
		BackgroundTask task = new BackgroundTask();
		task.execute("Main");
	}
	
	class BackgroundTask extends AsyncTask<String, Integer, Void> {
		
        @Override
        protected void onPreExecute() {
            bar = new ProgressDialog(achievement.this);
            bar.setMessage("Processing..");
            bar.setIndeterminate(true);
            bar.show();
        }
       
        @Override
        protected Void doInBackground(String... params) {
            GetAchievementResults();
            return null;
        }
       
        @Override
        protected void onPostExecute(Void result) {
            bar.dismiss();
            if(errorcode == "sukses") {
            	
            	// %,.2f groups thousands and keeps two decimals, so 1234567.5 shows as
            	// 1,234,567.50 in an English locale.
            	txtachievement.setText(String.format("%,.2f", achievement)); 
            	txtachievementmtd.setText(String.format("%,.2f", achievement)); 
            	
            	// Ratios are stored as fractions, so 0.8532 is shown as "85.32 %".
            	txtpercentage.setText(String.format("%.2f", (percentage * 100)).concat(" %")); 
            	txtpercentagemtd.setText(String.format("%.2f", (percentagemtd * 100)).concat(" %")); 
            	
            	txttarget.setText(String.format("%,.2f", target)); 
            	txttargetmtd.setText(String.format("%,.2f", targetmtd)); 
            } else {
            	Toast.makeText(getBaseContext(), errorcode, Toast.LENGTH_LONG).show();
            }
        }
	}
	
	/**
	 * Runs on the background thread. It sends the username from txtusername's text, and it reports
	 * its outcome only through errorcode and the result fields.
	 */
	private void GetAchievementResults() {
		String weblinkvalue = Weblink.getLink();
	
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();	            
		
		nameValuePairs.add(new BasicNameValuePair("name", txtusername.getText().toString()));		
		// Calendar months are 0-based, so January is sent as 1.
		nameValuePairs.add(new BasicNameValuePair("bulan", String.valueOf(month+1)));
		nameValuePairs.add(new BasicNameValuePair("tahun", String.valueOf(year)));
				
		try {
			// Execute HTTP Post Request
			String http = weblinkvalue + "achievement.php";
			
			String string_result = CustomHTTPClient.executeHttpPost(http, nameValuePairs);
        	string_result = string_result.trim();
        	
        	// Drop characters at or above U+FDE8 before parsing the JSON
        	StringBuilder filtercustom = new StringBuilder();

        	for (char c : string_result.toCharArray()) {
        	    if (c < 0xfde8) {
        	        filtercustom.append(c);
        	    }
        	}
        	string_result = filtercustom.toString();
        	
        	// The server answers with these plain-text words instead of JSON when there is no data
        	// or a failure; each sets a message and returns before parsing.
        	if(string_result.equals("tidakadadata")) {
        		errorcode = "Tidak Ada Data";
        		return;
        	} else if (string_result.equals("error")){
        		errorcode = "Error saat mengambil data";
        		return;
        	}
			
			try 
            {
				jArray = new JSONArray(string_result);
				
				// Each row overwrites the same fields, so when the array has several rows only the
				// last one is displayed.
				for(int i=0; i < jArray.length(); i++) { 
					JSONObject json_data = jArray.getJSONObject(i);
					
					target = Double.parseDouble(json_data.getString("sales_target"));
					achievement = Double.parseDouble(json_data.getString("total"));
					percentage = achievement/target;
					// The 1.0 forces floating-point division so day/endday is not truncated to 0.
					// For example, target 3,000,000 on day 10 of a 30-day month gives targetmtd
					// 1,000,000, and achievement 800,000 then gives percentagemtd 0.8.
					targetmtd = target * ((1.0 * day)/endday);
					percentagemtd = achievement/targetmtd;
				}		
				errorcode = "sukses";
            } 
            catch (JSONException e)
            {
	           errorcode = e.toString();
	           return;
            } 
            catch (ParseException e)  
            { 
            	errorcode = e.toString();
            	return;
 	        }
			
		} catch (Exception e) {
			// Any other failure, such as a network error or a non-numeric field rejected by
			// parseDouble, is reported through its exception text.
			errorcode = e.toString();
		}	  
	}
	
	// display current date
	public void setCurrentDateOnView() {
		txttanggal = (TextView) findViewById(R.id.lbltanggal);
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		// getActualMaximum gives 28 to 31 depending on the month and year.
		endday = c.getActualMaximum(Calendar.DAY_OF_MONTH);

		// set current date into textview
		txttanggal.setText(new StringBuilder()
		    // Month is 0 based, just add 1
		    .append(month + 1).append("-").append(day).append("-")
			.append(year).append(" "));
	}	
}
