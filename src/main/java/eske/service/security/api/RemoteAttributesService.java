package eske.service.security.api;

/**
 * Represents a local service that can be remotely accessed to retrieve remote atttributes (user accounts)
 *
 */
public interface RemoteAttributesService {
	
	/**
	 * Gets an array of attributes for this service by a username in the following order:
	 * (0) username (1) firstName (2) lastName (3) email (4) organization
	 * @param username
	 * @throws IllegalArgumentException
	 */
	public String[] getUserInfo(String username) throws IllegalArgumentException;
	
	/**
	 * Gets an array of attributes for this service by a username in the following order: 
	 * (0) all username groups in (a) a comma-delimited list (b) an interactive or batch node
	 * @param username
	 * @throws IllegalArgumentException
	 */
	public String[] getUserAttributes(String username) throws IllegalArgumentException;
}
