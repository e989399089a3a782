/*
 * Creates Variables with identifiers drawn from the injected IdentifierGenerator. Each single-name
 * overload puts a non-null name into a new HashSet, or leaves the set empty for null, and passes
 * it to the set overload with the same owner type. The DatasetVersion set overload builds a
 * VariableImpl from the generated identifier, owner, title and set.
 */
package eske.model.metadata.inventory.factory.impl;

import eske.dao.IdentifierGenerator;
import eske.model.metadata.DatasetVersion;
import eske.model.metadata.GeophysicalProperties;
import eske.model.metadata.inventory.StandardName;
import eske.model.metadata.inventory.Variable;
import eske.model.metadata.inventory.VariableImpl;
import eske.model.metadata.inventory.factory.VariableFactory;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class VariableFactoryImpl implements VariableFactory {
	
	/*
	 * instance variables
	 */
	private IdentifierGenerator identifierGenerator;
	
	/*
	 * constructors
	 */
	public VariableFactoryImpl(IdentifierGenerator identifierGenerator) {
		// Every create call asks this generator for an identifier, so it must be non-null before
		// any create runs.
		this.identifierGenerator = identifierGenerator;
	}

	public Variable create(DatasetVersion parent, String title,	StandardName standardName) {
		Set<StandardName> standardNames = new HashSet<StandardName>();
		// A null standardName yields an empty set, not a set holding null.
		if (standardName!=null) {
			standardNames.add(standardName);
		}
		return create(parent, title, standardNames);
	}

	public Variable create(DatasetVersion parent, String title,
			Set<StandardName> standardNames) {
		// A new identifier is requested on each call, so two calls with equal arguments still
		// produce separate Variable objects.
		Serializable identifier = identifierGenerator.generateNewIdentifier();
		// The set is passed on as received, so later changes the caller makes to it reach the
		// Variable if the constructor keeps the reference.
		VariableImpl variableImpl = new VariableImpl(
			identifier,
			parent,
			title,
			standardNames
		);
		return variableImpl;
	}

	@Deprecated()
	public Variable create(GeophysicalProperties parent, String title, StandardName standardName) {
		Set<StandardName> standardNames = new HashSet<StandardName>();
		if (standardName != null) {
			standardNames.add(standardName);
		}
		return create(parent, title, standardNames);
	}

	@Deprecated()
	public Variable create(GeophysicalProperties parent, String title, Set<StandardName> standardNames) {
		identifierGenerator.generateNewIdentifier();
		return null;
	}
	
		
}
