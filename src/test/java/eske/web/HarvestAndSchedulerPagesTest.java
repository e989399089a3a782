/*
 * Drives the OAI harvesting and scheduler administration pages of a WebApp as the Root
 * administrator. A JDK HttpServer on a free localhost port forwards each OAI request into the same
 * WebApp. The harvester's peer URL points at that server only while the WebApp is built, so
 * harvesting the peer "self" reads this gateway's own repository. The harvest test posts the form,
 * takes the job id from the redirect, polls the job status page until SUCCESSFUL and then checks
 * the harvesting log. The scheduler test lists the jobs and fires one, waiting on a Quartz job
 * listener.
 */
package eske.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import eske.model.oai.HarvestingLog;
import eske.web.controllers.oai.harvester.GetRecordsCommand;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Scheduler;
import org.quartz.listeners.JobListenerSupport;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.validation.BindingResult;
import org.springframework.validation.Errors;
import org.springframework.validation.ObjectError;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Harvesting and scheduler pages through web.xml's filters and dispatcher, by an administrator of the group Root: a harvest of
 * this gateway's own OAI repository (its peer gateway "self", served on localhost from the same web app) started
 * from the harvesting page; the scheduler's summary and firing one of its jobs.
 */
public class HarvestAndSchedulerPagesTest {

    /**
     * Serves the peer repository URL; it is started after the WebApp exists, because its handler
     * calls the app.
     */
    private static HttpServer server;
    private static WebApp app;
    private static MockHttpSession root;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 binds a free port at once, so the real port is known before the property is
        // built.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        System.setProperty("oai.harvester.peer.oaiRepositoryURL", "http://localhost:" + server.getAddress().getPort()
                + "/app/oai/repository.htm");
        // The property is cleared in finally, so it is gone whether or not construction succeeds.
        try {
            app = new WebApp();
        } finally {
            System.clearProperty("oai.harvester.peer.oaiRepositoryURL");
        }
        server.createContext("/app/oai/repository.htm", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    MockHttpServletRequest request = app.request("GET", "/oai/repository.htm", null);
                    // Splits the raw query on & and each pair at its first =, then decodes the
                    // value; for example a=b%20c becomes parameter a with value "b c".
                    for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                        String[] nameValue = pair.split("=", 2);
                        request.addParameter(nameValue[0], URLDecoder.decode(nameValue[1], "UTF-8"));
                    }
                    // The app's response body is returned with status 200 and its exact length.
                    byte[] body = app.perform(request).getContentAsByteArray();
                    exchange.sendResponseHeaders(200, body.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                    out.close();
                } catch (Exception e) {
                    // Wrapped because handle may only throw IOException.
                    throw new IOException(e);
                }
            }
        });
        server.start();
        // Published after the server starts, then the Root administrator is added before signing
        // in as root.
        PublishedCatalog catalog = new PublishedCatalog(app.getRootContext(), Files.createTempDirectory("harvest")
                .toFile());
        catalog.addRootAdministrator();
        root = app.signIn("root", "root-secret");
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
        app.close();
    }

    /**
     * Reads the binding result stored for the form named command and returns its default messages
     * in order.
     */
    private static List<String> messages(MockHttpServletRequest request) {
        List<String> messages = new ArrayList<String>();
        for (ObjectError error : ((Errors) request.getAttribute(BindingResult.MODEL_KEY_PREFIX + "command")).getAllErrors()) {
            messages.add(error.getDefaultMessage());
        }
        return messages;
    }

    @Test
    public void harvestOfTheOwnRepositoryIsStartedFromThePageWatchedAndLogged() throws Exception {
        // An ordinary signed-in user is refused the harvesting page.
        assertEquals(403, app.get("/oai/admin/getRecords.htm", app.signIn(PublishedCatalog.USER,
                PublishedCatalog.PASSWORD)).getStatus());
        // page() returns the request after the view is chosen, so the form object can be read from
        // it.
        GetRecordsCommand form = (GetRecordsCommand) app.page("oai/admin/getRecords", app.request("GET",
                "/oai/admin/getRecords.htm", root)).getAttribute("command");
        // A placeholder entry comes first, followed by the only peer, self.
        assertEquals(Arrays.asList("Please select", "self"), new ArrayList<String>(form.getRepositories().keySet()));
        assertTrue(app.get("/oai/admin/getMetadataFormats.htm", root, "gateway", "self").getContentAsString()
                .matches("\\{\"metadata\":\\[.*\"dif\".*\\]\\}"));
        // The projects JSON starts with the All Projects choice and includes a project from the
        // published catalog.
        String projects = app.get("/oai/admin/getProjects.htm", root, "gateway", "self").getContentAsString();
        assertTrue(projects, projects.startsWith("{\"projects\":[{\"value\":\"All Projects\",\"key\":\"All Projects\"}"));
        assertTrue(projects, projects.contains("Arctic Ocean Project"));

        // Five messages, in this order, for a bad repository, format, start date, start time and
        // end time.
        assertEquals(Arrays.asList("Repository is a required field", "Unfortunately, \"marc\" medataformat is not supported.",
                "Start date is invalid.", "Start time is invalid.", "End time is invalid."), messages(app.page(
                "oai/admin/getRecords", app.request("POST", "/oai/admin/getRecords.htm", root, "selectedRepository", "",
                        "selectedMetadata", "marc", "startDate", "yesterday", "startTime", "", "endDate", "2030/01/01", "endTime", "noon"))));

        // A valid post with empty end fields and numRecordsRequested -1 is answered with a
        // redirect to the job status page.
        String redirect = app.perform(app.request("POST", "/oai/admin/getRecords.htm", root, "selectedRepository", "self",
                "selectedMetadata", "dif", "selectedProject", "All Projects", "endDate", "", "endTime", "",
                "numRecordsRequested", "-1")).getRedirectedUrl();
        assertTrue(redirect, redirect.startsWith("/oai/admin/jobStatus.htm?id="));
        // The job id is everything after the first '='.
        String jobId = redirect.substring(redirect.indexOf('=') + 1);
        String jobs = "";
        // Up to 60 polls 500 ms apart, about 30 seconds, until the status data reports SUCCESSFUL.
        for (int wait = 0; wait < 60 && !jobs.contains("SUCCESSFUL"); wait++) {
            Thread.sleep(500);
            MockHttpServletRequest status = app.page("oai/admin/jobStatus",
                    app.request("GET", "/oai/admin/jobStatus.htm", root, "id", jobId));
            jobs = (String) status.getAttribute("jobsData");
        }
        // Checked after the loop, so a timeout fails here; the link is JSON with escaped slashes.
        assertTrue(jobs, jobs.contains("\"jobId\":\"" + jobId + "\"") && jobs.contains("\"status\":\"SUCCESSFUL\"")
                && jobs.contains("\"link\":\"\\/oai\\/admin\\/harvestingLogs.htm\""));

        String logs = (String) app.page("oai/admin/harvestingLogs",
                app.request("GET", "/oai/admin/harvestingLogs.htm", root)).getAttribute("oaiHarvestingLogs");
        // The log shows two records inserted and none in error.
        assertTrue(logs, logs.contains("\"repositoryGateway\":\"self\"") && logs.contains("\"status\":\"DONE\"")
                && logs.contains("\"numRecordsInserted\":2") && logs.contains("\"numRecordsError\":0"));
        // The greedy .* before "uuid" picks the last uuid in the text when there are several.
        String logId = logs.replaceAll(".*\"uuid\":\"([^\"]*)\".*", "$1");
        // The bad-records page for that uuid returns the log of the self peer.
        HarvestingLog log = (HarvestingLog) app.page("oai/admin/listBadRecords", app.request("GET",
                "/oai/admin/listBadRecords.htm", root, "uuid", logId)).getAttribute("log");
        assertEquals("self", log.getRepositoryGateway().getName());
    }

    @Test
    public void schedulerPageListsTheJobsAndFiresOneNow() throws Exception {
        // Keys are JobDetail objects and values are lists of their triggers.
        Map<?, ?> jobs = (Map<?, ?>) app.page("administration/schedulers",
                app.request("GET", "/administration/schedulers.htm", root)).getAttribute("jobTriggerMap");
        // A TreeSet sorts the "name count" strings, so the comparison does not depend on the map's
        // order.
        TreeSet<String> names = new TreeSet<String>();
        for (Map.Entry<?, ?> entry : jobs.entrySet()) {
            names.add(((JobDetail) entry.getKey()).getName() + " " + ((List<?>) entry.getValue()).size());
        }
        assertEquals("[dataTransferMonitorJobDetail 1, rdfSynchronizerJobDetail 1]", names.toString());

        // Counted down by the listener once the synchronizer job finishes without an exception.
        final CountDownLatch ran = new CountDownLatch(1);
        ((Scheduler) app.getRootContext().getBean("scheduler")).addGlobalJobListener(new JobListenerSupport() {
            public String getName() {
                return "test";
            }

            public void jobWasExecuted(JobExecutionContext context, JobExecutionException failure) {
                // Other jobs and failed runs leave the latch alone.
                if (failure == null && context.getJobDetail().getName().equals("rdfSynchronizerJobDetail")) {
                    ran.countDown();
                }
            }
        });
        // Firing needs the job name and group; success redirects back to the scheduler page.
        MockHttpServletResponse fired = app.get("/administration/fireJob.htm", root, "jobName",
                "rdfSynchronizerJobDetail", "jobGroupName", "DEFAULT");
        assertEquals("schedulers.htm", fired.getRedirectedUrl());
        // Waits up to 20 seconds; false means the job did not finish in time.
        assertTrue(ran.await(20, TimeUnit.SECONDS));
        // Without jobGroupName the request is rejected with 400.
        assertEquals(400, app.get("/administration/fireJob.htm", root, "jobName", "rdfSynchronizerJobDetail")
                .getStatus());
    }
}
