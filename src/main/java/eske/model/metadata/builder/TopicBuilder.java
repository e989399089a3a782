package eske.model.metadata.builder;

import eske.model.metadata.Taxonomy;
import eske.model.metadata.Topic;

/**
 * Represents something responsible for building topics.
 */
public interface TopicBuilder {
	
	/**
	 * Builds a topics using the specified <code>name</code>.<br/>
	 * Builds a topic or returns an existing topic.
	 *  
	 * @param name the name of the topic to be built.
	 * @return a Topic represented by the specified <code>name</code>.
	 */
	Topic build(String name, Taxonomy type);
	
	/**
	 * Forcibly clears the topic cache.
	 */
	void clearCache();

}
