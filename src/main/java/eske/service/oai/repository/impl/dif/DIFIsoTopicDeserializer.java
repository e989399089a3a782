/*
 * Reads the trimmed text of a DIF ISO_Topic_Category element into a topic of the ISO taxonomy,
 * rejecting empty text.
 */
package eske.service.oai.repository.impl.dif;

import eske.model.metadata.Taxonomy;
import eske.model.metadata.Topic;
import eske.model.metadata.factory.TopicFactory;
import eske.service.oai.exceptions.OaiHarvesterXmlParsingException;
import eske.service.oai.repository.api.OaiXmlDeserializer;

import org.jdom.Element;
import org.springframework.util.StringUtils;

/**
 * A DIF ISO_Topic_Category as an ISO topic.
 */
public class DIFIsoTopicDeserializer implements OaiXmlDeserializer {

	private final TopicFactory topicFactory;

	public DIFIsoTopicDeserializer(TopicFactory topicFactory) {
		this.topicFactory = topicFactory;
	}

	public Topic deserialize(Element isoTopicEl) throws OaiHarvesterXmlParsingException {
		String name = isoTopicEl.getTextTrim();
		// Whitespace-only text counts as empty because it was trimmed first, so it fails parsing
		// instead of creating a topic with a blank name.
		if (!StringUtils.hasText(name)) {
			throw new OaiHarvesterXmlParsingException("Element dif:ISO_Topic_Category is empty");
		}
		return topicFactory.create(name, Taxonomy.ISO);
	}
}
