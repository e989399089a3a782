package eske.web.filters.security;

import eske.model.security.User;
import eske.service.security.impl.acegi.AcegiUserDetails;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.Authentication;
import org.springframework.security.context.SecurityContextHolder;
import org.springframework.security.providers.UsernamePasswordAuthenticationToken;
import org.springframework.security.ui.WebAuthenticationDetails;
import org.springframework.security.ui.webapp.AuthenticationProcessingFilter;

/**
 * The sign-in form's filter. The authentication provider hands back the gateway user as the
 * token's details and the plain user name as its principal; once it succeeds, the token kept in
 * the security context gets the form the runtime user service reads: the user's details as
 * principal, and the request's web details wrapped with the user.
 */
public class MyAuthenticationProcessingFilter extends AuthenticationProcessingFilter {

    @Override
    protected void onSuccessfulAuthentication(HttpServletRequest request, HttpServletResponse response,
            Authentication authResult) throws IOException {
        MyWebAuthenticationDetailsWrapper details = new MyWebAuthenticationDetailsWrapper(
                new WebAuthenticationDetails(request));
        Object principal = authResult.getPrincipal();
        if (authResult.getDetails() instanceof User) {
            User user = (User) authResult.getDetails();
            details.setUser(user);
            principal = new AcegiUserDetails(user);
        }
        UsernamePasswordAuthenticationToken authentication = new UsernamePasswordAuthenticationToken(principal,
                authResult.getCredentials(), authResult.getAuthorities());
        authentication.setDetails(details);
        SecurityContextHolder.getContext().setAuthentication(authentication);
        super.onSuccessfulAuthentication(request, response, authentication);
    }
}
