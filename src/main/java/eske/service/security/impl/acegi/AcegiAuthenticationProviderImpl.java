/*
 * Adapts the application's AuthenticationService to Spring Security's provider contract. The
 * request's principal and credentials become strings and are checked by authenticateByUsername. On
 * success it returns a UsernamePasswordAuthenticationToken carrying the authorities derived from
 * the User, with the User itself as details. On failure the User's status, when the service
 * returns one, chooses between a locked, a disabled or a bad-credentials exception.
 */
package eske.service.security.impl.acegi;

import eske.model.security.Status;
import eske.model.security.User;
import eske.service.security.api.AuthenticationResult;
import eske.service.security.api.AuthenticationService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.security.Authentication;
import org.springframework.security.AuthenticationException;
import org.springframework.security.AuthenticationServiceException;
import org.springframework.security.BadCredentialsException;
import org.springframework.security.DisabledException;
import org.springframework.security.GrantedAuthority;
import org.springframework.security.LockedException;
import org.springframework.security.providers.AuthenticationProvider;
import org.springframework.security.providers.UsernamePasswordAuthenticationToken;

public class AcegiAuthenticationProviderImpl implements AuthenticationProvider {

	private static final Log LOG = LogFactory.getLog(AcegiAuthenticationProviderImpl.class);
	
	private final transient AuthenticationService authService;

	public AcegiAuthenticationProviderImpl(AuthenticationService authService) {
		this.authService = authService;
	}

	@Override					   
	public Authentication authenticate(Authentication request) throws AuthenticationException {		
		
		// Both values go through toString, so a null principal or null credentials throws
		// NullPointerException before the service is reached.
		String username = request.getPrincipal().toString();
		String password = request.getCredentials().toString();
		
		// The placeholder never reaches the checks below, because the call either replaces it or
		// the catch rethrows.
		AuthenticationResult authResult = new AuthenticationResult(false, null);
		try {
			authResult = authService.authenticateByUsername(username, password);
		}
		catch (Exception e) {
			// Any failure inside the service, checked or not, becomes an
			// AuthenticationServiceException keeping only the message, so it is reported as a
			// service error rather than as wrong credentials.
			throw new AuthenticationServiceException(e.getMessage());
		}
		if (authResult.isAuthenticated()) {
			LOG.debug("Authentication succesfull");
			User user = authResult.getUser();
			GrantedAuthority[] authorities = AcegiUtils.getGrantedAuthorities(user, true);
			for (GrantedAuthority element : authorities) {
				LOG.debug(new StringBuilder().append("Granted Authority:").append(element).toString());
			}
			Authentication authentication = new UsernamePasswordAuthenticationToken(
					username, password, authorities);
			((UsernamePasswordAuthenticationToken)authentication).setDetails(user);
			return authentication;
		}
		LOG.debug("Authentication failed");
		// A failed result may still carry the User: REQUESTED gives LockedException, INVALID gives
		// DisabledException, and any other status or no user gives BadCredentialsException.
		User user = authResult.getUser();
		if (user!=null) {
			if(user.getStatus()==Status.REQUESTED) throw new LockedException(
				"User Account not yet Enabled: please follow registration instructions to confirm user email");
			else if(user.getStatus()==Status.INVALID) throw new DisabledException("User Account has been Disabled");
		}
		throw new BadCredentialsException("Invalid Username/Password combination");
	}
	
    /**
     * The match is on the exact class name, so subclasses of UsernamePasswordAuthenticationToken
     * are not supported by this provider.
     */
    public boolean supports(Class clazz) {
        return (clazz.getName().equals("org.springframework.security.providers.UsernamePasswordAuthenticationToken"));
    }


}
