package eske.model.metadata.activities.observing.factory;

import eske.model.metadata.activities.observing.PlatformType;

/**
 * Represents something responsible for creating platform types.
 * CacheBackedPlatformTypeFactoryImpl decorates an instance of this.
 */
public interface PlatformTypeFactory {

	/**
	 * Creates a platform type with the specified name.
	 * @param name the name of the platform type.
	 * @return a platform type with the specified name.
	 */
	public PlatformType create(String name);

}
