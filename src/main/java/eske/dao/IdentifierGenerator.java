package eske.dao;

import java.io.Serializable;

/**
 * Generates identifiers for entites. The new identifier should never be null.
 */
public interface IdentifierGenerator {

    /**
     * Generates a new {@link Serializable} identifier.
     * 
     * @return serializable identifier object.
     */
    Serializable generateNewIdentifier();

}
