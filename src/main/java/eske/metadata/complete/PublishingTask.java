package eske.metadata.complete;

/**
 * <p>A <code>PublishingTask</code> represents an task that that is being performed or soon
 * to be performed as part of a publishing operation.</p>
 */
public interface PublishingTask {
	/**
	 * Returns the description.
	 * 
	 * @return The description.
	 */
	String getDescription();
	
	/**
	 * Returns if this process is running or being run.
	 * 
	 * @return <code>true</code> if this process is running or being run.
	 */
	boolean isRunning();
	
	/**
	 * Returns if this process is complete -- not if it was cancelled.
	 * 
	 * @return <code>true</code> if this process is complete.
	 */
	boolean isComplete();
	
	/**
	 * Cancels a process if it is running.
	 * 
	 * @throws IllegalStateException if this process cannot be cancelled.
	 */
	void cancel();
	
	/**
	 * Returns the result of this process.
	 * 
	 * @return The result of this process.
	 * @throws IllegalStateException if the state of the process cannot support
	 * returning a valid result.
	 */
	PublishingResult getResult();
	
	/**
	 * <p>Executes a process and returns the results of this process.</p>
	 * 
	 * <p>If cancelled or generating exceptions, only the
	 * results up to the point of the error should be recorded.</p>
	 * 
	 * <p>When done, this method must call {@link #completed(TaskState)}.</p>
	 * 
	 * @return The result of this process.
	 */
	PublishingResult execute();
	
	/**
	 * Sets the state for this operation after submitted for execution.
	 * 
	 * @param executionState The state to set this operation's status to.
	 */
	void submittedForExecution(TaskState executionState);
	
	/**
	 * Sets the operation to being completed along with the final state result.
	 * 
	 * @param completedState The state of the operation after completion.  A
	 * <code>null</code> value indicates that this task has not been setup to
	 * be submitted for execution.
	 */
	void completed(TaskState completedState);
	
	/**
	 * <p>Returns a string representation of the source supplying metadata
	 * for this publishing task.</p>
	 * 
	 * <p>If this task is not from a source or the source is not conveniently identifiable
	 * by name, the implementation can return <code>null</code>.</p>
	 * 
	 * @return A string representation of the source supplying metadata
	 * for this publishing task or <code>null</code> if not from a source.
	 */
	String getPublishingSource();
}
