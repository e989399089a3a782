/*
 * Before each test a fresh main context is started and one tree is stored in a single transaction:
 * dataset Top with a nested Child, one local file capability, Top's own access point, three files
 * under Top and one under Child. Each test then opens its own transaction through
 * TestContexts.inTransaction and checks the repository beans against that tree. Results are
 * reduced by pids to ID persistent identifiers before comparing. The last test commits a change in
 * one transaction and reads it back in a second.
 */
package eske.dao.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import eske.TestContexts;
import eske.dao.impl.TimeBasedUUIDGenerator;
import eske.dao.metadata.api.DataAccessRepository;
import eske.dao.metadata.api.DatasetRepository;
import eske.dao.metadata.api.LogicalFileRepository;
import eske.dao.metadata.api.ResourceRepository;
import eske.dao.metadata.impl.hibernate.PersistentIdentifierCriteriaImpl;
import eske.model.Gateway;
import eske.model.ObjectIdentity;
import eske.model.ObjectIdentityImpl;
import eske.model.metadata.Dataset;
import eske.model.metadata.DatasetVersion;
import eske.model.metadata.IdentifierType;
import eske.model.metadata.Resource;
import eske.model.metadata.dataaccess.DataAccessCapability;
import eske.model.metadata.dataaccess.StorageType;
import eske.model.metadata.dataaccess.factory.impl.DataAccessCapabilityFactoryImpl;
import eske.model.metadata.dataaccess.factory.impl.DataAccessCapabilityTypeFactoryImpl;
import eske.model.metadata.dataaccess.factory.impl.DatasetAccessPointFactoryImpl;
import eske.model.metadata.dataaccess.factory.impl.FileAccessPointFactoryImpl;
import eske.model.metadata.descriptive.factory.TypedContactFactory;
import eske.model.metadata.descriptive.factory.impl.CADISDescriptiveMetadataFactoryImpl;
import eske.model.metadata.descriptive.factory.impl.DescriptiveMetadataFactoryImpl;
import eske.model.metadata.factory.DatasetVersionFactory;
import eske.model.metadata.factory.impl.DatasetFactoryImpl;
import eske.model.metadata.inventory.LogicalFile;
import eske.model.metadata.inventory.StandardName;
import eske.model.metadata.inventory.StandardNameType;
import eske.model.metadata.inventory.Variable;
import eske.model.metadata.inventory.factory.impl.LogicalFileFactoryImpl;
import eske.model.metadata.inventory.factory.impl.StandardNameFactoryImpl;
import eske.model.metadata.inventory.factory.impl.VariableFactoryImpl;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The metadata repositories on the real context: a stored dataset tree (a dataset with a nested dataset, each with a
 * version, logical files and access points, built with the program's factories) is found back by persistent
 * identifier, by access-point URL and through the download filters.
 */
public class MetadataDAOTest {

    private static final URI BASE = URI.create("file:///data/");

    private ClassPathXmlApplicationContext context;
    private DatasetRepository datasets;
    private LogicalFileRepository files;
    private ResourceRepository resources;
    private DataAccessRepository dataAccess;

    @Before
    public void storeDatasetTree() {
        context = TestContexts.startMainContext();
        datasets = (DatasetRepository) context.getBean("hibernateDatasetRepositoryImpl");
        files = (LogicalFileRepository) context.getBean("hibernateLogicalFileRepositoryImpl");
        resources = (ResourceRepository) context.getBean("hibernateResourceRepositoryImpl");
        dataAccess = (DataAccessRepository) context.getBean("hibernateDataAccessRepositoryImpl");
        // Built from the context's contact and version factories; addFile relies on each dataset
        // it creates having a current version.
        final DatasetFactoryImpl datasetFactory = new DatasetFactoryImpl(
                (TypedContactFactory) context.getBean("typedContactFactory"),
                (DatasetVersionFactory) context.getBean("datasetVersionFactory"), new DescriptiveMetadataFactoryImpl(),
                new CADISDescriptiveMetadataFactoryImpl());
        final Gateway gateway = (Gateway) context.getBean("gateway");
        TestContexts.inTransaction(context, new Runnable() {
            public void run() {
                // Name "Local", this base and type "File" together identify the capability; the
                // lookups at the end of findsResourcesAndCapabilitiesByUrl change one of them at a
                // time.
                DataAccessCapability local = new DataAccessCapabilityFactoryImpl().createDataAccessCapability("Local",
                        BASE, new DataAccessCapabilityTypeFactoryImpl().createDataAccessCapabilityType("File"), null);
                // air_temperature goes to both tas.nc files and precipitation_flux only to Top's
                // pr.nc, so the variable filter later finds two air_temperature variables.
                StandardName airTemperature = new StandardNameFactoryImpl().create("air_temperature", StandardNameType.CF);
                StandardName precipitation = new StandardNameFactoryImpl().create("precipitation_flux", StandardNameType.CF);
                Dataset top = datasetFactory.createDataset("Top", "ds.top", gateway, null, "1", "first", null);
                Dataset child = datasetFactory.createDataset("Child", "ds.child", gateway, null, "1", "first", null);
                // Only Top is passed to storeDataset below; the tests still find ds.child and its
                // file, so Child is stored as part of Top.
                top.addChildDataset(child);
                new DatasetAccessPointFactoryImpl().createDatasetAccessPoint(top, local, URI.create("top"), null, null);
                addFile(top, "tas.nc", local, "tas", airTemperature);
                addFile(top, "pr.nc", local, "pr", precipitation);
                // readme.txt gets no variable and does not end in .nc, so it drops out of both the
                // "%.nc" name filter and the variable filter.
                addFile(top, "readme.txt", local, null, null);
                addFile(child, "tas.nc", local, "tas", airTemperature);
                datasets.storeDataset(top);
            }
        });
    }

    /** A file of the dataset's current version, stored under "file:///data/<dataset name>/", with a variable when one is named. */
    private static void addFile(Dataset dataset, String name, DataAccessCapability capability, String variableName,
            StandardName standardName) {
        // The file and its variable both belong to the current version, the one whose files the
        // filter tests read.
        DatasetVersion version = dataset.getCurrentDatasetVersion();
        // The file's identifier extends its dataset's, e.g. ds.top plus tas.nc gives
        // ds.top.tas.nc, so the same file name under Top and Child gets distinct identifiers.
        String id = dataset.getIdentifierOfTypeId().getPersistentIdentifier() + "." + name;
        LogicalFile file = new LogicalFileFactoryImpl().createLogicalFile(id, id, "1", version, name, 1L, null, null,
                null);
        file.addFileAccessPoint(new FileAccessPointFactoryImpl().createFileAccessPoint(file,
                URI.create(dataset.getName().toLowerCase()), capability, StorageType.PERMANENT));
        if (variableName != null) {
            // Each variable gets a time-based UUID identifier, which the variable filter later
            // wraps in an ObjectIdentityImpl.
            Variable variable = new VariableFactoryImpl(new TimeBasedUUIDGenerator()).create(version, variableName,
                    standardName);
            version.addVariable(variable);
            file.addVariable(variable);
        }
    }

    @After
    public void stop() {
        context.close();
    }

    @Test
    public void findsDatasetsAndFilesByThePersistentIdentifierOfTheirOwnKind() {
        TestContexts.inTransaction(context, new Runnable() {
            public void run() {
                // The dataset lookup answers only for datasets: given a file's identifier,
                // ds.top.tas.nc, it gives null, and the file repository likewise gives null for a
                // dataset's.
                assertEquals("Top", datasets.findBy(id("ds.top")).getName());
                assertEquals("Child", datasets.findBy(id("ds.child")).getName());
                assertNull(datasets.findBy(id("ds.top.tas.nc")));
                assertTrue(datasets.datasetExists(id("ds.child")));
                assertFalse(datasets.datasetExists(id("ds.top.tas.nc")));
                assertFalse(datasets.datasetExists(id("ds.none")));

                LogicalFile file = files.findBy(id("ds.child.tas.nc"));
                // Child's tas.nc shows a file leads back to its own dataset, not to Top, which
                // holds a file of the same name.
                assertEquals("Child", file.getDataset().getName());
                assertNull(files.findBy(id("ds.top")));
                assertNull(files.findBy(id("ds.none.tas.nc")));
            }
        });
    }

    @Test
    public void findsResourcesAndCapabilitiesByUrl() {
        TestContexts.inTransaction(context, new Runnable() {
            public void run() {
                URI topFile = URI.create("file:///data/top/tas.nc");
                // The URL is the capability base plus the dataset's relative path and the file
                // name; the found access point must report the same URL and belong to
                // ds.top.tas.nc.
                assertEquals(topFile, dataAccess.findFileAccessPointByUrl(topFile).getAccessURI());
                assertEquals(Arrays.asList("ds.top.tas.nc"), pids(Collections.singleton(
                        dataAccess.findFileAccessPointByUrl(topFile).getLogicalFile())));
                assertNull(dataAccess.findFileAccessPointByUrl(URI.create("file:///data/none/tas.nc")));

                // findByAccessPointURL answers with whichever resource owns the URL: a file for a
                // file URL, a dataset for a dataset's own access point.
                assertEquals(Arrays.asList("ds.child.tas.nc"), pids(Collections.singleton(
                        resources.findByAccessPointURL(URI.create("file:///data/child/tas.nc")))));
                assertEquals(Arrays.asList("ds.top"), pids(Collections.singleton(
                        resources.findByAccessPointURL(URI.create("file:///data/top")))));
                assertNull(resources.findByAccessPointURL(URI.create("file:///data/none")));

                assertNotNull(dataAccess.findDataAccessCapabilityBy("Local", BASE, "File"));
                // Changing only the type name, or below only the base URI, is enough for no match.
                assertNull(dataAccess.findDataAccessCapabilityBy("Local", BASE, "TDS"));
                assertNull(dataAccess.findDataAccessCapabilityBy("Local", URI.create("file:///other/"), "File"));
            }
        });
    }

    @Test
    public void filtersTheFilesOfTheCurrentVersionByNameAndVariable() {
        TestContexts.inTransaction(context, new Runnable() {
            public void run() {
                Dataset top = datasets.findBy(id("ds.top"));
                List<ObjectIdentity> none = Collections.emptyList();
                // An empty name pattern with no variables lists all three of Top's files; "%.nc",
                // with % as wildcard, drops readme.txt.
                assertEquals(Arrays.asList("ds.top.pr.nc", "ds.top.readme.txt", "ds.top.tas.nc"),
                        pids(datasets.getFilteredLogicalFiles(top, "", none)));
                assertEquals(Arrays.asList("ds.top.pr.nc", "ds.top.tas.nc"),
                        pids(datasets.getFilteredLogicalFiles(top, "%.nc", none)));

                List<ObjectIdentity> airTemperature = new ArrayList<ObjectIdentity>();
                // Both tas variables, one per dataset version, carry air_temperature, hence two
                // identities.
                for (Variable variable : datasets.findVariablesByStandardName("air_temperature", StandardNameType.CF)) {
                    airTemperature.add(new ObjectIdentityImpl(Variable.class, variable.getIdentifier()));
                }
                assertEquals(2, airTemperature.size());
                // With the variable filter only Top's tas.nc remains: pr.nc lacks the variable,
                // and Child's tas.nc is in another version.
                assertEquals(Arrays.asList("ds.top.tas.nc"), pids(datasets.getFilteredLogicalFiles(top, "", airTemperature)));
                assertEquals(Arrays.asList("ds.top.tas.nc"), pids(datasets.getFilteredLogicalFiles(top, "t%", airTemperature)));
                // The pattern is matched against the file name rather than the identifier: "t%"
                // keeps tas.nc though its identifier starts with ds., and "p%" selects only pr.nc,
                // which has no air_temperature variable, so nothing is left.
                assertEquals(Collections.emptyList(), pids(datasets.getFilteredLogicalFiles(top, "p%", airTemperature)));

                List<ObjectIdentity> versions = new ArrayList<ObjectIdentity>();
                for (String dataset : Arrays.asList("ds.top", "ds.child")) {
                    versions.add(new ObjectIdentityImpl(DatasetVersion.class,
                            datasets.findBy(id(dataset)).getCurrentDatasetVersion().getIdentifier()));
                }
                assertEquals(Arrays.asList("ds.child", "ds.top"), pids(datasets.getWithFilteredLogicalFiles(versions, "")));
                // Only Top has a file starting with p, pr.nc; Child has just tas.nc.
                assertEquals(Arrays.asList("ds.top"), pids(datasets.getWithFilteredLogicalFiles(versions, "p%")));
            }
        });
    }

    @Test
    public void publishedDatasetsAreThoseWhoseCurrentVersionIsPublished() {
        TestContexts.inTransaction(context, new Runnable() {
            public void run() {
                assertEquals(Arrays.asList("ds.child", "ds.top"), pids(datasets.getPublishedDatasets()));
                // The retraction is made in its own transaction so the query in the next one sees
                // it committed.
                datasets.findBy(id("ds.child")).getCurrentDatasetVersion().retract();
            }
        });
        TestContexts.inTransaction(context, new Runnable() {
            public void run() {
                assertEquals(Arrays.asList("ds.top"), pids(datasets.getPublishedDatasets()));
            }
        });
    }

    private static PersistentIdentifierCriteriaImpl id(String value) {
        // Every lookup uses the ID identifier type, the one pids and addFile read back through
        // getIdentifierOfTypeId.
        return new PersistentIdentifierCriteriaImpl(IdentifierType.ID, value);
    }

    /** The sorted ID persistent identifiers of the resources. */
    private static List<String> pids(Collection<? extends Resource> found) {
        List<String> result = new ArrayList<String>();
        for (Resource resource : found) {
            result.add(resource.getIdentifierOfTypeId().getPersistentIdentifier());
        }
        // Sorting makes the comparison independent of the order in which the repositories return
        // results.
        Collections.sort(result);
        return result;
    }
}
