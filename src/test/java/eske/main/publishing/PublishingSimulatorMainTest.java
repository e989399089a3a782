/*
 * Runs PublishingSimulatorMain twice through MainProcess.printedBy and checks that the second run
 * changes nothing. Both runs must print the same text ending in "Done.", and afterwards the
 * database must hold exactly two datasets, each with five logical files and a variable var_2. The
 * context opened before each test is used only to read the metadata and identifier services after
 * both runs.
 */
package eske.main.publishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import eske.MainProcess;
import eske.TestContexts;
import eske.model.ObjectIdentity;
import eske.model.ObjectIdentityImpl;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.IdentifierType;
import eske.model.metadata.PersistentIdentifierImpl;
import eske.service.metadata.api.IdentifierService;
import eske.service.metadata.api.MetadataService;
import eske.utils.PublishingSimulator;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * PublishingSimulatorMain publishes its hierarchies once; a second run finds them in the
 * database and adds nothing.
 */
public class PublishingSimulatorMainTest {

    private ClassPathXmlApplicationContext context;

    @Before
    public void start() {
        // Started before the runs; the test itself only looks up its services after both runs have
        // returned.
        context = TestContexts.startMainContext();
    }

    @After
    public void stop() {
        context.close();
        // Cleared after the context is closed, so a value left by starting the context or by the
        // runs does not reach later tests in the same JVM.
        System.clearProperty("triplestore.dataDir");
    }

    @Test
    public void publishesTheHierarchiesOnceAndReportsThemAgainOnTheSecondRun() throws Exception {
        // The first run publishes; the second is expected to find the same hierarchies already
        // stored.
        String first = MainProcess.printedBy(PublishingSimulatorMain.class);
        String second = MainProcess.printedBy(PublishingSimulatorMain.class);

        // Either line ending is accepted, so the check holds whatever separator the platform
        // prints.
        assertTrue(first.endsWith("Done.\n") || first.endsWith("Done.\r\n"));
        // Equal output from both runs shows the second run reported the stored hierarchies instead
        // of publishing different ones.
        assertEquals(first, second);
        assertTrue(first.contains("Dataset simulated.dataset.2 \"Simulated dataset 2\" (model Simulated model)"));
        MetadataService metadataService = (MetadataService) context.getBean("metadataService");
        IdentifierService identifierService = (IdentifierService) context.getBean("identifierServiceImpl");
        // Exactly two datasets after two runs; had the second run published again, the count would
        // be higher.
        assertEquals(2, metadataService.findDatasets().size());
        for (int i = 1; i <= 2; i++) {
            // Each identifier is DATASET_IDENTIFIER_PREFIX followed by 1 or 2, so both simulated
            // datasets are looked up.
            DatasetImpl dataset = identifierService.getDatasetByIdentifier(new PersistentIdentifierImpl(
                    PublishingSimulator.DATASET_IDENTIFIER_PREFIX + i, IdentifierType.ID));
            assertNotNull(dataset);
            ObjectIdentity identity = new ObjectIdentityImpl(DatasetImpl.class, dataset.getIdentifier());
            // Logical files are found through an ObjectIdentity made of the dataset class and
            // identifier; each dataset must have five.
            assertEquals(5, metadataService.findLogicalFilesForDatasets(Arrays.asList(identity)).size());
            assertNotNull(metadataService.findVariableByDatasetAndName(dataset, "var_2"));
        }
    }
}
