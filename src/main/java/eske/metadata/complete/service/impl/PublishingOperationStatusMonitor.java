package eske.metadata.complete.service.impl;

import eske.metadata.complete.PublishingOperation;
import eske.metadata.complete.PublishingTask;

import java.util.List;

import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.util.Assert;

/**
 * An instance of this class waits on an 
 * associated {@link PublishingOperation} to determine when that operation
 * has concluded, either successfully or due to an error condition.
 */
public class PublishingOperationStatusMonitor implements Runnable {
  
  private ApplicationEventPublisher eventPublisher;
  private PublishingOperation publishingOperation;

  /**
   * @param eventPublisher - {@link ApplicationEventPublisher} used to publish 
   *      completion events to application listeners awaiting completed PublishingOperations
   * @param publishingOperation - the PublishingOperaion watched by this monitor.
   */
  @SuppressWarnings("unchecked")
  public PublishingOperationStatusMonitor(ApplicationEventPublisher eventPublisher, 
                                PublishingOperation publishingOperation) {
    Assert.notNull(eventPublisher, "EventPublisher is required");
    this.eventPublisher = eventPublisher;
    Assert.notNull(publishingOperation, "PublishingOperation is required");
    this.publishingOperation = publishingOperation;
  }

  /**
   * Publishing notice to application context listeners that a publishingperation with handles by this instance
   * has reached completion.   
   * 
   * @see ApplicationEventPublisher#publishEvent(org.springframework.context.ApplicationEvent)
   */
  @SuppressWarnings("unchecked")
  public void run() {
    //Call the result method on each task: this will block
    //the monitor thread until that task has 
    //completed, after which, the task will be updated with its corresponding
    //publishing result.
    List<PublishingTask> tasks = publishingOperation.getTasks();
    // Tasks are awaited in list order; a slow early task delays the check of later ones, but the
    // event fires only after all have been awaited.
    for (PublishingTask publishingTask : tasks) {
      // The returned value is discarded; if getResult throws, the loop stops and no completion
      // event is published for this operation.
      publishingTask.getResult();
    }
    
    //The operation is now ready 
    PublishingOperationCompleteEvent completeEvent = new PublishingOperationCompleteEventImpl(
                                              this, publishingOperation);
    // The cast relies on PublishingOperationCompleteEventImpl extending ApplicationEvent;
    // listeners see this monitor as the event source.
    eventPublisher.publishEvent((ApplicationEvent) completeEvent);
  }  
}
