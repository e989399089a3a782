/*
 * Resolves the application User behind a Spring Security Authentication, whatever the login route,
 * and keeps the security context in step when a user changes. getUser branches on the token type.
 * Username/password and OpenID tokens cache the User inside a MyWebAuthenticationDetailsWrapper on
 * first use. X.509 and remember-me tokens read it from the AcegiUserDetails principal, and
 * anonymous tokens map to the guest singleton. The no-argument methods read the current thread's
 * SecurityContext. updateUser swaps in a new token so later lookups see the changed user and
 * authorities.
 */
package eske.service.security.impl.acegi;

import eske.model.GatewayImpl;
import eske.model.security.GuestUser;
import eske.model.security.User;
import eske.model.workspace.Workspace;
import eske.service.security.api.RuntimeUserService;
import eske.web.filters.security.MyWebAuthenticationDetailsWrapper;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.Authentication;
import org.springframework.security.GrantedAuthority;
import org.springframework.security.context.SecurityContext;
import org.springframework.security.context.SecurityContextHolder;
import org.springframework.security.providers.UsernamePasswordAuthenticationToken;
import org.springframework.security.providers.anonymous.AnonymousAuthenticationToken;
import org.springframework.security.providers.openid.OpenIDAuthenticationToken;
import org.springframework.security.providers.preauth.PreAuthenticatedAuthenticationToken;
import org.springframework.security.providers.rememberme.RememberMeAuthenticationToken;
import org.springframework.security.ui.WebAuthenticationDetails;
import org.springframework.security.userdetails.UserDetailsService;
import org.springframework.stereotype.Service;

@Service(value = "runtimeUserService")
public class AcegiRuntimeUserServiceImpl implements RuntimeUserService {

	protected static final Log LOG = LogFactory.getLog(AcegiRuntimeUserServiceImpl.class);

	/**
	 * Used only to look up the user's workspace.
	 */
	private final GatewayImpl gateway;
	/**
	 * Consulted only in the OpenID branch, to load a user the wrapper does not yet hold.
	 */
	private final UserDetailsService userDetailsService;

	@Autowired
	public AcegiRuntimeUserServiceImpl(UserDetailsService userDetailsService, GatewayImpl gateway) {
		this.gateway = gateway;
		this.userDetailsService = userDetailsService;
	}

	/**
	 * Get user from the current security context
	 */
	public User getUser() {

		SecurityContext secCtx = SecurityContextHolder.getContext();
		Authentication auth = secCtx.getAuthentication();

		return getUser(auth);
	}

	public User getUser(Authentication auth) {

		if(LOG.isDebugEnabled()) {
			LOG.debug("AcegiRuntimeUserServiceImpl: Thread="+Thread.currentThread().getId()+" authentication="+auth);
			if(auth!=null) {
				LOG.debug("AcegiRuntimeUserServiceImpl: Authentication object type="+auth.getClass().getName()+" Authentication Details="+auth.getDetails()+" Principal="+auth.getPrincipal());
			}
		}

		User user = null;

		// This check must come before the general UsernamePasswordAuthenticationToken branch,
		// which casts the details to the wrapper; tokens built by AcegiAuthenticationProviderImpl,
		// or by updateUser without web details, carry a plain User here.
		if (auth instanceof UsernamePasswordAuthenticationToken && auth.getDetails() instanceof User) {
			// user object stored directly as details
			user = (User)auth.getDetails();
		}
		else if (auth instanceof UsernamePasswordAuthenticationToken) {
			// user logged in via the browser GUI using usename/password

			MyWebAuthenticationDetailsWrapper webDetails = (MyWebAuthenticationDetailsWrapper)auth.getDetails();
			// is user object present? if not, take it from the principal
			if(webDetails.getUser()==null) {

				if(LOG.isDebugEnabled()){
					LOG.debug("AcegiRuntimeUserServiceImpl: retrieving user details from authentication for principal="+
							auth.getPrincipal().toString());
				}
				// Here the principal is an AcegiUserDetails; its User is copied into the wrapper,
				// so later calls with the same details skip this step.
				AcegiUserDetails userDetails = (AcegiUserDetails)auth.getPrincipal();	
				webDetails.setUser(userDetails.getDetails());
			}
			user = webDetails.getUser();
		}
		else if(auth instanceof OpenIDAuthenticationToken) {
			// user logged in via OpenID

			MyWebAuthenticationDetailsWrapper webDetails = (MyWebAuthenticationDetailsWrapper)auth.getDetails();
			// is user object present? if not, load it via the user details service
			if(webDetails.getUser()==null) {

				// The OpenID name serves as the username for the lookup; the loaded User is cached
				// in the wrapper, so the service is called only while the wrapper holds no user.
				String openidIdentifier = auth.getName();
				
				if(LOG.isDebugEnabled()){
					LOG.debug("AcegiRuntimeUserServiceImpl: retriving OpenID user details for userName="+openidIdentifier);
				}
				
				AcegiUserDetails userDetails = (AcegiUserDetails)userDetailsService.loadUserByUsername(openidIdentifier);	
				
				if(LOG.isDebugEnabled()) {
					LOG.debug("AcegiRuntimeUserServiceImpl: retrieved user="+userDetails.getDetails().getUserName());
				}
				
				webDetails.setUser(userDetails.getDetails());
			}
			user = webDetails.getUser();
		}
		else if(auth instanceof PreAuthenticatedAuthenticationToken) {
			// user logged in via X.509 certificate
			if(LOG.isDebugEnabled()){
				LOG.debug("AcegiRuntimeUserServiceImpl: X509 user details for userName="+auth.getName());
			}
			// Unlike the wrapper-based branches, nothing is cached; the principal is read on every
			// call.
			AcegiUserDetails userDetails = (AcegiUserDetails)auth.getPrincipal();
			user = userDetails.getDetails();
		}
		else if(auth instanceof RememberMeAuthenticationToken) {
			// user logged in via 'remember me' functionality

			if(LOG.isDebugEnabled()) {
				LOG.debug("AcegiRuntimeUserServiceImpl: Remember Me user details for userName="+auth.getName());
			}
			AcegiUserDetails userDetails = (AcegiUserDetails)auth.getPrincipal();
			user = userDetails.getDetails();
		}
		else if(auth instanceof AnonymousAuthenticationToken) {
			//user has not logged in, context is anonymous: return guest user

			if(LOG.isDebugEnabled()){
				LOG.debug("AcegiRuntimeUserServiceImpl: loading Anonymous user for userName=guest");
			}

			// A null authentication, or any token type not matched above, leaves user null.
			user = GuestUser.getInstance();
		}

		if(LOG.isDebugEnabled()){	
			LOG.debug("AcegiRuntimeUserServiceImpl: user object="+user);
		}

		return user;
	}

	public String getUsernameOrGuest() {
		User user = getUser();
		if(user!=null) {
			return user.getUserName();
		}
		// The literal fallback applies only when no user resolves; an anonymous token yields the
		// guest singleton's own username instead.
		return "guest";
	}

	public boolean isUserAuthenticated() {

		boolean authenticated = false;

		SecurityContext secCtx = SecurityContextHolder.getContext();
		Authentication auth = secCtx.getAuthentication();
		// Anonymous tokens count as not logged in, even though getUser maps them to the guest
		// user.
		if(auth!=null && !(auth instanceof AnonymousAuthenticationToken)) {
			authenticated=true;
		}
		return authenticated;
	}

	public void updateUser(User user) {

		// For the guest singleton, matched by equals, the context is left untouched.
		if(!user.equals(GuestUser.getInstance())) {
			SecurityContext secCtx = SecurityContextHolder.getContext();
			// Requires an authentication already in the context; a null one would throw
			// NullPointerException at getDetails.
			Authentication oldAuth = secCtx.getAuthentication();

			Object details = oldAuth.getDetails();

			// Authorities are recomputed from the updated user, so role changes reach the new
			// token.
			GrantedAuthority[] gas = AcegiUtils.getGrantedAuthorities(user, true);

			if(LOG.isDebugEnabled()){
				LOG.debug("After update, user GrantedAuthority[]: "+AcegiUtils.printGrantedAuthorities(gas));
			}

			// The new token keeps the old principal and credentials; this constructor takes the
			// authorities and marks the token as authenticated.
			UsernamePasswordAuthenticationToken newAuth = new UsernamePasswordAuthenticationToken(
					oldAuth.getPrincipal(),
					oldAuth.getCredentials(),
					gas);
			// The User is the default details; when the old details were web details they are
			// wrapped or reused instead. For example, plain WebAuthenticationDetails become a new
			// wrapper holding the user, so getUser resolves either way.
			newAuth.setDetails(user);

			MyWebAuthenticationDetailsWrapper webDetails = null;
			if(details instanceof MyWebAuthenticationDetailsWrapper){
				webDetails = (MyWebAuthenticationDetailsWrapper)details;
				webDetails.setUser(user);
			}else if(details instanceof WebAuthenticationDetails){
				webDetails = new MyWebAuthenticationDetailsWrapper((WebAuthenticationDetails)details);
				webDetails.setUser(user);
			}
			if(webDetails!=null) {
				newAuth.setDetails(webDetails);
			}

			// From here on, getUser on this thread sees the new token rather than the old one.
			secCtx.setAuthentication(newAuth);
		}
	}

	public Workspace getUserWorkspace() {
		User user = getUser();
		if(user!=null) {
			// Returns null when no user resolves, for example with no authentication.
			return user.getWorkspace(gateway);
		}
		return null;
	}
}
