package eske.metadata.complete.service.impl;

import eske.metadata.complete.PublishingOperation;
import eske.metadata.complete.PublishingResult;
import eske.metadata.complete.PublishingTask;
import eske.metadata.complete.TaskState;
import eske.metadata.complete.service.PublishingOperationExectionService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.util.Assert;

/**
 * Concrete implementation of the PublishingOperationExectionService backed
 * by {@link ExecutorService}s.
 * 
 * PublishingTask's are executed using the linked TaskExecutor, and monitored to verify completion with the
 * monitorExecutor.
 */
public class PublishingOperationExectionServiceImpl implements PublishingOperationExectionService {
  
  /**
   * Adapts a PublishingTask to a Callable so it can be submitted to an executor.
   */
  private class CallableTaskWrapper implements Callable<PublishingResult> {
    private PublishingTask wrappedTask;
    
    /**
     * Construct CallableTask Wrapper for the given publishing task.
     * 
     * @param wrappedTask - the PublishingTask decorated by this instance.
     */
    public CallableTaskWrapper(PublishingTask wrappedTask) {
      Assert.notNull(wrappedTask, "PublishingTask is required");
      this.wrappedTask = wrappedTask;
    }
    //@see Callable
    public PublishingResult call() throws Exception {
      // An exception from the task is captured by the executor and surfaces from Future.get as an
      // ExecutionException.
      return wrappedTask.execute();
    }
  }
  
  
  private static final Log LOG = LogFactory
                    .getLog(PublishingOperationExectionServiceImpl.class);
 
  private ExecutorService taskExecutor;
  private ExecutorService statusMonitorExecutor;
  private ApplicationEventPublisher eventPublisher;
  /**
   * Guards runningOperations, a plain HashMap reached from callers of execute and getOperationFor
   * on different threads.
   */
  private Object operationStatusLock;
  private Map<String, PublishingOperation> runningOperations;

  /**
   * Construct a service, using the given taskExecutor to handle execution of tasks, and the
   * statusMonitorExecutor to monitor completion of those tasks.
   * @param taskExecutor a thread pool, which internally stores any submitted jobs until
   * they are sent to the threads which execute them ({@link #execute(PublishingOperation)}).  
   * @param statusMonitorExecutor - like the taskExecutor, manages a thread pool that will read off of that 
   * internal job queue: each job sent to a monitor, queries the job's status until it is complete.
   * @param applicationEventPublisher - {@link ApplicationEventPublisher} used to publish 
   * completion events to in application listeners awaiting completed PublishingOperations
   */
  public PublishingOperationExectionServiceImpl(ExecutorService taskExecutor, 
      ExecutorService statusMonitorExecutor, ApplicationEventPublisher applicationEventPublisher) {
    Assert.notNull(taskExecutor, "TaskExecutor required");
    this.taskExecutor = taskExecutor;
    Assert.notNull(statusMonitorExecutor, "StatusMonitorExecutor required");
    this.statusMonitorExecutor = statusMonitorExecutor;
    Assert.notNull(applicationEventPublisher, "ApplicationEventPublisher required");
    this.eventPublisher = applicationEventPublisher;
    operationStatusLock = new Object();
    runningOperations = new HashMap<String, PublishingOperation>();
  }

  /**
   * Submit the tasks encased by the given operation for execution and monitoring.
   * 
   * <ol> 
   * <li/>Submit each task to the task executor. The future of each task is wrapped in an instance of 
   *  {@link FutureBackedTaskState} which provides access to the task's state. Each PublishingTask 
   *  receives its TaskState using the submittedForExecution(...) 
   *  method. 
   * <li/>Store the operation, in the private {@link #runningOperations} collection, for future access.
   * <li/>Submit the operation itself to the {@link #statusMonitorExecutor} for monitoring.
   * </ol>
   * 
   * @param operation encases all tasks that must be executed for that operation to be successful
   * @throws IllegalArgumentException if a PublishingOperation has no tasks 
   */
  @SuppressWarnings("unchecked")
  public void execute(PublishingOperation operation) {
    // Only the initiator is checked here; an empty task list is rejected in handleExecute, and
    // then nothing is stored or monitored.
    Assert.notNull(operation.getInitiator(),
                                "PublishingOperation Initiatior is required.");
    // Order matters: every task is submitted before the operation becomes visible through
    // getOperationFor and before a monitor starts waiting on its tasks.
    handleExecute(operation);
    storeRunningOperation(operation);
    monitorOperation(operation);
  }
  
  /**
   * Look up a submitted operation by its key.
   */
  public PublishingOperation getOperationFor(String operationKey) {
    synchronized (operationStatusLock) {
      return runningOperations.get(operationKey);
    }
  }

  /**
   * @param operation
   * @throws IllegalArgumentException if the operation has no tasks
   */
  protected void handleExecute(PublishingOperation operation) {
    List<PublishingTask> tasks = operation.getTasks();
    // Log the operation's results when it defines no tasks
    if (tasks == null || tasks.isEmpty()) {
    	// Logged before the assertion below throws, so the state of an empty operation is still
    	// recorded.
    	LOG.info(operation.getTaskResultsAsString());
    }
    // Throws IllegalArgumentException for a null or empty list, before any task has been
    // submitted.
    Assert.notEmpty(tasks, "PublishingOperation must define at least 1 PublishingTask");
    
    for (PublishingTask publishingTask : tasks) {
      //Assign this task to an available execution thread
      Future taskFuture = this.taskExecutor.submit(new CallableTaskWrapper(publishingTask));
      
      //Decorate the raw future 
      TaskState futureBackedExecutionState = new FutureBackedTaskState(taskFuture);
      // The TaskState is handed over only after submission, so a fast task may already be running
      // or finished when this is called.
      publishingTask.submittedForExecution(futureBackedExecutionState);
    }
  }

  /**
   * @param operation
   */
  protected void storeRunningOperation(PublishingOperation operation) {
    synchronized (operationStatusLock) {
      // Keyed by getKey(); a second operation with the same key replaces the earlier entry, and
      // nothing in this class removes entries.
      runningOperations.put(operation.getKey(), operation);
    }
  }

  /**
   * @param operation
   */
  protected void monitorOperation(PublishingOperation operation) {
    //Assign the task operation to a monitor: upon completion, all tasks contained by the 
    //operation  will be verified and stored 
    PublishingOperationStatusMonitor monitor = 
                    new PublishingOperationStatusMonitor(eventPublisher, operation);
    // Each monitor holds one monitor thread while it waits, so only as many operations as that
    // pool has threads are awaited at once; the rest queue.
    statusMonitorExecutor.submit(monitor);
  }
  
 
  /**
   * Initiate an orderly shutdown: previously submitted work is still executed,
   * but no new work is accepted.
   */
  public void shutdown() {
    // Returns at once; tasks and monitors already queued still run.
    taskExecutor.shutdown();
    statusMonitorExecutor.shutdown();
  }
  
  
  /**
   * {@link PublishingOperationExectionService#shutdownAndWait()}
   */
  public void shutdownAndWait() throws InterruptedException {
    // Monitors already queued keep running after this and still publish completion events once
    // their tasks finish.
    taskExecutor.shutdown();
    statusMonitorExecutor.shutdown();

    //Poll until both executors have terminated
    while(!this.taskExecutor.isTerminated()) {   
      // Polls every 5 seconds, so returning can lag termination by up to that long; an interrupt
      // during sleep propagates to the caller.
      Thread.sleep(5000);
    }
    while(!this.statusMonitorExecutor.isTerminated()) {   
      Thread.sleep(5000);
    }
  }

}
