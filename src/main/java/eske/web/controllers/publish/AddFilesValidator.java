package eske.web.controllers.publish;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;
import org.springframework.validation.Errors;
import org.springframework.validation.ValidationUtils;
import org.springframework.validation.Validator;

/**
 * Validator for adding a file or set of files to the dataset.
 * 
 */

@Component
public class AddFilesValidator implements Validator {

	@Override
	public boolean supports(final Class clazz) {
		return AddFilesCommand.class.isAssignableFrom(clazz);
	}

	@Override
	public void validate(final Object object, final Errors errors) {
		final AddFilesCommand command = (AddFilesCommand) object;

		ValidationUtils.rejectIfEmptyOrWhitespace(errors, "uri", "error.required", "A Files Location is required.");

		ValidationUtils.rejectIfEmptyOrWhitespace(errors, "locationType", "error.required",
				"A location type is required.");

		// Validate the URI - either a file system path or THREDDS catalog URI.

		final String uri = command.getUri();
		final String locationType = command.getLocationType();

		if (AddFilesController.LOCATION_TYPE_FILE_SYSTEM.equals(locationType)) {
			// The file system path must be an existing directory.
			if (StringUtils.hasText(uri)) {
				final File directory = new File(uri);
				if (!directory.exists() || !directory.isDirectory()) {
					errors.reject("error.invalid", new Object[0], new StringBuilder("Invalid files location: ")
							.append(uri).toString());
				}
			}

		} else if (AddFilesController.LOCATION_TYPE_THREDDS_CATALOG.equalsIgnoreCase(locationType)) {
			// The THREDDS catalog URI must be a well-formed URL.
			if (StringUtils.hasText(uri)) {
				try {
					new URL(uri);
				} catch (final MalformedURLException e) {
					errors.reject("error.invalid", new Object[0], new StringBuilder("Invalid THREDDS catalog: ")
							.append(uri).toString());
				}
			}
		}
	}

}
