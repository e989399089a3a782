/*
 * Accepts any Variable implementation and rejects it when its "name" property is null, empty or
 * whitespace only. The error uses the code validation.missing_name and a default message.
 */
package eske.model.metadata.inventory.validation;

import eske.model.metadata.inventory.Variable;

import org.springframework.validation.Errors;
import org.springframework.validation.ValidationUtils;
import org.springframework.validation.Validator;

/**
 * A <a href="http://www.springframework.org/">Spring</a> {@link Validator} for
 * {@link Variable} entities.
 */
public class VariableValidator implements Validator {

	@Override
	public boolean supports(Class clazz) {
		return Variable.class.isAssignableFrom(clazz);
	}

	@Override
	public void validate(Object object, Errors errors) {
		// The cast throws ClassCastException for non-Variable input; callers should check supports
		// first.
		Variable variable = (Variable) object;
		// The property is read through Errors by name, so the target bound to errors must expose a
		// readable "name" property.
		ValidationUtils.rejectIfEmptyOrWhitespace(errors, "name",
				"validation.missing_name",
				"A name must be specified for a variable.");
	}

}
