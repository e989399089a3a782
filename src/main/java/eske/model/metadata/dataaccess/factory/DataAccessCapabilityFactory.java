package eske.model.metadata.dataaccess.factory;

import eske.model.metadata.dataaccess.DataAccessCapability;
import eske.model.metadata.dataaccess.DataAccessCapabilityType;

import java.net.URI;

public interface DataAccessCapabilityFactory {

	/**
	 * Creates a new data access capability.
	 * 
	 * @param name the capability's name, e.g. "file"
	 * @param baseURI the URI the access URIs of its access points start with, e.g. "file:///"
	 * @param type the capability's type
	 * @param description may be null
	 */
	public DataAccessCapability createDataAccessCapability(String name, URI baseURI, DataAccessCapabilityType type,
			String description);

}
