/*
 * PropertyPublisher runs once for the whole class against a file database in a fresh temporary
 * directory, and both tests share that database. Each test checks stored data through Check. Check
 * starts a main context on the database, runs the test's assertions in one transaction of that
 * context and closes it. The second test first runs ReverseHarvesterService on the same database,
 * then checks the components it stored. The directory is deleted after all tests.
 */
package eske.main.query.curator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import eske.MainProcess;
import eske.TestContexts;
import eske.model.metadata.curator.Institution;
import eske.model.metadata.curator.ModelComponent;
import eske.model.metadata.curator.PropertyPublisher;
import eske.model.metadata.curator.property.Property.PropertyEnum;
import eske.model.metadata.curator.property.PropertyValue;
import eske.service.metadata.api.curator.CuratorMetadataService;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.util.FileSystemUtils;

/**
 * PropertyPublisher and ReverseHarvesterService from their start, on the ontologies shipped under eske/owl (read through Jena's location
 * mapping, never from their hosts): PropertyPublisher stores the property vocabularies of esg.owl, then
 * ReverseHarvesterService stores the model components of esc.owl and dycore.owl with what they link to.
 */
public class ReverseHarvesterServiceTest {

    /**
     * The nanoTime suffix gives each run its own directory and database.
     */
    private static final File DIR = new File(System.getProperty("java.io.tmpdir"), "reverse-harvest-" + System.nanoTime());
    private static final String JDBC_URL = "jdbc:h2:file:" + new File(DIR, "db").getAbsolutePath();
    /**
     * Every job gets the same settings: this database URL and an empty triplestore.dataDir.
     */
    private static final List<String> SETTINGS = Arrays.asList("jdbc.url=" + JDBC_URL, "triplestore.dataDir=");

    @BeforeClass
    public static void publishProperties() throws Exception {
        // Runs once for the class, so the vocabularies are in place for both tests.
        MainProcess.run(DIR, SETTINGS, PropertyPublisher.class);
    }

    @AfterClass
    public static void clean() {
        // Removes the directory with the database files after all tests of the class.
        FileSystemUtils.deleteRecursively(DIR);
    }

    /**
     * Checks the jobs' database in one transaction of the main context.
     */
    private abstract static class Check extends TransactionCallbackWithoutResult {
        /**
         * Set by run just before the callback executes, so doInTransactionWithoutResult can use
         * it.
         */
        CuratorMetadataService curator;

        void run() {
            ClassPathXmlApplicationContext context = TestContexts.startMainContextOn(JDBC_URL);
            // Cleared right after the start, so the URL does not carry into other contexts started
            // in this JVM.
            System.clearProperty("jdbc.url");
            try {
                curator = (CuratorMetadataService) context.getBean("curatorMetadataService");
                ((TransactionTemplate) context.getBean("transactionTemplate")).execute(this);
            } finally {
                context.close();
            }
        }
    }

    /**
     * Maps each element to its name, choosing PropertyValue, then Institution, else ModelComponent
     * by runtime type; any other type fails with ClassCastException. The result is a set, so order
     * and repeats don't matter.
     */
    private static Set<String> names(Collection<?> values) {
        Set<String> names = new HashSet<String>();
        for (Object value : values) {
            names.add(value instanceof PropertyValue ? ((PropertyValue) value).getName()
                    : value instanceof Institution ? ((Institution) value).getName() : ((ModelComponent) value).getName());
        }
        return names;
    }

    private static Set<String> set(String... names) {
        return new HashSet<String>(Arrays.asList(names));
    }

    @Test
    public void propertyPublisherStoresEachVocabularyWithTheValuesOfItsOntologyClass() {
        new Check() {
            protected void doInTransactionWithoutResult(TransactionStatus status) {
                // Values are looked up by their URI; Fortran90 has a separate full name, "Fortran
                // 90".
                PropertyValue fortran = curator.findPropertyValueByUri(PropertyEnum.CODING_LANGUAGE, "Fortran90");
                assertEquals("Fortran90", fortran.getName());
                assertEquals("Fortran 90", fortran.getFullName());
                // PLATFORM must have exactly these two values.
                assertEquals(set("Platform_SGI", "Platform_IBM"), names(curator.findPropertyByName(PropertyEnum.PLATFORM).getValues()));
                // a row of properties of one ontology class shares its values
                assertEquals(curator.findPropertyValueByUri(PropertyEnum.ADVECTION_SCHEME, "FiniteVolume").getIdentifier(),
                        curator.findPropertyValueByUri(PropertyEnum.TRACER_ADVECTION_SCHEME, "FiniteVolume").getIdentifier());
                // RESOLUTION is stored as a user-defined property.
                assertTrue(curator.findPropertyByName(PropertyEnum.RESOLUTION).isUserDefined());
            }
        }.run();
    }

    @Test
    public void reverseHarvestStoresTheModelComponentsWithTheirChildrenAndValues() throws Exception {
        // The components harvest runs within this test, on the database the class-level publish
        // filled.
        MainProcess.run(DIR, SETTINGS, ReverseHarvesterService.class);

        new Check() {
            protected void doInTransactionWithoutResult(TransactionStatus status) {
                ModelComponent ccsm = curator.findModelComponentByName("CCSM3");
                ModelComponent core = curator.findModelComponentByName("CAM Finite Volume Dynamical Core");
                assertEquals("Community Climate System Model, version 3", ccsm.getDescription());
                assertEquals("3.0", ccsm.getSoftwareVersion());
                // CCSM3's only child is the dynamical core.
                assertEquals(set(core.getName()), names(ccsm.getChildren()));
                assertEquals(set("Fortran90"), names(ccsm.getPropertyValues(PropertyEnum.CODING_LANGUAGE)));
                assertEquals(set("T85"), names(ccsm.getPropertyValues(PropertyEnum.RESOLUTION)));
                assertEquals(set("FiniteVolume"), names(core.getPropertyValues(PropertyEnum.TRACER_ADVECTION_SCHEME)));
                assertEquals(set("Finite volume on a latitude-longitude grid"),
                        names(core.getPropertyValues(PropertyEnum.SPATIAL_APPROXIMATION)));
                // The core's first variable must be PS.
                assertEquals("PS", core.getModelComponentVariables().iterator().next().getName());
                // the institution is made once, by the first component naming it
                assertEquals(ccsm.getInstitutions(), core.getInstitutions());
                assertEquals(set("National Center for Atmospheric Research"), names(core.getInstitutions()));
            }
        }.run();
    }
}
