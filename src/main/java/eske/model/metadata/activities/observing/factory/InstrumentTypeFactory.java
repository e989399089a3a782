package eske.model.metadata.activities.observing.factory;

import eske.model.metadata.activities.observing.InstrumentType;

/**
 * Represents something responsible for creating instrument types.
 * CacheBackedInstrumentTypeFactoryImpl decorates an instance of this.
 */
public interface InstrumentTypeFactory {

	/**
	 * Creates an instrument type with the specified name.
	 * @param name the name of the instrument type.
	 * @return an instrument type with the specified name.
	 */
	public InstrumentType create(String name);

}
