/*
 * Runs the account, authorization and token services through a fresh main context for each test,
 * with a local SMTP server catching the mails they send. Shared helpers register and confirm
 * users, publish a one-file dataset whose READ is granted to a group and return the file's access
 * point, and sign a user in as by certificate. The tests use them to check which logins the
 * authentication provider refuses and who may read published files. Read can be granted by group
 * membership, or by a grant to the group Guest or to Root. The tests also check which download
 * tokens validation refuses.
 */
package eske.service.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import eske.LocalSmtp;
import eske.TestContexts;
import eske.dao.security.api.AuthorizationTokenDAO;
import eske.model.GatewayImpl;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.ResourceImpl;
import eske.model.metadata.dataaccess.FileAccessPoint;
import eske.model.metadata.factory.DatasetFactory;
import eske.model.metadata.inventory.LogicalFile;
import eske.model.security.AuthorizationToken;
import eske.model.security.Group;
import eske.model.security.GroupData;
import eske.model.security.GroupDataType;
import eske.model.security.GuestUser;
import eske.model.security.Operation;
import eske.model.security.Role;
import eske.model.security.Status;
import eske.model.security.User;
import eske.service.metadata.api.MetadataService;
import eske.service.publishing.api.LocalPublishingService;
import eske.service.security.api.AccountService;
import eske.service.security.api.AuthorizationService;
import eske.service.security.api.AuthorizationTokenService;
import eske.service.security.api.AuthorizationUtils;
import eske.service.security.api.RemoteAuthorizationService;
import eske.service.security.impl.acegi.AcegiUserDetails;
import eske.service.security.impl.spring.AuthorizationTokenExpiredException;
import eske.service.security.impl.spring.AuthorizationTokenInvalidException;
import eske.service.security.impl.spring.AuthorizationTokenNotFoundException;
import eske.web.PublishedCatalog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.safehaus.uuid.UUIDGenerator;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.security.AccessDeniedException;
import org.springframework.security.Authentication;
import org.springframework.security.BadCredentialsException;
import org.springframework.security.DisabledException;
import org.springframework.security.LockedException;
import org.springframework.security.context.SecurityContextHolder;
import org.springframework.security.providers.AuthenticationProvider;
import org.springframework.security.providers.UsernamePasswordAuthenticationToken;
import org.springframework.security.providers.preauth.PreAuthenticatedAuthenticationToken;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The account and access rules through the real context: registration and confirmation, the
 * logins the authentication provider refuses, read access given by group membership or to
 * everybody by the group Guest, and the download tokens refused.
 */
public class AccountSecurityTest {

    /**
     * Set by start before each test and released by stop after it; no state carries from one test
     * to the next.
     */
    private LocalSmtp smtp;
    private ClassPathXmlApplicationContext context;
    private AccountService accountService;
    private GatewayImpl gateway;

    @Before
    public void start() {
        // The SMTP server starts before the context and stops after it, so it is listening for the
        // context's whole life.
        smtp = new LocalSmtp();
        context = TestContexts.startMainContext();
        accountService = (AccountService) context.getBean("accountService");
        gateway = (GatewayImpl) context.getBean("gateway");
    }

    @After
    public void stop() {
        context.close();
        smtp.stop();
    }

    /** Registers and confirms a user, as one following the confirmation mail does. */
    public static User registeredUser(ApplicationContext context, String userName) {
        // The password is the user name with "-pw" appended, which tests can use to log in.
        AccountService accountService = (AccountService) context.getBean("accountService");
        GatewayImpl gateway = (GatewayImpl) context.getBean("gateway");
        accountService.registerUser(new User(gateway, userName, userName + "-pw", "First", userName,
                userName + "@mail.example"));
        // registerUser returns nothing, so the confirmation code is read back from the stored
        // user.
        accountService.confirmRegistration(
                accountService.getUserByUsernameAndGateway(userName, gateway).getConfirmation(), gateway);
        // Read again after confirming so the returned user has the status set by confirmation.
        return accountService.getUserByUsernameAndGateway(userName, gateway);
    }

    /**
     * Publishes a small file, through the local publishing service, into a new dataset whose
     * READ is granted to the group; returns the file's access point.
     */
    public static FileAccessPoint publishFileReadableBy(ApplicationContext context, final Group group)
            throws Exception {
        // The unique temporary file name is reused as a directory: the file is deleted and a
        // directory made in its place.
        final File directory = File.createTempFile("eske-security", "");
        directory.delete();
        directory.mkdirs();
        directory.deleteOnExit();
        File file = new File(directory, "zg500_test.nc");
        // Registered after the directory; deleteOnExit works in reverse order of registration, so
        // the file goes first and the directory is empty when its turn comes.
        file.deleteOnExit();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[] {1, 2, 3});
        out.close();
        final MetadataService metadataService = (MetadataService) context.getBean("metadataService");
        // The nanoTime suffix keeps the short name different on each call, so one context can
        // publish several such datasets.
        DatasetImpl dataset = (DatasetImpl) ((DatasetFactory) context.getBean("datasetFactory")).createDataset(
                "Readable data", "security.test." + System.nanoTime(), (GatewayImpl) context.getBean("gateway"),
                null, "1", "Security test", new Date());
        // The permission is added before the dataset is stored, so it is saved with it.
        dataset.addPermission(group, Operation.READ);
        metadataService.storeDataset(dataset);

        // Publishing is done as the guest user and waited for before the dataset is read back.
        PublishedCatalog.awaitPublishing(context, ((LocalPublishingService) context.getBean("localPublishingService"))
                .publishDirectory(GuestUser.getInstance(), dataset, directory, false));
        final String datasetId = dataset.getIdentifier().toString();
        // The dataset is read again by identifier inside a transaction, and the first access point
        // of its first logical file is taken. The directory holds one file, so that is the
        // published one.
        return (FileAccessPoint) ((TransactionTemplate) context.getBean("transactionTemplate"))
                .execute(new TransactionCallback<Object>() {
                    public Object doInTransaction(TransactionStatus status) {
                        DatasetImpl stored = metadataService.getDataset(new org.safehaus.uuid.UUID(datasetId));
                        LogicalFile file = stored.getCurrentDatasetVersion().getLogicalFiles().iterator().next();
                        return file.getAllFileAccessPoints().iterator().next();
                    }
                });
    }

    private Authentication login(String userName, String password) {
        // Goes through the provider's authenticate; a refusal surfaces as one of its exceptions,
        // which the tests catch by type.
        return ((AuthenticationProvider) context.getBean("acegiAuthenticationProvider"))
                .authenticate(new UsernamePasswordAuthenticationToken(userName, password));
    }

    public static void signIn(User user) {
        // A pre-authenticated token carrying the user's authorities is placed in the current
        // thread's security context. It stays there until cleared, so callers must clear it.
        AcegiUserDetails details = new AcegiUserDetails(user);
        SecurityContextHolder.getContext().setAuthentication(
                new PreAuthenticatedAuthenticationToken(details, "certificate", details.getAuthorities()));
    }

    @Test
    public void registrationWaitsForConfirmationAndOnlyValidAccountsLogIn() throws Exception {
        accountService.registerUser(new User(gateway, "jdoe", "s3cret!", "Jane", "Doe", "jdoe@mail.example"));

        User registered = accountService.getUserByUsernameAndGateway("jdoe", gateway);
        // A new account stays REQUESTED until confirmed.
        assertEquals(Status.REQUESTED, registered.getStatus());
        // The password is stored in a crypt form starting with "$1$", not as given.
        assertTrue(registered.getPassword().startsWith("$1$"));
        // The OpenID is built from the application's base URL and the user name.
        assertEquals("http://localhost:8765/app/openid/jdoe", registered.getOpenid());
        // The mail to the registered address carries the confirmation link with the user's code.
        MimeMessage mail = LocalSmtp.to(smtp.await(1), "jdoe@mail.example");
        assertTrue(LocalSmtp.body(mail).contains(
                "http://localhost:8765/app/security/confirmRegistration.htm?confirmation=" + registered.getConfirmation()));
        // An unconfirmed account is refused with LockedException, not a credentials error.
        try {
            login("jdoe", "s3cret!");
            fail("an account waiting for confirmation logged in");
        } catch (LockedException expected) {
        }

        accountService.confirmRegistration(registered.getConfirmation(), gateway);
        // After confirmation the password logs in, and the first authority is ROLE_USER.
        Authentication authentication = login("jdoe", "s3cret!");
        assertTrue(authentication.isAuthenticated());
        assertEquals("ROLE_USER", authentication.getAuthorities()[0].getAuthority());
        try {
            login("jdoe", "wrong");
            fail("a wrong password was accepted");
        } catch (BadCredentialsException expected) {
        }
        // Reusing a user name on the same gateway throws IllegalArgumentException, even with other
        // details.
        try {
            accountService.registerUser(new User(gateway, "jdoe", "other", "John", "Doe", "john@mail.example"));
            fail("a user name was registered twice");
        } catch (IllegalArgumentException expected) {
        }

        // A disabled account is refused with DisabledException, distinct from the locked case
        // above.
        accountService.disableAccount(accountService.getUserByUsernameAndGateway("jdoe", gateway), true);
        try {
            login("jdoe", "s3cret!");
            fail("a disabled account logged in");
        } catch (DisabledException expected) {
        }
    }

    @Test
    public void groupMembershipGrantsReadAndItsAbsenceDeniesIt() throws Exception {
        Group readers = new Group(gateway, "Readers", "Readers of the test data", true, false);
        GroupData list = new GroupData("readers-list", "Readers' mailing list", GroupDataType.MAILING_LIST);
        list.setUri("readers-request@lists.example");
        // The group data is stored before the group that refers to it.
        accountService.storeGroupData(list);
        readers.getGroupData().put(list, Boolean.FALSE);
        accountService.storeGroup(readers);
        User member = registeredUser(context, "member");
        User requester = registeredUser(context, "requester");
        User outsider = registeredUser(context, "outsider");
        // The member is enrolled as VALID with the default role. The requester uses the
        // two-argument form, which leaves the membership unapproved, as the read refusal below
        // shows.
        accountService.enrollUserInGroup(member, readers, Collections.singleton(Role.DEFAULT), Status.VALID);
        accountService.enrollUserInGroup(requester, readers);
        FileAccessPoint accessPoint = publishFileReadableBy(context, readers);
        String url = accessPoint.getAccessURI().toString();

        RemoteAuthorizationService authorization = (RemoteAuthorizationService) context
                .getBean("remoteAuthorizationService");
        // Decisions are asked by OpenID, URL and operation name. The default role allows read but
        // not write.
        assertTrue(authorization.authorize(member.getOpenid(), url, "read"));
        assertFalse("the default role may not write", authorization.authorize(member.getOpenid(), url, "write"));
        assertFalse("a membership not yet approved", authorization.authorize(requester.getOpenid(), url, "read"));
        assertFalse(authorization.authorize(outsider.getOpenid(), url, "read"));
        // The same decision guards AuthorizationUtils for the web app (a user signed in by certificate).
        AuthorizationUtils utils = (AuthorizationUtils) context.getBean("authorizationUtils");
        ResourceImpl file = (ResourceImpl) accessPoint.getLogicalFile();
        // Signed in as member, authorizeForRead returns normally.
        signIn(member);
        utils.authorizeForRead(file);
        signIn(outsider);
        try {
            utils.authorizeForRead(file);
            fail("read was granted without membership");
        } catch (AccessDeniedException expected) {
        } finally {
            // The security context is cleared whatever happens, so no signed-in user leaks into
            // later code on this thread.
            SecurityContextHolder.clearContext();
        }
        // Only the valid member is subscribed to the group's mailing list.
        MimeMessage subscription = LocalSmtp.to(smtp.await(4), "readers-request@lists.example");
        assertEquals("member@mail.example", subscription.getFrom()[0].toString());
        assertEquals("subscribe", subscription.getSubject());
    }

    @Test
    public void aGrantToGuestLetsEveryUserReadAndARootGrantNoneOfThem() throws Exception {
        // One file is readable by the group Guest and one by the group Root.
        FileAccessPoint forGuests = publishFileReadableBy(context, accountService.getGroup("Guest"));
        FileAccessPoint forRoot = publishFileReadableBy(context, accountService.getGroup("Root"));
        AuthorizationService authorization = (AuthorizationService) context.getBean("authorizationService");
        // Both the guest user and a registered user get read on the Guest file but not write, and
        // neither may read the Root file.
        for (User user : new User[] { GuestUser.getInstance(), registeredUser(context, "visitor") }) {
            assertTrue(authorization.authorize(user, forGuests.getLogicalFile(), Operation.READ));
            assertFalse(authorization.authorize(user, forGuests.getLogicalFile(), Operation.WRITE));
            assertFalse(authorization.authorize(user, forRoot.getLogicalFile(), Operation.READ));
        }
    }

    @Test
    public void unknownExpiredOrMisusedTokensAreRefused() throws Exception {
        AuthorizationTokenService tokens = (AuthorizationTokenService) context.getBean("authorizationTokenService");
        User user = registeredUser(context, "downloader");
        URI uri = new URI("http://localhost:8765/app/download/file.nc");
        // The token is bound to this URI and this user.
        AuthorizationToken token = tokens.generateAuthorizationToken(uri, user);

        // A valid token yields a map with VALID set to "true" and USER set to the user's OpenID.
        Map<String, String> valid = tokens.validate(token.getToken(), uri);
        assertEquals("true", valid.get(AuthorizationTokenService.VALID));
        assertEquals(user.getOpenid(), valid.get(AuthorizationTokenService.USER));
        try {
            // The right token for another URI throws AuthorizationTokenInvalidException.
            tokens.validate(token.getToken(), new URI("http://localhost:8765/app/download/other.nc"));
            fail("a token was accepted for another file");
        } catch (AuthorizationTokenInvalidException expected) {
        }
        try {
            // A fresh time-based UUID that was never stored throws
            // AuthorizationTokenNotFoundException.
            tokens.validate(UUIDGenerator.getInstance().generateTimeBasedUUID(), uri);
            fail("an unknown token was accepted");
        } catch (AuthorizationTokenNotFoundException expected) {
        }

        // Built with an expiry one second in the past and stored through the DAO, since the
        // service only generates current tokens.
        AuthorizationToken expired = new AuthorizationToken(user, uri, new Date(System.currentTimeMillis() - 1000L));
        ((AuthorizationTokenDAO) context.getBean("authorizationTokenDAO")).storeAuthorizationToken(expired);
        assertNotSame(token.getToken(), expired.getToken());
        try {
            // The first validation of the expired token throws AuthorizationTokenExpiredException.
            tokens.validate(expired.getToken(), uri);
            fail("an expired token was accepted");
        } catch (AuthorizationTokenExpiredException expected) {
        }
        try {
            // A second validation no longer finds it, so validating an expired token also removes
            // it.
            tokens.validate(expired.getToken(), uri);
            fail("an expired token was kept");
        } catch (AuthorizationTokenNotFoundException expected) {
        }
    }
}
