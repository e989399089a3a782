/*
 * Maps an access URL to a protocol name taken from its scheme.
 */
package eske.model.metadata.dataaccess.factory.impl;

import eske.model.metadata.dataaccess.factory.ProtocolFactory;

import java.net.URI;

import org.springframework.util.Assert;

/**
 * Takes the protocol from the URI scheme.
 */
public class ProtocolFactoryImpl implements ProtocolFactory {

	private static final String DEFAULT_PROTOCOL = "file";

	public String createProtocol(URI accessURL) {
		Assert.notNull(accessURL, "Access URL cannot be null");
		String scheme = accessURL.getScheme();
		return (scheme == null) ? DEFAULT_PROTOCOL : scheme.toLowerCase();
	}

}
