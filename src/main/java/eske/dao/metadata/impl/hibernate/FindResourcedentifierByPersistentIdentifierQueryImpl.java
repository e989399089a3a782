/*
 * Resolves a PersistentIdentifier to the primary key of the resource it points at by running, in
 * the caller's session, a named query whose name is given at construction. The identifier type is
 * bound as its enum ordinal and the value as a string.
 */
package eske.dao.metadata.impl.hibernate;

import eske.model.metadata.PersistentIdentifier;

import java.io.Serializable;

import org.hibernate.Query;
import org.hibernate.Session;

class FindResourcedentifierByPersistentIdentifierQueryImpl extends AbstractNamedQuery implements
        FindResourceIdentifierByPersistentIdentifierQuery
{
    public FindResourcedentifierByPersistentIdentifierQueryImpl(String queryName)
    {
        super(queryName);
    }

    public Serializable find(Session session, PersistentIdentifier identifierCriteria)
    {
        Query identifierQuery = getNamedQuery(session);
        identifierQuery.setInteger("type", identifierCriteria.getIdentifierType().ordinal());
        identifierQuery.setString("value", identifierCriteria.getPersistentIdentifier());
        // uniqueResult returns null when no row matches, which callers treat as not found, and
        // throws when more than one row does.
        Serializable resourceId = (Serializable)identifierQuery.uniqueResult();
        return resourceId;
    }
}
