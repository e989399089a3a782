package eske.model.metadata.dataaccess.factory;

import eske.model.metadata.dataaccess.DataAccessCapabilityType;

public interface DataAccessCapabilityTypeFactory {

	/**
	 * Creates a new data access capability type with the given name.
	 */
	public DataAccessCapabilityType createDataAccessCapabilityType(String name);

}
