/*
 * Creates software properties keyed by a new time-based UUID for a dataset that must not be null.
 */
package eske.model.metadata.factory.impl;

import eske.model.metadata.Dataset;
import eske.model.metadata.SoftwareProperties;
import eske.model.metadata.factory.SoftwarePropertiesFactory;

import org.safehaus.uuid.UUIDGenerator;
import org.springframework.util.Assert;

/**
 * Creates SoftwareProperties with new time-based UUIDs.
 */
public class SoftwarePropertiesFactoryImpl implements SoftwarePropertiesFactory {

	public SoftwareProperties create(Dataset parentDataset) {
		// A null dataset throws IllegalArgumentException before any UUID is generated.
		Assert.notNull(parentDataset, "Parent dataset cannot be null.");
		return new SoftwareProperties(UUIDGenerator.getInstance().generateTimeBasedUUID(), parentDataset);
	}

}
