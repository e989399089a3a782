/*
 * Writes one contact's triples as a DIF Personnel element: Role first, then First_Name and
 * Middle_Name if present, a Last_Name that is always written, and Email if present, in that child
 * order.
 */
package eske.service.oai.repository.impl.dif;

import eske.model.query.Triple;
import eske.service.oai.repository.api.OaiXmlSerializer;

import java.util.List;

import org.jdom.Element;
import org.springframework.util.StringUtils;

/**
 * A contact as DIF Personnel in the role given at construction. The last name falls back to the
 * contact's label.
 */
public class DIFContactSerializer implements OaiXmlSerializer {

	private final String role;

	public DIFContactSerializer(String role) {
		this.role = role;
	}

	public Element serialize(List<Triple> triples, String contactUri) {
		Element personnelEl = DIF.buildElement("Personnel", null);
		// The role comes from construction; a null role leaves the Role element empty instead of
		// omitting it.
		personnelEl.addContent(DIF.buildElement("Role", role));
		DIF.addChild(personnelEl, "First_Name", DIF.getValue(triples, contactUri, "esg:hasContactFirstName"));
		DIF.addChild(personnelEl, "Middle_Name", DIF.getValue(triples, contactUri, "esg:hasContactMiddleName"));
		String lastName = DIF.getValue(triples, contactUri, "esg:hasContactLastName");
		// Last_Name falls back in steps: the stored last name, else the rdfs:label, else the local
		// name of the contact's URI when neither has text.
		personnelEl.addContent(DIF.buildElement("Last_Name", StringUtils.hasText(lastName) ? lastName : DIF.getLabel(
				triples, contactUri)));
		DIF.addChild(personnelEl, "Email", DIF.getValue(triples, contactUri, "esg:hasContactEmail"));
		return personnelEl;
	}
}
