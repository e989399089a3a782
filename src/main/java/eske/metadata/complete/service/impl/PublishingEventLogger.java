/*
 * Listens for Spring application events and, for completed publishing operations, writes an info
 * line with the operation's overall status and description, then one info line per task result. At
 * trace level it also logs each result's source task content. Every other event type is ignored,
 * and nothing is read or built unless info logging is enabled.
 */
package eske.metadata.complete.service.impl;

import eske.metadata.complete.PublishingOperation;
import eske.metadata.complete.PublishingResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;

public class PublishingEventLogger implements ApplicationListener {
    private static final Log LOG = LogFactory
            .getLog(PublishingEventLogger.class);

    /* (non-Javadoc)
     * @see org.springframework.context.ApplicationListener#onApplicationEvent(
     * org.springframework.context.ApplicationEvent)
     */
    @Override
    public void onApplicationEvent(ApplicationEvent event) {
        // The check is against the completion-event interface, so any ApplicationEvent that also
        // implements it is handled and all other events pass through silently.
        if(event instanceof PublishingOperationCompleteEvent) {
            handleEvent((PublishingOperationCompleteEvent)event);
        }
    }

    protected void handleEvent(
            PublishingOperationCompleteEvent completionEvent) {
        PublishingOperation completedOperation = completionEvent.getPublishingOperation();
        // Both summaries sit behind the info check, so when info is off the operation's results
        // are never read and no strings are built.
        if(LOG.isInfoEnabled()) {
            logOperationResults(completedOperation);
            logOperationTaskResults(completedOperation);
        }
    }

    protected void logOperationResults(
            PublishingOperation completedOperation) {
        StringBuilder resultLogMessage = new StringBuilder();
        resultLogMessage.append("PublishingOperation Completed, ");
        resultLogMessage.append(new StringBuilder(" status: ")
          .append(this.getOperationStatusMesage(completedOperation)).toString());
        resultLogMessage.append(new StringBuilder(" description: ")
          .append(completedOperation.getDescription()).toString());
        
        LOG.info(resultLogMessage.toString());
    }


    protected void logOperationTaskResults(
            PublishingOperation completedOperation) {
        for ( PublishingResult publishingResult : completedOperation.getTaskResults() ) {
            StringBuilder resultLogMessage = new StringBuilder();
            resultLogMessage.append("Task result, ");
            Object resultObject = publishingResult.getResult();
            String status = "";
            // A result with a null payload still gets a line, marked as unknown, rather than
            // failing on toString.
            if (resultObject == null) {
            	status = "Unknown! NULL result object!";
            }
            else {
            		status = resultObject.toString();
            }
            resultLogMessage.append(new StringBuilder("status: ")
              .append(status).toString());
            LOG.info(resultLogMessage.toString());
            
            // Trace output adds the publishing source of the task behind each result, which may be
            // large.
            if(LOG.isTraceEnabled()) {
              LOG.trace(new StringBuilder("Task source: \n")
                .append(publishingResult.getSourceTask().getPublishingSource()).toString());
            }
        }
    }

    protected String getOperationStatusMesage(
            PublishingOperation completedOperation) {
        String statusMsg;
        // Any task error or exception reported by the operation turns the status to FAILURE;
        // otherwise it is SUCCESS.
        if( !completedOperation.hasTaskErrorsOrExceptions() ) {
            statusMsg = "SUCCESS";
        }
        else {
            statusMsg = "FAILURE";
        }
        return statusMsg;
    }
}
