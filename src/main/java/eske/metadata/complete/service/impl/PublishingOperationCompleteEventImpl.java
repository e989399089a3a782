package eske.metadata.complete.service.impl;

import eske.metadata.complete.PublishingOperation;

import org.springframework.context.ApplicationEvent;

/**
 * PublishingOperationCompletionEvents will be created and published when a PublishingOperation
 * is complete and all of its tasks have concluded, either successfully or 
 * due to an error condition.
 */
public class PublishingOperationCompleteEventImpl extends ApplicationEvent 
                                      implements PublishingOperationCompleteEvent {
  /**
   * ApplicationEvent is Serializable by way of EventObject, hence the explicit version id.
   */
  private static final long serialVersionUID = 1L;
  private PublishingOperation publishingOperation;

  /**
   * Construct a completion event with the given source, and
   * the completed operation as an attribute.
   * 
   * @param sourceObject - the object that published the event
   * @param publishingOperation - the effected publishing operation
   */
  public PublishingOperationCompleteEventImpl(Object sourceObject, PublishingOperation publishingOperation) {
    // EventObject rejects a null source; the status monitor passes itself, and the operation
    // travels separately.
    super(sourceObject);
    // Not checked for null; listeners receive whatever was passed.
    this.publishingOperation = publishingOperation;
  }

  /**
   * @return the completed publishing operation
   */
  public PublishingOperation getPublishingOperation() {
    return publishingOperation;
  }

}
