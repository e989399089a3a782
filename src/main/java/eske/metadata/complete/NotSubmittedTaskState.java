package eske.metadata.complete;

/**
 * <p><code>NotSubmittedTaskState</code> represents a task that is not submitted
 * for execution yet.</p>
 */
public class NotSubmittedTaskState implements TaskState {
	/**
	 * @see eske.metadata.complete.TaskState#cancel()
	 */
	public void cancel() {
		// Before submission there is nothing to cancel or report, so this and getResult always
		// throw IllegalStateException.
		throw new IllegalStateException();
	}
	
	/**
	 * @see eske.metadata.complete.TaskState#getResult()
	 */
	public PublishingResult getResult() {
		throw new IllegalStateException();
	}
	
	/**
	 * @see eske.metadata.complete.TaskState#isComplete()
	 */
	public boolean isComplete() {
		return false;
	}
	
	/**
	 * @see eske.metadata.complete.TaskState#isRunning()
	 */
	public boolean isRunning() {
		return false;
	}
}
