/*
 * Checks the usage records, dashboards and reports of the metrics pages on one WebApp and
 * published catalogue shared by the whole class. The setup signs the test user in twice and gets a
 * download script for the logical files of the temperature dataset. It then fetches two of its
 * token links anonymously with a Wget user agent and signs the root administrator in once. Each
 * test compares database rows, dashboard summaries or report texts against the counts this setup
 * leaves: two downloads of 40 bytes in all, and three logins.
 */
package eske.web;

import static eske.service.report.DateRangeReportsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import eske.model.GatewayImpl;
import eske.model.ObjectIdentityImpl;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.activities.project.ProjectImpl;
import eske.model.metadata.inventory.LogicalFile;
import eske.model.metrics.DashboardSummary;
import eske.model.metrics.DatasetSummary;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * Metrics in the web app: two files of "Ocean temperature" downloaded by their
 * links (as the scripts do, without signing in), alice signed in twice and the administrator once;
 * then the records, the dashboards and every report.
 */
public class MetricsWebTest {

    /**
     * Captures the file access point id and the authorization token of each download link. The
     * trailing & requires a further parameter after the token.
     */
    private static final Pattern LINK = Pattern.compile(
            "/download/fileTokenDownload.htm\\?fileAccessPointId=([^&]+)&size=\\d+&authzToken=([^&]+)&");

    private static WebApp app;
    private static PublishedCatalog catalog;
    private static JdbcTemplate db;
    private static MockHttpSession alice;
    private static MockHttpSession admin;

    @BeforeClass
    public static void downloadAndSignIn() throws Exception {
        app = new WebApp();
        // Publishes the catalogue into a new temporary directory; its fields supply the user,
        // datasets and project used below.
        catalog = new PublishedCatalog(app.getRootContext(), Files.createTempDirectory("catalog").toFile());
        db = new JdbcTemplate((DataSource) app.bean("dataSource"));
        // Creates the root account that signs in at the end of the setup.
        catalog.addRootAdministrator();

        // This first session is dropped. With the next line it gives the test user the two logins
        // that the records and login reports expect.
        app.signIn(PublishedCatalog.USER, PublishedCatalog.PASSWORD);
        alice = app.signIn(PublishedCatalog.USER, PublishedCatalog.PASSWORD);
        List<String> parameters = new ArrayList<String>();
        // Each logical file of the temperature dataset adds one logicalFileId parameter, so the
        // name repeats once per file.
        for (LogicalFile file : catalog.metadataService.findLogicalFilesForDatasets(Arrays.asList(
                new ObjectIdentityImpl(DatasetImpl.class, catalog.temperature.getIdentifier())))) {
            parameters.addAll(Arrays.asList("logicalFileId", file.getIdentifier().toString()));
        }
        // The script lists token links. find advances the same matcher on each pass, so the loop
        // takes the first two links in order.
        Matcher link = LINK.matcher(app.get("/download/generateDMLScript.htm", alice,
                parameters.toArray(new String[parameters.size()])).getContentAsString());
        // Exactly two downloads give the counts of 2 checked below; assertTrue fails if the script
        // holds fewer links.
        for (int i = 0; i < 2; i++) {
            assertTrue(link.find());
            // No session is passed, so the download is recorded as a guest's, without a user id.
            MockHttpServletRequest download = app.request("GET", "/download/fileTokenDownload.htm", null,
                    "fileAccessPointId", link.group(1), "authzToken", link.group(2));
            download.addHeader("User-Agent", "Wget/1.21");
            assertEquals(200, app.perform(download).getStatus());
        }
        // The administrator's single login gives the "root 1" row and the third login in the
        // reports.
        admin = app.signIn("root", "root-secret");
    }

    @AfterClass
    public static void stop() {
        app.close();
    }

    /**
     * Hands the request to okPage with the expected view name and returns it, so callers read the
     * model from its attributes.
     */
    private static MockHttpServletRequest page(String view, MockHttpSession session, String uri, String... params)
            throws Exception {
        return app.okPage(view, app.request("GET", uri, session, params));
    }

    @Test
    public void downloadsSignInsAndSearchesAreRecorded() throws Exception {
        // coalesce turns the missing user id of the guest downloads into 'guest'; || joins strings
        // in SQL.
        assertEquals(Arrays.asList("Wget/1.21 guest", "Wget/1.21 guest"), db.queryForList("select a.name || ' '"
                + " || coalesce(d.user_id, 'guest') from file_download d join user_agent a on a.id = d.user_agent_id",
                String.class));
        // Grouped per user and sorted by the joined text: two logins of the test user, one of
        // root.
        assertEquals(Arrays.asList("alice 2", "root 1"), db.queryForList("select u.user_name || ' ' || count(*)"
                + " from user_login l join users u on u.id = l.user_id group by u.user_name order by 1", String.class));

        // The search is recorded with its user and a query text naming the dataset type and the
        // hasText filter.
        page("query/query-simple", alice, "/query/simple.htm", "hasText", "ice");
        assertEquals(Arrays.asList("alice GeophysicalDataset {hasText=[ice]}"), db.queryForList(
                "select u.user_name || ' ' || s.query_text from user_search s join users u on u.id = s.user_id",
                String.class));
    }

    @Test
    public void eachPageRequestIsInTheClickstreamWithItsUserAndUserAgent() throws Exception {
        // Two requests with the same session and agent give two rows but one user_agent row.
        for (int i = 0; i < 2; i++) {
            MockHttpServletRequest home = app.request("GET", "/home.htm", alice);
            home.addHeader("User-Agent", "Mozilla/5.0 (metrics test)");
            app.perform(home);
        }
        // A guest request with a query string, to check the columns left empty without a session.
        app.get("/browse/listPIs.htm", null, "from", "test");
        // The controller throws, and the 400 answer is still recorded in the clickstream.
        assertEquals(400, app.get("/exception/throwArgumentException.htm", null).getStatus());

        List<Map<String, Object>> home = db.queryForList("select c.* , a.name agent from clickstream c"
                + " left join user_agent a on a.id = c.user_agent_id where c.request_uri = '/home.htm'");
        // Only this test requests /home.htm, so exactly the two rows above match.
        assertEquals(2, home.size());
        for (Map<String, Object> row : home) {
            assertEquals(catalog.accountService.getUserByUsernameAndGateway("alice", (GatewayImpl) app.bean("gateway"))
                    .getIdentifier().toString(), row.get("USER_ID"));
            assertEquals("Mozilla/5.0 (metrics test)", row.get("AGENT"));
            // Each row carries both the container's session id and the application's own session
            // id kept in the session attribute.
            assertEquals(alice.getId(), row.get("CONTAINER_SESSION_ID"));
            assertEquals(alice.getAttribute(HttpSessionConstants.ESKE_SESSIONID).toString(), row.get("ESKE_SESSION_ID"));
            assertTrue(((Number) row.get("REQUEST_TIME")).longValue() >= 0);
        }
        // The agent name is stored once, however many requests send it.
        assertEquals(1, db.queryForInt("select count(*) from user_agent where name = 'Mozilla/5.0 (metrics test)'"));

        Map<String, Object> guest = db.queryForMap("select * from clickstream where request_uri = '/browse/listPIs.htm'");
        assertNull(guest.get("USER_ID"));
        // No User-Agent header was sent, so no agent row is linked.
        assertNull(guest.get("USER_AGENT_ID"));
        assertEquals("from=test", guest.get("QUERY_STRING"));
        assertNotNull(guest.get("ESKE_SESSION_ID"));
        // a failed request too, and the downloads before
        assertEquals(1, db.queryForInt(
                "select count(*) from clickstream where request_uri = '/exception/throwArgumentException.htm'"));
        // The two anonymous downloads of the setup were recorded as page requests too.
        assertEquals(2, db.queryForInt(
                "select count(*) from clickstream where request_uri = '/download/fileTokenDownload.htm'"));
    }

    @Test
    public void dashboardsShowTheCountsToTheAdministrators() throws Exception {
        DashboardSummary summary = (DashboardSummary) page("metrics/metrics-dashboard", admin, "/metrics/dashboard.htm")
                .getAttribute("dashboardSummary");
        // All four counts are 2: the two setup downloads, and the two accounts that exist and
        // signed in.
        assertEquals(Long.valueOf(2), summary.getFileDownloadCount());
        assertEquals(Long.valueOf(2), summary.getUserCount());
        assertEquals(Long.valueOf(2), summary.getRecentUserCount());
        assertEquals(Long.valueOf(2), summary.getNewUserCount());

        DatasetSummary dataset = (DatasetSummary) page("metrics/metrics-dataset-dashboard", admin,
                "/metrics/datasetDashboard.htm", "datasetId", catalog.temperature.getIdentifier().toString(),
                "projectId", ((ProjectImpl) catalog.arctic).getIdentifier().toString()).getAttribute("datasetSummary");
        assertEquals(Long.valueOf(2), dataset.getFileDownloadCount());
        // The two downloaded files of the temperature dataset hold 40 bytes in all.
        assertEquals(Long.valueOf(40), dataset.getFileDownloadSize());

        // A signed-in user who is not an administrator gets 403, while a guest is sent to the
        // sign-in page.
        assertEquals(403, app.get("/metrics/dashboard.htm", alice).getStatus());
        assertTrue(app.get("/metrics/report.htm", null, "reportName", "fileDownloadMonthChart").getRedirectedUrl()
                .endsWith("/security/login.htm"));
    }

    @Test
    public void everyReportShowsThisMonthsAndThisYearsNumbersAsHtmlAndPdf() throws Exception {
        // Each row pairs a report base name with how its text must end: the cells joined by |,
        // closing with a total of 2 downloads and, where sizes are shown, 40 bytes.
        String[][] totals = { { "FileDownloadMonthChart", "|Total|2|40|" }, { "FileDownloadYearChart", "|Total|2|40|" },
                { "FileDownloadCountMonthGraph", "|Total|2|" }, { "FileDownloadCountYearGraph", "|Total|2|" },
                { "FileDownloadSumMonthGraph", "|Total|40|" }, { "FileDownloadSumYearGraph", "|Total|40|" } };
        String dataset = catalog.temperature.getIdentifier().toString();
        for (String[] report : totals) {
            // Each report runs under two names: with a dataset prefix, as in
            // datasetFileDownloadMonthChart, and in lower camel case, as in
            // fileDownloadMonthChart. Both runs get the same dataset_id and must end with the same
            // totals.
            for (String name : new String[] { "dataset" + report[0], Character.toLowerCase(report[0].charAt(0))
                    + report[0].substring(1) }) {
                String text = texts((JasperPrint) page("metrics/metrics-report", admin, "/metrics/report.htm",
                        "reportName", name, "dataset_id", dataset).getAttribute("jasperPrint"));
                assertTrue(name + text, text.endsWith(report[1]));
            }
        }
        // The ice dataset had no downloads, so its chart totals 0 files and 0 bytes.
        String other = texts((JasperPrint) page("metrics/metrics-report", admin, "/metrics/report.htm", "reportName",
                "datasetFileDownloadMonthChart", "dataset_id", catalog.ice.getIdentifier().toString())
                .getAttribute("jasperPrint"));
        assertTrue(other, other.endsWith("|Total|0|0|"));
        for (String name : new String[] { "userLoginCountMonthChart", "userLoginCountYearChart" }) {
            // The login reports take their name from the path, /metrics/html/<name>.htm, with no
            // parameters.
            String text = texts((JasperPrint) page("metrics/metrics-report", admin, "/metrics/html/" + name + ".htm")
                    .getAttribute("jasperPrint"));
            // One row per user, 2 logins for the test user and 1 for root, then the total of 3.
            assertTrue(name + text, text.contains("|alice|2|root|1|Total|3|"));
        }
        for (String name : new String[] { "userLoginCountMonthGraph", "userLoginCountYearGraph" }) {
            String text = texts((JasperPrint) page("metrics/metrics-report", admin, "/metrics/html/" + name + ".htm")
                    .getAttribute("jasperPrint"));
            assertTrue(name + text, text.endsWith("|3|Total|3|"));
        }

        MockHttpServletResponse pdf = app.get("/metrics/pdf/fileDownloadYearChart.htm", admin);
        assertEquals("application/pdf", pdf.getContentType());
        // A PDF starts with the bytes %PDF-; ISO-8859-1 maps each byte to one char, so the
        // comparison is byte for byte.
        assertTrue(new String(pdf.getContentAsByteArray(), 0, 5, "ISO-8859-1").equals("%PDF-"));
        pdf = app.get("/metrics/reportPdf.htm", admin, "reportName", "datasetFileDownloadSumMonthGraph", "dataset_id",
                dataset);
        // The dataset PDF is offered as a download, and its length shows it is more than an empty
        // answer.
        assertTrue(pdf.getHeader("Content-Disposition").toString().contains("attachment"));
        assertTrue(pdf.getContentAsByteArray().length > 500);

        // An unknown report name ends in a 500 and the general error JSP.
        MockHttpServletResponse unknown = app.get("/metrics/reportPdf.htm", admin, "reportName", "noSuchReport");
        assertEquals(500, unknown.getStatus());
        assertEquals("/WEB-INF/jsp/error/error.jsp", unknown.getForwardedUrl());
    }
}
