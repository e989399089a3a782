/*
 * Reads a DIF Parameters element into a topic of the GCMD taxonomy, named by the first non-blank
 * level found in LEVELS order; a Parameters element with none of these levels fails parsing.
 */
package eske.service.oai.repository.impl.dif;

import eske.model.metadata.Taxonomy;
import eske.model.metadata.Topic;
import eske.model.metadata.factory.TopicFactory;
import eske.service.oai.exceptions.OaiHarvesterXmlParsingException;
import eske.service.oai.repository.api.OaiXmlDeserializer;

import org.jdom.Element;

/**
 * DIF Parameters as a GCMD topic named by the most detailed level of the keyword.
 */
public class DIFGcmdTopicDeserializer implements OaiXmlDeserializer {

	/**
	 * Ordered from most to least detailed; e.g. with both Term and Variable_Level_1 present,
	 * Variable_Level_1 wins. Category is not listed, so it is never used as the name.
	 */
	private static final String[] LEVELS = { "Detailed_Variable", "Variable_Level_3", "Variable_Level_2",
			"Variable_Level_1", "Term", "Topic" };

	private final TopicFactory topicFactory;

	public DIFGcmdTopicDeserializer(TopicFactory topicFactory) {
		this.topicFactory = topicFactory;
	}

	public Topic deserialize(Element parametersEl) throws OaiHarvesterXmlParsingException {
		return topicFactory.create(DIF.getMostDetailedText(parametersEl, LEVELS), Taxonomy.GCMD);
	}
}
