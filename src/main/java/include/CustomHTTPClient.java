package include;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * Posts a form to the head-office server and returns the reply body.
 */
public class CustomHTTPClient
{
	public static String executeHttpPost(String url, ArrayList<NameValuePair> postParameters) throws Exception
	{
		CloseableHttpClient client = HttpClients.createDefault();
		try
		{
			HttpPost request = new HttpPost(url);
			request.setEntity(new UrlEncodedFormEntity(postParameters, "UTF-8"));
			return EntityUtils.toString(client.execute(request).getEntity(), "UTF-8");
		}
		finally
		{
			client.close();
		}
	}
}
