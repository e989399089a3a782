/*
 * Looks up a stored persistent identifier by example: the given identifier's property values serve
 * as match criteria, and the first matching PersistentIdentifierImpl is returned, or null when
 * none matches.
 */
package eske.dao.metadata.impl.hibernate;

import eske.dao.metadata.api.IdentifierDAO;
import eske.model.metadata.PersistentIdentifier;
import eske.model.metadata.PersistentIdentifierImpl;

import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class IdentifierAuthorityDAOImpl extends HibernateDaoSupport implements IdentifierDAO
{

    public PersistentIdentifier findPersistentIdentifier(PersistentIdentifier identifierCriteria)
    {
        PersistentIdentifier persistentId = null;
        // firstResult 0 and maxResults 1 cap the query at one row, so the list holds zero or one
        // element.
        List<PersistentIdentifierImpl> ids = getHibernateTemplate().findByExample(identifierCriteria, 0, 1);
        if (!ids.isEmpty())
        {
            persistentId = ids.get(0);
        }
        return persistentId;
    }
}
