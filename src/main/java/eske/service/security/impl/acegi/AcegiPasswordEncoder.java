package eske.service.security.impl.acegi;

import eske.contributed.globus.MD5Crypt;

import org.springframework.dao.DataAccessException;
import org.springframework.security.providers.encoding.PasswordEncoder;

public class AcegiPasswordEncoder implements PasswordEncoder {

	// Statics 
	private static final int START_SALT = 3;
	private static final int STOP_SALT = 11;

	/**
	 * Returns crypted password.
	 *
	 * @param rawPass - unencrypted password
	 * @return	- crypted password
	 */
	public String encodePassword(String rawPass, Object salt) throws DataAccessException {
		return MD5Crypt.crypt(rawPass);
	}

	public boolean isPasswordValid(String encPass, String rawPass, Object salt) throws DataAccessException {
		// substring from encPass to make the salt
		String _salt = encPass.substring(START_SALT, STOP_SALT);
		String newEncryptedPassword = MD5Crypt.crypt(rawPass, _salt);
		return newEncryptedPassword.equals(encPass);
	}
}
