/*
 * Sends MailMessage objects through Spring's JavaMailSender and lets each message fill in the MIME
 * message that the sender creates.
 */
package eske.mail.impl;

import eske.mail.MailMessage;
import eske.mail.MailServer;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessagePreparator;

public class SpringJavaMailSender implements MailServer {

    private final JavaMailSender javaMailSender;

    public SpringJavaMailSender(JavaMailSender javaMailSender) {
        this.javaMailSender = javaMailSender;
    }

    public void send(final MailMessage mailMessage) {
        // JavaMailSender creates the MimeMessage, calls prepare so the MailMessage can fill it,
        // and then sends it; failures surface as Spring MailException.
        MimeMessagePreparator mimeMessagePreparator = new MimeMessagePreparator() {
            public void prepare(MimeMessage mimeMessage) throws MessagingException {
                mailMessage.createMimeMessage(mimeMessage);
            }
        };

        javaMailSender.send(mimeMessagePreparator);
    }
}
