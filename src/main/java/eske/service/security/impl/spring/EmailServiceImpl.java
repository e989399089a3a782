/*
 * Sends plain-text mail: both sendMessage overloads turn their recipients into InternetAddress
 * values and pass them to send, which builds the message. Host and port default to localhost and
 * 25 and are read again for each message, so the setters take effect on the next send.
 */
package eske.service.security.impl.spring;

import eske.service.security.api.EmailMessage;
import eske.service.security.api.EmailService;
import eske.service.security.api.MultipleRecipientEmailMessage;
import eske.service.security.api.SingleRecipientEmailMessage;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends plain-text e-mail with JavaMail through the SMTP server at the configured host and port.
 */
public class EmailServiceImpl implements EmailService {

    private static final String UTF8 = "UTF-8";

    private String mailHost = "localhost";

    private int mailPort = 25;

    public void setMailHost(String host) {
        this.mailHost = host;
    }

    public void setMailPort(int port) {
        this.mailPort = port;
    }

    /**
     * The address is parsed before any session is made; a malformed one throws AddressException
     * and nothing is sent.
     */
    public void sendMessage(SingleRecipientEmailMessage message) throws AddressException, MessagingException {
        send(message, new InternetAddress[] {new InternetAddress(message.getRecipient())});
    }

    public void sendMessage(MultipleRecipientEmailMessage message) throws AddressException, MessagingException {
        // One address per list element, in list order; the first bad address stops the whole send.
        // An empty list gives an empty TO list.
        InternetAddress[] recipients = new InternetAddress[message.getRecipients().size()];
        for (int i = 0; i < recipients.length; i++) {
            recipients[i] = new InternetAddress(String.valueOf(message.getRecipients().get(i)));
        }
        send(message, recipients);
    }

    private void send(EmailMessage message, InternetAddress[] recipients) throws MessagingException {
        Properties properties = new Properties();
        properties.setProperty("mail.smtp.host", mailHost);
        properties.setProperty("mail.smtp.port", String.valueOf(mailPort));
        // A new session is built for each message from the current host and port, so nothing is
        // kept between sends.
        MimeMessage mimeMessage = new MimeMessage(Session.getInstance(properties));
        mimeMessage.setFrom(new InternetAddress(message.getFrom()));
        mimeMessage.setRecipients(Message.RecipientType.TO, recipients);
        // Subject and body are encoded as UTF-8 so non-ASCII text survives.
        mimeMessage.setSubject(message.getSubject(), UTF8);
        mimeMessage.setText(message.getText(), UTF8);
        // Transport.send connects, sends and closes; any failure reaches the caller as
        // MessagingException.
        Transport.send(mimeMessage);
    }
}
