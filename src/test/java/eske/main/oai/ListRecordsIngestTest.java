/*
 * Serves this program's own OAI-PMH repository over a real HTTP server on a free localhost port.
 * Each request's raw query is handed to a DispatcherServlet of a repository context, which is
 * started once for the whole class with two records to a page. The first test runs
 * ListRecordsIngest.main as the harvesting gateway against that URL, with its own in-memory H2
 * database and a temporary triple store, then checks both. The other tests call the repository
 * context's harvester service directly, once on a malformed response file and once on a path the
 * server has no context for, and check the harvesting logs.
 */
package eske.main.oai;

import static eske.service.oai.OaiRepositorySupport.ESG;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import eske.model.GatewayImpl;
import eske.model.oai.HarvestingLog;
import eske.model.oai.HarvestingRecord;
import eske.model.query.SemanticFacetsConfig;
import eske.model.query.Triple;
import eske.service.oai.OaiRepositorySupport;
import eske.service.oai.exceptions.OaiHarvesterXmlParsingException;
import eske.service.oai.harvester.OAIResponses;
import eske.service.oai.harvester.OAIUtil;
import eske.service.oai.harvester.api.OaiHarvesterService;
import eske.service.oai.harvester.api.OaiHarvestingLogService;
import eske.service.oai.repository.api.OaiMetadataHandlerManager;
import eske.service.query.api.TripleStoreService;
import eske.service.query.impl.sesame.SesameTripleStoreServiceImpl;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.jdom.Element;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.servlet.DispatcherServlet;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * A gateway harvests the repository of another one (this program's endpoint, served on
 * localhost two records a page), or an OAI-PMH response file.
 */
public class ListRecordsIngestTest {

    /**
     * The repository, dispatcher and server are shared by all tests: started once in start and
     * stopped in stop.
     */
    private static ClassPathXmlApplicationContext repository;
    private static DispatcherServlet dispatcher;
    private static HttpServer server;

    @BeforeClass
    public static void start() throws Exception {
        repository = OaiRepositorySupport.startRepository(2);
        dispatcher = OaiRepositorySupport.startDispatcher(repository);
        // Port 0 lets the system pick a free port, which the tests read back through getAddress.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/app/oai/repository.htm", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    // The repository's reply is built in an in-memory servlet response, and its
                    // status, content type and bytes are then copied to the exchange.
                    MockHttpServletResponse response = OaiRepositorySupport.get(dispatcher, server.getAddress().getPort(),
                            exchange.getRequestURI().getRawQuery());
                    byte[] body = response.getContentAsByteArray();
                    exchange.getResponseHeaders().set("Content-Type", response.getContentType());
                    // The body length is passed so the response is sent with a fixed length.
                    exchange.sendResponseHeaders(response.getStatus(), body.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                    out.close();
                } catch (Exception e) {
                    // handle may only throw IOException, so any other failure is wrapped in one.
                    throw new IOException(e);
                }
            }
        });
        server.start();
    }

    @AfterClass
    public static void stop() {
        // The parts are stopped in the reverse order of their start.
        server.stop(0);
        dispatcher.destroy();
        repository.close();
    }

    @Test
    public void harvestsTheRecordsOfARepositoryPageByPageIntoTheTripleStoreAndLogsIt() throws Exception {
        // The nanoTime suffix gives a unique database name, and DB_CLOSE_DELAY=-1 keeps the H2
        // in-memory database alive after the main closes its connections, so the test can still
        // query it afterwards.
        String db = "jdbc:h2:mem:harvester" + System.nanoTime() + ";DB_CLOSE_DELAY=-1";
        File storeDir = Files.createTempDirectory("harvested").toFile();
        // The main is pointed at this database and store through these system properties.
        System.setProperty("jdbc.url", db);
        System.setProperty("triplestore.dataDir", storeDir.getPath());
        try {
            ListRecordsIngest.main(new String[] {
                    "http://localhost:" + server.getAddress().getPort() + "/app/oai/repository.htm", "dif" });
        } finally {
            // The data directory property is reset in finally so that it is reset even when the
            // main throws.
            System.setProperty("triplestore.dataDir", "");
        }

        // The harvested store is opened separately after the main has finished and shut down again
        // in finally.
        SesameTripleStoreServiceImpl store = new SesameTripleStoreServiceImpl(new SemanticFacetsConfig());
        store.setDataDir(storeDir.getPath());
        store.init();
        try {
            List<String> labels = new ArrayList<String>();
            for (String dataset : Arrays.asList("ds.air", "ds.ice", "ds.ocean")) {
                labels.add(value(store, ESG + dataset, "rdfs:label"));
            }
            assertEquals(Arrays.asList("Air temperature", "Sea ice extent", "Ocean temperature"), labels);
            // a resource of another gateway: its record's datestamp, no database identifier
            assertEquals("2000-01-01T12:00:00Z", value(store, ESG + "ds.ocean", "esg:hasLastUpdate"));
            // A record from another gateway gets no UUID triple, so value returns null.
            assertEquals(null, value(store, ESG + "ds.ocean", "esg:hasUUID"));
            assertEquals("Ann", value(store, ESG + "contact_ann_marie_lee", "esg:hasContactFirstName"));
        } finally {
            store.shutdown();
        }
        JdbcTemplate jdbc = new JdbcTemplate(new DriverManagerDataSource(db, "sa", ""));
        // The single log row must show status 1, 3 records processed, 3 inserted and 0 errors, for
        // three records served across two pages.
        assertEquals(Arrays.asList(1, 3, 3, 0), Arrays.asList(jdbc.queryForObject(
                "SELECT ARRAY[status, num_records_processed, num_records_inserted, num_records_error] FROM harvesting_log",
                Object[].class)));
        assertEquals(Integer.valueOf(3), jdbc.queryForObject("SELECT COUNT(*) FROM harvesting_record WHERE record_status = 0",
                Integer.class));
    }

    @Test
    public void aMalformedRecordRaisesTheXmlParsingExceptionAndIsLoggedAsABadRecord() throws Exception {
        // A response file is harvested instead of an HTTP endpoint.
        URL file = getClass().getResource("/eske/main/oai/malformed-listrecords.xml");
        TripleStoreService store = (TripleStoreService) repository.getBean("sesameService");
        // The triple is stored beforehand so the harvest's deleted record for remote.gone has
        // something to remove.
        store.insert(Arrays.asList(Triple.getLiteralInstance(ESG + "remote.gone", "rdfs:label", "Gone")));

        ((OaiHarvesterService) repository.getBean("oaiHarvesterService")).harvest(file, "dif", null, null,
                new HashSet<String>(), 0);

        // Takes the first log listed for the gateway.
        HarvestingLog log = ((OaiHarvestingLogService) repository.getBean("oaiHarvestingLogService")).listHarvestingLogs(
                (GatewayImpl) repository.getBean("gateway")).get(0);
        List<String> records = new ArrayList<String>();
        for (HarvestingRecord record : log.getRecords()) {
            records.add(record.getRecordIdentifier().replace(ESG, "") + " " + record.getRecordStatus() + " "
                    + record.getRecordMessage());
        }
        // One record is inserted, the malformed one is logged as ERROR with its parser message,
        // and remote.gone is DELETED.
        assertEquals(Arrays.asList("remote.good INSERTED null", "remote.bad ERROR Element dif:Data_Center not found",
                "remote.gone DELETED null"), records);
        assertEquals(HarvestingLog.Status.DONE, log.getStatus());
        assertEquals("Remote good", value(store, ESG + "remote.good", "rdfs:label"));
        // No triple is left with remote.gone as its subject.
        assertTrue(store.executeStatementQuery(Triple.getInstance(ESG + "remote.gone", null, null)).isEmpty());

        // The second record of the same file is parsed directly, to show that the handler manager
        // itself throws the parsing exception that was logged.
        Element bad = OAIResponses.newListRecordsResponse(OAIUtil.getElement(file.toString())).getRecords().get(1)
                .getElement();
        try {
            Map<String, List<Triple>> triples = ((OaiMetadataHandlerManager) repository.getBean("oaiMetadataHandlerManager"))
                    .fromXML(ESG + "remote.bad", bad, "dif");
            fail("Read " + triples);
        } catch (OaiHarvesterXmlParsingException e) {
            assertEquals("Element dif:Data_Center not found", e.getMessage());
        }
    }

    @Test
    public void aRepositoryThatCannotBeReadEndsTheHarvestAndItsLogIsDone() throws Exception {
        try {
            ((OaiHarvesterService) repository.getBean("oaiHarvesterService")).harvest(new URL("http://localhost:"
                    + server.getAddress().getPort() + "/app/oai/nothing.htm"), "dif", null, null, new HashSet<String>(), 0);
            fail("Harvested");
        } catch (OAIUtil.XmlParseException e) {
        }
        // Every log of the gateway is DONE, including the one whose harvest failed.
        for (HarvestingLog log : ((OaiHarvestingLogService) repository.getBean("oaiHarvestingLogService"))
                .listHarvestingLogs((GatewayImpl) repository.getBean("gateway"))) {
            assertEquals(HarvestingLog.Status.DONE, log.getStatus());
        }
    }

    private static String value(TripleStoreService store, String subject, String predicate) throws Exception {
        List<Triple> triples = store.executeStatementQuery(Triple.getInstance(subject, predicate, null));
        // Only the first matching triple's value is returned, or null when nothing matches.
        return triples.isEmpty() ? null : triples.get(0).getValue();
    }
}
