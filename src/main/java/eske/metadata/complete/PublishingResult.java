package eske.metadata.complete;

import java.util.List;

import org.springframework.validation.Errors;

/**
 * <p><code>PublishingResult</code> provides the result of publishing operations
 * and tasks.  It mirrors the error handling of Spring's {@link Errors} for
 * compatibility with Spring's bind and validation operations.</p>
 */
public interface PublishingResult {
	/**
	 * Adds both errors and exceptions to this result.  If the same object provided
	 * as the parameter is the same as this object instance, no action is taken.
	 * 
	 * @param resultToMerge The result of a publishing operation or task to
	 * merge with this result.
	 */
	void addAllErrorsAndExceptions(PublishingResult resultToMerge);
	
	/**
	 * Adds a {@link Errors} instance from a Spring bind or validation operation to this result.
	 * 
	 * @param errorsToMerge The Spring errors to include.  If there are no
	 * errors or it is <code>null</code>, no action is taken.
	 */
	void addErrors(Errors errorsToMerge);
	
	/**
	 * Add a thrown exception to this result.
	 * 
	 * @param exception Add a thrown exception to this result.
	 */
	void addThrownException(Exception exception);
	
	/**
	 * Return a formatted list of all of the error strings.
	 * 
	 * @return A formatted list of all of the error strings.
	 */
	List<String> getAllErrors();
	
	/**
	 * Returns the total number of field and global error entries.
	 * 
	 * @return The total number of field and global error entries.
	 */
	int getErrorCount();
	
	/**
	 * Returns the formatted text of the first field error.
	 * 
	 * @return The formatted text of the first field error.
	 */
	String getFieldError();
	
	/**
	 * Returns the formatted text of the first field error of the specified field.
	 * 
	 * @param field The field to retrieve the error codes/messages from.
	 * @return The formatted text of the first field error
	 * of the specified field.
	 */
	String getFieldError(String field);
	
	/**
	 * Returns the total number of errors for the field errors.
	 * 
	 * @return The total number of errors for the field errors.
	 */
	int getFieldErrorCount();
	
	/**
	 * Returns the total number of errors for the specified field.
	 * 
	 * @param fieldName The field's name.
	 * @return The total number of errors.
	 */
	int getFieldErrorCount(String fieldName);
	
	/**
	 * Return a formatted list of all of the field error strings.
	 * 
	 * @return A formatted list of all of the field error strings.
	 */
	List getFieldErrors();
	
	/**
	 * Return a formatted list of all of the field error strings
	 * for the specified field.
	 * 
	 * @param fieldName The name of the field.
	 * @return A formatted list of all of the field error strings.
	 */
	List getFieldErrors(String fieldName);
	
	/**
	 * Returns the formatted text of the first global error.
	 * 
	 * @return The formatted text of the first global error.
	 */
	String getGlobalError();
	
	/**
	 * Returns the total number of errors for the global errors.
	 * 
	 * @return The total number of errors for the global errors.
	 */
	int getGlobalErrorCount();
	
	/**
	 * Return a formatted list of all of the global error strings.
	 * 
	 * @return A formatted list of all of the global error strings.
	 */
	List getGlobalErrors();
	
	/**
	 * Returns the current nested path.  It is the root path with additional
	 * field names added in on the right (like {@link Errors}).
	 * 
	 * @return The current nested path.
	 */
	String getNestedPath();
	
	/**
	 * Returns the result.
	 * 
	 * @return The result.
	 */
	Object getResult();
	
	/**
	 * Returns a list of Java exceptions that were thrown by this operation or
	 * an empty list if none were encountered.
	 * 
	 * @return A list of Java exceptions that were thrown by this operation or
	 * an empty list if none were encountered.
	 */
	List<Exception> getThrownExceptions();
	
	/**
	 * Returns if any field or global errors are attached.
	 * 
	 * @return  <code>true</code> if any field or global errors are attached.
	 */
	boolean hasErrors();
	
	/**
	 * Returns <code>true</code> if there are any errors associated with a field
	 * of the object.
	 * 
	 * @return <code>true</code> if there are any errors associated with a field
	 * of the object.
	 */
	boolean hasFieldErrors();
	
	/**
	 * Returns <code>true</code> if there are any error messages
	 * against the specified field.
	 * 
	 * @param fieldName The field's name.
	 * @return <code>true</code> if there are any error messages
	 * against the specified field.
	 */
	boolean hasFieldErrors(String fieldName);
	
	/**
	 * Returns <code>true</code> if there are any errors associated with the
	 * object itself, that is, not associated with a specific field.
	 * 
	 * @return <code>true</code> if there are any errors associated
	 * with the object itself, that is, not associated with a specific field.
	 */
	boolean hasGlobalErrors();
	
	/**
	 * Returns if an exception has been added to this result.
	 * 
	 * @return if an exception has been added to this result.
	 */
	boolean hasThrownException();
	
	/**
	 * Pop the topmost path element from the nested path stack.
	 * 
	 * @exception IllegalStateException if there was no element to pop.
	 */
	void popNestedPath() throws IllegalStateException;
	
	/**
	 * Push the given path onto the nested path stack.  A <code>popNestedPath()</code> call
	 * will reset the original path.
	 * 
	 * @param subPath The relative path for this result being tracked.
	 */
	void pushNestedPath(String subPath);
	
	/**
	 * Register a global error for the entire object.
	 * 
	 * @param errorCode error code, interpretable as a message key.
	 */
	void reject(String errorCode);
	
	/**
	 * Register a global error for the entire object.
	 * 
	 * @param errorCode error code, interpretable as a message key.
	 * @param defaultMessage fallback default message.
	 */
	void reject(String errorCode, String defaultMessage);
	
	/**
	 * Register a field error for the specified field of the current object
	 * or a global error if the field name is empty.
	 * 
	 * @param field The field name, or empty String for global errors.
	 * @param errorCode error code, interpretable as a message key.
	 */
	void rejectValue(String field, String errorCode);
	
	/**
	 * Register a field error for the specified field of the current object
	 * or a global error if the field name is empty.
	 * 
	 * @param field The field name, or empty String for global errors.
	 * @param errorCode error code, interpretable as a message key.
	 * @param defaultMessage fallback default message.
	 */
	void rejectValue(String field, String errorCode, String defaultMessage);
	
	/**
	 * Sets the nested path for the object being processed by the task that has
	 * an error.
	 * 
	 * @param nestedPath The nested path to the object that has an error.
	 */
	void setNestedPath(String nestedPath);
	
	/**
	 * Sets the result.
	 * 
	 * @param result The result.
	 */
	void setResult(Object result);
	
	/**
	 * Returns the task that is the source of this result.
	 * 
	 * @return The task for the source of this result or <code>null</code>
	 * if it is unknown when the result was created.
	 */
	PublishingTask getSourceTask();
}
