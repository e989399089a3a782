package eske.metadata.complete;

import eske.utils.Pair;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Stack;

import org.springframework.validation.Errors;
import org.springframework.validation.FieldError;
import org.springframework.validation.ObjectError;

/**
 * <p><code>DefaultPublishingResult</code> provides the result of publishing operations
 * and tasks.  It mirrors the error handling of Spring's {@link Errors} and can take
 * over errors from Spring's bind and validation operations.</p>
 * 
 * <p>Thread-safety is not guaranteed since collecting data should be done
 * by the current thread.  Or a factory thread should create a result and pass
 * it to a task for result collection (the result should no longer adjusted by
 * the creating thread after passing off).</p>
 */
public class DefaultPublishingResult implements PublishingResult {
	private Object result;
	private volatile List<Exception> thrownExceptions = new ArrayList<Exception>();
	private volatile String nestedPath;
	private volatile String currentPath;
	private volatile Stack<String> fieldPaths = new Stack<String>();
	/**
	 * Keys are (isGlobal, path) pairs. Insertion order is kept, so "first error" lookups and
	 * getAllErrors follow the order in which errors were added.
	 */
	private volatile Map<Pair<Boolean, String>, List<Pair<String, String>>> errors =
		new LinkedHashMap<Pair<Boolean, String>, List<Pair<String, String>>>();
	
	/**
	 * @see eske.metadata.complete.PublishingResult#addAllErrorsAndExceptions(PublishingResult)
	 */
	public void addAllErrorsAndExceptions(PublishingResult resultToMerge) {
		// Merging a result into itself would duplicate every thrown exception, so that case is
		// skipped.
		if (resultToMerge != this) {
			//The cast assumes that the result to merge is a DefaultPublishingResult
			this.thrownExceptions.addAll(resultToMerge.getThrownExceptions());
			// Each message is added to this result's list for its key, so no message is lost. Any
			// other PublishingResult type throws ClassCastException here.
			for (Entry<Pair<Boolean, String>, List<Pair<String, String>>> error :
					((DefaultPublishingResult)resultToMerge).getErrorMap().entrySet()) {
				for (Pair<String, String> codeAndMessage : error.getValue()) {
					addErrorMessage(error.getKey().getKey(), error.getKey().getValue(),
							codeAndMessage.getKey(), codeAndMessage.getValue());
				}
			}
		}
	}
	
	/**
	 * @see eske.metadata.complete.PublishingResult#addErrors(Errors)
	 */
	public void addErrors(Errors errorsToMerge) {
		if (errorsToMerge != null) {
			for (ObjectError error : errorsToMerge.getAllErrors()) {
				//Set the path
				setNestedPath(error.getObjectName());
				if (error instanceof FieldError) {
					FieldError fieldError = (FieldError)error;
					rejectValue(fieldError.getField(), fieldError.getCode(), fieldError.getDefaultMessage());
				} else {
					reject(error.getCode(), error.getDefaultMessage());
				}
			}
		}
	}
	
	/**
	 * Adds an error message and code for the given object and/or field.
	 * 
	 * @param isGlobalError <code>true</code> for a global error, <code>false</code> for a field error.
	 * @param path The path for the error to use.
	 * @param errorCode The error code.
	 * @param message The localized message.
	 */
	protected void addErrorMessage(boolean isGlobalError, String path, String errorCode, String message) {
		Pair<Boolean, String> key = new Pair<Boolean, String>(isGlobalError, path);
		List<Pair<String, String>> errorList = null;
		
		//Look to see if we have a collection of errors already for the given field
		//or object
		boolean keyExists = false;
		// When the key already exists, the found list is changed in place, so no second put is
		// needed.
		for (Entry<Pair<Boolean, String>, List<Pair<String, String>>> entry : errors.entrySet()) {
			if (entry.getKey().equals(key)) {
				errorList = entry.getValue();
				keyExists = true;
				break;
			}
		}
		if (errorList == null) {
			errorList = new ArrayList<Pair<String, String>>();
		}
		errorList.add(new Pair<String, String>(errorCode, message));
		if (!keyExists) {
			errors.put(key, errorList);
		}
	}
	
	/**
	 * Add a thrown exception to this result.
	 * 
	 * @param exception Add a thrown exception to this result.
	 */
	public void addThrownException(Exception exception) {
		this.thrownExceptions.add(exception);
	}
	
	/**
	 * Builds a string containing a field (optional) and all of the errors
	 * it contains.
	 * 
	 * @param path The object/field path-error indicator.
	 * @param codeAndMessages The error codes and messages.
	 * @return The string.
	 */
	protected String buildIndividualError(Pair<Boolean, String> path, List<Pair<String, String>> codeAndMessages) {
		StringBuilder errorString = new StringBuilder();
		
		String storedPath = path.getValue();
		
		// A null or empty path omits the prefix. For example, path "dataset.title" with (E1,
		// "Bad") and (E2, null) gives "dataset.title: 1) Code: E1 Message: Bad 2) Code: E2 ".
		if (storedPath != null && storedPath.length() > 0) {
			errorString.append(storedPath);
			errorString.append(": ");
		}
		
		int numErrors = 1;
		for (Pair<String, String> errorText : codeAndMessages) {
			errorString.append(numErrors++);
			errorString.append(") ");
			errorString.append(buildIndividualCodeAndMessage(errorText));
		}
		
		return errorString.toString();
	}
	
	/**
	 * Builds a string containing both a code and message.
	 * 
	 * @param codeAndMessage The error code and message.
	 * @return The combined string.
	 */
	protected String buildIndividualCodeAndMessage(Pair<String, String> codeAndMessage) {
		StringBuilder codeAndMessageBuilder = new StringBuilder();
		
		// Code and message are each left out when null or empty. If both are missing, only the
		// number remains.
		if (codeAndMessage.getKey() != null && codeAndMessage.getKey().length() != 0) {
			codeAndMessageBuilder.append("Code: ");
			codeAndMessageBuilder.append(codeAndMessage.getKey());
			codeAndMessageBuilder.append(" ");
		}
		
		if (codeAndMessage.getValue() != null && codeAndMessage.getValue().length() != 0) {
			codeAndMessageBuilder.append("Message: ");
			codeAndMessageBuilder.append(codeAndMessage.getValue());
			codeAndMessageBuilder.append(" ");
		}
		
		return codeAndMessageBuilder.toString();
	}
	
	/**
     * Builds the current path using the nested path as a prefix.
     */
    protected void buildPath() {
        //Add any field paths
    	StringBuilder rootPathBuilder = new StringBuilder(nestedPath == null ? "" : nestedPath);
        // Without a nested path the pushed paths stand alone. The stack iterates from bottom to
        // top: root "dataset" with pushes "a" then "b" gives "dataset.a.b".
        if (!fieldPaths.isEmpty()) {
            for (String fieldPath : fieldPaths) {
            	if (rootPathBuilder.length() > 0) {
            		rootPathBuilder.append(".");
            	}
            	rootPathBuilder.append(fieldPath);
            }
        }
        this.currentPath = rootPathBuilder.toString();
    }
	
	/**
	 * @see eske.metadata.complete.PublishingResult#getAllErrors()
	 */
	public List<String> getAllErrors() {
		List<String> errorStrings = new ArrayList<String>();
		// This produces one string per (isGlobal, path) key, not one per message.
		for (Entry<Pair<Boolean, String>, List<Pair<String, String>>> error : errors.entrySet()) {
			errorStrings.add(buildIndividualError(error.getKey(), error.getValue()));
		}
		return errorStrings;
	}
	
	/**
	 * @see eske.metadata.complete.PublishingResult#getErrorCount()
	 */
	public int getErrorCount() { return errors.size(); }
	
	/**
	 * Returns the errors in their raw form.
	 * 
	 * @return The errors.
	 */
	protected Map<Pair<Boolean, String>, List<Pair<String, String>>> getErrorMap() {
		return errors;
	}
	
	/**
	 * @see eske.metadata.complete.PublishingResult#getFieldError()
	 */
	public String getFieldError() {
		String fieldError = null;
		// A false first key element marks a field error. The earliest one added wins.
		for (Entry<Pair<Boolean, String>, List<Pair<String, String>>> error : errors.entrySet()) {
			//Find the error that is a field error
			if (error.getKey().getKey() == false) {
				fieldError = buildIndividualError(error.getKey(), error.getValue());
				break;
			}
		}
		return fieldError;
	}
	
	/**
	 * @see eske.metadata.complete.PublishingResult#getFieldError(String)
	 */
	public String getFieldError(String fieldName) {
		String fieldError = null;
		for (Entry<Pair<Boolean, String>, List<Pair<String, String>>> error : errors.entrySet()) {
			// Field entries whose path ends with the field: "name" matches "dataset.name", not
			// "dataset.fullname".
			if (!error.getKey().getKey() && error.getKey().getValue().endsWith("." + fieldName)) {
				fieldError = buildIndividualError(error.getKey(), error.getValue());
				break;
			}
		}
		return fieldError;
	}
	
	/**
	 * @see eske.metadata.complete.PublishingResult#getFieldErrorCount()
	 */
	public int getFieldErrorCount() {
		// This counts distinct field paths, not individual messages.
		int count = 0;
		for (Entry<Pair<Boolean, String>, List<Pair<String, String>>> error : errors.entrySet()) {
			//Find the error that is a field error
			if (error.getKey().getKey() == false) {
				count++;
			}
		}
		return count;
	}
	
	/**
	 * @see eske.metadata.complete.PublishingResult#getFieldErrorCount(String)
	 */
	public int getFieldErrorCount(String fieldName) {
		int count = 0;
		for (Entry<Pair<Boolean, String>, List<Pair<String, String>>> error : errors.entrySet()) {
			// This counts matching field keys, not messages.
			if (!error.getKey().getKey() && error.getKey().getValue().endsWith("." + fieldName)) {
				count++;
			}
		}
		return count;
	}
	
	/**
	 * @see eske.metadata.complete.PublishingResult#getFieldErrors()
	 */
	@SuppressWarnings("unchecked")
	public List getFieldErrors() {
		List<String> fieldErrors = new ArrayList<String>();
		for (Entry<Pair<Boolean, String>, List<Pair<String, String>>> error : errors.entrySet()) {
			//Find the error that is a field error
			if (error.getKey().getKey() == false) {
				fieldErrors.add(buildIndividualError(error.getKey(), error.getValue()));
			}
		}
		return fieldErrors;
	}
	
	/**
	 * @see eske.metadata.complete.PublishingResult#getFieldErrors(String)
	 */
	@SuppressWarnings("unchecked")
	public List getFieldErrors(String fieldName) {
		List<String> fieldErrors = new ArrayList<String>();
		for (Entry<Pair<Boolean, String>, List<Pair<String, String>>> error : errors.entrySet()) {
			if (!error.getKey().getKey() && error.getKey().getValue().endsWith("." + fieldName)) {
				fieldErrors.add(buildIndividualError(error.getKey(), error.getValue()));
			}
		}
		return fieldErrors;
	}
	
	/**
	 * @see eske.metadata.complete.PublishingResult#getGlobalError()
	 */
	public String getGlobalError() {
		String globalError = null;
		for (Entry<Pair<Boolean, String>, List<Pair<String, String>>> error : errors.entrySet()) {
			//Find the error that is a global error
			if (error.getKey().getKey() == true) {
				globalError = buildIndividualError(error.getKey(), error.getValue());
				break;
			}
		}
		return globalError;
	}
	
	/**
	 * @see eske.metadata.complete.PublishingResult#getGlobalErrorCount()
	 */
	public int getGlobalErrorCount() {
		int count = 0;
		for (Entry<Pair<Boolean, String>, List<Pair<String, String>>> error : errors.entrySet()) {
			//Find the error that is a global error
			if (error.getKey().getKey() == true) {
				count++;
			}
		}
		return count;
	}
	
	/**
	 * @see eske.metadata.complete.PublishingResult#getGlobalErrors()
	 */
	@SuppressWarnings("unchecked")
	public List getGlobalErrors() {
		List<String> globalErrors = new ArrayList<String>();
		for (Entry<Pair<Boolean, String>, List<Pair<String, String>>> error : errors.entrySet()) {
			//Find the error that is a global error
			if (error.getKey().getKey() == true) {
				globalErrors.add(buildIndividualError(error.getKey(), error.getValue()));
			}
		}
		return globalErrors;
	}
	
	/**
	 * @see eske.metadata.complete.PublishingResult#getNestedPath()
	 */
	public String getNestedPath() {
		// This returns the path built by buildPath, which stays null until setNestedPath or
		// pushNestedPath is called.
		return currentPath;
	}
	
	/**
	 * @see eske.metadata.complete.PublishingResult#getResult()
	 */
	public Object getResult() { return this.result; }
	
	/**
	 * @see eske.metadata.complete.PublishingResult#getThrownExceptions()
	 */
	public List<Exception> getThrownExceptions() { return thrownExceptions; }
	
	/**
	 * @see eske.metadata.complete.PublishingResult#hasErrors()
	 */
	public boolean hasErrors() { return (errors.isEmpty() == false); }
	
	/**
	 * @see eske.metadata.complete.PublishingResult#hasFieldErrors()
	 */
	public boolean hasFieldErrors() {
		if (getFieldError() != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * @see eske.metadata.complete.PublishingResult#hasFieldErrors(String)
	 */
	public boolean hasFieldErrors(String fieldName) {
		if (getFieldErrorCount(fieldName) > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * @see eske.metadata.complete.PublishingResult#hasGlobalErrors()
	 */
	public boolean hasGlobalErrors() {
		if (getGlobalError() != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * @see eske.metadata.complete.PublishingResult#hasThrownException()
	 */
	public boolean hasThrownException() { return (thrownExceptions.isEmpty() == false); }
	
	/**
	 * @see eske.metadata.complete.PublishingResult#popNestedPath()
	 */
	public void popNestedPath() throws IllegalStateException {
		try {
			// Popping an empty stack throws before buildPath, so the current path is left
			// unchanged.
			fieldPaths.pop();
			buildPath();
		} catch (EmptyStackException emptyStackException) {
			throw new IllegalStateException("The nested path is empty.");
		}
	}
	
	/**
	 * @see eske.metadata.complete.PublishingResult#pushNestedPath(String)
	 */
	public void pushNestedPath(String subPath) {
		fieldPaths.push(subPath);
		buildPath();
	}
	
	/**
	 * @see eske.metadata.complete.PublishingResult#reject(String)
	 */
	public void reject(String errorCode) {
		//Just use the existing nested path if one exists
		addErrorMessage(true, getNestedPath(), errorCode, null);
	}
	
	/**
	 * @see eske.metadata.complete.PublishingResult#reject(String, String)
	 */
	public void reject(String errorCode, String defaultMessage) {
		//Just use the existing nested path if one exists
		addErrorMessage(true, getNestedPath(), errorCode, defaultMessage);
	}
	
	/**
	 * @see eske.metadata.complete.PublishingResult#rejectValue(String, String)
	 */
	public void rejectValue(String field, String errorCode) {
		// A null or empty field is recorded as a global error at the current path.
		if (field == null || field.length() == 0) {
			//Just use the existing nested path if one exists
			addErrorMessage(true, getNestedPath(), errorCode, null);
		} else {
			// Nested path "dataset" with field "title" gives the key "dataset.title". If no nested
			// path has been set, the key starts with "null.".
			addErrorMessage(false, getNestedPath() + "." + field, errorCode, null);
		}
	}
	
	/**
	 * @see eske.metadata.complete.PublishingResult#rejectValue(String, String, String)
	 */
	public void rejectValue(String field, String errorCode, String defaultMessage) {
		if (field == null || field.length() == 0) {
			//Just use the existing nested path if one exists
			addErrorMessage(true, getNestedPath(), errorCode, defaultMessage);
		} else {
			addErrorMessage(false, getNestedPath() + "." + field, errorCode, defaultMessage);
		}
	}
	
	/**
	 * @see eske.metadata.complete.PublishingResult#setNestedPath(String)
	 */
	public void setNestedPath(String nestedPath) {
		this.nestedPath = nestedPath;
		buildPath();
	}
	
	/**
	 * @see eske.metadata.complete.PublishingResult#setResult(Object)
	 */
	public void setResult(Object newResult) {
		this.result = newResult;
	}
	
	/**
	 * Returns a summary of the errors and thrown exceptions of this result.
	 */
	@Override
	public String toString() {
		StringWriter stringWriter = new StringWriter();
	    PrintWriter summaryWriter = new PrintWriter(stringWriter);
	    
	    for (String error : getAllErrors()) {
	    	summaryWriter.println(error);
	    }
	    
	    if (hasThrownException()) {
		    for (Exception exception : getThrownExceptions()) {
		    	exception.printStackTrace(summaryWriter);
		    }
	    }
		    
	    // "Completed." is written only when there are neither errors nor exceptions.
	    if (!hasErrors() && !hasThrownException()) {
	    	summaryWriter.println("Completed.\n");
	    }
	    
	    // The writer is flushed before the buffer is read, so no buffered text is lost.
	    summaryWriter.flush();
	    
	    String summaryString = stringWriter.toString();
	    summaryWriter.close();
	    
	    return summaryString;
	}
	
	/**
	 * @see eske.metadata.complete.PublishingResult#getSourceTask()
	 */
	public PublishingTask getSourceTask() { return null; }
}
