package eske.metadata.complete.service;

import eske.metadata.complete.PublishingOperation;

/**
 * Service that executes {@link PublishingOperation}'s.
 * <p>
 * Each service represents its own independent, asynchronous processing queue to which
 * {@link PublishingTask}'s will be submitted for execution. After being submitted, the
 * PublishingTask resume processing on their own concurrently, in the order they are received.
 * </p>
 * <p>
 * To submit a job to this service, hand it a 
 * {@link PublishingOperation}, used to group {@link PublishingTask}'s into a contiguous
 * unit of work.
 * 
 * @see PublishingOperation
 * @see PublishingTask 
 */
public interface PublishingOperationExectionService  {
  
 
  /**
   * Execute and asynchronously service a given operation, and store it in the registry.
   * 
   * The operationKey is the key that identifies the executed operation to the service,
   * and can be used to track its progress
   * 
   * @param operation the operation to execute
   */
  public void execute(PublishingOperation operation);
  
  
  /**
   * Get the submitted operation associated with the given operation key
   * 
   * @param operationKey the unique key = uniqueOperationName
   * @return the found operation, or null if no operation with that name exits
   */
  public PublishingOperation getOperationFor(String operationKey);
  
  /**
   * Completely shutdown this service, allow all work submitted to be completed first.
   * This call is a block
   */
  public void shutdownAndWait() throws InterruptedException;
}
