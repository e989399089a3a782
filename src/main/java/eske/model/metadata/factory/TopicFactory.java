package eske.model.metadata.factory;

import eske.model.metadata.Taxonomy;
import eske.model.metadata.Topic;

/**
 * Creates topics with new identifiers.
 */
public interface TopicFactory {

	public Topic create(String name, Taxonomy type);

}
