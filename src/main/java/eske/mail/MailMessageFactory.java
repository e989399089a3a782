/*
 * Builds mail messages ready to send: a plain subject and body, annotation created or updated
 * notices, a data transfer completion notice and an unhandled exception report. Each is returned
 * as a MailMessage for a mail server to deliver.
 */
package eske.mail;

import eske.exceptions.UnhandledException;
import eske.model.metadata.IAnnotation;
import eske.model.workspace.DataTransferRequest;

public interface MailMessageFactory {

    MailMessage getSimpleMailMessage(String subject, String message);

    MailMessage getAnnotationCreatedMailMessage(IAnnotation annotation);

    MailMessage getAnnotationUpdatedMailMessage(IAnnotation annotation);

    MailMessage getDataTransferCompleteMailMessage(DataTransferRequest dataTransferRequest);

    MailMessage getUnhandledExceptionMailMessage(UnhandledException throwable);

}
