package eske.metadata.complete;

/**
 * <p>The <code>TaskState</code> represents the current execution state
 * (combined with whether or not the task is finished and a result)
 * of a {@link PublishingTask}.</p>
 */
public interface TaskState {
	/**
	 * Returns whether this task is currently running.
	 * 
	 * @return Whether this task is currently running.
	 */
	boolean isRunning();
	
	/**
	 * Returns if this task is complete.
	 * 
	 * @return <code>true</code> if this task is complete, else <code>false</code>.
	 */
	boolean isComplete();
	
	/**
	 * Cancels the task if it is still running.
	 * 
	 * @throws IllegalStateException If the task cannot be cancelled.
	 */
	void cancel();
	
	/**
	 * Returns the result.
	 *  
	 * @return The result.
	 * @throws IllegalStateException If there is no result.
	 */
	PublishingResult getResult();
}
