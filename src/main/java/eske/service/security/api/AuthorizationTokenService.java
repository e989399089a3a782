package eske.service.security.api;

import eske.model.metadata.dataaccess.FileAccessPoint;
import eske.model.security.AuthorizationToken;
import eske.model.security.User;
import eske.service.security.impl.spring.AuthorizationTokenExpiredException;
import eske.service.security.impl.spring.AuthorizationTokenInvalidException;
import eske.service.security.impl.spring.AuthorizationTokenNotFoundException;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

import org.safehaus.uuid.UUID;

/**
 * Holds shared string key names and a date pattern alongside the token operations.
 */
public interface AuthorizationTokenService {
	
	public static final String VALID = "valid";
	
	public static final String USER = "user";
	
	public static final String USER_EMAIL = "email";
	
	public static final String EXPIRES = "expires";

	/**
	 * This is a java.text.SimpleDateFormat pattern. HH is the 24-hour clock, and the pattern
	 * carries no time zone, so writer and reader must agree on one.
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	
	public static final String MESSAGE = "message";
	
	/**
	 * Generates and stores an authorization token which allows 
	 * download of a file by a user from a url.
	 * @param physicalURI
	 * @param user
	 */
	public AuthorizationToken generateAuthorizationToken(URI physicalURI, 
														 User user);
	
	/**
	 * Generates and stores an authorization token which allows 
	 * download of a file by a user from a {@link FileAccessPoint}.
	 * @param fileAccessPoint
	 * @param user
	 */
	public AuthorizationToken generateAuthorizationToken(FileAccessPoint fileAccessPoint, 
														 User user);

	/**
	 * Retrieves a valid authorization token for the token id and uri
	 * @param id
	 * @param physicalURI
	 * @throws AuthorizationTokenNotFoundException
	 * @throws AuthorizationTokenInvalidException
	 * @throws AuthorizationTokenExpiredException
	 */
	@Deprecated
	public AuthorizationToken getValidAuthorizationToken(UUID id, URI physicalURI) throws AuthorizationTokenNotFoundException,
																			   AuthorizationTokenInvalidException,
																			   AuthorizationTokenExpiredException;
	
	/**
	 * Returns a String-to-String map rather than a token. It declares the same three token
	 * exceptions as the deprecated lookup, plus URISyntaxException.
	 */
	public Map<String, String> validate(UUID id, URI physicalURI) throws AuthorizationTokenInvalidException, 
			AuthorizationTokenExpiredException, AuthorizationTokenNotFoundException, URISyntaxException;
}
