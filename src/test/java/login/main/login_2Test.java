/*
 * Exercises the login screen against the HeadOfficeServer that AppTestBase starts before each
 * test, using only the USER, PASSWORD and NAME it defines. The tests cover a first login on a
 * fresh install, an empty and a wrong password, a password changed at the server, and logins while
 * the server is stopped. Refusal is judged by the screen starting no other activity and by the
 * latest toast text.
 */
package login.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import include.CustomHTTPClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import mobile.database.tuser;
import mobile.mainmenu.mainmenu;
import stubs.HeadOfficeServer;

public class login_2Test extends AppTestBase {
	@Test
	public void rightPasswordOpensTheMainMenuOfAFreshInstall() {
		// login goes through the launcher screen and fails the test unless mainmenu is what gets
		// started.
		mainmenu menu = login(USER, PASSWORD);
		assertEquals(USER, ((TextView) menu.findViewById(R.id.constusername)).getText().toString());
		assertEquals(NAME, ((TextView) menu.findViewById(R.id.txtname)).getText().toString());
		// every table exists: today's attendance is looked up and still open
		assertEquals(View.VISIBLE, menu.findViewById(R.id.BtnAbsen).getVisibility());
	}

	private static void refused(String user, String password) {
		login_2 login = start(login_2.class);
		((EditText) login.findViewById(R.id.txtusername)).setText(user);
		((EditText) login.findViewById(R.id.txtpassword)).setText(password);
		login.findViewById(R.id.btnlogin).performClick();
		waitForTasks();
		// A refused login starts nothing, so no next activity is recorded once the posted task
		// results have run.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void wrongOrEmptyPasswordStaysOnLogin() {
		login_2 login = start(login_2.class);
		((EditText) login.findViewById(R.id.txtusername)).setText(USER);
		login.findViewById(R.id.btnlogin).performClick();
		// Asserted right after the click, before waitForTasks, so the empty-password message is
		// already shown by then.
		assertEquals("Password Belum Diisi", ShadowToast.getTextOfLatestToast());
		refused(USER, "salah");
		assertEquals("Password Salah!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theOldPasswordIsRefusedAfterAChangeAtTheServer() throws Exception {
		login(USER, PASSWORD);
		// The password is changed at the server directly, not through any app screen, so the
		// device still holds the old one.
		CustomHTTPClient.executeHttpPost("http://localhost:" + port + "/updatepassword.php", new ArrayList<NameValuePair>(List.of(
			new BasicNameValuePair("user_name", USER), new BasicNameValuePair("oldpassword", PASSWORD),
			new BasicNameValuePair("newpassword", "baru01"))));
		refused(USER, PASSWORD);
		assertEquals("Password Salah!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withTheServerDownOnlyTodaysSavedPasswordLogsIn() {
		// A successful online login is needed first so that a user record is saved locally in
		// tuser.
		login(USER, PASSWORD);
		Cursor saved = new tuser(RuntimeEnvironment.getApplication()).open().getAll();
		saved.moveToFirst();
		// The saved userpassword is not the plain-text password.
		assertNotEquals(PASSWORD, saved.getString(saved.getColumnIndex("userpassword")));
		// With the server stopped, every following login can rely only on what is saved on the
		// device.
		HeadOfficeServer.stop();
		refused(USER, "salah");
		// s02 never logged in on this device, so with no saved record it is refused even with its
		// own password.
		refused("s02", "pass02");
		// The saved password alone still logs USER in, and the menu shows the name kept from the
		// online login.
		assertEquals(NAME, ((TextView) login(USER, PASSWORD).findViewById(R.id.txtname)).getText().toString());
	}
}
