/*
 * Builds the URL of a ListMetadataFormats request from a repository base URL; the parameter
 * manager holds the verb and renders the whole URL.
 */
package eske.service.oai.harvester;

/**
 * A ListMetadataFormats request for the whole repository.
 */
public class ListMetadataFormatsRequest implements OAIRequest {

	private final OAIParameterManager parameters;

	ListMetadataFormatsRequest(String url) {
		parameters = new OAIParameterManager(url);
		parameters.setVerbParameter(OAIVerb.LIST_METADATA_FORMATS);
	}

	public String toURLString() {
		return parameters.toString();
	}
}
