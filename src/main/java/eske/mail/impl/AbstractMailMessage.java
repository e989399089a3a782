/*
 * Builds a mail from a sender, a recipient list and a subject and plain text supplied by
 * subclasses. createMimeMessage wraps the given MIME message in Spring's helper, sets sender and
 * recipients, then asks the subclass for the subject and text.
 */
package eske.mail.impl;

import eske.mail.MailMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import org.springframework.mail.javamail.MimeMessageHelper;

/**
 * Base of the messages: the sender (a bean property) and the recipients, written with the subject
 * and plain text that each subclass gives.
 */
public abstract class AbstractMailMessage implements MailMessage {

    private static final String ENCODING = "UTF-8";

    private String from;

    private List<String> recipients = new ArrayList<String>();

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public List<String> getRecipients() {
        return recipients;
    }

    public void setRecipients(Collection<String> recipients) {
        // Copies the collection, so later changes to the caller's collection do not alter this
        // message's recipients.
        this.recipients = new ArrayList<String>(recipients);
    }

    protected abstract String getSubject() throws MessagingException;

    protected abstract String getPlainText() throws MessagingException;

    public void createMimeMessage(MimeMessage mimeMessage) throws MessagingException {
        // UTF-8 sets the encoding of the subject and text.
        MimeMessageHelper helper = new MimeMessageHelper(mimeMessage, ENCODING);
        helper.setFrom(from);
        helper.setTo(recipients.toArray(new String[recipients.size()]));
        // Subject and text are computed on each call, so subclass failures surface here as
        // MessagingException.
        helper.setSubject(getSubject());
        helper.setText(getPlainText());
    }
}
