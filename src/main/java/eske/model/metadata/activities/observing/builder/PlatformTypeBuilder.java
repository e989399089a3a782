package eske.model.metadata.activities.observing.builder;

import eske.model.metadata.activities.observing.PlatformType;
import eske.model.metadata.activities.observing.factory.PlatformTypeFactory;

/**
 * Turns platform names into PlatformTypes, reusing stored ones. The factory used for new ones can be
 * replaced through setPlatformTypeFactory.
 */
public interface PlatformTypeBuilder {

	/**
	 * Returns the stored platform type with the specified name, or a new one from the factory.
	 * @param name the name of the platform type.
	 * @return the platform type with the specified name.
	 */
	public PlatformType build(String name);

	public PlatformTypeFactory getPlatformTypeFactory();

	public void setPlatformTypeFactory(PlatformTypeFactory platformTypeFactory);

}
