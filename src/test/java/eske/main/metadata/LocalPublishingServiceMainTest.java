/*
 * Stores a dataset with id "ncl.test" before each test. The first test sets the system properties
 * that name that dataset and a temporary directory, runs LocalPublishingServiceMain, and checks
 * which files were published. The second test publishes the same file twice through the service
 * and checks that the second run reports an error and the dataset still holds one copy.
 * publishedNames reads the dataset's files inside a transaction and turns them into sorted
 * strings, so a file's access-point count or a broken access point shows up as a mismatch.
 */
package eske.main.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import eske.TestContexts;
import eske.metadata.complete.PublishingOperation;
import eske.metadata.complete.service.PublishingOperationExectionService;
import eske.model.ObjectIdentity;
import eske.model.ObjectIdentityImpl;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.dataaccess.FileAccessPoint;
import eske.model.metadata.factory.DatasetFactory;
import eske.model.metadata.inventory.LogicalFile;
import eske.model.security.GuestUser;
import eske.service.metadata.api.MetadataService;
import eske.service.publishing.api.LocalPublishingService;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * LocalPublishingServiceMain publishes the directory its settings name into the dataset they
 * name; then the rules of local publishing.
 */
public class LocalPublishingServiceMainTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ClassPathXmlApplicationContext context;
    private MetadataService metadataService;
    private ObjectIdentity dataset;

    @Before
    public void start() {
        context = TestContexts.startMainContext();
        metadataService = (MetadataService) context.getBean("metadataService");
        DatasetFactory factory = (DatasetFactory) context.getBean("datasetFactory");
        // "ncl.test" is the id that the localPublishing.datasetId property refers to in the first
        // test.
        DatasetImpl stored = metadataService.storeDataset((DatasetImpl) factory.createDataset("NCL", "ncl.test",
                metadataService.getGateway(), null, "1", "first", new Date()));
        dataset = new ObjectIdentityImpl(DatasetImpl.class, stored.getIdentifier());
    }

    @After
    public void stop() {
        context.close();
        // The properties set by the tests are cleared so they cannot carry over into later tests
        // in the same JVM.
        System.clearProperty("triplestore.dataDir");
        System.clearProperty("localPublishing.datasetId");
        System.clearProperty("localPublishing.directory");
    }

    /**
     * Creates any missing parent directories and writes the relative path into the file, so every
     * file has content.
     */
    private File file(String path) throws IOException {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(file);
        writer.write(path);
        writer.close();
        return file;
    }

    /**
     * The dataset's current files, each with its number of access points, and each access point
     * that doesn't lead to its file.
     */
    private List<String> publishedNames() {
        TransactionTemplate transaction = (TransactionTemplate) context.getBean("transactionTemplate");
        return transaction.execute(new TransactionCallback<List<String>>() {
            public List<String> doInTransaction(TransactionStatus status) {
                List<String> names = new ArrayList<String>();
                for (LogicalFile file : metadataService.findLogicalFilesForDatasets(Arrays.asList(dataset))) {
                    // Entries take the form "name:count", for example "a.nc:1" for one access
                    // point.
                    names.add(file.getName() + ":" + file.getAllFileAccessPoints().size());
                    for (FileAccessPoint point : file.getAllFileAccessPoints()) {
                        try {
                            // An extra entry is added for each access point that does not resolve
                            // to a regular file, which makes any exact comparison fail.
                            if (!point.getFile().isFile())
                                names.add(file.getName() + " is not at " + point.getAccessURI());
                        } catch (Exception e) {
                            // Checked exceptions are wrapped so they fail the test from inside the
                            // callback.
                            throw new IllegalStateException(e);
                        }
                    }
                }
                // Sorting makes the comparison independent of the order the query returns files
                // in.
                Collections.sort(names);
                return names;
            }
        });
    }

    @Test
    public void publishesTheConfiguredDirectoryRecursivelyIntoTheConfiguredDataset() throws Exception {
        file("a.nc");
        file("sub/b.nc");
        // The two dot-prefixed entries, a file and a directory, are expected to be left out of
        // publishing.
        file(".hidden.nc");
        file(".hiddendir/c.nc");
        // This file sits in a directory whose name has a space, and its own name contains colons;
        // it must still be published under that name.
        file("with space/tas_2000-01-01T00:00.nc");
        System.setProperty("localPublishing.datasetId", "ncl.test");
        System.setProperty("localPublishing.directory", folder.getRoot().getPath());

        LocalPublishingServiceMain.main(new String[0]);

        // Only the three files without a dot prefix are published, each under its bare name with
        // one access point, including b.nc from the subdirectory.
        assertEquals(Arrays.asList("a.nc:1", "b.nc:1", "tas_2000-01-01T00:00.nc:1"), publishedNames());
    }

    @Test
    public void aFilePublishedAgainIsReportedAndNotAddedTwice() throws Exception {
        LocalPublishingService service = (LocalPublishingService) context.getBean("localPublishingService");
        PublishingOperationExectionService executor = (PublishingOperationExectionService) context
                .getBean("defaultThreddsPublishingOperationService");
        HashSet<File> files = new HashSet<File>(Arrays.asList(file("x.nc")));
        DatasetImpl target = metadataService.getDataset(dataset);

        PublishingOperation first = executor.getOperationFor(service.publishFiles(GuestUser.getInstance(), target, files));
        first.getTaskResults();
        // The same file set is published a second time into the same dataset.
        PublishingOperation second = executor.getOperationFor(service.publishFiles(GuestUser.getInstance(), target, files));
        second.getTaskResults();

        assertTrue(first.isComplete() && !first.hasTaskErrorsOrExceptions());
        assertTrue(second.hasTaskErrorsOrExceptions());
        // The second run reports that versioned updates are not implemented, and the file keeps a
        // single access point.
        assertTrue(second.getTaskResultsAsString().contains("Versioned updates of file not yet implemented."));
        assertEquals(Arrays.asList("x.nc:1"), publishedNames());
    }
}
