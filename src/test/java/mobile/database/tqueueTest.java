package mobile.database;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class tqueueTest
{
	@Test
	public void queuesFindsAndDeletesByIdAndType()
	{
		tqueue q = new tqueue(RuntimeEnvironment.getApplication());
		q.open();
		q.creating();
		q.insert("SO-1", "Sales Order");
		q.insert("budi2026/12/17 08:00:00", "Absen");
		Cursor all = q.getAll();
		all.moveToFirst();
		assertEquals("SO-1", all.getString(all.getColumnIndex("queue_no")));
		assertEquals("Sales Order", all.getString(all.getColumnIndex("queue_name")));
		assertEquals(1, q.getData("SO-1").getCount());
		assertEquals(1, q.getDataByTipe("Absen").getCount());
		q.delete("SO-1", "Absen");
		assertEquals(2, q.getAll().getCount());
		q.delete("SO-1", "Sales Order");
		assertEquals(0, q.getData("SO-1").getCount());
		assertEquals(1, q.getAll().getCount());
		q.close();
	}
}
