package mobile.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class tinsellorderhistoryTest
{
	private static final String NO = "C1 5 Mar 2026 08:00:00";

	private static String col(Cursor c, String name)
	{
		return c.getString(c.getColumnIndex(name));
	}

	@Test
	public void orderHeaderFollowsItsLines()
	{
		Context ctx = RuntimeEnvironment.getApplication();
		SQLiteDatabase raw = ctx.openOrCreateDatabase("AndroidPOS", 0, null);
		raw.execSQL("create table tcustomer (cust_code text, cust_name text, cust_paymentdue text)");
		raw.execSQL("insert into tcustomer values ('C1', 'TOKO MAKMUR', '30')");
		tinsellorderhistory header = new tinsellorderhistory(ctx);
		tinsellorderhistorydetail lines = new tinsellorderhistorydetail(ctx);
		header.open();
		header.creating();
		lines.open();
		lines.creating();
		header.insert(NO, "2026-03-05", "2026-03-06", "2026/03/05 08:00:00", "C1", "budi", "2026-04-04", 0.0, "pagi",
				0.0, 0.0, 0.0, "false", 30.0, "1", "2", "-6.2", "106.8", "10", "510", "7", "9", "2026-03-20", "PO1");
		long first = lines.insert(NO, "I1", "Sabun", 12.0, 27.0, 2.0, 3.0, 1000.0, 0.0, 0.0, 10.0, 27000.0, 29700.0, "t");
		lines.insert(NO, "I2", "Sikat", 1.0, 1.0, 0.0, 1.0, 1000.0, 0.0, 0.0, 10.0, 1000.0, 1100.0, "t");
		lines.insert("other", "I3", "Odol", 1.0, 1.0, 0.0, 1.0, 5.0, 0.0, 0.0, 0.0, 5.0, 5.0, "t");
		header.updateGrandTotalNett(NO);

		Cursor c = header.getDataByNoso(NO);
		assertEquals("false|TOKO MAKMUR|30|30800|28000|2800|false|2", String.join("|", col(c, "status"), col(c, "cust_name"),
				col(c, "lama_bayar"), col(c, "grand_totalnett"), col(c, "grand_totaldpp"), col(c, "grand_totalppn"),
				col(c, "is_cash"), col(c, "id_gdg")));
		c = header.getDataByDate("2026-03-05", "budi");
		assertEquals(1, c.getCount());
		assertEquals("2|30|30", String.join("|", col(c, "jumlah_jenis"), col(c, "cust_paymentdue"), col(c, "term")));
		assertEquals(0, header.getDataByDateCust("2026-03-05", "budi", "C2").getCount());

		lines.delete((int) first);
		header.updateGrandTotalNett(NO);
		header.updateData(NO, "2026-03-05", "2026-03-07", "C1", "2026-03-05", "siang", "true", 0.0, "3", "2026-03-21", "PO2");
		header.updateSoSendDate(NO, "2026/03/05 09:00:00");
		c = header.getData(NO);
		assertEquals("1100|2026-03-07|siang|true|0|3|PO2|2026/03/05 08:00:00|2026/03/05 09:00:00|10|510",
				String.join("|", col(c, "grand_totalnett"), col(c, "send_date"), col(c, "remark"), col(c, "is_cash"),
						col(c, "term"), col(c, "id_gdg"), col(c, "po_number"), col(c, "save_date"), col(c, "so_send_date"),
						col(c, "mnc"), col(c, "mcc")));

		assertEquals(1, header.getDataByStatus("false").getCount());
		header.updateStatus(NO);
		assertEquals(0, header.getDataByStatus("false").getCount());
		assertEquals(1, header.getDataByStatus("true").getCount());
		c = header.getDataSum();
		assertEquals("TOKO MAKMUR|1100.0", col(c, "cust_name") + "|" + c.getDouble(c.getColumnIndex("total")));
		header.close();
		lines.close();
		raw.close();
	}
}
