package eske.model.metadata.activities.observing.builder;

import eske.model.metadata.activities.observing.InstrumentType;
import eske.model.metadata.activities.observing.factory.InstrumentTypeFactory;

/**
 * Turns instrument names into InstrumentTypes, reusing stored ones. The factory used for new ones can be
 * replaced through setInstrumentTypeFactory.
 */
public interface InstrumentTypeBuilder {

	/**
	 * Returns the stored instrument type with the specified name, or a new one from the factory.
	 * @param name the name of the instrument type.
	 * @return the instrument type with the specified name.
	 */
	public InstrumentType build(String name);

	public InstrumentTypeFactory getInstrumentTypeFactory();

	public void setInstrumentTypeFactory(InstrumentTypeFactory instrumentTypeFactory);

}
