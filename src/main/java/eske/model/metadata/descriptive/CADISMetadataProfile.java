package eske.model.metadata.descriptive;

import java.util.Date;

/**
 * Represents CADIS-specific metadata associated with the activities related to
 * the creation of a Dataset's Metadata.
 * 
 * 
 */
public interface CADISMetadataProfile {

    /**
     * Implementations hold these as plain properties.
     */
    public abstract String getName();

    public abstract void setName(String name);

    public abstract String getMetadataVersion();

    public abstract void setMetadataVersion(String metadataVersion);

    /**
     * Creation and revision dates are separate properties; this contract does not tie one to the
     * other.
     */
    public abstract Date getCreationDate();

    public abstract void setCreationDate(Date creationDate);

    public abstract Date getRevisionDate();

    public abstract void setRevisionDate(Date revisionDate);

}
