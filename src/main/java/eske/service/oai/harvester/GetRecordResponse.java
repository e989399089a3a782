package eske.service.oai.harvester;

import org.jdom.Element;

/**
 * A GetRecord response; its request's metadataPrefix is read by MetadataPrefixResponse.
 */
public class GetRecordResponse extends MetadataPrefixResponse {

	GetRecordResponse(Element root) {
		super(root);
	}
}
