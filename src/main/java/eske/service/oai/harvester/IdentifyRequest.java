/*
 * Builds the URL of an Identify request, whose only parameter on the base URL is the verb,
 * rendered by toURLString.
 */
package eske.service.oai.harvester;

/**
 * An Identify request.
 */
public class IdentifyRequest implements OAIRequest {

	private final OAIParameterManager parameters;

	IdentifyRequest(String url) {
		parameters = new OAIParameterManager(url);
		parameters.setVerbParameter(OAIVerb.IDENTIFY);
	}

	public String toURLString() {
		return parameters.toString();
	}
}
