/*
 * A monitor job whose execute method does nothing; it only stores the injected DataTransferService
 * and returns it from the getter.
 */
package eske.service.workspace.impl.spring;

import eske.service.workspace.api.DataTransferService;

public class NoOpDataTransferMonitorJob {
	/**
	 * Stays null until the setter is called.
	 */
	private DataTransferService transferService = null;

	@SuppressWarnings("unused")
	private NoOpDataTransferMonitorJob() {
	}

	public void setDataTransferService(DataTransferService transferService) {
		this.transferService = transferService;
	}

	public void execute() {
		// Do nothing.
	}

	public DataTransferService getTransferService() {
		return this.transferService;
	}
}
