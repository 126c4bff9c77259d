package mobile.database;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class tuserTest
{
	@Test
	public void findsTodaysRowOnlyForTheRightPassword()
	{
		tuser user = new tuser(RuntimeEnvironment.getApplication());
		user.open();
		user.creating();
		user.insert("2026-12-17", "budi", "rahasia", "Budi Santoso");
		Cursor right = user.getDataTanggalUser("2026-12-17", "budi", "rahasia");
		assertEquals(1, right.getCount());
		assertEquals("Budi Santoso", right.getString(2));
		assertEquals(0, user.getDataTanggalUser("2026-12-17", "budi", "salah").getCount());
		assertEquals(0, user.getDataTanggalUser("2026-12-16", "budi", "rahasia").getCount());
		user.close();
	}
}
