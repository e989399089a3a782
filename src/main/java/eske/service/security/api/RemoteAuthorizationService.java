package eske.service.security.api;

/**
 * Represents a local service that can be remotely accessed for authorization
 *
 */
public interface RemoteAuthorizationService {
	
	/**
	 * The resource id and operation arrive as strings, so callers pass the text form of the UUID
	 * and operation.
	 */
	public boolean authorize(String username, String uuid, String operation);
	
	public boolean authorizeMany(String username, String[] uuids, String operation);
}
