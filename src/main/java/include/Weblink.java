package include;

/**
 * Base addresses of the head-office server, from the settings weblink and weblink.local.
 */
public class Weblink
{
	public static String getLink()
	{
		return withSlash(System.getProperty("weblink", "http://localhost:8080/"));
	}

	public static String getLinkLocal()
	{
		return withSlash(System.getProperty("weblink.local", getLink()));
	}

	private static String withSlash(String link)
	{
		return link.endsWith("/") ? link : link + "/";
	}
}
