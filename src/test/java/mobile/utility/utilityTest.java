package mobile.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import login.main.AppTestBase;
import login.main.R;
import login.main.login_2;
import mobile.mainmenu.mainmenu;
import stubs.HeadOfficeServer;

public class utilityTest extends AppTestBase {
	// the tables utility's "Hapus Data" lists
	static final String[] DAILY = {"tcustomer", "tharga", "tsalesbarang", "tinbalance", "tinitempromomaterial", "tgroup",
		"troute", "tmanajemenkasinitial", "tberitaharian", "tbank", "tinsellhistory", "tinitem", "tinsalesroutehistory",
		"tinsellorderhistory", "tinsellorderhistorydetail", "tinsellpayment", "tqueue", "tinpromomaterial", "tinstockoutlet",
		"tmanajemenkas", "ncustomer", "tinnewcustomerorderhistory", "tinnewcustomerorderhistorydetail", "tinstock"};

	private static utility utility() {
		mainmenu menu = login(USER, PASSWORD);
		menu.findViewById(R.id.BtnUtility).performClick();
		return next(menu, utility.class);
	}

	private static void save(ubahpassword screen, String old, String pw, String pw2) {
		((EditText) screen.findViewById(R.id.txtoldpassword)).setText(old);
		((EditText) screen.findViewById(R.id.txtpassword)).setText(pw);
		((EditText) screen.findViewById(R.id.txtpassword2)).setText(pw2);
		screen.findViewById(R.id.btnsave).performClick();
	}

	private static String password() {
		return HeadOfficeServer.rows("users").get(0).get("PASSWORD");
	}

	@Test
	public void changePasswordChecksTheFieldsAndTheOldPasswordAtTheServer() {
		utility utility = utility();
		utility.findViewById(R.id.BtnUbahPassword).performClick();
		ubahpassword screen = next(utility, ubahpassword.class);
		String[][] cases = {
			{"", "baru01", "baru01", "Password Lama Belum Diisi"},
			{PASSWORD, "", "baru01", "Password Baru Belum Diisi"},
			{PASSWORD, "baru01", "", "Verifikasi Password Baru Belum Diisi"},
			{PASSWORD, "baru01", "baru02", "Password Baru dan Verifikasi Password Tidak sama !"},
			{"salah", "baru01", "baru01", "Password Lama Tidak Cocok!"}};
		for (String[] c : cases) {
			save(screen, c[0], c[1], c[2]);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
			assertEquals(PASSWORD, password());
		}
		assertNull(shadowOf(screen).getNextStartedActivity());

		save(screen, PASSWORD, "baru01", "baru01");
		assertEquals("Password Berhasil Diubah!", ShadowToast.getTextOfLatestToast());
		assertEquals("baru01", password());
		next(screen, utility.class);
		login(USER, "baru01");
	}

	private static int count(SQLiteDatabase db, String table) {
		Cursor c = db.rawQuery("select count(*) from " + table, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	@Test
	public void deleteDailyDataEmptiesTheListedTablesAfterYes() {
		utility utility = utility();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(utility.getDatabasePath("AndroidPOS").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// one row in each listed table that the app has created by now
		List<String> filled = new ArrayList<>();
		for (String t : DAILY) {
			Cursor c = db.rawQuery("pragma table_info(" + t + ")", null);
			String cols = "", vals = "";
			while (c.moveToNext()) {
				cols += (cols.isEmpty() ? "" : ",") + c.getString(1);
				vals += (vals.isEmpty() ? "" : ",") + "'1'";
			}
			c.close();
			if (cols.isEmpty()) continue;
			db.execSQL("insert into " + t + " (" + cols + ") values (" + vals + ")");
			filled.add(t);
		}
		utility.findViewById(R.id.BtnHapusData).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitForTasks();
		for (String t : filled) {
			assertEquals(t, 1, count(db, t));
		}
		utility.findViewById(R.id.BtnHapusData).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForTasks();
		for (String t : DAILY) {
			assertEquals(t, 0, count(db, t));
		}
		assertEquals("Berhasil Menghapus Data", ShadowToast.getTextOfLatestToast());
		db.close();
	}

	@Test
	public void logoutReturnsToLoginWithNoScreenBehind() {
		utility utility = utility();
		utility.findViewById(R.id.BtnLogout).performClick();
		int clear = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
		assertEquals(clear, next(utility, login_2.class).getIntent().getFlags() & clear);
	}
}
