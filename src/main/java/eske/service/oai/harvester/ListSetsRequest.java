/*
 * Builds the URL of a ListSets request from a repository base URL; only the verb is set, so no
 * resumption token is sent.
 */
package eske.service.oai.harvester;

/**
 * A ListSets request.
 */
public class ListSetsRequest implements OAIRequest {

	private final OAIParameterManager parameters;

	ListSetsRequest(String url) {
		parameters = new OAIParameterManager(url);
		parameters.setVerbParameter(OAIVerb.LIST_SETS);
	}

	public String toURLString() {
		return parameters.toString();
	}
}
