/*
 * Checks a PublicationCommand's data path and filter. The first three path checks stop at the
 * first failure, so a blank path reports only that. The recursive-on-a-file check does not stop,
 * so a bad filter is still reported alongside it. Every error is global, with the field name
 * passed as a message argument.
 */
package eske.web.controllers.publishing;

import java.io.File;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.springframework.util.StringUtils;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

public class PublicationValidator implements Validator {

    public boolean supports(Class clazz) {
        // Accepts PublicationCommand and its subclasses only.
        return PublicationCommand.class.isAssignableFrom(clazz);
    }

    public void validate(Object command, Errors errors) {
        final PublicationCommand pubCommand = (PublicationCommand) command;

        if (!StringUtils.hasText(pubCommand.getDataPath())) {
            errors.reject("error.required", new Object[]{"dataPath"}, "Must define a data path.");
            return;
        }
        if (!new File(pubCommand.getDataPath()).exists()) {
            errors.reject("error.invalid", new Object[]{"dataPath"}, "File or directory not found.");
            return;
        }
        if (!new File(pubCommand.getDataPath()).canRead()) {
            errors.reject("error.invalid", new Object[]{"dataPath"}, "File or directory cannot be read.");
            return;
        }
        if (!new File(pubCommand.getDataPath()).isDirectory() && pubCommand.isRecursive()) {
            errors.reject("error.invalid", new Object[]{"dataPath"}, "File path must be a directory for recursive option.");
        }
        // A missing filter means no filtering
        if (pubCommand.getFileFilter() != null) {
            try {
                // An empty filter compiles, and the controllers also treat it as no filter.
                Pattern.compile(pubCommand.getFileFilter());
            } catch (PatternSyntaxException e) {
                errors.reject("error.invalid", new Object[]{"fileFilter"}, "The file filter is not a valid regular expression.");
            }
        }
    }
}
