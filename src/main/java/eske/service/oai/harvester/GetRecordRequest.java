/*
 * Builds the URL of a GetRecord request: the constructor sets the verb, identifier and metadata
 * format on an OAIParameterManager for the base URL, and toURLString renders them.
 */
package eske.service.oai.harvester;

import eske.model.oai.MetadataFormat;

/**
 * A GetRecord request for one identifier in one metadata format.
 */
public class GetRecordRequest implements OAIRequest {

	private final OAIParameterManager parameters;

	GetRecordRequest(String url, String identifier, MetadataFormat metadataFormat) {
		parameters = new OAIParameterManager(url);
		parameters.setVerbParameter(OAIVerb.GET_RECORD);
		parameters.setIdentifierParameter(identifier);
		parameters.setMetadataFormatParameter(metadataFormat);
	}

	public String toURLString() {
		return parameters.toString();
	}
}
