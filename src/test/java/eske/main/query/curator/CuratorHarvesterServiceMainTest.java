/*
 * Creates a file database and a triple store directory under a fresh temporary directory. It then
 * stores a dataset and an advection-scheme vocabulary through the main context, and checks that
 * the dataset is not yet in the store. Next it runs CuratorHarvesterServiceMain on the same
 * settings and opens a new context. There it checks that the store holds the dataset, that the
 * vocabulary value is typed as an AdvectionScheme, and that a text query for "rainfall" finds the
 * dataset. The cleanup clears both system properties and deletes the directory.
 */
package eske.main.query.curator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import eske.MainProcess;
import eske.TestContexts;
import eske.model.Gateway;
import eske.model.metadata.Dataset;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.curator.property.Property;
import eske.model.metadata.factory.DatasetFactory;
import eske.model.query.QueryInput;
import eske.model.query.Triple;
import eske.service.metadata.api.MetadataService;
import eske.service.metadata.api.curator.CuratorMetadataService;
import eske.service.query.api.QueryService;
import eske.service.query.api.TripleStoreService;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.util.FileSystemUtils;

/**
 * CuratorHarvesterServiceMain, run as its own program on a database and a
 * triple store directory, puts a dataset published before the run into the store, and the values of
 * a curator property vocabulary as individuals of the property's class.
 */
public class CuratorHarvesterServiceMainTest {

    /**
     * The nanoTime suffix gives each run its own directory, so a database or store left by an
     * earlier run is not reused.
     */
    private final File dir = new File(System.getProperty("java.io.tmpdir"), "curator-harvester-" + System.nanoTime());

    @After
    public void clean() {
        System.clearProperty("jdbc.url");
        System.clearProperty("triplestore.dataDir");
        FileSystemUtils.deleteRecursively(dir);
    }

    @Test
    public void aDatasetPublishedBeforeTheRunIsInTheStoreAfterIt() throws Exception {
        String jdbcUrl = "jdbc:h2:file:" + new File(dir, "db").getAbsolutePath();
        String dataDir = new File(dir, "store").getAbsolutePath();
        // Set before the first context starts, so that context uses the same store directory the
        // job is given below.
        System.setProperty("triplestore.dataDir", dataDir);

        final ClassPathXmlApplicationContext publishing = TestContexts.startMainContextOn(jdbcUrl);
        try {
            TestContexts.inTransaction(publishing, new Runnable() {
                public void run() {
                    Dataset dataset = ((DatasetFactory) publishing.getBean("datasetFactory")).createDataset("Published rainfall",
                            "ds.rainfall", (Gateway) publishing.getBean("gateway"), null, "1", "first", null);
                    ((MetadataService) publishing.getBean("metadataService")).storeDataset((DatasetImpl) dataset);
                    Property scheme = new Property(Property.PropertyEnum.ADVECTION_SCHEME, false);
                    // The value's URI is SemiLagrangian; the store check below expects it as
                    // esg:SemiLagrangian.
                    scheme.addValue("Semi-Lagrangian", "Semi-Lagrangian advection").setUri("SemiLagrangian");
                    ((CuratorMetadataService) publishing.getBean("curatorMetadataService")).storeProperty(scheme);
                }
            });
            // Before the harvest the dataset is only in the database, so the later store check can
            // only pass because of the job.
            assertFalse(((TripleStoreService) publishing.getBean("sesameService")).exists("esg:ds.rainfall"));
        } finally {
            // Closed before the job runs on the same database and store directory.
            publishing.close();
        }

        // The job gets the same database and store directory through its settings.
        MainProcess.run(dir, Arrays.asList("jdbc.url=" + jdbcUrl, "triplestore.dataDir=" + dataDir), 0, 120,
                CuratorHarvesterServiceMain.class.getName());

        // A new context reads what the job wrote into the store directory.
        ClassPathXmlApplicationContext reading = TestContexts.startMainContextOn(jdbcUrl);
        try {
            TripleStoreService store = (TripleStoreService) reading.getBean("sesameService");
            assertTrue(store.exists("esg:ds.rainfall"));
            // Exactly one rdf:type triple makes the vocabulary value an individual of the
            // property's class.
            assertEquals(1, store.executeStatementQuery(Triple.getInstance("esg:SemiLagrangian", "rdf:type", "esg:AdvectionScheme")).size());
            QueryInput input = new QueryInput("Dataset");
            input.addConstraint("hasText", "rainfall");
            // The free-text constraint hasText "rainfall" must return the harvested dataset among
            // the unique results.
            assertTrue(((QueryService) reading.getBean("queryService")).queryResults(input).getUniqueResults()
                    .containsKey("esg:ds.rainfall"));
        } finally {
            reading.close();
        }
    }
}
