/*
 * Tests ESMF model-component harvesting in two ways. The first runs ESMFXMLMetadataPublisher
 * through MainProcess on a classpath directory of two documents, against a file H2 database that a
 * test context seeds with the coding-language vocabulary beforehand and reopens afterwards to
 * inspect. The second drives ESMFXMLMetadataHarvester directly: three documents that break the
 * schema must be refused, and loading a second POP document must update the stored component in
 * place. Both need the vocabulary stored before any document is harvested, since coding-language
 * values are matched against it.
 */
package eske.service.publishing.impl.spring.esmf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import eske.MainProcess;
import eske.TestContexts;
import eske.model.metadata.curator.ModelComponent;
import eske.model.metadata.curator.ModelComponentVariable;
import eske.model.metadata.curator.property.Property;
import eske.model.metadata.curator.property.PropertyValue;
import eske.service.metadata.api.MetadataService;
import eske.service.metadata.api.curator.CuratorMetadataService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.SessionFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.PlatformTransactionManager;
import org.xml.sax.SAXException;

/**
 * ESMFXMLMetadataPublisher, run on a directory of two ESMF documents, stores both model
 * components; then the rules of ESMFXMLMetadataHarvester.
 */
public class ESMFXMLMetadataPublisherTest {

    /**
     * A classpath directory; the first test hands its file path to the publisher, and the second
     * loads pop.xml from it.
     */
    private static final String DOCUMENTS = "eske/service/publishing/impl/spring/esmf/documents";

    /**
     * A fresh folder per test, holding the file database and the generated broken documents,
     * deleted after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Clearing jdbc.url in finally, even when startup throws, keeps this test's database file from
     * leaking into contexts started later in the same JVM.
     */
    private static ClassPathXmlApplicationContext open(String jdbcUrl) {
        try {
            return TestContexts.startMainContextOn(jdbcUrl);
        } finally {
            System.clearProperty("jdbc.url");
        }
    }

    /**
     * The coding language vocabulary the documents name values of (as PropertyPublisher stores it).
     */
    private static void storeCodingLanguages(ClassPathXmlApplicationContext context) {
        // The property is stored inside a transaction the test opens itself, so it is committed
        // before any harvest reads it.
        final CuratorMetadataService curator = (CuratorMetadataService) context.getBean("curatorMetadataService");
        TestContexts.inTransaction(context, new Runnable() {
            public void run() {
                Property languages = new Property(Property.PropertyEnum.CODING_LANGUAGE, false);
                // The value's name and URI are both Fortran90; the documents' languages are
                // matched against this entry, so a language not listed here is dropped.
                languages.addValue("Fortran90", "Fortran 90").setUri("Fortran90");
                curator.storeProperty(languages);
            }
        });
    }

    @Test
    public void thePublisherStoresTheModelComponentOfEachDocumentInTheDirectory() throws Exception {
        // A file database rather than an in-memory one, so the seeded vocabulary and the published
        // components outlive each context and are shared with the context MainProcess starts.
        String jdbcUrl = "jdbc:h2:file:" + new File(folder.getRoot(), "db").getAbsolutePath();
        ClassPathXmlApplicationContext context = open(jdbcUrl);
        storeCodingLanguages(context);
        // The seeding context is closed before the publisher runs, so MainProcess works with the
        // database file through its own context.
        context.close();

        // jdbc.url points MainProcess at the same database file, and the document directory's path
        // is passed as the publisher's argument.
        MainProcess.run(folder.getRoot(), Arrays.asList("jdbc.url=" + jdbcUrl, "triplestore.dataDir="),
                ESMFXMLMetadataPublisher.class, new ClassPathResource(DOCUMENTS).getFile().getPath());

        // A new context reads back what the publisher stored.
        context = open(jdbcUrl);
        final CuratorMetadataService curator = (CuratorMetadataService) context.getBean("curatorMetadataService");
        try {
            TestContexts.inTransaction(context, new Runnable() {
                public void run() {
                    ModelComponent pop = curator.findModelComponentByName("POP");
                    ModelComponent cice = curator.findModelComponentByName("CICE");
                    assertEquals("Parallel Ocean Program", pop.getDescription());
                    assertEquals("2.0", pop.getSoftwareVersion());
                    Map<String, String> variables = new HashMap<String, String>();
                    for (ModelComponentVariable variable : pop.getModelComponentVariables()) {
                        // Each variable is recorded as "import/export" flags so one map lookup
                        // checks both.
                        variables.put(variable.getName(), variable.isImportState() + "/" + variable.isExportState());
                    }
                    // SST is export-only and TAUX import-only in the POP document.
                    assertEquals("false/true", variables.get("SST"));
                    assertEquals("true/false", variables.get("TAUX"));
                    // a value outside the vocabulary (Cobol) is left out
                    for (ModelComponent component : Arrays.asList(pop, cice)) {
                        // Both components end up with exactly one coding language, Fortran90, the
                        // only one the vocabulary holds.
                        PropertyValue language = component.getPropertyValues(Property.PropertyEnum.CODING_LANGUAGE).iterator().next();
                        assertEquals(1, component.getPropertyValues(Property.PropertyEnum.CODING_LANGUAGE).size());
                        assertEquals("Fortran90", language.getName());
                    }
                    // an institution missing from the database is stored once, then found
                    assertEquals(pop.getInstitutions(), cice.getInstitutions());
                    assertEquals("Los Alamos National Laboratory", cice.getInstitutions().iterator().next().getName());
                }
            });
        } finally {
            context.close();
        }
    }

    private File document(String name, String text) throws Exception {
        File file = folder.newFile(name);
        FileOutputStream out = new FileOutputStream(file);
        // The XML declaration is prepended and the whole text written as UTF-8, matching the
        // encoding the declaration names.
        out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + text).getBytes("UTF-8"));
        out.close();
        return file;
    }

    @Test
    public void aDocumentThatBreaksTheSchemaIsRefusedAndAStoredComponentIsUpdatedNotDuplicated() throws Exception {
        // This test uses the default main context rather than a file database.
        ClassPathXmlApplicationContext context = TestContexts.startMainContext();
        try {
            storeCodingLanguages(context);
            final CuratorMetadataService curator = (CuratorMetadataService) context.getBean("curatorMetadataService");
            ESMFXMLMetadataHarvester harvester = new ESMFXMLMetadataHarvester((MetadataService) context.getBean("metadataService"),
                    curator, (PlatformTransactionManager) context.getBean("transactionManager"));

            // The three documents lack the name attribute, contain an unknown grid_set element,
            // and use no namespace; each must fail validation.
            for (File broken : Arrays.asList(
                    document("no-name.xml", "<model_component xmlns=\"http://www.esmf.ucar.edu\" version=\"1\"/>"),
                    document("unknown-set.xml", "<model_component xmlns=\"http://www.esmf.ucar.edu\" name=\"X\"><grid_set/></model_component>"),
                    document("no-namespace.xml", "<model_component name=\"X\"/>"))) {
                try {
                    harvester.loadXML(broken);
                    fail(broken.getName() + " is refused");
                } catch (SAXException expected) {
                    // The message text is what tells a validation failure apart from other SAX
                    // errors.
                    assertTrue(expected.getMessage().contains("did not validate"));
                }
            }
            // After every load has failed no document is held, so harvesting yields null and
            // stores nothing.
            assertNull(harvester.harvestModelComponent());

            // The first POP document is harvested and its result kept for comparison with the
            // stored component.
            harvester.loadXML(new ClassPathResource(DOCUMENTS + "/pop.xml").getFile());
            final ModelComponent first = harvester.harvestModelComponent();
            // A second document with the same name POP, version 2.1, one variable SSH and no
            // coding language.
            harvester.loadXML(document("pop-2.1.xml", "<model_component xmlns=\"http://www.esmf.ucar.edu\" name=\"POP\" version=\"2.1\">"
                    + "<variable_set><variable name=\"SSH\"/></variable_set></model_component>"));
            harvester.harvestModelComponent();

            // The stored rows are counted by an HQL query on the name, which would show a
            // duplicate that a lookup returning one component could hide.
            final HibernateTemplate hibernate = new HibernateTemplate((SessionFactory) context.getBean("sessionFactory"));
            TestContexts.inTransaction(context, new Runnable() {
                public void run() {
                    List<?> stored = hibernate.findByNamedParam("from ModelComponent c where c.name = :name", "name", "POP");
                    assertEquals(1, stored.size());
                    ModelComponent pop = (ModelComponent) stored.get(0);
                    // Same identifier as the first harvest, so the stored component was updated
                    // rather than replaced by a new row.
                    assertEquals(first.getIdentifier(), pop.getIdentifier());
                    assertEquals("2.1", pop.getSoftwareVersion());
                    // Only SSH remains: the update replaced POP's variables with those of the new
                    // document instead of merging them.
                    assertEquals(1, pop.getModelComponentVariables().size());
                    assertEquals("SSH", pop.getModelComponentVariables().iterator().next().getName());
                    // The coding language is gone too, since the second document names none.
                    assertFalse(pop.getPropertyValues(Property.PropertyEnum.CODING_LANGUAGE).iterator().hasNext());
                }
            });
        } finally {
            context.close();
        }
    }
}
