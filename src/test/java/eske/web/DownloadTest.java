/*
 * Checks download scripts and the token download controller of a web app whose catalog is
 * published into a temporary directory. Before the tests, a THREDDS capability that requires
 * tokens and one extra file of the ice dataset served through it are saved in one transaction.
 * Each DownloadEvent delivered to the dispatcher context's listeners is kept in a static list. The
 * DataMover-Lite script is fetched through the controller, while the wget script is built directly
 * by DownloadService under the user's security context. Links parsed from either script are then
 * requested again with valid, wrong or missing tokens.
 */
package eske.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import eske.dao.metadata.api.DataAccessRepository;
import eske.event.DownloadEvent;
import eske.model.ObjectIdentity;
import eske.model.ObjectIdentityImpl;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.dataaccess.DataAccessCapabilityImpl;
import eske.model.metadata.dataaccess.StorageType;
import eske.model.metadata.dataaccess.factory.DataAccessCapabilityFactory;
import eske.model.metadata.dataaccess.factory.FileAccessPointFactory;
import eske.model.metadata.inventory.LogicalFile;
import eske.model.metadata.inventory.LogicalFileImpl;
import eske.model.metadata.inventory.factory.LogicalFileFactory;
import eske.service.resource.api.DownloadService;

import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hibernate.SessionFactory;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.ApplicationListener;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.security.context.HttpSessionContextIntegrationFilter;
import org.springframework.security.context.SecurityContext;
import org.springframework.security.context.SecurityContextHolder;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The DataMover-Lite and wget scripts of published files, each file's link
 * carrying a download token; a file downloaded with its token is streamed (or, when it is not on
 * this gateway's disk, redirected to), a wrong token is refused.
 */
public class DownloadTest {

    /** A link to this gateway's download controller (the DataMover-Lite script adds the size). */
    private static final Pattern LINK = Pattern.compile(
            "/download/fileTokenDownload.htm\\?fileAccessPointId=([^&]+)(?:&size=\\d+)?&authzToken=([^&]+)&gateway=local");

    private static WebApp app;
    private static PublishedCatalog catalog;
    private static MockHttpSession alice;
    /**
     * Filled by the listener registered in publish(); the streaming test clears it before
     * counting.
     */
    private static final List<DownloadEvent> downloads = new ArrayList<DownloadEvent>();

    @BeforeClass
    public static void publish() throws Exception {
        app = new WebApp();
        catalog = new PublishedCatalog(app.getRootContext(), Files.createTempDirectory("catalog").toFile());
        // Session of the catalog's user; guest requests pass null instead.
        alice = app.signIn(PublishedCatalog.USER, PublishedCatalog.PASSWORD);
        ((ConfigurableApplicationContext) app.getDispatcherContext()).addApplicationListener(
                new ApplicationListener<DownloadEvent>() {
                    public void onApplicationEvent(DownloadEvent event) {
                        downloads.add(event);
                    }
                });
        // a file of "Sea ice extent" that a THREDDS server serves, with a token
        final DataAccessRepository access = (DataAccessRepository) app.bean("hibernateDataAccessRepositoryImpl");
        // The template binds a session to this transaction, so getCurrentSession() works and the
        // saves commit together.
        new TransactionTemplate((PlatformTransactionManager) app.bean("transactionManager"))
                .execute(new TransactionCallbackWithoutResult() {
                    protected void doInTransactionWithoutResult(TransactionStatus status) {
                        DataAccessCapabilityImpl thredds = (DataAccessCapabilityImpl) ((DataAccessCapabilityFactory) app
                                .bean("dataAccessCapabilityFactory")).createDataAccessCapability("THREDDS",
                                URI.create("http://localhost/thredds/fileServer/"),
                                access.findDataAccessCapabilityTypeBy("TDS"), "A THREDDS server");
                        // Requiring tokens is what makes the wget script append authzToken to this
                        // file's URL.
                        thredds.setTokenAccessRequired(true);
                        ((SessionFactory) app.bean("sessionFactory")).getCurrentSession().save(thredds);
                        DatasetImpl ice = catalog.metadataService.getDataset(identity(catalog.ice));
                        // A 5-byte file named remote.nc is added to the ice dataset's current
                        // version.
                        LogicalFile file = ((LogicalFileFactory) app.bean("logicalFileFactory")).createLogicalFile(
                                "ds.ice.remote", "ds.ice.remote", "1", ice.getCurrentDatasetVersion(), "remote.nc",
                                5L, null, null, null);
                        // Relative URI "ice" under the base gives .../fileServer/ice/remote.nc,
                        // the URL the tests match.
                        file.addFileAccessPoint(((FileAccessPointFactory) app.bean("fileAccessPointFactory"))
                                .createFileAccessPoint(file, URI.create("ice"), thredds, StorageType.PERMANENT));
                        // The dataset is stored again after its current version gained the file.
                        catalog.metadataService.storeDataset(ice);
                    }
                });
    }

    @AfterClass
    public static void stop() {
        app.close();
    }

    @After
    public void clearSecurityContext() {
        // script() puts a security context on the test thread; clearing it stops the next test
        // from running as that user.
        SecurityContextHolder.clearContext();
    }

    private static ObjectIdentity identity(DatasetImpl dataset) {
        return new ObjectIdentityImpl(DatasetImpl.class, dataset.getIdentifier());
    }

    /** The identities of the dataset's files, and the same as request parameters. */
    private static List<ObjectIdentity> files(DatasetImpl dataset, List<String> parameters) {
        List<ObjectIdentity> files = new ArrayList<ObjectIdentity>();
        // For each file, adds its identity and the pair "logicalFileId", id, so two files give
        // four alternating name/value strings.
        for (LogicalFile file : catalog.metadataService.findLogicalFilesForDatasets(Arrays.asList(identity(dataset)))) {
            files.add(new ObjectIdentityImpl(LogicalFileImpl.class, file.getIdentifier()));
            parameters.addAll(Arrays.asList("logicalFileId", file.getIdentifier().toString()));
        }
        return files;
    }

    /**
     * Fetches the DML script for the temperature dataset's files through the controller, with the
     * given session, and returns its text.
     */
    private static String dmlScript(MockHttpSession session) throws Exception {
        List<String> parameters = new ArrayList<String>();
        files(catalog.temperature, parameters);
        MockHttpServletResponse response = app.get("/download/generateDMLScript.htm", session,
                parameters.toArray(new String[parameters.size()]));
        // A redirect here would mean the request was sent to log in, so its URL is the failure
        // message.
        assertTrue(response.getRedirectedUrl(), response.getRedirectedUrl() == null);
        assertEquals("attachment; filename=dml-download.txt", response.getHeader("Content-Disposition"));
        return response.getContentAsString();
    }

    /** Generates a script of the program's download service as the signed-in user. */
    private static String script(String application, List<ObjectIdentity> files) {
        // Installs the security context stored in the session at sign-in, because generateScript
        // is called directly rather than through the web filters.
        SecurityContextHolder.setContext((SecurityContext) alice
                .getAttribute(HttpSessionContextIntegrationFilter.SPRING_SECURITY_CONTEXT_KEY));
        // The access application is looked up by name, such as "Web Browser", and the script is
        // printed to text.
        return ((DownloadService) app.bean("downloadService")).generateScript(files,
                ((DataAccessRepository) app.bean("hibernateDataAccessRepositoryImpl")).getDataAccessApplication(
                        application)).print();
    }

    @Test
    public void dataMoverLiteScriptListsEachFileWithItsToken() throws Exception {
        // An endpoint line followed by one link per file, so three lines mean two temperature
        // files.
        String[] lines = dmlScript(alice).split("\n");
        assertEquals("endpoint=localhost:7512", lines[0]);
        assertEquals(3, lines.length);
        for (int i = 1; i < 3; i++) {
            assertTrue(lines[i], lines[i].matches("http://localhost:8765/app" + LINK.pattern()));
            assertTrue(lines[i], lines[i].contains("&size=20&"));
        }
        // Without a session the script page redirects to the login page.
        assertTrue(app.get("/download/generateDMLScript.htm", null).getRedirectedUrl().endsWith("/security/login.htm"));
    }

    @Test
    public void wgetScriptNamesEachFileAndAddsATokenWhereTheAccessNeedsOne() throws Exception {
        // Four lines: the shebang plus one command for each of the two published ice files and
        // remote.nc.
        String script = script("Web Browser", files(catalog.ice, new ArrayList<String>()));
        List<String> lines = Arrays.asList(script.split("\n"));
        assertEquals("#!/bin/sh", lines.get(0));
        assertEquals(4, lines.size());
        for (String line : lines.subList(1, 4)) {
            // Group 1 is the output name and group 2 the quoted URL.
            Matcher command = Pattern.compile("wget -O '(.+)' '(.+)'").matcher(line);
            assertTrue(line, command.matches());
            if (command.group(1).equals("remote.nc")) {
                // The remote file points straight at the THREDDS server, with a 36-character
                // hyphenated hex token and gateway=local.
                assertTrue(line, command.group(2).matches(
                        "http://localhost/thredds/fileServer/ice/remote.nc\\?authzToken=[-0-9a-f]{36}&gateway=local"));
            } else {
                // The published files are named ice_1 or ice_2 with .nc or .txt and link to this
                // gateway's controller.
                assertTrue(line, command.group(1).matches("ice_[12].(nc|txt)"));
                assertTrue(line, LINK.matcher(command.group(2)).find());
            }
        }
    }

    @Test
    public void aFileIsStreamedWithItsTokenAndRefusedWithAnother() throws Exception {
        // The second link's token belongs to another file, so it must be refused for the first
        // file's access point.
        Matcher first = LINK.matcher(dmlScript(alice));
        assertTrue(first.find());
        String fileAccessPointId = first.group(1);
        String token = first.group(2);
        assertTrue(first.find());
        String otherToken = first.group(2);

        // Only this test's successful download should be counted.
        downloads.clear();
        // No session: the token alone allows the download.
        MockHttpServletResponse file = app.get("/download/fileTokenDownload.htm", null, "fileAccessPointId",
                fileAccessPointId, "authzToken", token);
        // The file name is taken from the quoted filename in Content-Disposition.
        String name = file.getHeader("Content-Disposition").toString().replaceAll("attachment; filename=\"(.*)\"", "$1");
        // The body is "content of " plus the name, so a 9-character name gives 20 characters,
        // matching the length checked next.
        assertEquals("content of " + name, file.getContentAsString());
        assertEquals("data/.nc", file.getContentType());
        assertEquals(("content of " + name).length(), file.getContentLength());
        assertEquals(1, downloads.size());
        assertEquals(fileAccessPointId, downloads.get(0).getFileAccessPoint().getIdentifier().toString());

        // Both another file's token and an identifier that is not a token get 403 with an empty
        // body.
        for (String wrong : new String[] { otherToken, catalog.annotation.getIdentifier().toString() }) {
            MockHttpServletResponse refused = app.get("/download/fileTokenDownload.htm", null, "fileAccessPointId",
                    fileAccessPointId, "authzToken", wrong);
            assertEquals(403, refused.getStatus());
            assertEquals(0, refused.getContentAsByteArray().length);
        }
        // Leaving out the token entirely gives 400 rather than 403.
        assertEquals(400, app.get("/download/fileTokenDownload.htm", null, "fileAccessPointId", fileAccessPointId)
                .getStatus());
        // Refused and bad requests publish no DownloadEvent.
        assertEquals(1, downloads.size());
    }

    @Test
    public void aFileOfAnotherServerIsRedirectedToWithAFreshToken() throws Exception {
        String script = script("Web Browser", files(catalog.ice, new ArrayList<String>()));
        // Captures the remote URL without its query, and the token the script issued for it.
        Matcher remote = Pattern.compile("'(http://localhost/thredds/fileServer/ice/remote.nc)\\?authzToken=([^&]+)&")
                .matcher(script);
        assertTrue(script, remote.find());
        // The access point is found by its full URL so its id can be sent to this gateway's
        // controller.
        String fileAccessPointId = ((DataAccessRepository) app.bean("hibernateDataAccessRepositoryImpl"))
                .findFileAccessPointByUrl(URI.create(remote.group(1))).getIdentifier().toString();

        MockHttpServletResponse guest = app.get("/download/fileTokenDownload.htm", null, "fileAccessPointId",
                fileAccessPointId, "authzToken", remote.group(2));
        assertEquals("the guest may not read the dataset", 403, guest.getStatus());
        // With the user's session the same token leads to a redirect instead of a refusal.
        MockHttpServletResponse redirect = app.get("/download/fileTokenDownload.htm", alice, "fileAccessPointId",
                fileAccessPointId, "authzToken", remote.group(2));
        // The query must be exactly three parts, such as a fresh token, &, and gateway=local, in
        // any order.
        assertTrue(redirect.getRedirectedUrl(), redirect.getRedirectedUrl().matches(
                "http://localhost/thredds/fileServer/ice/remote.nc\\?(authzToken=[-0-9a-f]{36}|&|gateway=local){3}"));
        // The redirect carries a new token, not the one from the script.
        assertTrue(!redirect.getRedirectedUrl().contains(remote.group(2)));
    }
}
