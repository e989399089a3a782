/*
 * Entry points for reporting an UnhandledException, split into a handled case and an unexpected
 * case, each taking the exception object.
 */
package eske.service.messaging;

import eske.exceptions.UnhandledException;

public interface ExceptionHandlingService {

	public void handledException(UnhandledException unhandledException);

	public void handleUnexpectedException(UnhandledException unhandledException);

}
