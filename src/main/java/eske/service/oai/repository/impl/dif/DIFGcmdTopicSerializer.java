package eske.service.oai.repository.impl.dif;

import eske.model.query.Triple;
import eske.service.oai.repository.api.OaiXmlSerializer;

import java.util.List;

import org.jdom.Element;

/**
 * A GCMD topic as DIF Parameters: an Earth science keyword whose topic is the topic's label.
 */
public class DIFGcmdTopicSerializer implements OaiXmlSerializer {

	public Element serialize(List<Triple> triples, String topicUri) {
		Element parametersEl = DIF.buildElement("Parameters", null);
		parametersEl.addContent(DIF.buildElement("Category", "EARTH SCIENCE"));
		parametersEl.addContent(DIF.buildElement("Topic", DIF.getLabel(triples, topicUri)));
		return parametersEl;
	}
}
