package eske.model.metrics.factory.impl;

import eske.dao.IdentifierGenerator;
import eske.model.metadata.dataaccess.FileAccessPoint;
import eske.model.metrics.FileDownload;
import eske.model.metrics.UserAgent;
import eske.model.metrics.factory.MetricsFactory;
import eske.model.security.GuestUser;
import eske.model.security.User;

import java.util.Date;

/**
 * Every created record gets its identifier from the injected IdentifierGenerator, and no version.
 * A download of the guest, who is no stored user, records no user.
 */
public class MetricsFactoryImpl implements MetricsFactory {

	private final IdentifierGenerator identifierGenerator;

	public MetricsFactoryImpl(IdentifierGenerator identifierGenerator) {
		this.identifierGenerator = identifierGenerator;
	}

	public FileDownload createFileDownload(User user, FileAccessPoint fileAccessPoint, UserAgent userAgent,
			Date dateCreated) {
		return new FileDownload(identifierGenerator.generateNewIdentifier(), null,
				GuestUser.getInstance().equals(user) ? null : user, fileAccessPoint, userAgent, dateCreated);
	}

}
