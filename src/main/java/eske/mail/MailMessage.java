package eske.mail;

import java.util.Collection;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

/**
 * A mail ready to send: its recipients and its content. The mail server writes it into the MIME
 * message it creates.
 */
public interface MailMessage {

    /**
     * The addresses the message goes to; replaces any set before.
     */
    void setRecipients(Collection<String> recipients);

    /**
     * Writes sender, recipients, subject and text into the given message.
     */
    void createMimeMessage(MimeMessage mimeMessage) throws MessagingException;

}
