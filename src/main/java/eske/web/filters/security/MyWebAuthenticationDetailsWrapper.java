package eske.web.filters.security;

import eske.model.security.User;

import java.io.Serializable;

import org.springframework.security.concurrent.SessionIdentifierAware;
import org.springframework.security.ui.WebAuthenticationDetails;

/**
 * Wraps the web details of an authentication (remote address, session) and adds the gateway
 * user, filled once the user is known so that later requests need not load it again.
 */
public class MyWebAuthenticationDetailsWrapper implements SessionIdentifierAware, Serializable {

    private static final long serialVersionUID = 1L;

    private final WebAuthenticationDetails details;

    private transient User user;

    public MyWebAuthenticationDetailsWrapper(WebAuthenticationDetails details) {
        this.details = details;
    }

    public WebAuthenticationDetails getDetails() {
        return details;
    }

    public String getRemoteAddress() {
        return details.getRemoteAddress();
    }

    public String getSessionId() {
        return details.getSessionId();
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public String toString() {
        return details + "; user: " + user;
    }
}
