/*
 * Runs each of the six Populate mains in turn against one main context. It then reads the stored
 * datasets back in a single transaction and compares one flat list of strings with the expected
 * catalog content. Before any main runs, a model component is stored under the persistent
 * identifier that the CCSM run's dataset is expected to link to, so the simulation already exists
 * when the datasets are published. The readback reuses the read helper of
 * ThreddsPublishingMainTest with its Lookup and Datasets callbacks.
 */
package eske.main.metadata;

import static org.junit.Assert.assertEquals;

import eske.MainProcess;
import eske.TestContexts;
import eske.main.metadata.ThreddsPublishingMainTest.Datasets;
import eske.main.metadata.ThreddsPublishingMainTest.Lookup;
import eske.model.metadata.Dataset;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.IdentifierType;
import eske.model.metadata.PersistentIdentifierImpl;
import eske.model.metadata.curator.ModelComponent;
import eske.service.metadata.api.curator.CuratorMetadataService;
import eske.model.metadata.activities.Activity;
import eske.model.metadata.activities.observing.InstrumentType;
import eske.model.metadata.activities.observing.PlatformType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.hibernate.SessionFactory;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Each Populate*Main publishes the sample catalog its command file names; PopulateESGMain
 * publishes the PCM, NARCCAP and CCSM ones again, as new versions. A run's dataset gets the
 * simulation of its run.
 */
public class PopulateMainsTest {

    /**
     * Started anew before each test and closed after it.
     */
    private ClassPathXmlApplicationContext context;

    @Before
    public void start() {
        context = TestContexts.startMainContext();
    }

    @After
    public void stop() {
        context.close();
        // Removes the property after each test so it cannot carry over into the next test run in
        // the same JVM.
        System.clearProperty("triplestore.dataDir");
    }

    @Test
    public void eachPopulateMainPublishesItsSampleCatalog() throws Exception {
        // the simulation of the CCSM sample run, as the CCSM seed data has it
        ModelComponent simulation = ((CuratorMetadataService) context.getBean("curatorMetadataService"))
                .storeModelComponent(new ModelComponent("CCSM run b30.004"));
        // Saved straight through Hibernate as an ID-type identifier; the expected list later
        // checks that the CCSM dataset's model component is named CCSM run b30.004.
        new HibernateTemplate((SessionFactory) context.getBean("sessionFactory")).save(new PersistentIdentifierImpl(
                "model_ccsm_b30.004", IdentifierType.ID, simulation));

        // PopulateESGMain comes last because it republishes catalogs that earlier mains published;
        // that second publication is why those three datasets are expected with two versions.
        for (Class<?> main : Arrays.asList(PopulateCADISMain.class, PopulateCCSMMain.class, PopulateNARCCAPMain.class,
                PopulateNightlyMain.class, PopulatePCMMain.class, PopulateESGMain.class)) {
            MainProcess.printedBy(main);
        }

        List<String> published = ThreddsPublishingMainTest.read(context, new Lookup<List<String>>() {
            public List<String> read(Datasets datasets) {
                List<String> published = new ArrayList<String>();
                for (String id : Arrays.asList("cadis.sample.uv", "ucar.cgd.ccsm.b30.004", "narccap.crcm.ncep",
                        "nightly.sample", "ucar.cgd.pcm.B04.10")) {
                    Dataset dataset = datasets.get(id);
                    // Each entry reads "id versionCount currentFileCount". For example,
                    // "ucar.cgd.ccsm.b30.004 2 1" means two versions, one from the CCSM main and
                    // one from the ESG republish, with one file in the current version.
                    published.add(id + " " + dataset.getDatasetVersions().size() + " "
                            + dataset.getCurrentDatasetVersion().getLogicalFiles().size());
                }
                published.add(((DatasetImpl) datasets.get("ucar.cgd.ccsm.b30.004")).getModelComponent().getName());
                // String.valueOf turns a missing model component into the text "null", which is
                // what the expected list asserts for the PCM dataset.
                published.add(String.valueOf(((DatasetImpl) datasets.get("ucar.cgd.pcm.B04.10")).getModelComponent()));
                for (Activity activity : datasets.get("cadis.sample.uv").getAllActivities()) {
                    // Formatted as "type name", e.g. "PROJECT UV Monitoring Project"; platforms
                    // and instruments below are formatted as "name longName".
                    published.add(activity.getActivityType() + " " + activity.getName());
                }
                for (PlatformType platform : datasets.get("cadis.sample.uv").getDescriptiveMetadata().getPlatformTypes()) {
                    published.add(platform.getName() + " " + platform.getLongName());
                }
                for (InstrumentType instrument : datasets.get("cadis.sample.uv").getDescriptiveMetadata().getInstrumentTypes()) {
                    published.add(instrument.getName() + " " + instrument.getLongName());
                }
                return published;
            }
        });
        // The expected order is the order of the adds above: five dataset lines, the two model
        // components, then the cadis activity, platform and instrument.
        assertEquals(Arrays.asList("cadis.sample.uv 1 1", "ucar.cgd.ccsm.b30.004 2 1", "narccap.crcm.ncep 2 1",
                "nightly.sample 1 1", "ucar.cgd.pcm.B04.10 2 1", "CCSM run b30.004", "null",
                "PROJECT UV Monitoring Project", "STATION Ground station", "SUV-100 Spectroradiometer"), published);
    }
}
