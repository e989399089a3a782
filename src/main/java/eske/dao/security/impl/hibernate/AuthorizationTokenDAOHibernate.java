/*
 * Persists, removes and looks up authorization tokens through Spring's HibernateTemplate, which is
 * inherited from HibernateDaoSupport and needs a session factory before any method runs. Storing
 * and lookup use the template's entity operations, while deletion runs a named bulk query keyed on
 * the token identifier.
 */
package eske.dao.security.impl.hibernate;

import eske.dao.security.api.AuthorizationTokenDAO;
import eske.model.security.AuthorizationToken;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.safehaus.uuid.UUID;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Hibernate implementation of {@link AuthorizationTokenDAO}.
 *
 */
//TODO: refactor hibernate classes into base class leveraging HibernateTemplate
public class AuthorizationTokenDAOHibernate
        extends
        HibernateDaoSupport implements AuthorizationTokenDAO {

    /** {@inheritDoc} */
    public void storeAuthorizationToken(final AuthorizationToken authzToken) {
        getHibernateTemplate().saveOrUpdate(authzToken);
    }

    /** {@inheritDoc} */
    public void deleteAuthorizationToken(final AuthorizationToken authzToken) {
        // Deletes by running a named query with the token's identifier inside a template callback.
        // The number of rows removed comes back from executeUpdate but is dropped by the caller.
        HibernateCallback deleteToken = new HibernateCallback() {

            public Object doInHibernate(Session session)
                    throws HibernateException {
                Query query = session
                        .getNamedQuery("deleteAuthorizationToken");
                query.setParameter("identifier", authzToken.getIdentifier());
                return query.executeUpdate();
            }

        };
        getHibernateTemplate().execute(deleteToken);
    }

    /** {@inheritDoc} */
    public AuthorizationToken getAuthorizationToken(final UUID token) {
        // get, unlike load, returns null when no token has the given UUID, so callers can test the
        // result directly.
        return (AuthorizationToken) getHibernateTemplate().get(AuthorizationToken.class, token);
    }

}
