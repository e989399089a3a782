/*
 * Each method for users turns its recipient list into addresses and asks the factory for the
 * matching message, and both then go to send. The exception mail takes its addresses as given and
 * skips the user filter.
 */
package eske.service.mail.impl.spring;

import eske.exceptions.UnhandledException;
import eske.mail.MailMessage;
import eske.mail.MailMessageFactory;
import eske.mail.MailServer;
import eske.model.metadata.IAnnotation;
import eske.model.security.User;
import eske.model.workspace.DataTransferRequest;
import eske.service.mail.MailService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.mail.MailException;

/**
 * Builds each message with the message factory and sends it through the mail server to the
 * e-mail addresses of the recipients. Users without an address are left out; a message left with
 * no recipient is not sent. Mail is a notification beside the caller's work: a message the mail
 * server refuses is logged, not thrown.
 */
public class MailServiceImpl implements MailService {

    private static final Log LOG = LogFactory.getLog(MailServiceImpl.class);

    private final MailMessageFactory mailMessageFactory;

    private final MailServer mailServer;

    public MailServiceImpl(MailMessageFactory mailMessageFactory, MailServer mailServer) {
        this.mailMessageFactory = mailMessageFactory;
        this.mailServer = mailServer;
    }

    public void sendSimpleMailMessage(List<User> recipients, String subject, String message) {
        // The factory builds the message before send checks the addresses, so it is still built
        // when no user has an address.
        send(addressesOf(recipients), mailMessageFactory.getSimpleMailMessage(subject, message));
    }

    public void sendAnnotationCreatedMailMessage(List<User> recipients, IAnnotation annotation) {
        send(addressesOf(recipients), mailMessageFactory.getAnnotationCreatedMailMessage(annotation));
    }

    public void sendAnnotationUpdatedMailMessage(List<User> recipients, IAnnotation annotation) {
        send(addressesOf(recipients), mailMessageFactory.getAnnotationUpdatedMailMessage(annotation));
    }

    public void sendDataTransferCompleteMailMessage(List<User> recipients, DataTransferRequest dataTransferRequest) {
        send(addressesOf(recipients), mailMessageFactory.getDataTransferCompleteMailMessage(dataTransferRequest));
    }

    /**
     * These addresses are neither trimmed nor checked for blanks. Only an empty set is stopped, by
     * the check in send.
     */
    public void sendUnhandledExceptionMailMessage(Set<String> recipients, UnhandledException unhandledException) {
        send(recipients, mailMessageFactory.getUnhandledExceptionMailMessage(unhandledException));
    }

    private void send(Collection<String> addresses, MailMessage mailMessage) {
        // Checked before setRecipients, so an empty list never reaches the mail server, and the
        // warning is the only trace.
        if (addresses.isEmpty()) {
            LOG.warn("Mail not sent: no recipient has an e-mail address");
            return;
        }
        mailMessage.setRecipients(addresses);
        // Only MailException, the unchecked Spring mail failure, is caught and logged. Any other
        // runtime exception from the server still reaches the caller.
        try {
            mailServer.send(mailMessage);
            LOG.info("Mail sent to " + addresses);
        } catch (MailException e) {
            LOG.error("Mail to " + addresses + " could not be sent", e);
        }
    }

    private static List<String> addressesOf(List<User> users) {
        List<String> addresses = new ArrayList<String>();
        for (User user : users) {
            // The trimmed text is used both for the test and for the stored address, so
            // surrounding spaces are removed and an address of only spaces counts as none.
            if (user.getEmail() != null && user.getEmail().trim().length() > 0) {
                addresses.add(user.getEmail().trim());
            }
        }
        return addresses;
    }
}
