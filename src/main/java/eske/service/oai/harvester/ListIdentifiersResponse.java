package eske.service.oai.harvester;

import org.jdom.Element;

/**
 * A ListIdentifiers response; its request's metadataPrefix is read by MetadataPrefixResponse.
 */
public class ListIdentifiersResponse extends MetadataPrefixResponse {

	ListIdentifiersResponse(Element root) {
		super(root);
	}
}
