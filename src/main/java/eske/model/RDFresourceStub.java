/*
 * Immutable holder for the four values of RDFresource, returned exactly as given at construction.
 * A resource can thus be represented without loading its entity.
 */
package eske.model;

import java.util.Date;

import org.safehaus.uuid.UUID;

/**
 * What the triple store knows of a resource: its id, identifier, update date and state.
 */
public class RDFresourceStub implements RDFresource {

    private final String rdfId;
    private final UUID identifier;
    private final Date dateUpdated;
    private final boolean active;

    /**
     * No checks are made: null values are kept. The Date is stored as passed, so later changes
     * made by the caller show through.
     */
    public RDFresourceStub(String rdfId, UUID identifier, Date dateUpdated, boolean active) {
        this.rdfId = rdfId;
        this.identifier = identifier;
        this.dateUpdated = dateUpdated;
        this.active = active;
    }

    public UUID getIdentifier() {
        return identifier;
    }

    public String getRdfId() {
        return rdfId;
    }

    public Date getDateUpdated() {
        return dateUpdated;
    }

    public boolean isActive() {
        return active;
    }
}
