package eske.model.security;

import eske.model.AbstractPersistableEntity;

import java.net.URI;
import java.util.Date;

import org.safehaus.uuid.UUID;

/**
 * Allows one user to download one URI until the expiration date. The token value is the entity
 * identifier, so a token is looked up by its identifier.
 */
public class AuthorizationToken extends AbstractPersistableEntity {

    private static final long serialVersionUID = 1L;

    private User user;

    private URI uri;

    private Date expirationDate;

    protected AuthorizationToken() {
        super();
    }

    /**
     * Gives the token a new time-based identifier, which is its token value.
     */
    public AuthorizationToken(User user, URI uri, Date expirationDate) {
        super(true);
        this.user = user;
        this.uri = uri;
        this.expirationDate = expirationDate;
    }

    /**
     * The token value: the same UUID as getIdentifier().
     */
    public UUID getToken() {
        return getIdentifier();
    }

    public User getUser() {
        return user;
    }

    public URI getURI() {
        return uri;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }
}
