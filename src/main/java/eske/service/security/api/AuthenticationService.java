package eske.service.security.api;

/**
 * Two login paths, by openid or by username, each with a password. Both declare a bare Exception,
 * so callers must catch Exception.
 */
public interface AuthenticationService {
	/**
	 * Authenticates openid and password using an openid service.
	 * 
	 * @param openid String openid
	 * @param password String users password
	 * @return result of authentication
	 * @throws Exception if there is a problem logging in
	 */
	public AuthenticationResult authenticateByOpenid(String openid, String password) throws Exception;
	
	/**
	 * Authenticates username and password.
	 * 
	 * @param username String username
	 * @param password String users password
	 * @return result of authentication
	 * @throws Exception if there is a problem trying to login
	 */
	public AuthenticationResult authenticateByUsername(String username, String password) throws Exception;
}
