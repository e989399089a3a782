/*
 * Publishes a sample THREDDS catalog through ThreddsPublishingMainTest and writes a properties
 * file naming the catalog and the dataset. It then runs TDSConfigGenerator with -o for the output
 * catalog and -c for that file. The printed counts must match, and the written catalog must pass
 * THREDDS validation. Its root dataset must be sample.run, and its nested datasets must be exactly
 * three files whose URL paths start with the root path "sample".
 */
package eske.main.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import eske.MainProcess;
import eske.TestContexts;
import eske.main.metadata.ThreddsPublishingMainTest;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import thredds.catalog.InvCatalogFactory;
import thredds.catalog.InvCatalogImpl;
import thredds.catalog.InvDataset;

/**
 * TDSConfigGenerator writes a THREDDS catalog of the TDS (HTTP file server) access points
 * of a published dataset and of the datasets nested in it, which reads back as a valid catalog.
 */
public class TDSConfigGeneratorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ClassPathXmlApplicationContext context;

    @Before
    public void start() {
        context = TestContexts.startMainContext();
    }

    @After
    public void stop() {
        context.close();
        // Cleared after the context is closed, so the setting does not reach later tests in the
        // same JVM.
        System.clearProperty("triplestore.dataDir");
    }

    @Test
    public void writesACatalogOfTheTdsFilesOfAPublishedDataset() throws Exception {
        ThreddsPublishingMainTest.run(ThreddsPublishingMainTest.catalog("sample_catalog.xml"));
        File output = new File(folder.getRoot(), "out.xml");
        File config = folder.newFile("config.properties");
        FileWriter writer = new FileWriter(config);
        // datasetRootPath "sample" becomes the start of each nested URL path, as in
        // sample/atm/pr_1979.nc below.
        writer.write("catalogName=Sample\ndatasetId=sample.run\ndatasetName=Sample run\n"
                + "datasetRootPath=sample\ndatasetRootLocation=/data/sample/\n");
        writer.close();

        String printed = MainProcess.printedBy(TDSConfigGenerator.class, "-o", output.getPath(), "-c",
                config.getPath());

        // Five file access points in all, of which three are TDS ones.
        assertTrue(printed, printed.contains("FAP Count: 5"));
        assertTrue(printed, printed.contains("TDS FAP Count: 3"));
        // The factory is created with validation on, so an invalid catalog is reported when it is
        // read.
        InvCatalogImpl catalog = new InvCatalogFactory("default", true).readXML(output.toURI().toString());
        StringBuilder problems = new StringBuilder();
        // check writes what it finds into problems, which becomes the failure message.
        assertTrue(problems.toString(), catalog.check(problems) && !catalog.hasFatalError());
        InvDataset root = catalog.getDatasets().get(0);
        assertEquals("sample.run", root.getID());
        List<String> entries = new ArrayList<String>();
        for (InvDataset dataset : root.getDatasets()) {
            // Each entry joins the nested dataset's id, its name and the URL path of its first
            // access.
            entries.add(dataset.getID() + " " + dataset.getName() + " " + dataset.getAccess().get(0).getUrlPath());
        }
        // Sorted, so the comparison does not depend on the order of datasets in the catalog.
        Collections.sort(entries);
        assertEquals("[sample.run.atm.pr_1979.v1 pr_1979.nc sample/atm/pr_1979.nc, "
                + "sample.run.atm.tas_1979.v1 tas_1979.nc sample/atm/tas_1979.nc, "
                + "sample.run.ocn.tos_1979.v1 tos_1979.nc sample/ocn/tos_1979.nc]", entries.toString());
    }
}
