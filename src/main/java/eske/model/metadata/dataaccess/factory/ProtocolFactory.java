package eske.model.metadata.dataaccess.factory;

import java.net.URI;

public interface ProtocolFactory {

	/**
	 * Gives the protocol of an access URL: its scheme in lower case, e.g. "http" for
	 * "HTTP://host/data", or "file" for a URI without a scheme.
	 */
	public String createProtocol(URI accessURL);

}
