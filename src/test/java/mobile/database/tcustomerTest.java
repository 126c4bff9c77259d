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
public class tcustomerTest
{
	private HttpServer server;
	private String reply;
	private String posted;
	private String url;

	@Before
	public void startServer() throws Exception
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/searchcustomer.php", exchange -> {
			posted = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stopServer()
	{
		server.stop(0);
	}

	@Test
	public void syncStoresTheCustomersAndSaysSukses()
	{
		reply = "[{\"cust_code\":\"C1\",\"cust_name\":\"TOKO MAKMUR\",\"cust_paymentdue\":30,\"nama_pt\":\"PT A\",\"tipe_harga\":\"1\"},"
				+ "{\"cust_code\":\"C2\",\"cust_name\":\"WARUNG SARI\",\"cust_paymentdue\":\"14\",\"nama_pt\":\"PT A\",\"tipe_harga\":\"2\"}]";
		tcustomer customer = new tcustomer(RuntimeEnvironment.getApplication());
		customer.open();
		customer.truncate();
		assertEquals("sukses", customer.insert("", "budi", url));
		assertEquals("cust_name=&user_name=budi", posted);
		assertEquals(2, customer.getData("").getCount());
		Cursor found = customer.getData("makmur");
		assertEquals(1, found.getCount());
		assertEquals("30", found.getString(found.getColumnIndex("cust_paymentdue")));
		Cursor exact = customer.getExactData("C2");
		assertEquals("WARUNG SARI", exact.getString(exact.getColumnIndex("cust_name")));
		customer.close();
	}

	@Test
	public void noDataLeavesTheTableEmpty()
	{
		reply = "tidakadadata";
		tcustomer customer = new tcustomer(RuntimeEnvironment.getApplication());
		customer.open();
		customer.truncate();
		assertEquals("Data Pelanggan Tidak ditemukan", customer.insert("", "budi", url));
		assertEquals(0, customer.getAll().getCount());
		customer.close();
	}
}
