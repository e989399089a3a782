/*
 * Fans one UnhandledException out to a list of ExceptionHandler objects fixed at construction,
 * calling them one after another in list order.
 */
package eske.service.messaging.impl;

import eske.exceptions.UnhandledException;
import eske.service.messaging.ExceptionHandler;

import java.util.List;

class ConfigurableExceptionHanldingStrategy implements
		ExceptionHandlingStrategy {

	/**
	 * Kept by reference, not copied, so later changes to the caller's list change which handlers
	 * run.
	 */
	private List<ExceptionHandler> exceptionHandlers;

	public ConfigurableExceptionHanldingStrategy(
			List<ExceptionHandler> exceptionHandlers) {
		this.exceptionHandlers = exceptionHandlers;
	}

	@Override
	public void handleException(UnhandledException exception) {
		// If one handler throws, the loop stops and later handlers are skipped; an empty list does
		// nothing and a null list throws NullPointerException.
		for (ExceptionHandler handler : exceptionHandlers) {
			handler.handleException(exception);
		}
	}

}
