package eske.model.metadata.factory;

import eske.model.metadata.Link;
import eske.model.metadata.descriptive.DescriptiveMetadata;

import java.net.URI;

/**
 * Creates related links with new identifiers.
 */
public interface LinkFactory {

	/**
	 * Creates a link of type UNKNOWN. It is not added to the metadata; callers do that with
	 * addRelatedLink.
	 */
	public Link createLink(DescriptiveMetadata parent, String text, URI uri);

}
