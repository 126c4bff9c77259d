/*
 * Drives the achievement screen from end to end. It posts one of this month's orders to the local
 * server, logs in and opens the screen from the main menu. It then checks the target, sales,
 * percentage and month-to-date target labels. Last, it opens the screen for a user with no target
 * and expects the empty-data toast.
 */
package mobile.achievement;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import include.CustomHTTPClient;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import login.main.AppTestBase;
import login.main.R;

import mobile.mainmenu.mainmenu;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class achievementTest extends AppTestBase {
	/**
	 * Reads the text of the label with the given id, which must be a TextView.
	 */
	static String text(achievement a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheMonthsTargetAndSales() throws Exception {
		// an order of this month already sent by s01
		ArrayList<NameValuePair> order = new ArrayList<NameValuePair>(List.of(new BasicNameValuePair("noso", "C0001 1"),
			new BasicNameValuePair("emp_id", USER), new BasicNameValuePair("tanggal", LocalDate.now().toString()),
			new BasicNameValuePair("grand_totalnett", "1500000")));
		// The order is posted before login, so its 1,500,000 is the sales figure the screen shows.
		CustomHTTPClient.executeHttpPost("http://localhost:" + port + "/sendtoserver.php", order);
		mainmenu menu = login(USER, PASSWORD);
		menu.findViewById(R.id.BtnPrestasi).performClick();
		achievement a = next(menu, achievement.class);
		// The percentage is sales over target: 1,500,000 / 30,000,000 × 100 = 5.00.
		assertEquals("30,000,000.00 1,500,000.00 5.00 %", text(a, R.id.lbltarget) + " " + text(a, R.id.lblachievement) + " " + text(a, R.id.lblpersen));
		LocalDate d = LocalDate.now();
		// The month-to-date target is prorated by day. On the 15th of a 30-day month it is
		// 30,000,000 × 15 / 30 = 15,000,000.00. The expected text is computed the same way, so the
		// test holds on any day.
		assertEquals(String.format("%,.2f", 30000000.0 * d.getDayOfMonth() / d.lengthOfMonth()), text(a, R.id.lbltargetmtd));

		// a user without a target
		a = start(achievement.class, "bundleusername", "s09");
		assertEquals("Tidak Ada Data", ShadowToast.getTextOfLatestToast());
	}
}
