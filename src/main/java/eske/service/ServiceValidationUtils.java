/*
 * Runs a Spring Validator over an object and turns any errors it reports into a
 * ValidationException, whose cause is a BindException carrying the full error list.
 */
package eske.service;

import eske.service.exceptions.ValidationException;

import org.springframework.validation.BeanPropertyBindingResult;
import org.springframework.validation.BindException;
import org.springframework.validation.ValidationUtils;
import org.springframework.validation.Validator;

public class ServiceValidationUtils {

    public static void validateObject(Validator validator,
                                      Object target,
                                      Class targetClass)
            throws ValidationException {
        // The object name in the result is the fully qualified class name, such as eske.model.Foo,
        // which labels each reported error.
        BeanPropertyBindingResult bindingResult =
                new BeanPropertyBindingResult(target, targetClass.getName());

        ValidationUtils.invokeValidator(validator, target, bindingResult);

        if (bindingResult.hasErrors())
            throw new ValidationException("Target object is not valid, " +
                                          "see source exception for details.",
                                          new BindException(bindingResult));
    }
}
