package eske.service.security.impl.spring;

import org.springframework.security.AccessDeniedException;

/**
 * A download token is refused: the token was issued for another resource. As an access denial it is answered as one (403).
 */
public class AuthorizationTokenInvalidException extends AccessDeniedException {

    private static final long serialVersionUID = 1L;

    public AuthorizationTokenInvalidException(String message) {
        super(message);
    }
}
