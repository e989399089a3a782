package eske.service.oai.harvester;

import org.jdom.Element;

/**
 * An Identify response (OAIResponses does not build one yet).
 */
public class IdentifyResponse extends AbstractOAIResponse {

	IdentifyResponse(Element root) {
		super(root);
	}
}
