package eske.service.oai.repository.impl.dif;

import eske.model.query.Triple;
import eske.service.oai.repository.api.OaiXmlSerializer;

import java.util.List;

import org.jdom.Element;

/**
 * A location as DIF Location, its label as the location category.
 */
public class DIFLocationSerializer implements OaiXmlSerializer {

	public Element serialize(List<Triple> triples, String locationUri) {
		Element locationEl = DIF.buildElement("Location", null);
		locationEl.addContent(DIF.buildElement("Location_Category", DIF.getLabel(triples, locationUri)));
		return locationEl;
	}
}
