package eske;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

/**
 * A GreenMail SMTP server on a free local port; the setting mail.smtp.port points the contexts
 * started afterwards at it.
 */
public final class LocalSmtp {

    private final GreenMail greenMail;

    public LocalSmtp() {
        greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        greenMail.start();
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", String.valueOf(greenMail.getSmtp().getPort()));
    }

    /**
     * Waits for the given number of mails and returns all received.
     */
    public MimeMessage[] await(int count) {
        greenMail.waitForIncomingEmail(10000, count);
        return greenMail.getReceivedMessages();
    }

    /**
     * The one received mail to the address (fails when there is not exactly one).
     */
    public static MimeMessage to(MimeMessage[] messages, String address) throws MessagingException {
        MimeMessage found = null;
        for (MimeMessage message : messages) {
            if (address.equals(message.getRecipients(Message.RecipientType.TO)[0].toString())) {
                if (found != null) {
                    throw new AssertionError("More than one mail to " + address);
                }
                found = message;
            }
        }
        if (found == null) {
            throw new AssertionError("No mail to " + address);
        }
        return found;
    }

    public static String body(MimeMessage message) {
        return GreenMailUtil.getBody(message);
    }

    public void stop() {
        greenMail.stop();
    }
}
