/*
 * Starts a local SMTP server and sets an empty triplestore.dataDir before each test. After each
 * test it closes whatever context the test opened, stops the server and clears the securityMain
 * settings. CryptoServiceMain is checked by decrypting its printed password with the context's
 * cryptoService. SecurityMain is checked by capturing its log4j messages after the user and a
 * readable file's URL are set. RegistrationSimulatorMain runs on its own in-memory database, and
 * the user it stored and its confirmation mail are read back.
 */
package eske.main.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import eske.LocalSmtp;
import eske.MainProcess;
import eske.TestContexts;
import eske.model.GatewayImpl;
import eske.model.security.Group;
import eske.model.security.Role;
import eske.model.security.Status;
import eske.model.security.User;
import eske.service.security.api.AccountService;
import eske.service.security.api.CryptoService;
import eske.service.security.AccountSecurityTest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.mail.internet.MimeMessage;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * CryptoServiceMain, SecurityMain and RegistrationSimulatorMain as run from the
 * command line, each on a database the test can read (the mains' contexts are left open, as the
 * mains leave them).
 */
public class SecurityMainsTest {

    private LocalSmtp smtp;
    private ClassPathXmlApplicationContext context;

    @Before
    public void start() {
        // A new local SMTP server per test; the registration test reads the confirmation mail from
        // it.
        smtp = new LocalSmtp();
        // The mains leave their contexts open: keep their triple stores in memory, unlocked.
        System.setProperty("triplestore.dataDir", "");
    }

    @After
    public void stop() {
        // Null when a test fails before opening its context, for example when
        // RegistrationSimulatorMain throws.
        if (context != null) {
            context.close();
        }
        smtp.stop();
        System.clearProperty("securityMain.user");
        System.clearProperty("securityMain.resourceURL");
    }

    @Test
    public void cryptoServiceMainPrintsTheEncryptionOfItsPassword() throws Exception {
        context = TestContexts.startMainContext();
        String line = MainProcess.printedBy(CryptoServiceMain.class).trim();
        // The printed line is the message, so a failure shows what the main printed.
        assertTrue(line, line.startsWith("encryptedPassword="));
        // Everything after the prefix is the encrypted text.
        String encrypted = line.substring("encryptedPassword=".length());
        // Decrypting with this context's cryptoService must give back TestMe123.
        assertEquals("TestMe123", ((CryptoService) context.getBean("cryptoService")).decrypt(encrypted));
    }

    @Test
    public void securityMainLogsTheDecisionForTheUserAndFileOfItsSettings() throws Exception {
        context = TestContexts.startMainContext();
        AccountService accountService = (AccountService) context.getBean("accountService");
        // The file published below is readable by this group, and the reader is enrolled in it
        // with the default role and VALID status.
        Group readers = new Group((GatewayImpl) context.getBean("gateway"), "Readers", "Readers", true, false);
        accountService.storeGroup(readers);
        User reader = AccountSecurityTest.registeredUser(context, "reader");
        accountService.enrollUserInGroup(reader, readers, Collections.singleton(Role.DEFAULT), Status.VALID);
        String url = AccountSecurityTest.publishFileReadableBy(context, readers).getAccessURI().toString();
        // The user's OpenID and the file's URL are the settings SecurityMain decides for.
        System.setProperty("securityMain.user", reader.getOpenid());
        System.setProperty("securityMain.resourceURL", url);

        final List<String> logged = new ArrayList<String>();
        // Keeps the rendered message of each event logged to SecurityMain's logger; no layout is
        // needed since only the raw message is kept.
        AppenderSkeleton appender = new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                logged.add(event.getRenderedMessage());
            }

            public void close() {
            }

            public boolean requiresLayout() {
                return false;
            }
        };
        Logger.getLogger(SecurityMain.class).addAppender(appender);
        try {
            // Called directly in this JVM, so the appender sees its log events.
            SecurityMain.main(new String[0]);
        } finally {
            // Removed in finally, so the appender does not outlive the test even if main throws.
            Logger.getLogger(SecurityMain.class).removeAppender(appender);
        }
        // The only message logged must be Authorize=true.
        assertEquals(Collections.singletonList("Authorize=true"), logged);
    }

    @Test
    public void registrationSimulatorMainRegistersAUser() throws Exception {
        // The nanoTime suffix makes the name unique, and DB_CLOSE_DELAY=-1 keeps the in-memory
        // database alive after the main's connections close.
        String database = "jdbc:h2:mem:registration" + System.nanoTime() + ";DB_CLOSE_DELAY=-1";
        System.setProperty("jdbc.url", database);
        RegistrationSimulatorMain.main(new String[0]);

        // A context of the test's own, opened after the main has returned, reads back what it
        // stored.
        context = new ClassPathXmlApplicationContext(TestContexts.MAIN_CONTEXT);
        // Of up to 10 users matching "sim", exactly one must exist.
        List<User> users = ((AccountService) context.getBean("accountService")).listUsersThatMatch("sim", 10);
        assertEquals(1, users.size());
        User user = users.get(0);
        assertEquals(Status.VALID, user.getStatus());
        // Waits for one message and picks the one sent to the user's address.
        MimeMessage confirmation = LocalSmtp.to(smtp.await(1), user.getEmail());
        // The mail must carry the user's own confirmation code.
        assertTrue(LocalSmtp.body(confirmation).contains("confirmation=" + user.getConfirmation()));
    }
}
