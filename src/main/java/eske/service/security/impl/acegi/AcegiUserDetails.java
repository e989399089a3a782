/*
 * Adapts the application User to Spring Security's UserDetails. Authorities are computed once, in
 * the constructor, from the user. Every account-state flag is true only when the status is VALID,
 * so any other status reports the account as expired, locked, credentials-expired and disabled at
 * once. The User itself is exposed through getDetails and getUser, which
 * AcegiRuntimeUserServiceImpl reads from token principals.
 */
package eske.service.security.impl.acegi;

import eske.model.security.Status;
import eske.model.security.User;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.security.GrantedAuthority;
import org.springframework.security.userdetails.UserDetails;

public class AcegiUserDetails implements UserDetails {

	private static final long serialVersionUID = 1L;
	/**
	 * Both fields are transient, so a serialized copy comes back with them null.
	 */
	private final transient User user;
	/**
	 * A snapshot taken at construction: later changes to the user's roles do not alter it;
	 * updateUser builds fresh authorities for a new token instead.
	 */
	private final transient GrantedAuthority[] authorities;
	private static final Log LOG = LogFactory.getLog(AcegiUserDetails.class);
	
	public AcegiUserDetails(User user) {
		this.user = user;
		this.authorities = AcegiUtils.getGrantedAuthorities(user, true);

		if(LOG.isDebugEnabled()) {
			LOG.debug("AcegiUserDetails: created details object for user="+user.getUserName()+
					" with authorities="+AcegiUtils.printGrantedAuthorities(authorities));
		}
	}

	public GrantedAuthority[] getAuthorities() {
		return authorities;
	}

	public String getPassword() {
		return user.getPassword();
	}

	public String getUsername() {
		// A null user yields an empty username instead of throwing.
		if(user!=null) {
			return user.getUserName();
		}
		return "";
	}

	public boolean isAccountNonExpired() {
		if(user.getStatus()==Status.VALID) return true; 
		else return false;
	}

	public boolean isAccountNonLocked() {
		if(user.getStatus()==Status.VALID) return true; 
		else return false;
	}

	public boolean isCredentialsNonExpired() {
		if(user.getStatus()==Status.VALID) return true; 
		else return false;
	}

	public boolean isEnabled() {
		if(user.getStatus()==Status.VALID) return true; 
		else return false;
	}

	public User getDetails() {
		return user;
	}
	
	public User getUser() {
		return user;
	}

	/**
	 * Combines the user with the authorities; HashCodeBuilder hashes the array's elements rather
	 * than the array's identity.
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder()
		.append(user)
		.append(authorities)
		.toHashCode();
	}
}
