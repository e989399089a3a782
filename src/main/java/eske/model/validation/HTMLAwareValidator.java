/*
 * Spring validator base that first gives a subclass the chance to handle HTML in the object, then
 * validates it; both hooks do nothing unless overridden.
 */
package eske.model.validation;

import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

public abstract class HTMLAwareValidator implements Validator {

    @Override
    public void validate(Object object, Errors errors) {
        // Runs first so any HTML handling a subclass does is finished before its validation checks
        // run.
        internalHandleHTML(object);
        internalValidate(object, errors);
    }

    protected void internalValidate(Object object, Errors errors) {}

    protected void internalHandleHTML(Object object) {}

}
