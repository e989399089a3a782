package eske.metadata.complete.service.impl;

import eske.metadata.complete.service.PublishingOperationExectionService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.springframework.context.support.ApplicationObjectSupport;
import org.springframework.util.Assert;

/**
 * Factory to create concrete PublishingOperationExectionService implementations.
 */
public class PublishingOperationExectionServiceFactory extends ApplicationObjectSupport {
  
  private int monitorPoolSize;
  private int executionPoolSize;
  
  /**
   * Construct a factory. 
   * 
   * @param executionPoolSize the number of threads to devote to executing PublishingTask's.
   *    At least 1 thread required.
   * @param monitorPoolSize the number of threads to devote to checking PublishingOperationS
   *    for completion. At least 1 thread required.
   */
  public PublishingOperationExectionServiceFactory(int executionPoolSize, int monitorPoolSize) {
    // Executors.newFixedThreadPool rejects sizes below 1; checking here fails at construction
    // rather than on each create call.
    Assert.isTrue(executionPoolSize >= 1, "Number of execution threads must be at least 1");
    Assert.isTrue(monitorPoolSize >= 1, "Number of monitor threads must be at least 1");
    this.executionPoolSize = executionPoolSize;
    this.monitorPoolSize = monitorPoolSize;
  }
  
  /**
   * Create a PublishingOperationExectionService instance. 
   * <p>The provided instance will use the configured application event
   * publisher to publish notifications of completed {@link PublishingOperation}
   * instances that this service instance accepts.</p> 
   * <p>NOTE: To provide an applicationContext, this factory must be deployed as
   * an application bean.</p>
   * 
   * @return Fully operational PublishingOperationExectionService instance.
   */
  public PublishingOperationExectionService createPublishingOperationService() {
    // Each call builds two new pools, so every service created owns its own threads and must be
    // shut down on its own.
    ExecutorService taskExecutor = Executors.newFixedThreadPool(executionPoolSize);
    ExecutorService monitorExecutor = Executors.newFixedThreadPool(monitorPoolSize);
    // Outside a Spring context getApplicationContext returns null, and the service constructor
    // then rejects it with IllegalArgumentException.
    return new PublishingOperationExectionServiceImpl(taskExecutor, 
                                  monitorExecutor, getApplicationContext());
  }

  
}
