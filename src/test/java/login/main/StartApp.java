/*
 * Launches the app in Robolectric the way a user would, by resolving the launcher activity of
 * package login.main from the manifest and driving it through setup. It then prints the text of
 * each visible TextView in view-tree order and draws the window into a fixed 480 by 800 bitmap
 * saved as a PNG. Unlike AppTestBase it starts no server, so the output shows only the first
 * screen as it comes up.
 */
package login.main;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric as a user would: the manifest's launcher activity, its texts
 * printed, and a screenshot saved as target/screenshot.png. Run by name (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("login.main");
		// get(0) takes the first match; a manifest with no launcher activity in that package makes
		// this throw IndexOutOfBoundsException.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		// asSubclass throws ClassCastException if the resolved class is not an Activity.
		Class<? extends Activity> cls = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		// setup drives the activity through create, start and resume and makes it visible, so the
		// view tree is complete before it is printed.
		Activity activity = Robolectric.buildActivity(cls, main).setup().get();
		View root = activity.getWindow().getDecorView();
		System.out.println("Started " + cls.getName());
		print(root);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		// EXACTLY specs force the decor view to 480 by 800 whatever the emulated display is, so
		// the layout matches the bitmap size and the screenshot is not cropped or padded.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screenshot.png");
		// The target directory may not exist yet; without mkdirs, FileOutputStream would fail to
		// open the file.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument of 100 has no effect on the result.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	private static void print(View view) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			// Shows the text when it is non-empty or there is no hint, otherwise the hint in
			// parentheses; an empty field with hint Search prints "(Search)".
			System.out.println("  [" + view.getClass().getSimpleName() + "] " + (text.length() > 0 || hint == null ? text : "(" + hint + ")"));
		}
		// Recurses depth-first in child order; visibility is checked only on each TextView itself,
		// so one inside a hidden parent is still printed.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
