/*
 * Reports an UnhandledException by mail. Each call forwards the exception, together with the
 * address set given at construction, to MailService.sendUnhandledExceptionMailMessage.
 */
package eske.service.messaging.impl.handler;

import eske.exceptions.UnhandledException;
import eske.service.mail.MailService;
import eske.service.messaging.ExceptionHandler;

import java.util.Set;

public class EMailExceptionHandler implements ExceptionHandler {
	private MailService mailService;
	/**
	 * Stored by reference and passed unchanged on every call, so whoever builds this handler fixes
	 * the recipients.
	 */
	private Set<String> notificationAddresses;

	public EMailExceptionHandler(MailService mailService, Set<String> notificationAddresses) {
		this.mailService = mailService;
		this.notificationAddresses = notificationAddresses;
	}

	@Override
	public void handleException(UnhandledException unhandledException) {
		mailService.sendUnhandledExceptionMailMessage(notificationAddresses,
				unhandledException);
	}

}
