package mobile.database;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class tabsenTest
{
	@Test
	public void findsTheUsersCheckInForTheDate()
	{
		tabsen absen = new tabsen(RuntimeEnvironment.getApplication());
		absen.open();
		absen.creating();
		String id = "budi2026/12/17 08:00:00";
		absen.insert(id, "2026/12/17", "budi", "2026/12/17 08:00:00", "10", "510", "7", "9");
		assertEquals(1, absen.getDataTanggalUser("2026/12/17", "budi").getCount());
		assertEquals(0, absen.getDataTanggalUser("2026/12/16", "budi").getCount());
		assertEquals(0, absen.getDataTanggalUser("2026/12/17", "sari").getCount());
		Cursor row = absen.getData(id);
		assertEquals("10", row.getString(row.getColumnIndex("mnc")));
		assertEquals("510", row.getString(row.getColumnIndex("mcc")));
		assertEquals("false", row.getString(row.getColumnIndex("status")));
		absen.updateStatus(id);
		row = absen.getData(id);
		assertEquals("true", row.getString(row.getColumnIndex("status")));
		absen.close();
	}
}
