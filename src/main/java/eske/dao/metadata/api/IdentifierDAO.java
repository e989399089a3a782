/*
 * Declares a single lookup that finds a stored persistent identifier from criteria of the same
 * type.
 */
package eske.dao.metadata.api;

import eske.model.metadata.PersistentIdentifier;

/**
 * Persistent identifiers of resources.
 */
public interface IdentifierDAO {

    PersistentIdentifier findPersistentIdentifier(PersistentIdentifier identifierCriteria);
}

