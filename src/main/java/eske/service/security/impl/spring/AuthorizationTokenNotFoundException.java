package eske.service.security.impl.spring;

import org.springframework.security.AccessDeniedException;

/**
 * A download token is refused: no token has this identifier. As an access denial it is answered as one (403).
 */
public class AuthorizationTokenNotFoundException extends AccessDeniedException {

    private static final long serialVersionUID = 1L;

    public AuthorizationTokenNotFoundException(String message) {
        super(message);
    }
}
