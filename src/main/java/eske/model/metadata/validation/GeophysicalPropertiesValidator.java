/*
 * Accepts GeophysicalProperties objects, but validate adds no errors and only branches on the
 * deep-validation flag. A helper hands each Variable in a collection to a configured delegate
 * validator, provided the delegate supports that variable's class.
 */
package eske.model.metadata.validation;

import eske.model.metadata.GeophysicalProperties;
import eske.model.metadata.inventory.Variable;

import java.util.Collection;

import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

/**
 * A <a href="http://www.springframework.org/">Spring</a> {@link Validator} for
 * {@link GeophysicalProperties} entities.
 */
public class GeophysicalPropertiesValidator implements Validator {

	/**
	 * Must be non-null before validateVariables runs, because that method calls it for every
	 * element.
	 */
	private Validator variableValidator;

	/**
	 * Boxed flag defaulting to true; validate unboxes it, so setting it to null would throw
	 * NullPointerException there.
	 */
	private Boolean deepValidation = Boolean.TRUE;
	
	@Override
	public boolean supports(Class clazz) {
		return GeophysicalProperties.class.isAssignableFrom(clazz);
	}
	
	@Override
	public void validate(Object object, Errors errors) {

		GeophysicalProperties geophysicalProperties = (GeophysicalProperties) object;
		
		// Validate the sub-entities
		if (deepValidation) {
			// There are no sub-entities yet...
		}
		
	}



	/**
	 * An empty collection adds no errors; a null collection throws NullPointerException when the
	 * loop starts.
	 */
	protected void validateVariables(Collection<Variable> variables, Errors errors) {
		for (Variable variable : variables) {
			// Variables whose class the delegate does not support are skipped rather than
			// rejected.
			if (variableValidator.supports(variable.getClass())) {
				variableValidator.validate(variable, errors);
			}
		}

	}

	

}
