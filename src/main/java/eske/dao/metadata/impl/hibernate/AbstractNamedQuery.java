package eske.dao.metadata.impl.hibernate;

import org.hibernate.Query;
import org.hibernate.Session;

/**
 * A query object that runs one named query of the Hibernate mappings.
 */
abstract class AbstractNamedQuery
{
    private final String queryName;

    protected AbstractNamedQuery(String queryName)
    {
        this.queryName = queryName;
    }

    protected Query getNamedQuery(Session session)
    {
        return session.getNamedQuery(queryName);
    }
}
