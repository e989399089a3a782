/*
 * Runs ExampleMailMain against a local SMTP server and checks the subject, body text and sender of
 * the message sent to the test recipient. The server is created before each test and stopped after
 * it.
 */
package eske.main.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import eske.LocalSmtp;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * ExampleMailMain's mail reaches the local SMTP server.
 */
public class ExampleMailMainTest {

    private LocalSmtp smtp;

    @Before
    public void start() {
        smtp = new LocalSmtp();
        // The main leaves its context open: keep its triple store in memory, unlocked.
        System.setProperty("triplestore.dataDir", "");
        // A new in-memory H2 database name for each run, based on the nano time, with
        // DB_CLOSE_DELAY=-1 so the database lives as long as the JVM does.
        System.setProperty("jdbc.url", "jdbc:h2:mem:mail" + System.nanoTime() + ";DB_CLOSE_DELAY=-1");
    }

    @After
    public void stop() {
        smtp.stop();
    }

    @Test
    public void mailArrivesAtTheLocalSmtpServer() throws Exception {
        ExampleMailMain.main(new String[0]);

        // Waits for one message, then picks the one addressed to the test user.
        MimeMessage mail = LocalSmtp.to(smtp.await(1), "test.user@mail.example");
        assertEquals("Testing", mail.getSubject());
        assertTrue(LocalSmtp.body(mail).contains("A basic example message"));
        assertEquals("gateway@localhost", mail.getFrom()[0].toString());
    }
}
