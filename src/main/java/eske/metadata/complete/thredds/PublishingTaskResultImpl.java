package eske.metadata.complete.thredds;

import eske.metadata.complete.DefaultPublishingResult;
import eske.metadata.complete.PublishingTask;

/**
 * A DefaultPublishingResult that also keeps the task it was created for and returns it from
 * getSourceTask.
 */
public class PublishingTaskResultImpl extends DefaultPublishingResult {

	private PublishingTask sourceTask;
	
	public PublishingTaskResultImpl(PublishingTask sourceTask){
		super();	
		this.sourceTask = sourceTask;
	}
	
	@Override
	public PublishingTask getSourceTask(){
		return this.sourceTask;
	}

}
