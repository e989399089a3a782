/*
 * Resolves a login name to Spring Security user details, trying the name first as an OpenID and
 * then as a user name on the configured gateway.
 */
package eske.service.security.impl.acegi;

import eske.model.GatewayImpl;
import eske.model.security.User;
import eske.service.security.api.AccountService;

import org.springframework.dao.DataAccessException;
import org.springframework.security.userdetails.UserDetails;
import org.springframework.security.userdetails.UserDetailsService;
import org.springframework.security.userdetails.UsernameNotFoundException;

/**
 * Loads the details of a user by OpenID (as the OpenID login gives it) or by user name on this
 * gateway.
 */
public class AcegiUserDetailsServiceImpl implements UserDetailsService {

    private final AccountService accountService;

    private final GatewayImpl gateway;

    public AcegiUserDetailsServiceImpl(AccountService accountService, GatewayImpl gateway) {
        this.accountService = accountService;
        this.gateway = gateway;
    }

    public UserDetails loadUserByUsername(String username) throws UsernameNotFoundException, DataAccessException {
        // The OpenID lookup comes first, so a name matching both an OpenID and a local user name
        // resolves to the OpenID's user.
        User user = accountService.getUserByOpenid(username);
        if (user == null) {
            user = accountService.getUserByUsernameAndGateway(username, gateway);
        }
        if (user == null) {
            // Spring Security expects this exception, not null, when neither lookup finds a user.
            throw new UsernameNotFoundException("No user " + username);
        }
        return new AcegiUserDetails(user);
    }
}
