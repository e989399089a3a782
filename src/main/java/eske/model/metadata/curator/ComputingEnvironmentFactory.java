/*
 * Declares the single call that builds a ComputingEnvironment from platform, processor, operating
 * system, compiler and machine values.
 */
package eske.model.metadata.curator;

import eske.model.metadata.curator.property.PropertyValue;

/**
 * Creates instances of the {@link eske.model.metadata.curator.ComputingEnvironment ComputingEnvironment} class.
 */
public interface ComputingEnvironmentFactory {
	/**
	 * Pass null only for machine; the other four are asserted non-null.
	 */
	public ComputingEnvironment createComputingEnvironment(PropertyValue platform, PropertyValue processor,
			PropertyValue operatingSystem, PropertyValue languageCompiler, PropertyValue machine);
}
