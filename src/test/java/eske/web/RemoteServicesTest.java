/*
 * Runs the web app in Jetty once for the whole class, registers rootAdmin, and publishes the
 * parent catalog and the NARCCAP example before any test runs. The tests then call the Hessian
 * endpoints in two ways: through client tools started as separate processes by run(), which get
 * settings pointing them at this Jetty, and through in-process proxies. Results are checked in the
 * database inside transactions (describe, grant, fileAccessPoint) and through pages that Jetty
 * serves. Every test shares the static app, context, account service, gateway and temp directory.
 * Users, groups and grants a test adds stay in place for later tests; the publishing test deletes
 * its dataset at the end.
 */
package eske.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import eske.MainProcess;
import eske.TestContexts;
import eske.dao.metadata.api.DataAccessRepository;
import eske.metadata.harvest.thredds.RemotePublishingWrapper;
import eske.model.GatewayImpl;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.IdentifierType;
import eske.model.metadata.PersistentIdentifierImpl;
import eske.model.metadata.dataaccess.FileAccessPoint;
import eske.model.security.Group;
import eske.model.security.Operation;
import eske.model.security.Role;
import eske.model.security.Status;
import eske.model.security.User;
import eske.service.metadata.api.IdentifierService;
import eske.service.metadata.api.MetadataService;
import eske.service.security.api.AccountService;
import eske.service.security.api.RemoteAttributesServiceProxy;
import eske.service.security.api.RemoteAuthorizationService;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.context.ApplicationContext;
import org.springframework.remoting.caucho.HessianProxyFactoryBean;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The remote services over Hessian of the web app that Jetty serves (HTTP and HTTPS), called by
 * the client tools, each run as its own program with its own key stores, or by a data node's or another
 * gateway's proxy. The client tools' settings point at this Jetty; the catalogs are those of the runs
 * (eske/main/publishing/hessian/client/catalogs), the certificates' user is rootAdmin.
 */
@RunWith(Servlet31Runner.class)
public class RemoteServicesTest {

    /**
     * Relative to the project directory and resolved by catalog(), because the client processes
     * run in the temp directory.
     */
    private static final String CATALOGS = "src/main/resources/eske/main/publishing/hessian/client/catalogs/";
    /**
     * Package prefix of the publishing client tools; the subpackage names the installation whose
     * settings run() fills in.
     */
    private static final String CLIENTS = "eske.main.publishing.hessian.client.";
    /**
     * Persistent identifier of the dataset the publishing clients publish and the localhost
     * non-secure client then deletes.
     */
    private static final String DATASET = "ucar.cgd.ccsm.b30.009.atm.hist.monthly_ave";
    /**
     * Identifier of the NARCCAP example dataset that start() publishes; the authorization, token
     * and metadata tests read it.
     */
    private static final String TABLE1 = "narccap.crcm.cgcm3-current.table1";
    /**
     * FILE1 is a table 1 file and FILE2 a table 2 file; the grants in these tests cover only the
     * TABLE1 dataset, which is why FILE2 gets no token and authorizeMany answers false.
     */
    private static final String FILE1 = "http://localhost:8765/thredds/fileServer/narccap/crcm/cgcm3-current/crcm_cgcm3_table1_1971.nc";
    private static final String FILE2 = "http://localhost:8765/thredds/fileServer/narccap/crcm/cgcm3-current/crcm_cgcm3_table2_1971.nc";

    /**
     * One Jetty for all tests, started in start() and stopped in stop().
     */
    private static JettyWebApp app;
    private static ApplicationContext context;
    private static AccountService accounts;
    private static GatewayImpl gateway;
    /**
     * Root that catalog() resolves against, so catalog paths are absolute wherever a client
     * process runs.
     */
    private static File project;
    /**
     * Working directory for the client processes, deleted in stop().
     */
    private static File dir;

    /**
     * The order matters: rootAdmin, the certificates' user, must exist before anything is
     * published, and the parent catalog must be finished before the example client publishes under
     * it.
     */
    @BeforeClass
    public static void start() throws Exception {
        app = new JettyWebApp();
        context = app.getRootContext();
        project = TestContexts.projectDirectory();
        dir = Files.createTempDirectory("remoting").toFile();
        accounts = (AccountService) context.getBean("accountService");
        gateway = ((MetadataService) context.getBean("metadataService")).getGateway();
        register("rootAdmin", "rootAdmin-secret");
        // the parent datasets, published as the runs publish them, and the NARCCAP example under them
        RemotePublishingWrapper wrapper = (RemotePublishingWrapper) context.getBean("publishingServiceWrapper");
        // The wrapper's result is awaited, so the parents are in place when the example client
        // starts; the three nulls are the remaining arguments of
        // publishThreddsCatalogWithPermission.
        PublishedCatalog.awaitPublishing(context, wrapper.publishThreddsCatalogWithPermission(catalog("parents.xml"),
                null, null, null));
        // Expects exit code 0.
        run(0, CLIENTS + "localhost.RemotePublishingExample");
    }

    /**
     * Stops Jetty, then deletes the client working directory; deleteQuietly does not throw if
     * deletion fails.
     */
    @AfterClass
    public static void stop() throws Exception {
        app.stop();
        FileUtils.deleteQuietly(dir);
    }

    /**
     * The publishing clients publish the catalog under its parent through each kind of endpoint (the
     * full-lifecycle ones stop at the update they do not implement), the dataset then shows on the browse page,
     * and the non-secure localhost client deletes it.
     */
    @Test
    public void publishingClientsPublishIntoThisProgram() throws Exception {
        // These four clients are expected to exit with 0 and print SUCCESSFUL.
        for (String client : new String[] { "localhost.BasicRemotePublishingServiceClient",
                "localhost.EncryptedRemotePublishingServiceClient", "release.ClientCertRemotePublishingServiceClient",
                "release.NonSecureRemotePublishingServiceClient" }) {
            assertTrue(client, run(0, CLIENTS + client).contains("SUCCESSFUL"));
        }
        // The full-lifecycle clients exit with 1: they first print SUCCESSFUL and then hit
        // NotImplementedException at the update step.
        for (String client : new String[] { "curator", "localhost", "pcmdi", "prototype" }) {
            String output = run(1, CLIENTS + client + ".ClientCertRemotePublishingServiceClient");
            assertTrue(output, output.contains("SUCCESSFUL") && output.contains("NotImplementedException"));
        }
        // After all eight publishing runs, one dataset is expected, with state, parent identifier
        // and file count as describe formats them.
        assertEquals("PUBLISHED under ucar.cgd.ccsm.b30.004, 2 files", describe(DATASET));
        // Local identifiers are passed as "local:" followed by the persistent identifier; the body
        // is expected to start with the view's JSP path and to contain the dataset title.
        String page = JettyWebApp.body(app.get("/browse/viewDataset.htm?datasetURI=local:" + DATASET, null));
        assertTrue(page, page.startsWith("/WEB-INF/jsp/browse/viewDataset.jsp")
                && page.contains(" CCSM b30.009 atmosphere, monthly averages]"));
        String example = JettyWebApp.body(app.get("/browse/viewDataset.htm?datasetURI=local:" + TABLE1, null));
        assertTrue(example, example.contains("NARCCAP CRCM-CGCM3 current climate, table 1]"));

        // The localhost non-secure client was not part of the loop above; running it removes
        // DATASET, so describe then finds nothing.
        run(0, CLIENTS + "localhost.NonSecureRemotePublishingServiceClient");
        assertNull(describe(DATASET));
    }

    /**
     * A data node asks whether a user (by OpenID) may read a file: yes for a member of the group the
     * dataset grants reading to, no for another user.
     */
    @Test
    public void dataNodeAuthorizationQuestion() throws Exception {
        // Only dana joins the readers group; otto stays outside it and serves as the user who must
        // be refused.
        User member = register("dana", "dana-secret");
        User other = register("otto", "otto-secret");
        Group readers = new Group(gateway, "NARCCAP readers", "Readers of NARCCAP", true, false);
        // The group is created on rootAdmin's behalf and then looked up again by name for the
        // enrollment and the grant.
        accounts.createGroup(readers, accounts.getUserByUsernameAndGateway("rootAdmin", gateway));
        accounts.enrollUserInGroup(member, accounts.getGroup("NARCCAP readers"), Collections.singleton(Role.DEFAULT),
                Status.VALID);
        // Read permission goes to the group, not to dana directly, so her answer depends on her
        // membership.
        grant(TABLE1, accounts.getGroup("NARCCAP readers"));
        // In-process Hessian proxy over plain HTTP, unlike the client tools' HTTPS endpoints.
        RemoteAuthorizationService dataNode = (RemoteAuthorizationService) proxy(RemoteAuthorizationService.class,
                app.url("/remoting/authorization"));
        assertTrue(dataNode.authorize(member.getOpenid(), FILE1, "read"));
        assertFalse(dataNode.authorize(other.getOpenid(), FILE1, "read"));
        // The answer for several files is false as soon as one is not readable; here FILE2 is
        // outside the granted TABLE1 dataset.
        assertFalse(dataNode.authorizeMany(member.getOpenid(), new String[] { FILE1, FILE2 }, "read"));
    }

    /**
     * Each token client gets a token for the file its certificate's user may read (none for the other),
     * and the download page accepts it from that user: it sends him to the file.
     */
    @Test
    public void tokenClientsGetTokensTheDownloadPageAccepts() throws Exception {
        // Gives rootAdmin, the user of the token clients' certificates, read access to TABLE1.
        grant(TABLE1, accounts.getUserByUsernameAndGateway("rootAdmin", gateway));
        // Session of rootAdmin, so the download page sees the same user the token was issued for.
        String session = app.signIn("rootAdmin", "rootAdmin-secret");
        // Captures the token that follows FILE1's literal URL (Pattern.quote stops its dots from
        // matching any character), made of hex digits and hyphens, with gateway "local".
        Pattern token = Pattern.compile(Pattern.quote(FILE1) + "\\?authzToken=([-0-9a-f]+)&gateway=local");
        for (String client : new String[] { "esg_ncar", "esg_pcmdi", "localhost" }) {
            String output = run(0, "eske.main.security.hessian.client." + client
                    + ".ClientCertRemoteAuthorizationTokenGenerationServiceClient");
            Matcher matcher = token.matcher(output);
            // FILE2 must be printed right before a line break, with no token query after it.
            assertTrue(output, matcher.find() && output.contains(FILE2 + "\n"));
            HttpURLConnection download = app.get("/download/fileTokenDownload.htm?fileAccessPointId="
                    + fileAccessPoint(FILE1).getIdentifier() + "&authzToken=" + matcher.group(1), session);
            // The token is accepted when the page answers 302 with a redirect to FILE1 itself.
            assertEquals(302, download.getResponseCode());
            assertEquals(FILE1, download.getHeaderField("Location"));
        }
    }

    /**
     * Each metadata client prints the XML of a published dataset: its hierarchy, metadata and files.
     */
    @Test
    public void metadataClientsPrintTheDatasetsXml() throws Exception {
        // The dataset to print is passed as an extra setting, after run()'s defaults.
        for (String client : new String[] { "pcmdi", "prototype", "release" }) {
            String output = run(0, "eske.main.xml.hessian.client." + client + ".NonSecureRemoteMetadataServiceClient",
                    "remoting.client.metadata.datasetId=" + TABLE1);
            // Checks the root element, the dataset's name, state and id, the fileServer
            // capability's base URI, and TABLE1's file as a URI relative to that base.
            assertTrue(output, output.contains("<esg:ESG xmlns:esg=\"http://www.earthsystemgrid.org/\">")
                    && output.contains("<esg:dataset name=\"NARCCAP CRCM-CGCM3 current climate, table 1\" "
                            + "state=\"published\" id=\"" + TABLE1 + "\"")
                    && output.contains("<esg:data_access_capability name=\"fileServer\" type=\"TDS\" "
                            + "base_uri=\"http://localhost:8765/thredds/fileServer/\" />")
                    && output.contains("<esg:file_access_point data_access_capability=\"fileServer\" "
                            + "uri=\"narccap/crcm/cgcm3-current/crcm_cgcm3_table1_1971.nc\" />"));
        }
    }

    /**
     * Another gateway's remoteAttributeServiceProxy reads a user's account and groups, by user name or
     * OpenID.
     */
    @Test
    public void attributesOfAUserThroughTheProxy() throws Exception {
        // register() sets first name "Ursula", last name "User", email "ursula@localhost" and the
        // organization; the Root group is joined with the ADMIN role.
        User user = register("ursula", "ursula-secret");
        accounts.enrollUserInGroup(user, accounts.getGroup("Root"), Collections.singleton(Role.ADMIN), Status.VALID);
        RemoteAttributesServiceProxy proxy = (RemoteAttributesServiceProxy) context.getBean("remoteAttributeServiceProxy");
        String endpoint = app.url("/remoting/attributes");
        // Looked up by OpenID, the answer lists user name, first name, last name, email and
        // organization, in that order.
        assertArrayEquals(new String[] { "ursula", "Ursula", "User", "ursula@localhost", "Remote services test" },
                proxy.getUserInfo(endpoint, user.getOpenid()));
        // Looked up by user name, the answer is the names of the user's groups; only Root is
        // expected.
        assertArrayEquals(new String[] { "Root" }, proxy.getUserAttributes(endpoint, "ursula"));
        // An unknown user must make the proxy throw IllegalArgumentException; returning normally
        // makes the test fail.
        try {
            proxy.getUserInfo(endpoint, "nobody");
            throw new AssertionError("an unknown user has no attributes");
        } catch (IllegalArgumentException e) {
            assertEquals("No user nobody", e.getMessage());
        }
    }

    /**
     * A certificate whose user may not sign in, a wrong basic password and an unknown dataset each end in the
     * error the client reports.
     */
    @Test
    public void refusedCallsEndInTheClientsError() throws Exception {
        // Disabling rootAdmin refuses the certificate client with 403; the finally block enables
        // him again so later tests and client runs can still use his certificate.
        User rootAdmin = accounts.getUserByUsernameAndGateway("rootAdmin", gateway);
        accounts.disableAccount(rootAdmin, true);
        try {
            String refused = run(1,
                    "eske.main.security.hessian.client.localhost.ClientCertRemoteAuthorizationTokenGenerationServiceClient");
            assertTrue(refused, refused.contains("HessianConnectionException: 403"));
        } finally {
            accounts.disableAccount(rootAdmin, false);
        }
        // The extra setting replaces the basic password, which must be refused with 401.
        String wrongPassword = run(1, CLIENTS + "localhost.BasicRemotePublishingServiceClient",
                "remoting.client.localhost.basicPassword=wrong");
        assertTrue(wrongPassword, wrongPassword.contains("HessianConnectionException: 401"));
        // An unknown dataset identifier comes back to the client as the service's
        // IllegalArgumentException, message included.
        String unknown = run(1, "eske.main.xml.hessian.client.release.NonSecureRemoteMetadataServiceClient",
                "remoting.client.metadata.datasetId=no.such.dataset");
        assertTrue(unknown, unknown.contains("IllegalArgumentException: No dataset with the identifier no.such.dataset"));
    }

    // ------------------------------------------------------------------------------------------------

    /**
     * Runs the client tool as its own program, with the settings that point it at this Jetty and the more ones;
     * returns what it printed, once it ended with the exit code (0, or non-zero for 1).
     */
    private static String run(int exitCode, String main, String... more) throws Exception {
        // Every publishing installation gets the client-certificate URL over HTTPS and the
        // non-secure publishing and metadata URLs over HTTP; only the three token installations
        // get the tokens URL.
        List<String> settings = new ArrayList<String>();
        for (String installation : new String[] { "localhost", "curator", "pcmdi", "prototype", "release" }) {
            settings.add("remoting.client." + installation + ".clientCertPublishingURL="
                    + app.httpsUrl("/remoting/secure/publishing"));
            settings.add("remoting.client." + installation + ".nonSecurePublishingURL="
                    + app.url("/remoting/publishing"));
            settings.add("remoting.client." + installation + ".nonSecureMetadataURL=" + app.url("/remoting/metadata"));
        }
        for (String installation : new String[] { "localhost", "esg_ncar", "esg_pcmdi" }) {
            settings.add("remoting.client." + installation + ".clientCertTokensURL="
                    + app.httpsUrl("/remoting/secure/authorizationtokens"));
        }
        settings.add("remoting.client.localhost.encryptedPublishingURL="
                + app.httpsUrl("/remoting/encrypted/publishing"));
        settings.add("remoting.client.localhost.basicPublishingURL=" + app.httpsUrl("/remoting/basic/publishing"));
        // Catalog paths are absolute, so the clients find them from the temp working directory.
        settings.add("remoting.client.publishing.catalogURI=" + catalog("dataset-004.lnd.hist_small.thredds"));
        settings.add("remoting.client.publishing.exampleCatalogURIs=" + catalog(TABLE1 + ".xml") + ","
                + catalog("narccap.crcm.cgcm3-current.table2.xml"));
        settings.add("remoting.client.tokens.urls=" + FILE1 + "," + FILE2);
        // The extra settings are added last, after all the defaults.
        settings.addAll(Arrays.asList(more));
        // Runs main in the temp directory with these settings and returns its output, expecting
        // the given exit code.
        return MainProcess.run(dir, settings, exitCode, 120, main);
    }

    /**
     * Absolute path of a catalog under the project's catalogs directory, e.g. "parents.xml"
     * resolves to CATALOGS + "parents.xml" in the project.
     */
    private static String catalog(String name) {
        return new File(project, CATALOGS + name).getAbsolutePath();
    }

    /**
     * Registers and confirms a user with derived details, e.g. "dana" becomes first name "Dana",
     * last name "User", email "dana@localhost". It returns the user as the service loads it after
     * confirmation, not the object built here.
     */
    private static User register(String name, String password) {
        String first = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        User user = new User(gateway, name, password, first, "User", name + "@localhost");
        user.setOrganization("Remote services test");
        accounts.registerUser(user);
        accounts.confirmRegistration(user.getConfirmation(), gateway);
        return accounts.getUserByUsernameAndGateway(name, gateway);
    }

    /**
     * A Hessian proxy built outside the Spring container: afterPropertiesSet must run by hand,
     * because it is what creates the proxy that getObject returns.
     */
    private static Object proxy(Class<?> serviceInterface, String url) {
        HessianProxyFactoryBean factory = new HessianProxyFactoryBean();
        factory.setServiceInterface(serviceInterface);
        factory.setServiceUrl(url);
        factory.afterPropertiesSet();
        return factory.getObject();
    }

    /**
     * A new template on the app's transaction manager for each call, so each helper runs in its
     * own transaction.
     */
    private static TransactionTemplate transaction() {
        return new TransactionTemplate((PlatformTransactionManager) context.getBean("transactionManager"));
    }

    /**
     * "STATE under PARENT, N files" for the dataset of the persistent identifier, or null.
     */
    private static String describe(final String id) {
        // Reads the parent, the current version and its files inside one transaction and returns,
        // for example, "PUBLISHED under ucar.cgd.ccsm.b30.004, 2 files", or null when no dataset
        // has the identifier.
        return (String) transaction().execute(new TransactionCallback() {
            public Object doInTransaction(TransactionStatus status) {
                DatasetImpl dataset = ((IdentifierService) context.getBean("identifierServiceImpl"))
                        .getDatasetByIdentifier(new PersistentIdentifierImpl(id, IdentifierType.ID));
                return dataset == null ? null : dataset.getPublishedState() + " under "
                        + ((DatasetImpl) dataset.getParent()).getIdentifierOfTypeId().getPersistentIdentifier() + ", "
                        + dataset.getCurrentDatasetVersion().getLogicalFiles().size() + " files";
            }
        });
    }

    /**
     * Looks up the file access point by its full URL and fails the test if none is stored, so
     * callers can use getIdentifier without a null check.
     */
    private static FileAccessPoint fileAccessPoint(String url) {
        FileAccessPoint fileAccessPoint = ((DataAccessRepository) context.getBean("hibernateDataAccessRepositoryImpl"))
                .findFileAccessPointByUrl(URI.create(url));
        assertNotNull(url, fileAccessPoint);
        return fileAccessPoint;
    }

    /**
     * Adds READ on the dataset for a user or a group and stores the dataset, with load and store
     * in one transaction.
     */
    private static void grant(final String id, final eske.model.security.Principal principal) {
        transaction().execute(new TransactionCallbackWithoutResult() {
            protected void doInTransactionWithoutResult(TransactionStatus status) {
                MetadataService metadata = (MetadataService) context.getBean("metadataService");
                DatasetImpl dataset = ((IdentifierService) context.getBean("identifierServiceImpl"))
                        .getDatasetByIdentifier(new PersistentIdentifierImpl(id, IdentifierType.ID));
                dataset.addPermission(principal, Operation.READ);
                metadata.storeDataset(dataset);
            }
        });
    }
}
