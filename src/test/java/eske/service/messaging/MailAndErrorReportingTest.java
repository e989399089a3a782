/*
 * Starts a local SMTP server and the main context before each test and closes both afterwards, so
 * each test reads only the mails it caused. The context's exception strategy bean is selected by a
 * system property, which the teardown clears so that a rethrow setting cannot leak into later
 * tests. Mails are awaited by count and picked out by recipient, and every asserted subject
 * carries the same bracketed prefix.
 */
package eske.service.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import eske.LocalSmtp;
import eske.TestContexts;
import eske.event.AnnotationEvent;
import eske.model.GatewayImpl;
import eske.model.metadata.Annotation;
import eske.model.security.User;
import eske.model.workspace.DataTransferRequest;
import eske.service.mail.MailService;
import eske.service.metrics.MetricsException;
import eske.service.metrics.api.ExceptionStrategy;
import eske.service.metrics.impl.spring.ErrorReportingServiceExceptionStrategy;
import eske.service.metrics.impl.spring.RethrowExceptionStrategy;

import java.util.Arrays;
import java.util.Collections;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Exceptions reported by mail through the metrics exception strategies, and the
 * annotation and data transfer mails, read back from the local SMTP server.
 */
public class MailAndErrorReportingTest {

    private LocalSmtp smtp;
    private ClassPathXmlApplicationContext context;

    @Before
    public void start() {
        // The SMTP server comes up before the context, so any mail the context sends already has a
        // listener.
        smtp = new LocalSmtp();
        context = TestContexts.startMainContext();
    }

    @After
    public void stop() {
        context.close();
        smtp.stop();
        // Cleared after the context closes, so the next test's context starts with the default
        // strategy again.
        System.clearProperty("metrics.exceptionStrategy");
    }

    @Test
    public void metricsExceptionIsMailedToTheAdministratorsAndSwallowed() throws Exception {
        ExceptionStrategy strategy = (ExceptionStrategy) context.getBean(ExceptionStrategy.SPRING_CONTEXT);
        // Without the property the bean is the strategy that reports by mail instead of
        // rethrowing.
        assertTrue(strategy instanceof ErrorReportingServiceExceptionStrategy);

        // Returns normally: the exception is reported and swallowed, which is why only the
        // resulting mail is checked.
        strategy.handleException(new IllegalStateException("metrics store unreachable"));

        MimeMessage mail = LocalSmtp.to(smtp.await(1), "admin@localhost");
        assertEquals("[local] Unhandled exception: java.lang.IllegalStateException", mail.getSubject());
        // The body carries both the exception message and the stack trace, whose frames include
        // this test class.
        String body = LocalSmtp.body(mail);
        assertTrue(body, body.contains("metrics store unreachable"));
        assertTrue(body, body.contains("at eske.service.messaging.MailAndErrorReportingTest"));
    }

    @Test(expected = MetricsException.class)
    public void rethrowStrategyIsChosenBySetting() {
        // The strategy is chosen when the context starts, so the default context is closed and a
        // new one started with the property set; the expected MetricsException is thrown by
        // handleException itself.
        context.close();
        System.setProperty("metrics.exceptionStrategy", "rethrowExceptionStrategy");
        context = TestContexts.startMainContext();
        ExceptionStrategy strategy = (ExceptionStrategy) context.getBean(ExceptionStrategy.SPRING_CONTEXT);
        assertTrue(strategy instanceof RethrowExceptionStrategy);
        strategy.handleException(new IllegalStateException("rethrown"));
    }

    @Test
    public void annotationEventsMailTheAdministratorsExceptOnDeletion() throws Exception {
        User admin = new User();
        admin.setEmail("curator@mail.example");
        User withoutAddress = new User();
        Annotation annotation = new Annotation();
        annotation.setTitle("Wrong units");
        annotation.setComment("The precipitation is in mm/day, not kg/m2/s.");
        // One administrator has an address and one has none; the user without an address does not
        // stop the mails from being sent.
        annotation.setAdminUserList(Arrays.asList(admin, withoutAddress));

        context.publishEvent(new AnnotationEvent(this, annotation, AnnotationEvent.Operation.CREATED));
        context.publishEvent(new AnnotationEvent(this, annotation, AnnotationEvent.Operation.DELETED));
        context.publishEvent(new AnnotationEvent(this, annotation, AnnotationEvent.Operation.EDITED));

        // Three events are published but only two mails arrive: creation and editing mail the
        // administrators, deletion sends nothing, and the mails keep the publishing order.
        MimeMessage[] mails = smtp.await(2);
        assertEquals(2, mails.length);
        assertEquals("[local] New annotation: Wrong units", mails[0].getSubject());
        assertEquals("[local] Annotation updated: Wrong units", mails[1].getSubject());
        assertTrue(LocalSmtp.body(mails[1]).contains("The precipitation is in mm/day"));
    }

    @Test
    public void dataTransferCompleteMailLinksToTheRequest() throws Exception {
        GatewayImpl gateway = (GatewayImpl) context.getBean("gateway");
        User user = new User();
        user.setEmail("requester@mail.example");
        // Number 7 appears in the subject, while the link in the body identifies the request by
        // its generated identifier.
        DataTransferRequest request = new DataTransferRequest(gateway, user, 7);

        ((MailService) context.getBean("mailService")).sendDataTransferCompleteMailMessage(
                Collections.singletonList(user), request);

        MimeMessage mail = LocalSmtp.to(smtp.await(1), "requester@mail.example");
        assertEquals("[local] Data transfer request 7 is ACTIVE", mail.getSubject());
        assertTrue(LocalSmtp.body(mail).contains("http://localhost:8765/app/workspace/user/transferRequestDetail.htm"
                + "?dataTransferRequestId=" + request.getIdentifier()));
    }
}
