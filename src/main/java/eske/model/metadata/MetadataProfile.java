package eske.model.metadata;

import eske.model.AbstractPersistableEntity;

/**
 * A named metadata profile, e.g. "CADIS", which decides how datasets are validated and edited.
 */
public class MetadataProfile extends AbstractPersistableEntity {

	private static final long serialVersionUID = 1L;

	private String profileName;

	protected MetadataProfile() {
	}

	public MetadataProfile(String profileName) {
		super(true);
		this.profileName = profileName;
	}

	public String getProfileName() {
		return profileName;
	}
}
