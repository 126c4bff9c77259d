package login.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import mobile.mainmenu.mainmenu;
import stubs.HeadOfficeServer;

/**
 * Starts the head-office stand-in on a free port for each test, points the weblink setting at it,
 * and drives the app's screens as the program joins them; AsyncTasks run where they are started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final String USER = "s01";
	protected static final String PASSWORD = "pass01";
	protected static final String NAME = "Budi Santoso";
	protected int port;

	@Before
	public void startServer() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		port = HeadOfficeServer.start(0);
		System.setProperty("weblink", "http://localhost:" + port + "/");
	}

	@After
	public void stopServer() {
		HeadOfficeServer.stop();
		System.clearProperty("weblink");
	}

	/** Starts a screen with string extras given as key, value pairs. */
	protected static <T extends Activity> T start(Class<T> cls, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		Bundle bundle = new Bundle();
		for (int i = 0; i < extras.length; i += 2) {
			bundle.putString(extras[i], extras[i + 1]);
		}
		intent.putExtras(bundle);
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		waitForTasks();
		return activity;
	}

	/** Starts the screen that the given one started last, with its extras. */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(cls.getName())) {
			throw new AssertionError("expected " + cls.getName() + " to start, got " + intent);
		}
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		waitForTasks();
		return activity;
	}

	/** Runs what the AsyncTasks posted to the main looper; the tasks themselves run when started. */
	protected static void waitForTasks() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in on the launcher screen and returns the main menu it opens. */
	protected static mainmenu login(String user, String password) {
		login_2 login = start(login_2.class);
		((EditText) login.findViewById(R.id.txtusername)).setText(user);
		((EditText) login.findViewById(R.id.txtpassword)).setText(password);
		login.findViewById(R.id.btnlogin).performClick();
		waitForTasks();
		return next(login, mainmenu.class);
	}
}
