package eske.model.metadata.dataaccess.builder;

import eske.model.metadata.dataaccess.DataAccessCapability;

import java.net.URI;

public interface DataAccessCapabilityBuilder {

	/**
	 * Returns the stored capability with this name, base URI and type name. If there is none, a
	 * new one is created when the builder is allowed to create capabilities and the type exists.
	 * 
	 * @param name the capability's name, e.g. "file"
	 * @param baseURI the capability's base URI, e.g. "file:///"
	 * @param typeName the name of the capability's type, e.g. "File"
	 * @param description used only for a new capability; may be null
	 * @return the capability, or null when none is stored and none could be created
	 */
	public DataAccessCapability build(String name, URI baseURI, String typeName, String description);

}
