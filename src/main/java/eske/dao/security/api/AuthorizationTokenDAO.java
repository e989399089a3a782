/*
 * Declares storage, lookup by UUID and deletion of authorization tokens, the operations a token
 * persistence implementation provides.
 */
package eske.dao.security.api;

import eske.model.security.AuthorizationToken;

import org.safehaus.uuid.UUID;

public interface AuthorizationTokenDAO {
    public void storeAuthorizationToken(AuthorizationToken authorizationToken);

    public AuthorizationToken getAuthorizationToken(UUID identifier);

    public void deleteAuthorizationToken(AuthorizationToken authorizationToken);
}
