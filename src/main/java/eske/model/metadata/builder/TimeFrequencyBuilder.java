package eske.model.metadata.builder;

import eske.model.metadata.TimeFrequency;

/**
 * Represents something responsible for building time frequencies.
 */
public interface TimeFrequencyBuilder {
	
	/**
	 * Builds a time frequency using the specified <code>name</code>.<br/>
	 * Builds a time frequency or returns an existing time frequency.
	 *  
	 * @param name the name of the time frequency to be built.
	 * @return a TimeFrequency represented by the specified <code>name</code>.
	 */
	TimeFrequency build(String name);
	
	/**
	 * Clears the time frequency cache.
	 */
	void clearCache();
	
}
