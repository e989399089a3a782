/*
 * Builds a file-based H2 database in a temporary folder in three steps, in this order.
 * PropertyPublisher loads the property vocabularies, ReverseHarvesterService loads the ontology's
 * components, and the test stores two bare model components named after the CCSM runs.
 * CMIP3Harvest then runs with settings that point it at an in-memory legacy database, which an SQL
 * script on the classpath creates and fills. Its printed RDF is checked for a few values. A fresh
 * context then reads both components back and checks each field the harvest set, including the
 * derivation link between them and values resolved against the ontology.
 */
package eske.main.publishing.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import eske.MainProcess;
import eske.TestContexts;
import eske.main.query.curator.ReverseHarvesterService;
import eske.model.metadata.activities.modeling.ForcingImpl;
import eske.model.metadata.curator.ComputingEnvironment;
import eske.model.metadata.curator.ModelComponent;
import eske.model.metadata.curator.PropertyPublisher;
import eske.model.metadata.curator.SimulationStatus;
import eske.model.metadata.curator.property.Property;
import eske.service.metadata.api.curator.CuratorMetadataService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * CMIP3Harvest reads two CCSM simulations from a legacy database that its own
 * input (an SQL script named by a setting) creates and fills, puts their metadata on the model
 * components named after them, and prints the resulting RDF.
 */
public class CMIP3HarvestTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final String B004 = "CCSM run b30.004";
    private static final String B030 = "CCSM run b30.030a";

    /**
     * The jdbc.url system property is cleared in a finally block, so it is reset whether or not
     * the context starts.
     */
    private ClassPathXmlApplicationContext open(String jdbcUrl) {
        try {
            return TestContexts.startMainContextOn(jdbcUrl);
        } finally {
            System.clearProperty("jdbc.url");
        }
    }

    @Test
    public void theSimulationsOfTheLegacyDatabaseArePutOnTheirModelComponents() throws Exception {
        // A file database, not an in-memory one, because the separate jobs and the two contexts
        // below must all see the same data after each one closes.
        String jdbcUrl = "jdbc:h2:file:" + new File(folder.getRoot(), "db").getAbsolutePath();
        // what earlier jobs loaded: the property vocabularies of the shipped ontology, its topic, physical
        // domain and the institution of its components, and the two components
        MainProcess.run(folder.getRoot(), Arrays.asList("jdbc.url=" + jdbcUrl, "triplestore.dataDir="), PropertyPublisher.class);
        // The components harvest runs second, on the same database and settings as the property
        // publish.
        MainProcess.run(folder.getRoot(), Arrays.asList("jdbc.url=" + jdbcUrl, "triplestore.dataDir="), ReverseHarvesterService.class);
        ClassPathXmlApplicationContext context = open(jdbcUrl);
        final CuratorMetadataService curator = (CuratorMetadataService) context.getBean("curatorMetadataService");
        // The two components carry only their names; the harvest must find them under exactly
        // these names (B004 and B030).
        TestContexts.inTransaction(context, new Runnable() {
            public void run() {
                curator.storeModelComponent(new ModelComponent(B004));
                curator.storeModelComponent(new ModelComponent(B030));
            }
        });
        // Closed before the harvest job opens the same file database.
        context.close();

        // DB_CLOSE_DELAY=-1 keeps the in-memory legacy database alive until the JVM exits, so it
        // survives between connections; cmip3.jdbc.script names the script that creates and fills
        // it.
        String output = MainProcess.run(folder.getRoot(), Arrays.asList("jdbc.url=" + jdbcUrl, "triplestore.dataDir=",
                "cmip3.jdbc.url=jdbc:h2:mem:legacy;DB_CLOSE_DELAY=-1",
                "cmip3.jdbc.script=classpath:eske/main/publishing/legacy/cmip3-legacy.sql"), CMIP3Harvest.class);
        // The whole output is passed as the message, so a failed check shows the RDF that was
        // printed.
        assertTrue(output, output.contains("<rdf:RDF") && output.contains("Earth Simulator") && output.contains("Alex"));

        // A new context, opened after the job has finished, so the reads below come from what the
        // job stored.
        context = open(jdbcUrl);
        final CuratorMetadataService stored = (CuratorMetadataService) context.getBean("curatorMetadataService");
        try {
            // All reads run in one transaction, since they walk from components to their
            // environments, machines, topics, institutions and forcings.
            TestContexts.inTransaction(context, new Runnable() {
                public void run() {
                    ModelComponent control = stored.findModelComponentByName(B004);
                    ModelComponent run = stored.findModelComponentByName(B030);
                    assertEquals("Pre-industrial control run", control.getDescription());
                    assertEquals("National Science Foundation", control.getFunding());
                    assertEquals(Arrays.asList("Spun up for 400 years"), control.getNotes());
                    // The control run has no ensemble ID, while b30.030a has "1".
                    assertNull(control.getEnsembleID());
                    ComputingEnvironment bluesky = control.getComputingEnvironments().iterator().next();
                    assertEquals("bluesky", bluesky.getMachine().getName());
                    // the compiler the harvest names by its label is the ontology's value
                    assertEquals(stored.findPropertyValueByUri(Property.PropertyEnum.LANGUAGE_COMPILER, "Intel_9.1.051"),
                            bluesky.getLanguageCompiler());

                    // The harvest links b30.030a to the stored component of b30.004 as the run it
                    // derives from.
                    assertEquals(control, run.getDerivedFrom());
                    assertNull(run.getRights());
                    assertEquals("CMIP3", run.getProject());
                    assertEquals("1", run.getEnsembleID());
                    assertEquals(SimulationStatus.COMPLETED, run.getStatus());
                    // Only the day part of the end date is compared, through a yyyy-MM-dd format.
                    assertEquals("2004-09-30", new SimpleDateFormat("yyyy-MM-dd").format(run.getGeneratedEndDate()));
                    assertEquals("Earthsystem", run.getPhysicalDomain().getName());
                    assertEquals("Climate", run.getTopics().iterator().next().getName());
                    assertEquals("National Center for Atmospheric Research", run.getInstitutions().iterator().next().getName());
                    // Forcings are compared as a set of names, so their order does not matter.
                    Set<String> forcings = new HashSet<String>();
                    for (ForcingImpl forcing : run.getForcings()) {
                        forcings.add(forcing.getName());
                    }
                    assertEquals(new HashSet<String>(Arrays.asList("SOLAR_FORCING", "VOLCANO_FORCING")), forcings);
                    assertEquals("solar_1870-2000.nc", run.getInputDataset());
                    // Notes are compared as sets too; both the description note and the namelist
                    // note must be present.
                    assertEquals(new HashSet<String>(Arrays.asList("Volcanic aerosols, estimated", "namelist: dtime=1800")),
                            new HashSet<String>(run.getNotes()));
                    // a machine missing from the hardware row is taken from its note
                    assertEquals("Earth Simulator", run.getComputingEnvironments().iterator().next().getMachine().getName());
                }
            });
        } finally {
            context.close();
        }
    }
}
