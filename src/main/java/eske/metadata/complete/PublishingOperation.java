package eske.metadata.complete;

import eske.model.security.User;

import java.util.List;

/**
 * <p><code>PublishingOperation</code> represents a publishing operation that is
 * performed and creates results for that operation.</p>
 */
public interface PublishingOperation {
	/**
	 * Returns the String-based key that is used to refer to this publishing operation
	 * outside of this server application.
	 * 
	 * @return The String-based key that is used to refer to this publishing operation
	 * outside of this server application.
	 */
	String getKey();
	
	/**
	 * Returns the description for this operation.
	 * 
	 * @return The description for this operation.
	 */
	String getDescription();
	
	/**
	 * Returns a change log comment to include for this operation.
	 * 
	 * @return A change log comment to include for this operation.
	 */
	String getChangeLogComment();
	
	/**
	 * Returns the tasks which must be performed.
	 * 
	 * @return The tasks which must be performed.
	 */
	List<PublishingTask> getTasks();
	
	/**
	 * Returns the collected task results.
	 * 
	 * @return The collected task results.
	 */
	List<PublishingResult> getTaskResults();
	
	/**
	 * Returns if there are any errors or exceptions in the task results.
	 * 
	 * @return If there are any errors or exceptions in the task results.
	 */
	boolean hasTaskErrorsOrExceptions();
	
	/**
	 * Returns a string representation of the collected task results.
	 * 
	 * @return A string representation of the collected task results.
	 */
	String getTaskResultsAsString();
	
	/**
	 * Returns the user who initiated this task.
	 * 
	 * @return The user who initiated this task.
	 */
	User getInitiator();
	
	/**
	 * Returns if any of the tasks in this operation is running.
	 * 
	 * @return <code>true</code> if any of the tasks in this operation is running,
	 * <code>false</code> otherwise.
	 */
	boolean isRunning();
	
	/**
	 * Returns if all of the tasks in this operation have completed without
	 * being cancelled.
	 * 
	 * @return <code>true</code> if all of the tasks in this operation have
	 * completed, <code>false</code> otherwise.
	 */
	boolean isComplete();
	
	/**
	 * Returns the type of this publishing operation.
	 * 
	 * @return The type of this publishing operation.
	 */
	PublishingOperationType getPublishingOperationType();
}
