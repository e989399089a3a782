package eske.metadata.complete.service.impl;

import eske.metadata.complete.PublishingOperationException;
import eske.metadata.complete.PublishingResult;
import eske.metadata.complete.TaskState;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.springframework.util.Assert;

/**
 * A {@link TaskState} implementation backed by a future.
 * 
 * @see PublishingTask#getResult()
 * @see TaskState
 * @see Future
 */
public class FutureBackedTaskState implements TaskState {
  private Future<PublishingResult> taskFuture;

  /**
   * Construct a new FutureBackedTaskState
   * 
   * @param taskFuture the future backing this state
   * @throws IllegalArgumentException if taskFuture is null
   */
  public FutureBackedTaskState(Future<PublishingResult> taskFuture) {
    Assert.notNull(taskFuture, "TaskFuture is a required argument.");
    this.taskFuture = taskFuture;
  }


  // @see TaskState
  public void cancel() {
    // Passing true also interrupts the thread if the task has already started, not only tasks
    // still queued.
    taskFuture.cancel(true);
  }

  // @see TaskState
  public PublishingResult getResult() {
    try {
      // Blocks until the task ends; interruption, an exception thrown by the task and cancellation
      // are all rethrown as PublishingOperationException wrapping the cause.
      return taskFuture.get();
    } catch (InterruptedException e) {
      throw new PublishingOperationException(e);
    } catch (ExecutionException e) {
      throw new PublishingOperationException(e);
    } catch (CancellationException e) {
      throw new PublishingOperationException(e);
    }
  }

  // @see TaskState
  public boolean isComplete() {
    return taskFuture.isDone();
  }

  // @see TaskState
  public boolean isRunning() {
    // A cancelled or failed task also counts as done, so this is false for those too.
    return !taskFuture.isDone();
  }

}
