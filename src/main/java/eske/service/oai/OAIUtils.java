package eske.service.oai;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Helpers shared by the OAI harvester and repository.
 */
public final class OAIUtils {

	private OAIUtils() {
	}

	/**
	 * Splits an URL into { base, path, query }: "http://host:8080/app/page.htm?id=1" gives
	 * "http://host:8080/", "/app/page.htm" and "id=1". The path and the query are empty when the
	 * URL has none.
	 * 
	 * @throws MalformedURLException when the text is not an URL
	 */
	public static String[] decomposeURL(String url) throws MalformedURLException {
		URL u = new URL(url.trim());
		String authority = u.getAuthority() == null ? "" : u.getAuthority();
		String base = u.getProtocol() + "://" + authority + "/";
		String path = u.getPath() == null ? "" : u.getPath();
		String query = u.getQuery() == null ? "" : u.getQuery();
		return new String[] { base, path, query };
	}
}
