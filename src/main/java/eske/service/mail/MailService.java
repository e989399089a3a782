/*
 * Declares the outgoing mail operations: a plain subject-and-text message, plus notifications
 * about created or updated annotations, finished data transfers and unhandled exceptions. Each
 * goes to a list of User objects except the exception mail, which goes to a set of address
 * strings.
 */
package eske.service.mail;

import eske.exceptions.UnhandledException;
import eske.model.metadata.IAnnotation;
import eske.model.security.User;
import eske.model.workspace.DataTransferRequest;

import java.util.List;
import java.util.Set;

public interface MailService {
	public static final String SPRING_CONTEXT = "mailService";

	public void sendSimpleMailMessage(List<User> recipients, String subject,
			String message);

	public void sendAnnotationCreatedMailMessage(List<User> recipients,
			IAnnotation annotation);

	public void sendAnnotationUpdatedMailMessage(List<User> recipients,
			IAnnotation annotation);

	public void sendDataTransferCompleteMailMessage(List<User> recipients,
			DataTransferRequest dataTransferRequest);
	/**
	 * Takes plain address strings rather than User objects; EMailExceptionHandler passes its
	 * configured set here.
	 */
	public void sendUnhandledExceptionMailMessage(Set<String> recipients,
			UnhandledException unhandledException);

}
