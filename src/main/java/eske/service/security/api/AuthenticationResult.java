package eske.service.security.api;

import eske.model.security.User;

/**
 * The outcome of a login: whether it succeeded, and the user concerned. A refused login carries
 * the user only when the credentials were right but the account may not log in (not yet
 * confirmed, or disabled), so the caller can say why.
 */
public class AuthenticationResult {

    private final boolean authenticated;

    private final User user;

    public AuthenticationResult(boolean authenticated, User user) {
        this.authenticated = authenticated;
        this.user = user;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public User getUser() {
        return user;
    }
}
