/*
 * Represents an operation whose outcome is already known when it is built. It holds exactly one
 * NoOpPublishingTask and one separate result, and that result carries the given exception when it
 * is not null. Errors are reported exactly when that exception is non-null.
 */
package eske.metadata.complete.thredds;

import eske.metadata.complete.AbstractPublishingOperation;
import eske.metadata.complete.DefaultPublishingResult;
import eske.metadata.complete.PublishingOperationType;
import eske.metadata.complete.PublishingResult;
import eske.metadata.complete.PublishingTask;
import eske.model.security.User;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;



public class SynchronousPublishingOperationImpl extends
        AbstractPublishingOperation {

    private static final Log LOG = LogFactory.getLog(SynchronousPublishingOperationImpl.class);

    /**
     * The exception the operation ended with; null means it succeeded.
     */
    private Exception result;
    private List<PublishingTask> tasks;
    private List<PublishingResult> results;

    public SynchronousPublishingOperationImpl(final User initiator, final PublishingOperationType operationType,
            final String description, final Exception result) {
        super(initiator, operationType);

        this.result = result;
        this.description = description;

        this.tasks = new ArrayList<PublishingTask>();
        // The task gets the same description and exception, but getTaskResults returns the
        // separate result list below and not the task's own result.
        final NoOpPublishingTask task = new NoOpPublishingTask(description, result);
        this.tasks.add(task);

        this.results = new ArrayList<PublishingResult>();

        final DefaultPublishingResult publishingResult = new DefaultPublishingResult();
        if (result != null) {
            publishingResult.addThrownException(result);
        }

        this.results.add(publishingResult);
    }

    public List<PublishingTask> getTasks() {
        return this.tasks;
    }

    public List<PublishingResult> getTaskResults() {
        return this.results;
    }

    /**
     * Depends only on the exception given to the constructor; the task and the result list are not
     * consulted.
     */
    public boolean hasTaskErrorsOrExceptions() {
        if (result != null) {
            return true;
        }
        return false;
    }

    /**
     * Appends the stored results, not task strings, after the description.
     */
    public String getTaskResultsAsString() {

        final StringBuilder resultString = new StringBuilder(getDescription());

        resultString.append("\n");

        if (this.results != null) {
            for (final PublishingResult task : this.results) {
                resultString.append(task.toString());
            }
        }

        return resultString.toString();
    }

    @Override
    public String getChangeLogComment() {
        return null;
    }
}
