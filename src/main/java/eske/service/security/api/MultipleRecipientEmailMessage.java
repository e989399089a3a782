/*
 * Email message that adds an untyped recipient list to the fields of EmailMessage.
 */
package eske.service.security.api;

import java.util.List;

public class MultipleRecipientEmailMessage extends EmailMessage {
	
	private List recipients;

	public List getRecipients() {
		return recipients;
	}

	public void setRecipients(List recipients) {
		this.recipients = recipients;
	}
	
}
