package eske.metadata.complete.thredds;

import eske.metadata.complete.PublishingResult;
import eske.metadata.complete.PublishingTask;
import eske.metadata.complete.TaskState;

/**
 * This is a non operational publshing task, it does nothing
 */
public class NoOpPublishingTask implements PublishingTask {
	/**
	 * Both fields are stored, but no method returns them.
	 */
	private String description = null;
	private Exception result = null;
    /**
     * Create a NoOpPublishingTask  
     * 
     * @param description a description of the empty publishing task
     * @param result an exception associated with the task
     */
    public NoOpPublishingTask(String description, Exception result) {
    	this.description = description;
    	this.result = result;
    }
    
	public void cancel() {
	}

	public void completed(TaskState completeState) {
	}

	/**
	 * Nothing is run; submitting this task yields a null result from its future.
	 */
	public PublishingResult execute() {
		return null;
	}

	public String getDescription() {
		return null;
	}

	public PublishingResult getResult() {
		return null;
	}

	/**
	 * Always reports complete and never running, whether or not it was submitted.
	 */
	public boolean isComplete() {
		return true;
	}

	public boolean isRunning() {
		return false;
	}

	public void submittedForExecution(TaskState executionState) {
	}

	public String getPublishingSource() {
		return null;
	}
    
}
