/*
 * Tests the triple store bean of the main context by writing one resource's description several
 * times and reading its statements back. insertOrUpdate replaces the stored description only when
 * the new hasLastUpdate date is later than the stored one. Statements come back with prefixed
 * names expanded to full URIs. The resource is then deprecated and erased, and the test checks
 * what is left of it. One context serves every step and is closed in the finally block, whatever
 * fails.
 */
package eske.service.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import eske.TestContexts;
import eske.model.query.RDFparameters;
import eske.model.query.Triple;
import eske.service.query.api.TripleStoreService;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The store operations the harvesters rest on: update only with a newer or different
 * description, deprecation, erasure, and statements read back with full URIs.
 */
public class TripleStoreServiceTest {

    /**
     * The namespace the esg: prefix expands to, so the expected triple can be built with full URIs
     * as the query returns them.
     */
    private static final String ESG = "http://www.earthsystemgrid.org/esg.owl#";

    @Test
    public void updatesDeprecatesAndErasesResources() throws Exception {
        ClassPathXmlApplicationContext context = TestContexts.startMainContext();
        try {
            TripleStoreService store = (TripleStoreService) context.getBean("sesameService");
            // A resource not yet stored is accepted, and the call returns true.
            assertTrue(store.insertOrUpdate(record("First title", "2010-01-02T00:00:00Z")));
            // The same date with a different title is refused, so the date and not the content
            // decides.
            assertFalse("same date", store.insertOrUpdate(record("Changed title", "2010-01-02T00:00:00Z")));
            assertFalse("older", store.insertOrUpdate(record("Changed title", "2010-01-01T00:00:00Z")));
            // A later date replaces the description, and the query below finds only the new label,
            // so the old label is removed rather than kept beside it.
            assertTrue("newer", store.insertOrUpdate(record("Changed title", "2010-01-03T00:00:00Z")));
            List<Triple> titles = store.executeStatementQuery(Triple.getInstance("esg:rec", "rdfs:label", null));
            assertEquals(Arrays.asList(Triple.getLiteralInstance(ESG + "rec", "http://www.w3.org/2000/01/rdf-schema#label",
                    "Changed title")), titles);
            // getLastUpdate returns the stored hasLastUpdate; formatting it as a date compares
            // only the day.
            assertEquals("2010-01-03", RDFparameters.XSD_DATE_FORMATTER.format(store.getLastUpdate(ESG + "rec")));

            assertFalse(store.isDeprecated("esg:rec"));
            store.deprecate("esg:rec");
            // Deprecating twice must still leave exactly one versionInfo statement, as the count
            // below checks.
            store.deprecate("esg:rec");
            assertTrue(store.isDeprecated("esg:rec"));
            assertEquals(1, store.executeStatementQuery(Triple.getInstance("esg:rec", "owl:versionInfo", null)).size());

            // A statement that has the resource as its object, so erase is shown to remove
            // statements pointing at the resource, not only those about it.
            store.insert(Arrays.asList(Triple.getInstance("esg:other", "esg:hasGateway", "esg:rec")));
            store.erase("esg:rec");
            assertFalse(store.exists("esg:rec"));
            // After erasure there is no date to return, and null comes back.
            assertNull(store.getLastUpdate("esg:rec"));
            assertTrue(store.executeStatementQuery(Triple.getInstance(null, null, "esg:rec")).isEmpty());
        } finally {
            context.close();
        }
    }

    /**
     * Three statements: the type, the label and the last-update date as a typed dateTime literal.
     */
    private static List<Triple> record(String title, String date) {
        return Arrays.asList(Triple.getInstance("esg:rec", "rdf:type", "esg:Dataset"),
                Triple.getLiteralInstance("esg:rec", "rdfs:label", title),
                Triple.getLiteralInstance("esg:rec", "esg:hasLastUpdate", date, "xsd:dateTime"));
    }
}
