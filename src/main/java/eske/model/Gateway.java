package eske.model;

import eske.model.metadata.DatasetContainer;
import eske.model.metadata.MetadataProfile;

import java.net.URL;

import org.safehaus.uuid.UUID;

/**
 * A gateway: an installation of this portal, the local one or a remote peer.
 */
public interface Gateway extends RDFresource, DatasetContainer {

    UUID getIdentifier();

    String getName();

    URL getBaseURL();

    URL getOaiRepositoryURL();

    String getMyProxyEndpoint();

    /**
     * @return the profile of the datasets that have none of their own, or null.
     */
    MetadataProfile getMetadataProfile();
}
