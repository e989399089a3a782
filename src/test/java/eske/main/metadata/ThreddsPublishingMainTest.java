/*
 * Runs ThreddsPublishingMain in-process against a main context that is started fresh for each
 * test, then checks both the printed output and what the dataset repository holds afterwards. The
 * static helpers are shared with PopulateMainsTest: catalog resolves a test resource to a URI
 * string, run invokes the main and returns its printed text, and read opens a transaction and
 * passes a Lookup a Datasets view that finds datasets by ID-type persistent identifier. The files
 * and parentId helpers flatten datasets into sorted strings, so each test can assert on a single
 * list. One test instead runs the main as separate processes in a temporary directory with its own
 * settings.
 */
package eske.main.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import eske.MainProcess;
import eske.TestContexts;
import eske.dao.metadata.api.DatasetRepository;
import eske.dao.metadata.impl.hibernate.PersistentIdentifierCriteriaImpl;
import eske.model.GatewayImpl;
import eske.model.metadata.CoordinateAxis;
import eske.model.metadata.Dataset;
import eske.model.metadata.DatasetContainer;
import eske.model.metadata.DatasetVersion;
import eske.model.metadata.IdentifierType;
import eske.model.metadata.Link;
import eske.model.metadata.TimeFrequency;
import eske.model.metadata.dataaccess.FileAccessPoint;
import eske.model.metadata.inventory.LogicalFile;
import eske.model.metadata.inventory.Variable;
import eske.model.security.Group;
import eske.model.security.Operation;
import eske.model.security.Principal;
import eske.model.security.User;
import eske.service.metadata.api.MetadataService;
import eske.service.security.AccountSecurityTest;
import eske.service.security.api.AccountService;
import eske.service.security.api.AuthorizationTokenService;
import eske.service.security.api.RemoteAuthorizationService;
import eske.service.security.api.RemoteAuthorizationTokenGenerationService;

import java.io.File;
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.safehaus.uuid.UUID;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.security.context.SecurityContextHolder;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * ThreddsPublishingMain with each form of its arguments, on a small catalog tree of the
 * test resources (nested datasets, variables, coverages, two services, a catalog reference that
 * refers back); then an unreadable catalog, a catalog published twice, catalogs referenced from
 * the top of a catalog, and an unknown dataset to delete or to publish under.
 */
public class ThreddsPublishingMainTest {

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

    public static String catalog(String name) throws Exception {
        // The name must exist under the thredds test resources, because getResource returns null
        // for a missing one and toURI would then throw a NullPointerException; the
        // unreadable-catalog test builds its missing URI by string replacement for that reason.
        return ThreddsPublishingMainTest.class.getResource("/eske/metadata/thredds/" + name).toURI().toString();
    }

    public static String run(String... args) throws Exception {
        // The arguments go to the main unchanged, and the returned text is what the run printed,
        // which the tests search with contains.
        return MainProcess.printedBy(ThreddsPublishingMain.class, args);
    }

    /** Reads the stored datasets in a transaction: the callback gets a lookup by persistent id. */
    static <T> T read(ClassPathXmlApplicationContext context, final Lookup<T> lookup) {
        // Every findBy runs inside the transaction callback, so a Lookup must turn the datasets
        // into plain values, as each one here does, before read returns.
        final DatasetRepository repository = (DatasetRepository) context.getBean("hibernateDatasetRepositoryImpl");
        return ((TransactionTemplate) context.getBean("transactionTemplate")).execute(new TransactionCallback<T>() {
            public T doInTransaction(TransactionStatus status) {
                return lookup.read(new Datasets() {
                    public Dataset get(String id) {
                        // The deletion and unreadable-catalog tests expect null here for an
                        // identifier that has no dataset.
                        return repository.findBy(new PersistentIdentifierCriteriaImpl(IdentifierType.ID, id));
                    }
                });
            }
        });
    }

    /**
     * Finds a stored dataset by its ID-type persistent identifier; it is meant to be used only
     * within the read callback.
     */
    interface Datasets {
        Dataset get(String id);
    }

    /**
     * Runs inside the read transaction, and its result is what read returns.
     */
    interface Lookup<T> {
        T read(Datasets datasets);
    }

    /** "name size access URIs" of each file of the dataset's current version, sorted. */
    static List<String> files(Dataset dataset) {
        List<String> files = new ArrayList<String>();
        // Each file becomes "persistentId name size [uri(type), ...]", e.g.
        // "sample.run.ocn.tos_1979.v1 tos_1979.nc 0 [.../ocn/tos_1979.nc(TDS)]".
        for (LogicalFile file : dataset.getCurrentDatasetVersion().getLogicalFiles()) {
            List<String> uris = new ArrayList<String>();
            for (FileAccessPoint accessPoint : file.getAllFileAccessPoints()) {
                uris.add(accessPoint.getAccessURI() + "(" + accessPoint.getDataAccessCapability().getType() + ")");
            }
            // Sorting both the access points and the files gives a fixed order, so the string
            // comparisons do not depend on the order of the collections.
            Collections.sort(uris);
            files.add(file.getIdentifierOfTypeId().getPersistentIdentifier() + " " + file.getName() + " "
                    + file.getSize() + " " + uris);
        }
        Collections.sort(files);
        return files;
    }

    static String parentId(Dataset dataset) {
        DatasetContainer parent = dataset.getParent();
        // A top-level dataset has no parent, so its gateway's name is reported instead; that is
        // the "local" in "sample.run in local".
        return parent == null ? dataset.getGateway().getName()
                : ((Dataset) parent).getIdentifierOfTypeId().getPersistentIdentifier();
    }

    @Test
    public void publishesTheCatalogTreeWithItsDatasetsFilesAndMetadata() throws Exception {
        // With only a catalog as argument, the tree is published at the top level, directly under
        // the gateway.
        String printed = run(catalog("sample_catalog.xml"));

        assertTrue(printed, printed.startsWith("Harvesting start: "));
        assertTrue(printed, printed.contains("Completed."));
        // The catalog defines two services, and the run prints each of them.
        assertTrue(printed, printed.contains("service: dods") && printed.contains("service: fileServer"));
        assertTrue(printed, printed.contains("Harvesting complete: "));
        List<String> found = read(context, new Lookup<List<String>>() {
            public List<String> read(Datasets datasets) {
                Dataset run = datasets.get("sample.run");
                List<String> found = new ArrayList<String>();
                for (String id : Arrays.asList("sample.run", "sample.run.atm", "sample.run.ocn")) {
                    Dataset dataset = datasets.get(id);
                    // Each line reads "id in parent: name versionCount [files]".
                    found.add(id + " in " + parentId(dataset) + ": " + dataset.getName() + " "
                            + dataset.getDatasetVersions().size() + " " + files(dataset));
                }
                found.add(run.getDescription());
                for (Link link : run.getDescriptiveMetadata().getRelatedLinks()) {
                    found.add(link.getText() + " " + link.getURI() + " " + link.getType());
                }
                for (TimeFrequency frequency : run.getDescriptiveMetadata().getTimeFrequencies()) {
                    found.add(frequency.getName());
                }
                // The variable is looked up in the current version of the top dataset.
                Variable tas = run.getCurrentDatasetVersion().findVariable("tas");
                found.add(tas.getName() + " " + tas.getUnits().getSymbol() + " " + tas.getDescription());
                List<String> axes = new ArrayList<String>();
                for (CoordinateAxis axis : run.getGeophysicalProperties().getCoordinateAxes()) {
                    // An axis without a unit prints as "null"; the axes are sorted because their
                    // collection order is not compared.
                    axes.add(axis.getType() + " " + (axis.getUnit() == null ? null : axis.getUnit().getSymbol()));
                }
                Collections.sort(axes);
                found.add(axes.toString());
                return found;
            }
        });
        String fileServer = "http://localhost:8080/thredds/fileServer/sample/";
        String dods = "http://localhost:8080/thredds/dodsC/sample/";
        // sample.run holds no files of its own. The atm files carry a file size of 0 for pr and
        // 12000 for tas, each with both an OPENDAP and a TDS access point, while the ocn file has
        // only the fileServer one.
        assertEquals(Arrays.asList(
                "sample.run in local: Sample run 1 []",
                "sample.run.atm in sample.run: Atmosphere 1 ["
                        + "sample.run.atm.pr_1979.v1 pr_1979.nc 0 [" + dods + "atm/pr_1979.nc(OPENDAP), "
                        + fileServer + "atm/pr_1979.nc(TDS)], "
                        + "sample.run.atm.tas_1979.v1 tas_1979.nc 12000 [" + dods + "atm/tas_1979.nc(OPENDAP), "
                        + fileServer + "atm/tas_1979.nc(TDS)]]",
                "sample.run.ocn in sample.run: Ocean 1 [sample.run.ocn.tos_1979.v1 tos_1979.nc 0 ["
                        + fileServer + "ocn/tos_1979.nc(TDS)]]",
                "A sample model run",
                "info http://localhost:8080/sample/info.html INFO",
                "monthly",
                "tas K Surface air temperature",
                "[LATITUDE degrees_north, LONGITUDE degrees_east, TIME month]"), found);
    }

    @Test
    public void publishesAsTheUserGrantingTheGroupItsPermission() throws Exception {
        AccountService accountService = (AccountService) context.getBean("accountService");
        GatewayImpl gateway = (GatewayImpl) context.getBean("gateway");
        // The user and the group must already be stored, because the run names them as -u and
        // -perm arguments.
        accountService.storeUser(new User(gateway, "fred", "fred-pw", "Fred", "Example", "fred@mail.example"));
        accountService.storeGroup(new Group(gateway, "Readers", "Readers", true, false));

        // "-u fred" publishes as that user, and "-perm Readers READ" grants the Readers group READ
        // on each published dataset.
        String printed = run("-u", "fred", "-perm", "Readers", "READ", catalog("sample_catalog.xml"));

        assertTrue(printed, printed.contains("Group permission: READ"));
        List<String> readers = read(context, new Lookup<List<String>>() {
            public List<String> read(Datasets datasets) {
                List<String> readers = new ArrayList<String>();
                for (String id : Arrays.asList("sample.run", "sample.run.atm", "sample.run.ocn")) {
                    for (Principal principal : datasets.get(id).getPrincipalsForOperation(Operation.READ)) {
                        // The cast is there because the only principal granted in this test is the
                        // Readers group.
                        readers.add(id + " " + ((Group) principal).getName());
                    }
                }
                return readers;
            }
        });
        assertEquals(Arrays.asList("sample.run Readers", "sample.run.atm Readers", "sample.run.ocn Readers"), readers);
    }

    @Test
    public void republishingMakesNewVersionsAndDeletingRemovesTheTree() throws Exception {
        // A first plain publish, so that the -version run below has existing datasets to add
        // versions to.
        run(catalog("sample_catalog.xml"));

        // "-version sample.run" publishes the same catalog again as new versions of the existing
        // tree.
        String printed = run("-version", "sample.run", catalog("sample_catalog.xml"));

        assertTrue(printed, printed.contains("Completed.") && !printed.contains("Exception"));
        List<String> versions = read(context, new Lookup<List<String>>() {
            public List<String> read(Datasets datasets) {
                List<String> versions = new ArrayList<String>();
                for (String id : Arrays.asList("sample.run", "sample.run.atm", "sample.run.ocn")) {
                    Dataset dataset = datasets.get(id);
                    List<String> states = new ArrayList<String>();
                    for (DatasetVersion version : dataset.getDatasetVersions()) {
                        states.add(version.getPublishedState() + " " + version.getLogicalFiles().size());
                    }
                    versions.add(id + " in " + parentId(dataset) + " " + states);
                }
                versions.add(files(datasets.get("sample.run.ocn")).toString());
                return versions;
            }
        });
        // Each dataset now has two PUBLISHED versions with the same file counts as before, and the
        // file in the current ocn version carries the suffix v2 instead of v1.
        assertEquals(Arrays.asList("sample.run in local [PUBLISHED 0, PUBLISHED 0]",
                "sample.run.atm in sample.run [PUBLISHED 2, PUBLISHED 2]",
                "sample.run.ocn in sample.run [PUBLISHED 1, PUBLISHED 1]",
                "[sample.run.ocn.tos_1979.v2 tos_1979.nc 0 [http://localhost:8080/thredds/fileServer/sample/ocn/tos_1979.nc(TDS)]]"),
                versions);

        // "-d sample.run" deletes the dataset, and the lookups below show that its two children
        // are gone too.
        printed = run("-d", "sample.run");

        assertTrue(printed, printed.contains("Transition Dataset: sample.run to State: deleted"));
        assertEquals(Arrays.asList(true, true, true), read(context, new Lookup<List<Boolean>>() {
            public List<Boolean> read(Datasets datasets) {
                return Arrays.asList(datasets.get("sample.run") == null, datasets.get("sample.run.atm") == null,
                        datasets.get("sample.run.ocn") == null);
            }
        }));
    }

    @Test
    public void aFileOfACatalogPublishedTwiceIsFoundByItsURLInTheCurrentVersionAndAuthorized() throws Exception {
        // Published twice with READ for Guest, so the file's URL is found in two versions and the
        // lookup must choose the current one.
        run("-perm", "Guest", "READ", catalog("sample_catalog.xml"));
        run("-perm", "Guest", "READ", catalog("sample_catalog.xml"));
        String url = "http://localhost:8080/thredds/fileServer/sample/ocn/tos_1979.nc";

        // The registered user "reader" is authorized to read the URL.
        assertTrue(((RemoteAuthorizationService) context.getBean("remoteAuthorizationService")).authorize(
                AccountSecurityTest.registeredUser(context, "reader").getOpenid(), url, "read"));
        // findLogicalFileByUrl must return the file of the current version; its identifier is
        // compared with the first file of sample.run.ocn's current version.
        assertEquals(read(context, new Lookup<Object>() {
            public Object read(Datasets datasets) {
                return datasets.get("sample.run.ocn").getCurrentDatasetVersion().getLogicalFiles().iterator().next()
                        .getIdentifier();
            }
        }), ((MetadataService) context.getBean("metadataService")).findLogicalFileByUrl(url).getIdentifier());
    }

    @Test
    public void aTokenForTheURLOfARepublishedFileNamesTheCurrentAccessPoint() throws Exception {
        // The first run creates sample.run, and the next two publish sample_river.xml under it
        // twice, so sample.run.rof has a replaced version.
        run("-perm", "Guest", "READ", catalog("sample_catalog.xml"));
        run("-perm", "Guest", "READ", "sample.run", catalog("sample_river.xml"));
        run("-perm", "Guest", "READ", "sample.run", catalog("sample_river.xml"));
        // The token is generated for the signed-in user, and the finally block clears the security
        // context so the sign-in does not carry over.
        AccountSecurityTest.signIn(AccountSecurityTest.registeredUser(context, "reader"));
        try {
            // Asks for a token for a file path, and takes the authzToken parameter from the URL
            // that comes back.
            String url = ((RemoteAuthorizationTokenGenerationService) context.getBean(
                    "remoteAuthorizationTokenGenerationService")).generateAuthorizationTokens(
                    Arrays.asList("file:/data/sample/rof/rof_1979.nc")).get(0);
            // The token must validate against the download URI of the current version's access
            // point, which is read inside a transaction.
            URI current = read(context, new Lookup<URI>() {
                public URI read(Datasets datasets) {
                    return datasets.get("sample.run.rof").getCurrentDatasetVersion().getLogicalFiles().iterator()
                            .next().getAllFileAccessPoints().iterator().next().getDownloadURI();
                }
            });
            ((AuthorizationTokenService) context.getBean("authorizationTokenService")).validate(
                    new UUID(url.replaceAll(".*authzToken=([-0-9a-f]+).*", "$1")), current);
        } finally {
            SecurityContextHolder.clearContext();
        }
    }

    /**
     * The main runs here as separate processes, and the timeout bounds the whole test.
     */
    @Test(timeout = 300000)
    public void anUnknownDatasetEndsTheRunWithTheMessage() throws Exception {
        File dir = Files.createTempDirectory("publishing").toFile();
        // Passes this JVM's jdbc.url on, so the child processes use the same database as the test.
        List<String> settings = Arrays.asList("jdbc.url=" + System.getProperty("jdbc.url"), "triplestore.dataDir=");
        // Deleting an identifier that has no dataset ends the run with a message.
        String printed = MainProcess.run(dir, settings, 1, 120, ThreddsPublishingMain.class.getName(), "-d",
                "no.such.dataset");

        assertTrue(printed, printed.contains("No dataset with the identifier no.such.dataset"));

        // Each line of the command file is one command: a catalog on its own, or a parent
        // identifier followed by a catalog.
        File commands = new File(dir, "commands.txt");
        Files.write(commands.toPath(), Arrays.asList(catalog("sample_catalog.xml"),
                "no.such.parent " + catalog("sample_files.xml")), Charset.forName("UTF-8"));
        printed = MainProcess.run(dir, settings, 1, 120, ThreddsPublishingMain.class.getName(), "-f",
                commands.getPath());

        // The first line still reports its published datasets and files, and the second line's
        // unknown parent is reported as well.
        assertTrue(printed, printed.contains("Published 2 datasets and 2 files from THREDDS catalog "
                + catalog("sample_catalog.xml")) && printed.contains("No dataset with the identifier no.such.parent"));
    }

    @Test
    public void catalogsReferencedFromTheTopOfACatalogAllGoUnderTheDataset() throws Exception {
        run(catalog("sample_catalog.xml"));

        // A leading dataset identifier publishes the catalog under that existing dataset instead
        // of under the gateway.
        String printed = run("sample.run", catalog("sample_more.xml"));

        assertTrue(printed, printed.contains("Completed.") && !printed.contains("Exception"));
        // Each catalog referenced from the top of sample_more.xml ends up as a child of
        // sample.run, with its own file count.
        assertEquals(Arrays.asList("sample.run.ice in sample.run: 2 files", "sample.run.lnd in sample.run: 1 files",
                "sample.run.rof in sample.run: 1 files"), read(context, new Lookup<List<String>>() {
            public List<String> read(Datasets datasets) {
                List<String> found = new ArrayList<String>();
                for (String id : Arrays.asList("sample.run.ice", "sample.run.lnd", "sample.run.rof")) {
                    Dataset dataset = datasets.get(id);
                    found.add(id + " in " + parentId(dataset) + ": "
                            + dataset.getCurrentDatasetVersion().getLogicalFiles().size() + " files");
                }
                return found;
            }
        }));
    }

    @Test
    public void aFileGoesIntoTheDatasetItIsPublishedUnderOnceAndNeverUnderTheGateway() throws Exception {
        run(catalog("sample_catalog.xml"));

        // Published under the gateway, the file is refused because it is not inside any dataset.
        String underGateway = run(catalog("sample_files.xml"));
        String underRun = run("sample.run", catalog("sample_files.xml"));
        // A second publish under the same dataset is refused, because the file sample.extra.v1
        // already exists.
        String again = run("sample.run", catalog("sample_files.xml"));

        assertTrue(underGateway, underGateway.contains("The file sample.extra is not inside a dataset"));
        assertTrue(underRun, underRun.contains("Completed."));
        assertTrue(again, again.contains("The file sample.extra.v1 is already published."));
        // sample.run ends up with exactly one file, the one from the single successful publish.
        assertEquals("[sample.extra.v1 extra.nc 0 [http://localhost:8080/thredds/fileServer/extra.nc(TDS)]]",
                read(context, new Lookup<String>() {
                    public String read(Datasets datasets) {
                        return files(datasets.get("sample.run")).toString();
                    }
                }));
    }

    @Test
    public void aCatalogThatCannotBeReadEndsInTheReportedFailure() throws Exception {
        // Built by replacing the name rather than by calling catalog, which would throw for a
        // resource that does not exist.
        String missing = catalog("sample_catalog.xml").replace("sample_catalog.xml", "no_such_catalog.xml");

        String printed = run(missing);

        // The failure to read is reported, nothing is published, and the harvest still prints its
        // completion line.
        assertTrue(printed, printed.contains("Invalid THREDDS catalog (URI: " + missing + ") Exception: java.io.FileNotFoundException"));
        assertTrue(printed, printed.contains("Nothing could be published from THREDDS catalog " + missing));
        assertTrue(printed, printed.contains("Harvesting complete: "));
        // No dataset was stored.
        assertNull(read(context, new Lookup<Dataset>() {
            public Dataset read(Datasets datasets) {
                return datasets.get("sample.run");
            }
        }));
    }
}
