package eske.metadata.complete.service.impl;

import eske.metadata.complete.PublishingOperation;

/**
 * PublishingOperationCompletionEvents will be created and published when a PublishingOperation
 * is complete and all of its tasks have concluded, either successfully or 
 * due to an error condition.
 */
public interface PublishingOperationCompleteEvent {
  /**
   * @return the completed publishing operation
   */
  public PublishingOperation getPublishingOperation();
}
