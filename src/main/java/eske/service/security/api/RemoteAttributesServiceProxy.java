package eske.service.security.api;

import java.net.MalformedURLException;

/**
 * Represents a local proxy service that gets a remote service's attributes using the RemoteAttributesService interface.
 *
 */
public interface RemoteAttributesServiceProxy {
	
	/**
	 * url selects the remote RemoteAttributesService. The returned array follows that interface's
	 * index order.
	 */
	public String[] getUserInfo(String url, String username) throws MalformedURLException, IllegalArgumentException;
	
	public String[] getUserAttributes(String url, String username) throws MalformedURLException, IllegalArgumentException;

}
