package eske.service.security.api;

import javax.mail.MessagingException;
import javax.mail.internet.AddressException;

/**
 * A general JavaMail based service to send an email.
 * 
 */
public interface EmailService {

	/**
	 * Sets the mail host.
	 * 
	 * @param host the mail host
	 */
	public void setMailHost(String host);
	
	/**
	 * Sets the mail port.
	 * 
	 * @param port the mail host port
	 */
	public void setMailPort(int port);
	
	/**
	 * Sends email message to a single recipient.
	 * @param message an email message that contains an addressee
	 * @throws AddressException if the addressee format is incorrect
	 * @throws MessagingException if there is a problem with sending the email
	 */
	public void sendMessage(SingleRecipientEmailMessage message) throws AddressException, MessagingException;
	
	/**
	 * Sends email message to multiple recipients.
	 * @param message an email message that contains a list of addressees
	 * @throws AddressException if the addressee format is incorrect
	 * @throws MessagingException if there is a problem with sending the email
	 */
	public void sendMessage(MultipleRecipientEmailMessage message) throws AddressException, MessagingException;
	
}
