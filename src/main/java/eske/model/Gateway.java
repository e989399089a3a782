package eske.model;

import java.net.URL;

import org.safehaus.uuid.UUID;

/**
 * A gateway: an installation of this portal, the local one or a remote peer.
 */
public interface Gateway extends RDFresource {

    UUID getIdentifier();

    String getName();

    URL getBaseURL();

    URL getOaiRepositoryURL();

    String getMyProxyEndpoint();
}
