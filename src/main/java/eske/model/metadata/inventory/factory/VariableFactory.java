/*
 * Declares four ways to create a titled Variable holding one StandardName or a set of them. The
 * owner is a DatasetVersion or, in the two deprecated forms, a GeophysicalProperties.
 */
package eske.model.metadata.inventory.factory;

import eske.model.metadata.DatasetVersion;
import eske.model.metadata.GeophysicalProperties;
import eske.model.metadata.inventory.StandardName;
import eske.model.metadata.inventory.Variable;

import java.util.Set;

public interface VariableFactory {
	
	@Deprecated()
	public Variable create(GeophysicalProperties parent, String title, StandardName standardName);
	
	@Deprecated()
	public Variable create(GeophysicalProperties parent, String title, Set<StandardName> standardNames);
	
	/**
	 * In the shown implementation, this form wraps a non-null name in a new set and delegates to
	 * the set form.
	 */
	public Variable create(DatasetVersion parent, String title, StandardName standardName);
	
	public Variable create(DatasetVersion parent, String title, Set<StandardName> standardNames);
	
}
