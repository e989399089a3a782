package eske.model.metadata.builder.impl;

import eske.dao.metadata.api.DatasetRepository;
import eske.model.metadata.AbstractBuilder;
import eske.model.metadata.Taxonomy;
import eske.model.metadata.Topic;
import eske.model.metadata.builder.TopicBuilder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Represents something responsible for building topics.
 */
public class TopicBuilderImpl extends AbstractBuilder implements TopicBuilder {
	
	// logging
	private static final Log LOG = LogFactory.getLog(TopicBuilderImpl.class);
	
	/**
	 * The data access object used to get subjects (topics).
	 */
	private DatasetRepository datasetRepository;
	
	/**
	 * Constructor creating the topic builder
	 * @param datasetRepository the dataset respository for fronting the topic data retrieval.
	 */
	public TopicBuilderImpl(DatasetRepository datasetRepository) {
		
		// set a field
		this.datasetRepository = datasetRepository;
	}
	
	/**
	 * Looks up a topic using the specified <code>name</code>.
	 *  
	 * @param topicName the name of the topic to be built.
	 * @param topicType the type of the topic to be built.
	 * @return a Topic represented by the specified <code>name</code>.
	 */
	public Topic build(String topicName, Taxonomy topicType) {
		
		// tidy up the name
		String trimmedTopicName = topicName.trim();
		
		// some logging
		if (LOG.isTraceEnabled()) {LOG.trace(new StringBuilder("Looking up topic: ").append(topicName).append(" type(").append(topicType.name()).append(")").toString()); }
        
		// attempt to find an existing topic
		Topic topic = this.datasetRepository.findTopic(trimmedTopicName, topicType);
        
		// return topic
		return topic;
	}

}
