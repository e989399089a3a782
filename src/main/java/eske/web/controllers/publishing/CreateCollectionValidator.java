/*
 * Requires a non-blank name and description on whatever command it is given, since supports
 * accepts every class; each failure is a field error with code error.required.
 */
package eske.web.controllers.publishing;

import org.springframework.validation.Errors;
import org.springframework.validation.ValidationUtils;
import org.springframework.validation.Validator;

public class CreateCollectionValidator implements Validator {

    public boolean supports(Class clazz) {
        return true;
    }

    public void validate(Object command, Errors errors) {
        ValidationUtils.rejectIfEmptyOrWhitespace(errors, "name", "error.required", "A collection name is required.");
        ValidationUtils.rejectIfEmptyOrWhitespace(errors, "description", "error.required", "A collection description is required.");
    }
}
