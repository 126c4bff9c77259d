package login.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import mobile.mainmenu.mainmenu;

public class login_2Test extends AppTestBase {
	@Test
	public void rightPasswordOpensTheMainMenuOfAFreshInstall() {
		mainmenu menu = login(USER, PASSWORD);
		assertEquals(USER, ((TextView) menu.findViewById(R.id.constusername)).getText().toString());
		assertEquals(NAME, ((TextView) menu.findViewById(R.id.txtname)).getText().toString());
		// every table exists: today's attendance is looked up and still open
		assertEquals(View.VISIBLE, menu.findViewById(R.id.BtnAbsen).getVisibility());
	}

	@Test
	public void wrongOrEmptyPasswordStaysOnLogin() {
		login_2 login = start(login_2.class);
		((EditText) login.findViewById(R.id.txtusername)).setText(USER);
		login.findViewById(R.id.btnlogin).performClick();
		assertEquals("Password Belum Diisi", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.txtpassword)).setText("salah");
		login.findViewById(R.id.btnlogin).performClick();
		waitForTasks();
		assertEquals("Password Salah!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
