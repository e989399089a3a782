/*
 * Checks that the in-memory experiment repository lists 37 experiments. For one of them the
 * serializer must produce five triples, four of which are checked. All experiments are then
 * serialized, inserted into the triple store of a freshly started main context, and read back
 * through the store-based repository by type. The context is closed in a finally block so that a
 * failed assertion still shuts it down.
 */
package eske.drs.generation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import eske.TestContexts;
import eske.drs.generation.api.OwlInstance;
import eske.drs.generation.impl.OwlInstanceExperimentRepositoryImpl;
import eske.drs.generation.impl.OwlInstanceExperimentSerializerImpl;
import eske.drs.generation.impl.OwlInstanceRepositoryFromTripleStoreImpl;
import eske.model.query.Triple;
import eske.service.query.api.TripleStoreService;
import eske.service.query.impl.rdf.RDF;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The experiment repository and serializer give the experiment triples, and the triple-store
 * repository reads those experiments back from the store.
 */
public class OwlInstanceGenerationTest {

    /**
     * The full-namespace URI of experiment 3.2. The store-based repository reports the same
     * experiment as "esg:experiment_cmip5_3.2", in prefixed form.
     */
    private static final String HISTORICAL = RDF.ESGNS + "experiment_cmip5_3.2";

    @Test
    public void experimentsAreSerializedAndReadBackFromTheStore() throws Exception {
        List<OwlInstance> experiments = new OwlInstanceExperimentRepositoryImpl().list();
        assertEquals(37, experiments.size());
        // Index 5 is expected to be experiment 3.2, "Historical", as the triple checks below
        // confirm.
        OwlInstance historical = experiments.get(5);
        List<Triple> triples = new OwlInstanceExperimentSerializerImpl().serialize(historical);
        // Five triples are produced; the type, label, number and short name are checked here, and
        // the fifth is not.
        assertEquals(5, triples.size());
        assertTrue(triples.contains(Triple.getInstance(HISTORICAL, RDF.RDF_TYPE, RDF.ESG_EXPERIMENT)));
        assertTrue(triples.contains(Triple.getLiteralInstance(HISTORICAL, RDF.RDFS_LABEL, "Historical")));
        assertTrue(triples.contains(Triple.getLiteralInstance(HISTORICAL, RDF.ESG_HAS_EXPERIMENT_NUMBER, "3.2")));
        assertTrue(triples.contains(Triple.getLiteralInstance(HISTORICAL, RDF.ESG_HAS_EXPERIMENT_SHORT_NAME, "historical")));

        // The context is only needed for the store half of the test; the serialization checks
        // above run without it.
        ClassPathXmlApplicationContext context = TestContexts.startMainContext();
        try {
            TripleStoreService store = (TripleStoreService) context.getBean("sesameService");
            List<Triple> all = new ArrayList<Triple>();
            OwlInstanceExperimentSerializerImpl serializer = new OwlInstanceExperimentSerializerImpl();
            for (OwlInstance experiment : experiments) {
                all.addAll(serializer.serialize(experiment));
            }
            // The triples of all 37 experiments go into the store in a single insert.
            store.insert(all);
            // The repository reads instances of the experiment type. A count of 37 shows that each
            // inserted experiment comes back exactly once.
            List<OwlInstance> stored = new OwlInstanceRepositoryFromTripleStoreImpl(store, RDF.ESG_EXPERIMENT).list();
            assertEquals(37, stored.size());
            boolean found = false;
            for (OwlInstance experiment : stored) {
                if (experiment.getUri().equals("esg:experiment_cmip5_3.2")) {
                    assertEquals("Historical", experiment.getLabel());
                    // The comment is only checked here, on the read-back side.
                    assertEquals("Simulation of recent past (1850-2005)", experiment.getComment());
                    found = true;
                }
            }
            // The flag makes the test fail if experiment 3.2 is not among the instances read back.
            assertTrue(found);
        } finally {
            context.close();
        }
    }
}
