package eske.model.metadata.descriptive.factory;

import eske.model.metadata.descriptive.CADISMetadataProfile;

/**
 * Factory for CADIS metadata profiles. Callers must pass a non-null name.
 */
public interface CADISMetadataProfileFactory {
	
	/**
	 * Creates a new CADIS metadata profile.
	 * @param name The name of the metadata profile.  Cannot be null.
	 * @return A new CADIS metadata profile.
	 */
	public CADISMetadataProfile create(String name);

}
