/*
 * Writes a topic as a DIF ISO_Topic_Category whose text is its rdfs:label, or the local name of
 * its URI when the label is absent or blank.
 */
package eske.service.oai.repository.impl.dif;

import eske.model.query.Triple;
import eske.service.oai.repository.api.OaiXmlSerializer;

import java.util.List;

import org.jdom.Element;

/**
 * An ISO topic as DIF ISO_Topic_Category.
 */
public class DIFIsoTopicSerializer implements OaiXmlSerializer {

	public Element serialize(List<Triple> triples, String topicUri) {
		return DIF.buildElement("ISO_Topic_Category", DIF.getLabel(triples, topicUri));
	}
}
