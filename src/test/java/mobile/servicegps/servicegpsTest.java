/*
 * Checks that the GPS service, which the main menu starts on login, keeps the latest fix in its
 * lat and lng fields. Fixes are set as the last known location on the Robolectric location
 * manager. The fields change off the test thread, so each check polls up to 100 times at 50 ms,
 * which is at most 5 seconds.
 */
package mobile.servicegps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import login.main.AppTestBase;
import mobile.mainmenu.mainmenu;

public class servicegpsTest extends AppTestBase {
	private static void fix(mainmenu menu, double lat, double lng) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		shadowOf((LocationManager) menu.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	@Test
	public void keepsTheLastGpsFixInLatLng() throws Exception {
		mainmenu menu = login(USER, PASSWORD);
		Intent started = shadowOf(menu).getNextStartedService();
		// Login is expected to have started servicegps, and this is the intent it was started
		// with.
		assertEquals(servicegps.class.getName(), started.getComponent().getClassName());
		fix(menu, -6.2, 106.8);
		ServiceController<servicegps> controller = Robolectric.buildService(servicegps.class, started).create().startCommand(0, 1);
		servicegps gps = controller.get();
		// lng stays null until the service has taken its first fix.
		for (int i = 0; i < 100 && gps.lng == null; i++) {
			Thread.sleep(50);
		}
		assertEquals(-6.2, gps.lat, 0);
		assertEquals(106.8, gps.lng, 0);
		// a later fix replaces it
		fix(menu, -7.0, 110.0);
		// lng is compared exactly, so the loop ends only once the new fix with 110.0 has been
		// taken.
		for (int i = 0; i < 100 && gps.lng != 110.0; i++) {
			Thread.sleep(50);
		}
		assertEquals(-7.0, gps.lat, 0);
		assertEquals(110.0, gps.lng, 0);
		// a stopped service follows no more fixes
		controller.destroy();
		fix(menu, -8.0, 111.0);
		// With nothing to wait for, a fixed second gives a stopped service the chance to pick up
		// the fix if it were still following them.
		Thread.sleep(1000);
		assertEquals(110.0, gps.lng, 0);
	}
}
