package eske.model.metadata.dataaccess.validation;

import eske.model.metadata.dataaccess.FileAccessPointImpl;

import org.springframework.validation.Errors;
import org.springframework.validation.ValidationUtils;
import org.springframework.validation.Validator;

/**
 * Validation methods for the FileAccessPointImpl type.
 * 
 */
public class FileAccessPointValidator implements Validator {

	/**
	 * This Validator only validates instances of the FileAccessPointImpl class.
	 */
	@SuppressWarnings("unchecked")
	public boolean supports(Class clazz) {
		// isAssignableFrom also accepts subclasses of FileAccessPointImpl, so they get the same
		// checks.
		return FileAccessPointImpl.class.isAssignableFrom(clazz);
	}
	
	/**
	 * Validates an instance of FileAccessPointImpl.
	 * 
	 * @throws ClassCastException if <code>target</code> is not an instance
	 * of FileAccessPointImpl
	 */
	public void validate(Object target, Errors errors) {
		FileAccessPointImpl fileAccessPoint = (FileAccessPointImpl)target;
		
		ValidationUtils.rejectIfEmptyOrWhitespace(errors, "fileName", 
				"validation.missing_filename", "fileName cannot be empty or whitespace");
		
		// rejectIfEmpty rejects a null value or an empty string, so an unset logicalFile or
		// storageType fails here.
		ValidationUtils.rejectIfEmpty(errors, "logicalFile", "validation.missing_LogicalFile",
				"associated logicalFile must be specified");
		
		ValidationUtils.rejectIfEmpty(errors, "storageType", "validation.missing_StorageType",
				"storageType must be specified");
		
		// Validate that the URI string is a valid representation of a URI
		try {
			// Called only to see whether it throws; the result is dropped, and any exception
			// becomes a field error on accessURI.
			fileAccessPoint.getAccessURI();
		} catch (Exception e) {
			errors.rejectValue("accessURI", "validation.invalidURI", 
				"FileAccessPointImpl does not have a valid URI representation");
		}
		
		
	}

}
