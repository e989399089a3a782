package eske.metadata.complete;

/**
 * <p><code>AbstractPublishingTask</code> represents a publishing task that is being
 * performed or soon to be performed.</p>
 * 
 * <p>This implementation
 * is thread-safe.</p>
 */
public abstract class AbstractPublishingTask implements PublishingTask {
	protected String description;
	/**
	 * The field is volatile so getResult, which reads it without the lock, still sees the latest
	 * assigned state.
	 */
	private volatile TaskState state;
	private Object stateLock = new Object();
	
	/**
	 * Handles executing this task.
	 * 
	 * @return The publishing result from execution.  Cannot be <code>null</code>.
	 */
	protected abstract PublishingResult handleExecuteInternal();
	
	/**
	 * Constructor which initializes the state of this task to not submitted.
	 * 
	 * @param description The description of the task.
	 */
	public AbstractPublishingTask(String description) {
		this.description = description;
		// Until another state is set, getResult and cancel throw IllegalStateException.
		this.state = new NotSubmittedTaskState();
	}
	
	/**
	 * @see eske.metadata.complete.PublishingTask#completed(TaskState)
	 */
	public void completed(TaskState completedState) {
		// A null state means the task was never set up for submission, so the current state is
		// kept.
		if (completedState != null) {
			setState(completedState);
		}
	}
	
	/**
	 * @see eske.metadata.complete.PublishingTask#submittedForExecution(TaskState)
	 */
	public void submittedForExecution(TaskState executionState) {
		// Unlike completed, a null here is stored as the state.
		setState(executionState);
	}
	
	/**
	 * @see eske.metadata.complete.PublishingTask#execute()
	 */
	public PublishingResult execute() {
		try {
			//Do the actual work
			return handleExecuteInternal();
		} catch (Exception e) {
			// Any exception from the work, checked or unchecked, leaves as
			// PublishingOperationException. The finally block still runs.
			throw new PublishingOperationException(e);
		} finally {
			// Passing null is ignored by completed, so the state set before execution stays in
			// place.
			completed(null);
		}
	}
	
	/**
	 * Sets the task state of this operation.
	 * 
	 * @param taskState The new state for this operation.
	 */
	protected final void setState(TaskState taskState) {
		synchronized (stateLock) {
			this.state = taskState;
		}
	}
	
	/**
	 * @see eske.metadata.complete.PublishingTask#getDescription()
	 */
	public String getDescription() {
		return description;
	}
	
	/**
	 * @see eske.metadata.complete.PublishingTask#getResult()
	 */
	public PublishingResult getResult() {
		return state.getResult();
	}
	
	/**
	 * @see eske.metadata.complete.PublishingTask#isComplete()
	 */
	public boolean isComplete() {
		boolean complete;
		//Need the thread-safety
		synchronized (stateLock) {
			complete = state.isComplete();
		}
		return complete;
	}
	
	/**
	 * @see eske.metadata.complete.PublishingTask#cancel()
	 */
	public void cancel() {
		synchronized (stateLock) {
			// Cancelling under the lock keeps setState from swapping the state while cancel runs.
			state.cancel();
		}
	}

	/**
	 * @see eske.metadata.complete.PublishingTask#isRunning()
	 */
	public boolean isRunning() {
		boolean running;
		//Need the thread-safety
		synchronized (stateLock) {
			running = state.isRunning();
		}
		return running;
	}
	
	/**
	 * @see eske.metadata.complete.PublishingTask#getPublishingSource()
	 */
	public String getPublishingSource() { return null; }
}
