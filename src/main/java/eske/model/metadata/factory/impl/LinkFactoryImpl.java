/*
 * Builds Link objects whose identifier comes from the injected generator. Text and URI pass
 * through unchecked.
 */
package eske.model.metadata.factory.impl;

import eske.dao.IdentifierGenerator;
import eske.model.metadata.Link;
import eske.model.metadata.descriptive.DescriptiveMetadata;
import eske.model.metadata.factory.LinkFactory;

import java.net.URI;

/**
 * Every created link gets its identifier from the injected IdentifierGenerator.
 */
public class LinkFactoryImpl implements LinkFactory {

	private IdentifierGenerator identifierGenerator;

	public LinkFactoryImpl(IdentifierGenerator identifierGenerator) {
		this.identifierGenerator = identifierGenerator;
	}

	public Link createLink(DescriptiveMetadata parent, String text, URI uri) {
		// The new link is returned without being added to the parent metadata.
		return new Link(identifierGenerator.generateNewIdentifier(), parent, text, uri);
	}

}
