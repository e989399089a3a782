package eske.dao.metadata.impl.hibernate;

import eske.model.metadata.PersistentIdentifier;

import java.io.Serializable;

import org.hibernate.Session;

/**
 * Resolves a persistent identifier to a database id without loading the resource; shared by the
 * dataset and logical file repositories.
 */
interface FindResourceIdentifierByPersistentIdentifierQuery
{
    /**
     * Finds the identifier of a resource by its persistent identifier.
     *
     * If no identifiers could be found then the method returns <code>null</code>.
     *
     * @param session
     * @param identifierCriteria
     * @return the resource identifier or <code>null</code>.
     */
    public Serializable find(Session session, PersistentIdentifier identifierCriteria);
}
