/*
 * Builds dataset versions stamped with a new time-based UUID and the current time. The version is
 * only returned, not added to its dataset.
 */
package eske.model.metadata.factory.impl;

import eske.model.metadata.Dataset;
import eske.model.metadata.DatasetVersion;
import eske.model.metadata.DatasetVersionImpl;
import eske.model.metadata.factory.DatasetVersionFactory;
import eske.model.security.User;

import java.util.Date;

import org.safehaus.uuid.UUIDGenerator;
import org.springframework.util.Assert;

/**
 * Creates DatasetVersionImpl objects with new time-based UUIDs, dated now.
 */
public class DatasetVersionFactoryImpl implements DatasetVersionFactory {

	public DatasetVersion create(String versionIdentifier, Dataset dataset, User publisher, String versionLabel, String comment) {
		// Only the dataset is checked. A null publisher, label or comment passes through, as
		// createCadisDataset does with the publisher.
		Assert.notNull(dataset, "Dataset cannot be null.");
		return new DatasetVersionImpl(UUIDGenerator.getInstance().generateTimeBasedUUID(), versionIdentifier,
				dataset, publisher, versionLabel, comment, new Date());
	}

}
