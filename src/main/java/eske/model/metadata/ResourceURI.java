package eske.model.metadata;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * A resource URI of the form "authority:identifier", where the authority is the name of the
 * gateway holding the resource and the identifier is the resource's persistent identifier
 * (see {@link PersistentIdentifier#getResouceURI()}).
 */
public class ResourceURI {

	private final URI uri;

	/**
	 * @param value the URI text.
	 * @throws URISyntaxException if the value is null, not a URI, or has no authority part.
	 */
	public ResourceURI(String value) throws URISyntaxException {
		if (value == null) {
			throw new URISyntaxException("null", "Resource URI is missing");
		}
		this.uri = new URI(value.trim());
		if (uri.getScheme() == null || uri.getSchemeSpecificPart() == null || uri.getSchemeSpecificPart().length() == 0) {
			throw new URISyntaxException(value, "Resource URI must have the form authority:identifier");
		}
	}

	/**
	 * @return the authority, i.e. the gateway name.
	 */
	public String getAuthorityName() {
		return uri.getScheme();
	}

	/**
	 * @return the persistent identifier of the resource within its gateway.
	 */
	public String getPersistentIdentifier() {
		return uri.getSchemeSpecificPart();
	}

	@Override
	public String toString() {
		return uri.toString();
	}
}
