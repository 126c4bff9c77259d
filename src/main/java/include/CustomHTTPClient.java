/*
 * Encodes each name/value pair as UTF-8 form text, posts it to the given URL and returns the whole
 * reply body decoded as UTF-8. The connection is disconnected in every case. Errors go to the
 * caller, including a status of 400 or above, for which getInputStream throws.
 */
package include;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * Posts a form to the head-office server and returns the reply body.
 */
public class CustomHTTPClient
{
	public static String executeHttpPost(String url, ArrayList<NameValuePair> postParameters) throws Exception
	{
		StringBuilder form = new StringBuilder();
		for (NameValuePair pair : postParameters)
		{
			// Pairs are joined with &, so (user_name, "a b") and (x, null) become
			// user_name=a+b&x=.
			if (form.length() > 0)
			{
				form.append('&');
			}
			form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
			if (pair.getValue() != null)
			{
				form.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try
		{
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at end of stream, which ends the loop.
			for (int n; (n = in.read(buffer)) > 0;)
			{
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		}
		finally
		{
			connection.disconnect();
		}
	}
}
