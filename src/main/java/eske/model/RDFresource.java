package eske.model;

import java.util.Date;

import org.safehaus.uuid.UUID;

/**
 * An object that is published to the triple store.
 */
public interface RDFresource {

    UUID getIdentifier();

    /**
     * @return the local name of the resource's URI in its namespace.
     */
    String getRdfId();

    Date getDateUpdated();

    boolean isActive();
}
