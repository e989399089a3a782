/*
 * Package-private contract for dispatching an UnhandledException to whatever handling an
 * implementation chooses.
 */
package eske.service.messaging.impl;

import eske.exceptions.UnhandledException;

interface ExceptionHandlingStrategy {
	public void handleException(UnhandledException exception);
}
