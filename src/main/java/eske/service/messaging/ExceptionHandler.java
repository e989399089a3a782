/*
 * One action to run on an UnhandledException; ConfigurableExceptionHanldingStrategy calls each
 * registered handler in turn.
 */
package eske.service.messaging;

import eske.exceptions.UnhandledException;

public interface ExceptionHandler {

	void handleException(UnhandledException unhandledException);

}
