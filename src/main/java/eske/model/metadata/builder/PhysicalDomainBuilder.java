package eske.model.metadata.builder;

import eske.model.metadata.PhysicalDomain;

/**
 * Represents something responsible for building physicalDomains.
 */
public interface PhysicalDomainBuilder {
	
	/**
	 * Builds a physicalDomain using the specified <code>name</code>.<br/>
	 * Builds a physicalDomain or returns an existing physicalDomain.
	 *  
	 * @param name the name of the physicalDomain to be built.
	 * @return a PhysicalDomain represented by the specified <code>name</code>.
	 */
	PhysicalDomain build(String name);
	
	/**
	 * Clears the physicalDomain cache.
	 */
	void clearCache();
	
}
