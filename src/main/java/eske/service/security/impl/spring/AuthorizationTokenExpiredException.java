package eske.service.security.impl.spring;

import org.springframework.security.AccessDeniedException;

/**
 * A download token is refused: the token has expired. As an access denial it is answered as one (403).
 */
public class AuthorizationTokenExpiredException extends AccessDeniedException {

    private static final long serialVersionUID = 1L;

    public AuthorizationTokenExpiredException(String message) {
        super(message);
    }
}
