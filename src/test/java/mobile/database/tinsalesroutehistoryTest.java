package mobile.database;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class tinsalesroutehistoryTest
{
	private static final String DAY = "2026-03-05";
	private HttpServer server;
	private String reply;
	private String posted;
	private tinsalesroutehistory route;

	private static String row(String date, String code, String name, String type, double omzet)
	{
		return "{\"ROUTE_DATE\":\"" + date + "\",\"SALES_ID\":\"x\",\"CUST_CODE\":\"" + code + "\",\"CUST_NAME\":\"" + name
				+ "\",\"CUST_ADDRESS\":\"Jl. 1\",\"TIPE_HARGA\":\"1\",\"ROUTE_TYPE\":\"" + type
				+ "\",\"TOTAL_TAGIHAN\":5,\"OMZET\":" + omzet + "}";
	}

	private String download(String user, String json)
	{
		reply = json;
		return route.insert(user, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	@Before
	public void setUp() throws Exception
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/searchsalesroutehistory.php", exchange -> {
			posted = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		route = new tinsalesroutehistory(RuntimeEnvironment.getApplication());
		route.open();
		route.creating();
		assertEquals("sukses", download("budi", "[" + row(DAY, "C1", "TOKO MAKMUR", "DalamRute", 100) + ","
				+ row(DAY, "C2", "WARUNG SARI", "DalamRute", 50) + "," + row(DAY, "C3", "TOKO JAYA", "LuarRute", 7) + ","
				+ row("2026-03-04", "C1", "TOKO MAKMUR", "DalamRute", 999) + "]"));
		assertEquals("name=budi", posted);
		assertEquals("sukses", download("ani", "[" + row(DAY, "C9", "TOKO LAIN", "DalamRute", 1000) + "]"));
		assertEquals("sukses", download("budi", "[]"));
	}

	@After
	public void tearDown()
	{
		route.close();
		server.stop(0);
	}

	@Test
	public void omzetIsSummedOverThatDayAndUserOnly()
	{
		assertEquals(157.0, route.getSumOmzetByDate(DAY, "budi").getDouble(0), 0);
		assertEquals(0.0, route.getSumOmzetByDate("2026-03-06", "budi").getDouble(0), 0);
	}

	@Test
	public void byDateFiltersRouteTypeAndText()
	{
		assertEquals(2, route.getDataByDate(DAY, "budi", "DalamRute", "").getCount());
		assertEquals(1, route.getDataByDate(DAY, "budi", "LuarRute", "").getCount());
		Cursor c = route.getDataByDate(DAY, "budi", "DalamRute", "sari");
		assertEquals(1, c.getCount());
		assertEquals("C2", c.getString(c.getColumnIndex("cust_code")));
		assertEquals(50.0, c.getDouble(c.getColumnIndex("omzet")), 0);
		assertEquals(0, route.getDataByDateTerkunjungi(DAY, "budi", "DalamRute").getCount());
	}

	@Test
	public void visitUpdatesReachOnlyThatDaysRowOfTheCustomer()
	{
		Cursor c = route.getDataByCust(DAY, "C1");
		assertEquals(1, c.getCount());
		assertEquals("false", c.getString(c.getColumnIndex("status_terkunjungi")));
		assertEquals("", c.getString(c.getColumnIndex("order_time")));
		assertEquals(0, route.getDataCheckIn().getCount());

		route.updateCheckIn(DAY, "C1", DAY + " 08:00:00", "-6.2", "106.8");
		route.updateCheckOut(DAY, "C1", DAY + " 09:00:00", "0.0", "0.0");
		route.updateOrderTime(DAY, "C1", DAY + " 08:30:00");
		route.updateSaran(DAY, "C1", "Harga", "Terlalu mahal");
		route.updateAlasanTidakTerkunjungi(DAY, "C1", "Tutup");
		route.updateStatusTerkunjungi(DAY, "C1", "true");

		c = route.getDataByCust(DAY, "C1");
		StringBuilder got = new StringBuilder();
		for (String k : "check_in latitude_in longitude_in check_out latitude_out order_time jenis_saran deskripsi_saran alasan_tidak_terkunjungi status_terkunjungi".split(" "))
			got.append(c.getString(c.getColumnIndex(k))).append('|');
		assertEquals(DAY + " 08:00:00|-6.2|106.8|" + DAY + " 09:00:00|0.0|" + DAY + " 08:30:00|Harga|Terlalu mahal|Tutup|true|", got.toString());
		Cursor in = route.getDataCheckIn();
		assertEquals(1, in.getCount());
		assertEquals("C1", in.getString(in.getColumnIndex("cust_code")));
		assertEquals(1, route.getDataByDateTerkunjungi(DAY, "budi", "DalamRute").getCount());
		c = route.getDataByCust("2026-03-04", "C1");
		assertEquals("false", c.getString(c.getColumnIndex("status_terkunjungi")));
	}
}
