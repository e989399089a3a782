package eske.service.security.api;

/**
 * Because decrypt exists, this is reversible encryption rather than a one-way hash. validate
 * compares plain text against an encrypted value.
 */
public interface CryptoService {
	
	/**
	 * Validates an un-encrypted string against an encrypted
	 * one and returns if they are equivalent.
	 * @param unencrypted
	 * @param encrypted
	 * @return boolean
	 */
	public boolean validate(String unencrypted, String encrypted);
	
	/**
	 * Encrypts a string and returns it.
	 * @param unencrypted
	 * @return String
	 */
	public String encrypt(String unencrypted);
	
	/**
	 * Decrypts a string and returns it.
	 * @param encrypted
	 * @return String
	 */
	public String decrypt(String encrypted);
	
}
