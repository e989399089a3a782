/*
 * Sends a prepared MailMessage; the transport is left to implementations.
 */
package eske.mail;

public interface MailServer {

    void send(MailMessage mailMessage);

}
