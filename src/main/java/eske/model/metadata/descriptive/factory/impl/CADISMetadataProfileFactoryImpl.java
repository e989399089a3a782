/*
 * Creates CADIS metadata profiles from a name, rejecting a null name before it builds a
 * CADISMetadataProfileImpl, and keeps no state between calls.
 */
package eske.model.metadata.descriptive.factory.impl;

import eske.model.metadata.descriptive.CADISMetadataProfile;
import eske.model.metadata.descriptive.CADISMetadataProfileImpl;
import eske.model.metadata.descriptive.factory.CADISMetadataProfileFactory;

import org.springframework.util.Assert;

public class CADISMetadataProfileFactoryImpl implements
		CADISMetadataProfileFactory {

	/* (non-Javadoc)
	 * @see eske.model.metadata.descriptive.factory.CADISMetadataProfileFactory#create(java.lang.String)
	 */
	@Override
	public CADISMetadataProfile create(String name) {
		// This throws IllegalArgumentException for null only, so an empty or blank name still
		// reaches the constructor.
		Assert.notNull(name, "Name cannot be null.");
		CADISMetadataProfile profile = new CADISMetadataProfileImpl(name);
		return profile;
		
	}

}
