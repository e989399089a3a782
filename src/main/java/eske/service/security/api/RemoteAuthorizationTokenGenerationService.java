package eske.service.security.api;

import java.net.URISyntaxException;
import java.util.List;

/**
 * Represents a local service that can be accessed to retrieve remote authorization tokens
 *
 */
public interface RemoteAuthorizationTokenGenerationService {
	
	/**
	 * Generates authorization tokens for the uris given, returns the tokens as url strings
	 * @param uris
	 * @throws URISyntaxException
	 */
	public List<String> generateAuthorizationTokens(List<String> uris) throws URISyntaxException;

}
