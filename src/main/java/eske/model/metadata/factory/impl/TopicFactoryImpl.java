package eske.model.metadata.factory.impl;

import eske.dao.IdentifierGenerator;
import eske.model.metadata.Taxonomy;
import eske.model.metadata.Topic;
import eske.model.metadata.TopicImpl;
import eske.model.metadata.factory.TopicFactory;

import org.safehaus.uuid.UUID;
import org.springframework.util.Assert;

/**
 * Every created topic gets its identifier (a UUID) from the injected IdentifierGenerator.
 */
public class TopicFactoryImpl implements TopicFactory {

	private IdentifierGenerator identifierGenerator;

	public TopicFactoryImpl(IdentifierGenerator identifierGenerator) {
		this.identifierGenerator = identifierGenerator;
	}

	/**
	 * The name is trimmed; a blank name or a null type throws IllegalArgumentException.
	 */
	public Topic create(String name, Taxonomy type) {
		Assert.hasText(name, "Topic name must contain non-whitespace.");
		Assert.notNull(type, "Topic type cannot be null.");
		UUID identifier = (UUID) identifierGenerator.generateNewIdentifier();
		return new TopicImpl(identifier, name.trim(), type);
	}

}
