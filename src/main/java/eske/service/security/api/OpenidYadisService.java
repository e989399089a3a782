package eske.service.security.api;

/**
 * IllegalArgumentException is unchecked, so declaring it here only documents that bad input
 * throws.
 */
public interface OpenidYadisService {
	/**
	 * Builds a Yadis document for the given OpenID user
	 * @param openid
	 * @param serviceUrl
	 * @throws IllegalArgumentException
	 */
	public String buildDoc(String openid, String serviceUrl) throws IllegalArgumentException;
}
