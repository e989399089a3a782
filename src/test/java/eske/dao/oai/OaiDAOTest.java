/*
 * Tests OaiDAO against the main test context, which is started before each test and closed after
 * it. The test saves a remote gateway through Hibernate and checks that it is found by its OAI
 * repository URL. It then stores one harvesting log again and again as records and counts change,
 * and reads it back to check the fields, the record order and the link from each record to its
 * log. It ends by deleting the log and checking that both lookups come back empty.
 */
package eske.dao.oai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import eske.TestContexts;
import eske.dao.oai.api.OaiDAO;
import eske.model.GatewayImpl;
import eske.model.oai.HarvestingLog;
import eske.model.oai.HarvestingRecord;
import eske.model.oai.MetadataFormat;
import eske.model.oai.RecordStatus;

import java.net.URL;
import java.util.Arrays;
import java.util.Date;

import org.hibernate.SessionFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Harvesting logs and repository gateways through the real context and OaiDAO.
 */
public class OaiDAOTest {

    private ClassPathXmlApplicationContext context;
    private OaiDAO oaiDAO;

    @Before
    public void start() {
        // A new context is built for each test method, and stop closes it, so no test reuses
        // another's context.
        context = TestContexts.startMainContext();
        oaiDAO = (OaiDAO) context.getBean("oaiDAO");
    }

    @After
    public void stop() {
        context.close();
    }

    @Test
    public void harvestingLogKeepsItsRecordsInOrderAndIsListedForItsHarvester() throws Exception {
        final GatewayImpl local = (GatewayImpl) context.getBean("gateway");
        // The second URL is the OAI repository URL, and the lookup below must match it exactly.
        final GatewayImpl remote = new GatewayImpl("remote", "Remote", null, new URL("http://remote.example/"),
                new URL("http://remote.example/oai/repository.htm"));
        // The gateway is saved directly through Hibernate inside a transaction so that the DAO
        // lookups and the harvesting logs below can refer to it.
        TestContexts.inTransaction(context, new Runnable() {
            public void run() {
                new HibernateTemplate((SessionFactory) context.getBean("sessionFactory")).save(remote);
            }
        });
        assertEquals(remote, oaiDAO.findGatewaByOaiRepositoryUrl(new URL("http://remote.example/oai/repository.htm")));
        // Another path on the same host gives null, so the lookup compares the whole URL and not
        // just its host.
        assertNull(oaiDAO.findGatewaByOaiRepositoryUrl(new URL("http://remote.example/oai/other.htm")));

        // Stored again after each record, as the harvester does.
        final HarvestingLog log = new HarvestingLog(local, remote, MetadataFormat.DIF, new Date(0L), null);
        log.setStatus(HarvestingLog.Status.PROCESSING);
        oaiDAO.storeHarvestingLog(log);
        // Record "b" is added before "a", so the check on record order after reading back shows
        // that insertion order is kept and the records are not sorted by identifier.
        log.getRecords().add(new HarvestingRecord(log, "oai:remote:b", RecordStatus.INSERTED));
        oaiDAO.storeHarvestingLog(log);
        HarvestingRecord failed = new HarvestingRecord(log, "oai:remote:a", RecordStatus.ERROR);
        failed.setRecordMessage("bad record");
        log.getRecords().add(failed);
        log.setNumRecordsError(1);
        log.setStatus(HarvestingLog.Status.DONE);
        oaiDAO.storeHarvestingLog(log);
        // The harvester and repository roles are swapped here, so this log belongs to remote as
        // harvester and must not appear in the list for local.
        final HarvestingLog byRemote = new HarvestingLog(remote, local, MetadataFormat.RDF, null, null);
        oaiDAO.storeHarvestingLog(byRemote);

        // The expected list is exactly [log], which shows that byRemote is left out of the list
        // for local.
        assertEquals(Arrays.asList(log), oaiDAO.findHarvestingLogsByHarvesterGateway(local));
        HarvestingLog found = oaiDAO.getHarvestingLog(log.getIdentifier());
        assertEquals(HarvestingLog.Status.DONE, found.getStatus());
        assertEquals(MetadataFormat.DIF, found.getMetadataFormat());
        assertEquals(remote, found.getRepositoryGateway());
        assertEquals(1, found.getNumRecordsError());
        assertEquals(2, found.getRecords().size());
        assertEquals("oai:remote:b", found.getRecords().get(0).getRecordIdentifier());
        assertEquals(RecordStatus.ERROR, found.getRecords().get(1).getRecordStatus());
        assertEquals("bad record", found.getRecords().get(1).getRecordMessage());
        // The record read back points to the same log as the one found, not to some other copy.
        assertEquals(found, found.getRecords().get(1).getHarvestingLog());

        // After the delete, lookup by identifier and lookup by harvester both return nothing.
        oaiDAO.deleteHarvestingLog(found);
        assertNull(oaiDAO.getHarvestingLog(log.getIdentifier()));
        assertTrue(oaiDAO.findHarvestingLogsByHarvesterGateway(local).isEmpty());
    }
}
