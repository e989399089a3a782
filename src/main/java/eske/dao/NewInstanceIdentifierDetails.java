package eske.dao;

import org.safehaus.uuid.UUID;

/**
 * Holds a small set of details necessary to correctly generate an {@link Identifier}. As opposed
 * to the full set of possible parameters.
 */
public interface NewInstanceIdentifierDetails {

    /**
     * Gets the {@link UUID} identifier.
     * 
     * @return the identifier.
     */
    UUID getIdentifier();

    /**
     * Gets the version.
     * 
     * @return the version.
     */
    Integer getVersion();

}
