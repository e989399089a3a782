/*
 * Writes a gateway's triples as a DIF Data_Center whose Data_Center_Name holds a Short_Name and a
 * Long_Name, looking the gateway up by its URI among the given triples.
 */
package eske.service.oai.repository.impl.dif;

import eske.model.query.Triple;
import eske.service.oai.repository.api.OaiXmlSerializer;

import java.util.List;

import org.jdom.Element;
import org.springframework.util.StringUtils;

/**
 * The gateway as DIF Data_Center: its label as short name, its description (or label) as long
 * name.
 */
public class DIFGatewaySerializer implements OaiXmlSerializer {

	public Element serialize(List<Triple> triples, String gatewayUri) {
		// The label falls back to the local name of the URI.
		String name = DIF.getLabel(triples, gatewayUri);
		String description = DIF.getValue(triples, gatewayUri, "rdfs:comment");
		Element dataCenterEl = DIF.buildElement("Data_Center", null);
		Element dataCenterNameEl = DIF.buildElement("Data_Center_Name", null);
		dataCenterNameEl.addContent(DIF.buildElement("Short_Name", name));
		// Long_Name repeats the short name when rdfs:comment is absent or blank.
		dataCenterNameEl.addContent(DIF.buildElement("Long_Name", StringUtils.hasText(description) ? description
				: name));
		dataCenterEl.addContent(dataCenterNameEl);
		return dataCenterEl;
	}
}
