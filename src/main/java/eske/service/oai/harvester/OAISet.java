/*
 * Holder for one OAI set's name, spec and description element, all final, set once by the
 * constructor and returned as given; no argument is checked for null.
 */
package eske.service.oai.harvester;

import org.jdom.Element;

public class OAISet {
	private final String setName;
	private final String setSpec;
	private final Element setDescription;

	public OAISet(String setName, String setSpec, Element setDescription) {
		this.setName = setName;
		this.setSpec = setSpec;
		this.setDescription = setDescription;
	}

	public String getSetName() {
		return setName;
	}

	public String getSetSpec() {
		return setSpec;
	}

	public Element getSetDescription() {
		return setDescription;
	}
}
