package eske.service.security.impl.spring;

import eske.dao.security.api.AuthorizationTokenDAO;
import eske.model.metadata.dataaccess.FileAccessPoint;
import eske.model.security.AuthorizationToken;
import eske.model.security.User;
import eske.service.security.api.AuthorizationTokenService;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.safehaus.uuid.UUID;
import org.springframework.transaction.annotation.Transactional;

/**
 * Download tokens: each allows one user to fetch one URI until it expires, a configured number of
 * minutes after it was made. A token for a file access point is made for its download URI. An
 * expired token is removed when it is presented (the removal is kept although the call throws).
 */
@Transactional(noRollbackFor = AuthorizationTokenExpiredException.class)
public class AuthorizationTokenServiceImpl implements AuthorizationTokenService {

    private static final long MINUTE = 60L * 1000L;

    private final AuthorizationTokenDAO authorizationTokenDAO;

    private final long lifetimeMinutes;

    public AuthorizationTokenServiceImpl(AuthorizationTokenDAO authorizationTokenDAO, long lifetimeMinutes) {
        this.authorizationTokenDAO = authorizationTokenDAO;
        this.lifetimeMinutes = lifetimeMinutes;
    }

    public AuthorizationToken generateAuthorizationToken(URI physicalURI, User user) {
        AuthorizationToken token = new AuthorizationToken(user, physicalURI,
                new Date(System.currentTimeMillis() + lifetimeMinutes * MINUTE));
        authorizationTokenDAO.storeAuthorizationToken(token);
        return token;
    }

    public AuthorizationToken generateAuthorizationToken(FileAccessPoint fileAccessPoint, User user) {
        return generateAuthorizationToken(fileAccessPoint.getDownloadURI(), user);
    }

    /**
     * @throws AuthorizationTokenNotFoundException if no token has the identifier
     * @throws AuthorizationTokenInvalidException if the token was made for another URI
     * @throws AuthorizationTokenExpiredException if the token has expired (it is then removed)
     */
    @Deprecated
    public AuthorizationToken getValidAuthorizationToken(UUID id, URI physicalURI)
            throws AuthorizationTokenNotFoundException, AuthorizationTokenInvalidException,
            AuthorizationTokenExpiredException {
        AuthorizationToken token = authorizationTokenDAO.getAuthorizationToken(id);
        if (token == null) {
            throw new AuthorizationTokenNotFoundException("No authorization token " + id);
        }
        if (physicalURI == null || !physicalURI.equals(token.getURI())) {
            throw new AuthorizationTokenInvalidException("The authorization token " + id + " is not valid for "
                    + physicalURI);
        }
        if (!token.getExpirationDate().after(new Date())) {
            authorizationTokenDAO.deleteAuthorizationToken(token);
            throw new AuthorizationTokenExpiredException("The authorization token " + id + " expired at "
                    + format(token.getExpirationDate()));
        }
        return token;
    }

    /**
     * For a valid token: VALID "true", the user's OpenID (USER) and e-mail (USER_EMAIL), the
     * expiry (EXPIRES, in DATE_FORMAT, this server's time zone) and a MESSAGE. A token that is not
     * valid throws as getValidAuthorizationToken does.
     */
    @SuppressWarnings("deprecation")
    public Map<String, String> validate(UUID id, URI physicalURI) throws AuthorizationTokenInvalidException,
            AuthorizationTokenExpiredException, AuthorizationTokenNotFoundException, URISyntaxException {
        AuthorizationToken token = getValidAuthorizationToken(id, physicalURI);
        Map<String, String> result = new HashMap<String, String>();
        result.put(VALID, Boolean.TRUE.toString());
        result.put(USER, token.getUser().getOpenid());
        result.put(USER_EMAIL, token.getUser().getEmail());
        result.put(EXPIRES, format(token.getExpirationDate()));
        result.put(MESSAGE, "The authorization token is valid for " + token.getURI());
        return result;
    }

    private static String format(Date date) {
        return new SimpleDateFormat(DATE_FORMAT).format(date);
    }
}
