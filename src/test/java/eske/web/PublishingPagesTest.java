/*
 * Drives the publishing, CADIS and PI pages of the web application through mock requests, and
 * checks the pages, redirects, form errors and stored metadata they produce. publish() runs once
 * for the class: it starts a WebApp whose cadis.kml.basePath points at a temporary directory,
 * builds a PublishedCatalog there and adds the root administrator. It then gives group Root WRITE
 * on both datasets, gives the ice dataset a file access point at the uploads directory, makes that
 * dataset represent the Sea Ice project, stores a small CADIS vocabulary and signs in a root
 * session and an alice session. Every test shares these static fields and the same stored data,
 * which several tests change. Helpers post forms, collect binding errors, pull parameters out of
 * redirects and read lazily loaded collections inside a transaction.
 */
package eske.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import eske.dao.metadata.api.DataAccessRepository;
import eske.model.AbstractPersistableEntity;
import eske.model.ObjectIdentityImpl;
import eske.model.metadata.CoordinateAxis;
import eske.model.metadata.CoordinateType;
import eske.main.metadata.ThreddsPublishingMainTest;
import eske.model.metadata.DataFormatImpl;
import eske.model.metadata.Dataset;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.GeospatialCoordinateAxis;
import eske.model.metadata.Taxonomy;
import eske.model.metadata.TimeCoordinateAxis;
import eske.model.metadata.TimeFrequency;
import eske.model.metadata.activities.observing.factory.impl.InstrumentTypeFactoryImpl;
import eske.model.metadata.activities.observing.factory.impl.PlatformTypeFactoryImpl;
import eske.model.metadata.activities.project.ProjectImpl;
import eske.model.metadata.dataaccess.factory.impl.DatasetAccessPointFactoryImpl;
import eske.model.metadata.factory.LocationFactory;
import eske.model.metadata.factory.TopicFactory;
import eske.model.metadata.inventory.LogicalFile;
import eske.model.security.Operation;
import eske.service.metadata.api.MetadataService;
import eske.service.security.api.AccountService;
import eske.utils.spring.SelectableElement;
import eske.model.metadata.LinkType;
import eske.service.metadata.api.CatalogService;
import eske.web.controllers.cadis.publish.CadisCommand;
import eske.web.controllers.cadis.publish.InstrumentTypePropertyEditor;
import eske.web.controllers.cadis.publish.LinkTypePropertyEditor;
import eske.web.controllers.cadis.publish.LocationPropertyEditor;
import eske.web.controllers.cadis.publish.PlatformTypePropertyEditor;
import eske.web.controllers.cadis.publish.ProjectPropertyEditor;
import eske.web.controllers.cadis.publish.TimeFrequencyPropertyEditor;
import eske.web.controllers.cadis.publish.TopicPropertyEditor;

import java.beans.PropertyEditor;
import java.io.File;
import java.io.FileWriter;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.validation.BindingResult;
import org.springframework.validation.Errors;
import org.springframework.validation.ObjectError;

/**
 * Publishing pages through web.xml's filters and dispatcher, on the published catalogue: an administrator of
 * the group Root ("root"), who may write ds.temp and ds.ice, creates projects and collections, adds,
 * uploads and renames files and publishes a CADIS dataset; alice may only read.
 */
public class PublishingPagesTest {

    /**
     * Shared by all tests in the class and set only by publish().
     */
    private static WebApp app;
    private static PublishedCatalog catalog;
    /**
     * Signed-in sessions: root may write both datasets through the group Root, while alice only
     * holds the READ grant from the catalogue.
     */
    private static MockHttpSession root;
    private static MockHttpSession alice;
    /**
     * Temporary directory holding the published files, the uploads directory, extra files that
     * tests write, and the kml directory.
     */
    private static File dir;
    private static File uploads;

    @BeforeClass
    public static void publish() throws Exception {
        dir = Files.createTempDirectory("publish").toFile();
        // Set before the WebApp is created; the PI test writes dir/kml/stations.kml and expects it
        // to be served for /kml/stations.kml.
        System.setProperty("cadis.kml.basePath", dir.getPath());
        app = new WebApp();
        final ApplicationContext context = app.getRootContext();
        catalog = new PublishedCatalog(context, dir);
        final AccountService accounts = catalog.accountService;
        final MetadataService metadata = catalog.metadataService;
        // root has to exist before the signIn call at the end of this method.
        catalog.addRootAdministrator();
        uploads = new File(dir, "uploads");
        uploads.mkdirs();
        new TransactionTemplate((org.springframework.transaction.PlatformTransactionManager) context
                .getBean("transactionManager")).execute(new TransactionCallbackWithoutResult() {
            protected void doInTransactionWithoutResult(TransactionStatus status) {
                // Both datasets are reloaded by identifier inside this transaction before being
                // changed; the catalogue's own instances are only used to find them and to tell,
                // by reference, which one is the ice dataset.
                for (DatasetImpl dataset : new DatasetImpl[] { catalog.temperature, catalog.ice }) {
                    DatasetImpl stored = metadata.getDataset(dataset.getIdentifier());
                    stored.addPermission(accounts.getGroup("Root"), Operation.WRITE);
                    if (dataset == catalog.ice) {
                        // Only the ice dataset gets a file access point, whose URI is the absolute
                        // uploads path; the upload test expects that path as the form's
                        // destinationDir and refuses dir itself.
                        new DatasetAccessPointFactoryImpl().createDatasetAccessPoint(stored, ((DataAccessRepository) context
                                .getBean("hibernateDataAccessRepositoryImpl")).findDataAccessCapabilityBy("file",
                                URI.create("file:///"), "File"), URI.create(uploads.getAbsolutePath()), null, null);
                    }
                    metadata.storeDataset(stored);
                    if (dataset == catalog.ice) {
                        // a project the CADIS form offers has a dataset representing it
                        ProjectImpl project = metadata.getProject(new ObjectIdentityImpl(((ProjectImpl) catalog.seaIce).getIdentifier()));
                        project.setDatasetRepresentation(stored);
                        metadata.storeProject(project);
                    }
                }
                // the CADIS vocabulary: a location, platform and instrument (stored with a dataset), topics of the
                // three kinds, a data format and a time frequency
                DatasetImpl vocabulary = (DatasetImpl) ((eske.model.metadata.factory.DatasetFactory) context
                        .getBean("datasetFactory")).createDataset("Vocabulary", "vocabulary", metadata.getGateway(), null,
                        "1", "first", null);
                // The vocabulary dataset is created with a null date and only carries a location,
                // a platform type and an instrument type for the CADIS form to offer.
                vocabulary.getDescriptiveMetadata().addLocation(
                        ((LocationFactory) context.getBean("locationFactory")).create("Arctic Ocean", Taxonomy.GCMD));
                vocabulary.getDescriptiveMetadata().addPlatformType(new PlatformTypeFactoryImpl().create("Ship"));
                vocabulary.getDescriptiveMetadata().addInstrumentType(new InstrumentTypeFactoryImpl().create("CTD"));
                metadata.storeDataset(vocabulary);
                TopicFactory topics = (TopicFactory) context.getBean("topicFactory");
                // Together with the discipline topic stored by the catalogue, these topics let the
                // CADIS test pick one entry from each of the discipline, science keyword and ISO
                // topic lists.
                metadata.storeTopic(topics.create("Ocean Temperature", Taxonomy.GCMD));
                metadata.storeTopic(topics.create("Oceans", Taxonomy.ISO));
                metadata.storeDataFormat(new DataFormatImpl("NetCDF"));
                metadata.storeTimeFrequency(new TimeFrequency("Daily"));
            }
        });
        // Sessions are opened last, after the transaction holding the data they rely on has been
        // executed.
        root = app.signIn("root", "root-secret");
        alice = app.signIn(PublishedCatalog.USER, PublishedCatalog.PASSWORD);
    }

    @AfterClass
    public static void stop() {
        // Clears the property again so it does not outlive this class.
        System.clearProperty("cadis.kml.basePath");
        app.close();
    }

    /**
     * Returns an entity's identifier as text, the form in which pages take datasetId or projectId;
     * the entity must be an AbstractPersistableEntity or the cast fails.
     */
    private static String id(Object entity) {
        return ((AbstractPersistableEntity) entity).getIdentifier().toString();
    }

    /**
     * The params alternate names and values, as in "name", "Polar Project", "description", "Both
     * poles".
     */
    private static MockHttpServletResponse post(MockHttpSession session, String uri, String... params) throws Exception {
        return app.perform(app.request("POST", uri, session, params));
    }

    /**
     * Collects the default messages of all errors bound under Spring's model key for the given
     * command name, in the order getAllErrors returns them; a request without that binding result
     * makes the loop throw a NullPointerException.
     */
    private static List<String> messages(MockHttpServletRequest request, String command) {
        List<String> messages = new ArrayList<String>();
        for (ObjectError error : ((Errors) request.getAttribute(BindingResult.MODEL_KEY_PREFIX + command)).getAllErrors()) {
            messages.add(error.getDefaultMessage());
        }
        return messages;
    }

    /** The value of a parameter of a redirect. */
    private static String redirected(MockHttpServletResponse response, String path, String parameter) {
        String url = response.getRedirectedUrl();
        // Fails unless the redirect goes to path with a query string, and shows the actual URL in
        // the failure message.
        assertTrue(url, url.startsWith(path + "?"));
        // Keeps only the parameter's value: "/browse/viewDataset.htm?datasetId=abc&x=1" with
        // parameter datasetId gives "abc"; when the parameter is absent the pattern does not match
        // and the whole URL comes back unchanged.
        return url.replaceAll(".*[?&]" + parameter + "=([^&]*).*", "$1");
    }

    /** Reads in a transaction (the collections load lazily). */
    private static <T> T read(TransactionCallback<T> callback) {
        // Creates a new template on each call, bound to the context's transaction manager, and
        // returns the callback's result once execute has returned.
        return new TransactionTemplate((PlatformTransactionManager) app.getRootContext().getBean("transactionManager"))
                .execute(callback);
    }

    private static DatasetImpl dataset(String id) {
        // Loads a dataset from the text form of its UUID; callers go through read(...) whenever
        // they touch its lazy collections.
        return catalog.metadataService.getDataset(new org.safehaus.uuid.UUID(id));
    }

    /** The names of the files of the dataset, or of its nested dataset of that name. */
    private static Set<String> fileNames(final String datasetId, final String nested) {
        // A TreeSet keeps the names sorted, so toString gives a fixed order such as "[a.nc, b.nc,
        // c.txt, pub]".
        return read(new TransactionCallback<Set<String>>() {
            public Set<String> doInTransaction(TransactionStatus status) {
                Set<String> names = new TreeSet<String>();
                DatasetImpl dataset = dataset(datasetId);
                // When a child's name equals nested, the method switches to that child and adds
                // its name to the set; with nested null no child matches and the dataset's own
                // files are listed, and if several children match the last one is used.
                for (Object child : dataset.getNestedDatasets()) {
                    if (((DatasetImpl) child).getName().equals(nested)) {
                        dataset = (DatasetImpl) child;
                        names.add(nested);
                    }
                }
                // Only files of the current dataset version are listed.
                for (LogicalFile file : dataset.getCurrentDatasetVersion().getLogicalFiles()) {
                    names.add(file.getName());
                }
                return names;
            }
        });
    }

    @Test
    public void rootAdministratorCreatesAProject() throws Exception {
        // The reading session gets status 403, while root's GET then renders the form.
        assertEquals(403, app.get("/publish/root/createProject.htm", alice).getStatus());
        app.page("/publish/createProject", app.request("GET", "/publish/root/createProject.htm", root));
        // A description made of one blank gives exactly this one error instead of a redirect.
        assertEquals(Arrays.asList("A project description is required."), messages(app.page("/publish/createProject",
                app.request("POST", "/publish/root/createProject.htm", root, "name", "Polar", "description", " ")),
                "command"));

        // A valid project redirects to its view, and the projectId taken from that redirect is
        // then loaded anonymously (null session) to check the stored description.
        String projectId = redirected(post(root, "/publish/root/createProject.htm", "name", "Polar Project",
                "description", "Both poles"), "/browse/viewProject.htm", "projectId");
        MockHttpServletRequest view = app.page("browse/viewProject", app.request("GET", "/browse/viewProject.htm", null,
                "projectId", projectId));
        assertEquals("Both poles", ((ProjectImpl) view.getAttribute("project")).getDescription());
    }

    @Test
    public void filesAreAddedFromADirectoryAndFromALocalThreddsCatalog() throws Exception {
        String temperature = id(catalog.temperature);
        // Read access alone does not open the add-files page.
        assertEquals(403, app.get("/publish/addFiles.htm", alice, "datasetId", temperature).getStatus());
        app.page("/publish/addFiles", app.request("GET", "/publish/addFiles.htm", root, "datasetId", temperature));
        // An empty uri with locationType fileSystem is refused with this single message.
        assertEquals(Arrays.asList("A Files Location is required."), messages(app.page("/publish/addFiles", app.request(
                "POST", "/publish/addFiles.htm", root, "datasetId", temperature, "locationType", "fileSystem", "uri", "")),
                "command"));

        File more = new File(dir, "more");
        more.mkdirs();
        // Files added from a directory are checked right after the redirect, without polling.
        write(new File(more, "temp_3.nc"), "third");
        assertEquals(temperature, redirected(post(root, "/publish/addFiles.htm", "datasetId", temperature,
                "locationType", "fileSystem", "uri", more.getPath()), "/browse/viewDataset.htm", "datasetId"));
        assertTrue(fileNames(temperature, null).toString(), fileNames(temperature, null).contains("temp_3.nc"));

        File catalogFile = new File(dir, "catalog.xml");
        // A THREDDS catalog holding one dataset, "Buoy temperature", with one file; added by its
        // file URI, it becomes a nested dataset of the temperature dataset, so fileNames looks it
        // up by that name.
        write(catalogFile, "<catalog xmlns=\"http://www.unidata.ucar.edu/namespaces/thredds/InvCatalog/v1.0\">"
                + "<service name=\"files\" serviceType=\"HTTPServer\" base=\"http://localhost:8080/thredds/fileServer/\"/>"
                + "<dataset name=\"Buoy temperature\" ID=\"ds.temp.buoys\"><metadata inherited=\"true\">"
                + "<serviceName>files</serviceName></metadata>"
                + "<dataset name=\"buoys_2009.nc\" ID=\"ds.temp.buoys.2009\" urlPath=\"buoys/buoys_2009.nc\"/>"
                + "</dataset></catalog>");
        redirected(post(root, "/publish/addFiles.htm", "datasetId", temperature, "locationType", "threddsCatalog",
                "uri", catalogFile.toURI().toString()), "/browse/viewDataset.htm", "datasetId");
        assertEquals(new TreeSet<String>(Arrays.asList("Buoy temperature", "buoys_2009.nc")), fileNames(temperature, "Buoy temperature"));
    }

    @Test
    public void uploadedFilesArePublishedIntoTheDatasetWithAJsonReply() throws Exception {
        String ice = id(catalog.ice);
        // The upload form offers the ice dataset's access point path as the destination.
        MockHttpServletRequest form = app.page("/publish/uploadFiles",
                app.request("GET", "/publish/uploadFiles.htm", root, "datasetId", ice));
        assertEquals(uploads.getAbsolutePath(), form.getAttribute("destinationDir"));

        // Refusals come back as JSON with an error field: first a destination containing "..",
        // then one outside the access point (dir is the parent of uploads).
        assertEquals("{\"error\":\"Destination directory cannot contain '..'\"}",
                upload(ice, uploads.getPath() + "/../x", "up.nc").getContentAsString());
        assertEquals("{\"error\":\"Files for this dataset cannot be uploaded to the specified destination directory.\"}",
                upload(ice, dir.getPath(), "up.nc").getContentAsString());
        // A subdirectory of uploads that does not exist yet is accepted: the reply is an empty
        // JSON object, the file lands in uploads/2009 and the dataset then lists it.
        MockHttpServletResponse reply = upload(ice, uploads.getPath() + "/2009", "ice_2009.nc");
        assertEquals("application/json", reply.getContentType());
        assertEquals("{}", reply.getContentAsString());
        assertTrue(new File(uploads, "2009/ice_2009.nc").isFile());
        assertTrue(fileNames(ice, null).toString(), fileNames(ice, null).contains("ice_2009.nc"));
    }

    /**
     * Builds a multipart request by hand with the fields datasetId and destinationDir and one
     * part, file1, holding "ice of 2009" under fileName. Each part opens with "--" plus the
     * boundary, and the body ends with the boundary followed by "--".
     */
    private static MockHttpServletResponse upload(String datasetId, String destination, String fileName) throws Exception {
        MockHttpServletRequest request = app.request("POST", "/publish/uploadFiles.htm", root);
        String boundary = "----upload-boundary";
        String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"datasetId\"\r\n\r\n" + datasetId
                + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"destinationDir\"\r\n\r\n" + destination
                + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"file1\"; filename=\"" + fileName
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\nice of 2009\r\n--" + boundary + "--\r\n";
        // The boundary given in the content type must match the one used in the body for the parts
        // to be split.
        request.setContentType("multipart/form-data; boundary=" + boundary);
        request.setContent(body.getBytes("UTF-8"));
        return app.perform(request);
    }

    @Test
    public void fileNamesAndDescriptionsAreEdited() throws Exception {
        final String temperature = id(catalog.temperature);
        // Finds the logical file temp_1.nc inside a transaction because the file list loads
        // lazily; the callback returns null if no file has that name.
        LogicalFile file = read(new TransactionCallback<LogicalFile>() {
            public LogicalFile doInTransaction(TransactionStatus status) {
                for (LogicalFile each : dataset(temperature).getCurrentDatasetVersion().getLogicalFiles()) {
                    if (each.getName().equals("temp_1.nc")) {
                        return each;
                    }
                }
                return null;
            }
        });
        app.page("/publish/editFilesMetadata", app.request("GET", "/publish/editFilesMetadata.htm", root, "datasetId",
                temperature));
        // Form fields are keyed by the file's identifier, for example name_<id> and
        // description_<id>, and the post returns to the dataset view.
        assertEquals(temperature, redirected(post(root, "/publish/editFilesMetadata.htm", "datasetId", temperature,
                "name_" + id(file), "temp_first.nc", "description_" + id(file), "The first month"),
                "/browse/viewDataset.htm", "datasetId"));
        // The file is reloaded by identifier to check that both the name and the description were
        // stored.
        assertEquals("temp_first.nc", catalog.metadataService.getLogicalFile(((AbstractPersistableEntity) file)
                .getIdentifier()).getName());
        assertEquals("The first month", catalog.metadataService.getLogicalFile(((AbstractPersistableEntity) file)
                .getIdentifier()).getDescription());
    }

    @Test
    public void publishLinksGoToTheFormOfTheMetadataProfile() throws Exception {
        String temperature = id(catalog.temperature);
        // newDataset passes parentDatasetId on unchanged to createDataset, and leaves the query
        // out when no parent is given.
        assertEquals("/publish/createDataset.htm?parentDatasetId=" + temperature,
                app.get("/publish/newDataset.htm", root, "parentDatasetId", temperature).getRedirectedUrl());
        assertEquals("/publish/createDataset.htm", app.get("/publish/newDataset.htm", root).getRedirectedUrl());
    }

    @Test
    public void collectionsAreCreatedThenTheirMetadataAndGroupsEdited() throws Exception {
        String temperature = id(catalog.temperature);
        // The reading session gets status 403 when it posts a collection under a dataset it may
        // only read.
        assertEquals(403, post(alice, "/publish/createDataset.htm", "parentDatasetId", temperature, "datasetName",
                "Mine", "datasetPersistentIdentifier", "mine").getStatus());
        app.page("/publish/createDataset", app.request("GET", "/publish/createDataset.htm", root, "parentDatasetId",
                temperature));
        // A blank name together with ds.ice, a persistent identifier the catalogue already uses,
        // gives both messages in this order.
        assertEquals(Arrays.asList("A collection name is required.", "This collection identifier is already in use."),
                messages(app.page("/publish/createDataset", app.request("POST", "/publish/createDataset.htm", root,
                        "parentDatasetId", temperature, "datasetName", " ", "datasetPersistentIdentifier", "ds.ice")),
                        "command"));
        String monthly = redirected(post(root, "/publish/createDataset.htm", "parentDatasetId", temperature,
                "datasetName", "Monthly means", "datasetPersistentIdentifier", "ds.temp.monthly", "datasetDescription",
                "Means of each month"), "/browse/viewDataset.htm", "datasetId");
        MockHttpServletRequest view = app.page("browse/viewDataset", app.request("GET", "/browse/viewDataset.htm", null,
                "datasetId", monthly));
        assertEquals("Monthly means", ((DatasetImpl) view.getAttribute("dataset")).getName());
        // The view's parentList starts with the parent given at creation.
        assertEquals(Arrays.asList(temperature), Arrays.asList(id(((List<?>) view.getAttribute("parentList")).get(0))));

        // a top-level collection, which then must keep groups that may read and write it
        String polar = redirected(post(root, "/publish/createDataset.htm", "datasetName", "Polar",
                "datasetPersistentIdentifier", "polar"), "/browse/viewDataset.htm", "datasetId");
        // The edit form of the new top-level collection is expected to open with no errors bound.
        MockHttpServletRequest form = app.page("/publish/editDatasetMetadata", app.request("GET",
                "/publish/editDatasetMetadata.htm", root, "datasetId", polar));
        assertTrue(messages(form, "command").isEmpty());
        // Clearing both the name and the read groups of a top-level collection gives these two
        // errors.
        assertEquals(Arrays.asList("A collection name is required.", "Top-level Dataset MUST have READ permissions set"),
                messages(app.page("/publish/editDatasetMetadata", app.request("POST",
                        "/publish/editDatasetMetadata.htm", root, "datasetId", polar, "name", "", "readGroups", "",
                        "writeGroups", "Root")), "command"));
        // readGroups is repeated once per ticked group, so both Guest and Root get READ.
        assertEquals(polar, redirected(post(root, "/publish/editDatasetMetadata.htm", "datasetId", polar, "name",
                "Polar data", "description", "Both poles", "readGroups", "Guest", "readGroups", "Root", "writeGroups",
                "Root"), "/browse/viewDataset.htm", "datasetId"));
        assertEquals("Polar data", dataset(polar).getName());
        // readers lists the group names sorted, hence "[Guest, Root]".
        assertEquals("[Guest, Root]", readers(polar).toString());
        // a group unticked loses its grant
        post(root, "/publish/editDatasetMetadata.htm", "datasetId", polar, "name", "Polar data", "readGroups", "Root",
                "writeGroups", "Root");
        // After a post that lists only Root, Guest no longer has READ.
        assertEquals("[Root]", readers(polar).toString());
    }

    /**
     * Collects the names of the principals that have READ on the dataset; every principal is cast
     * to Group.
     */
    private static Set<String> readers(final String datasetId) {
        return read(new TransactionCallback<Set<String>>() {
            public Set<String> doInTransaction(TransactionStatus status) {
                Set<String> names = new TreeSet<String>();
                for (Object group : dataset(datasetId).getPrincipalsForOperation(Operation.READ)) {
                    names.add(((eske.model.security.Group) group).getName());
                }
                return names;
            }
        });
    }

    /** Waits for the files published in the background. */
    private static void awaitFiles(String expected, String datasetId, String nested) throws InterruptedException {
        // Polls up to 100 times with 200 ms pauses, about 20 seconds in all, until the sorted
        // names print as expected; the final assert then fails with the actual names if they never
        // matched.
        for (int i = 0; i < 100 && !expected.equals(fileNames(datasetId, nested).toString()); i++) {
            Thread.sleep(200);
        }
        assertEquals(expected, fileNames(datasetId, nested).toString());
    }

    @Test
    public void olderFormsPublishFilesAndEditProjects() throws Exception {
        final String temperature = id(catalog.temperature);
        // Counts the temperature dataset's nested datasets inside a transaction, so the count can
        // be compared before and after the refused form.
        TransactionCallback<Integer> children = new TransactionCallback<Integer>() {
            public Integer doInTransaction(TransactionStatus status) {
                return dataset(temperature).getNestedDatasets().size();
            }
        };
        int before = read(children);
        app.page("publishing/createCollection",
                app.request("GET", "/publishing/createCollection.htm", root, "datasetId", temperature));
        assertEquals(Arrays.asList("A collection name is required."), messages(app.page("publishing/createCollection",
                app.request("POST", "/publishing/createCollection.htm", root, "datasetId", temperature, "name", " ",
                        "description", "Nameless")), "command"));
        // The refused form must not have added a nested dataset.
        assertEquals(before, (int) read(children));
        String collection = redirected(post(root, "/publishing/createCollection.htm", "datasetId", temperature, "name",
                "Older", "description", "Made in the older form"), "/browse/viewDataset.htm", "datasetId");
        assertEquals(temperature, id(((List<?>) app.page("browse/viewDataset", app.request("GET",
                "/browse/viewDataset.htm", null, "datasetId", collection)).getAttribute("parentList")).get(0)));

        File files = new File(dir, "pub");
        write(new File(files, "a.nc"), "a");
        write(new File(files, "b.nc"), "b");
        // c.txt is there for the file filter below to leave out.
        write(new File(files, "c.txt"), "c");
        app.page("publishing/publication",
                app.request("GET", "/publishing/publication.htm", root, "datasetId", collection));
        assertEquals(Arrays.asList("Must define a data path."), messages(app.page("publishing/publication", app.request(
                "POST", "/publishing/publication.htm", root, "datasetId", collection, "dataPath", "")), "command"));
        // The Java literal ".*\\.nc" is the pattern .*\.nc, so a.nc and b.nc are published and
        // c.txt is not; the files appear in the background, hence awaitFiles.
        assertEquals(collection, redirected(post(root, "/publishing/publication.htm", "datasetId", collection,
                "dataPath", files.getPath(), "fileFilter", ".*\\.nc"), "/browse/viewDataset.htm", "datasetId"));
        awaitFiles("[a.nc, b.nc]", collection, null);

        // the wizard: source, then files (validated), then finish
        app.page("publishing/publicationWizardSource", app.request("GET", "/publishing/publicationWizard.htm", root,
                "datasetId", temperature));
        // The _page, _target1 and _finish parameters follow Spring's wizard form conventions; the
        // later posts carry no datasetId and rely on the wizard state held in the root session
        // since the first GET.
        app.page("publishing/publicationWizardPath", app.request("POST", "/publishing/publicationWizard.htm", root,
                "_page", "0", "_target1", "Next", "dataNode", "Local Gateway", "dataSource", "DISK"));
        // A data path that does not exist keeps the wizard on the path page with this error.
        assertEquals(Arrays.asList("File or directory not found."), messages(app.page(
                "publishing/publicationWizardPath", app.request("POST", "/publishing/publicationWizard.htm", root,
                        "_page", "1", "_finish", "Publish", "dataPath", "/no/such/path")), "command"));
        assertEquals(temperature, redirected(post(root, "/publishing/publicationWizard.htm", "_page", "1", "_finish",
                "Publish", "dataPath", files.getPath()), "/browse/viewDataset.htm", "datasetId"));
        // With no filter given, the whole directory becomes a nested dataset named pub holding all
        // three files.
        awaitFiles("[a.nc, b.nc, c.txt, pub]", temperature, "pub");

        String arctic = id(catalog.arctic);
        app.page("publishing/editProject",
                app.request("GET", "/publishing/editProject.htm", root, "projectId", arctic));
        assertEquals(arctic, redirected(post(root, "/publishing/editProject.htm", "projectId", arctic, "project.name",
                "Arctic Ocean Programme"), "/browse/viewProject.htm", "projectId"));
        // Expects the renamed project to come first in the order that findProjects returns.
        assertEquals("Arctic Ocean Programme", catalog.metadataService.findProjects().get(0).getName());
        // The older create-project form offers File as its only file access protocol.
        assertEquals(Arrays.asList("File"), ((eske.web.controllers.publishing.CreateProjectCommand) app.page(
                "publishing/createProject", app.request("GET", "/publishing/createProject.htm", root)).getAttribute(
                "command")).getFileAccessProtocols());
        String polar = redirected(post(root, "/publishing/createProject.htm", "project", "Polar Night",
                "project.description", "Winter"), "/browse/viewProject.htm", "projectId");
        assertEquals("Polar Night", catalog.metadataService.getProject(new ObjectIdentityImpl(ProjectImpl.class,
                new org.safehaus.uuid.UUID(polar))).getName());
    }

    @Test
    public void threddsIngestFormStartsAtTheDatasetOrProject() throws Exception {
        // The ingest form's command starts at the dataset given by datasetId, or under the project
        // given by projectId.
        MockHttpServletRequest atDataset = app.page("publishing/ingestThreddsCatalog", app.request("GET",
                "/publishing/ingestThreddsCatalog.htm", root, "datasetId", id(catalog.temperature)));
        eske.web.controllers.publishing.thredds.IngestThreddsCatalogCommand command =
                (eske.web.controllers.publishing.thredds.IngestThreddsCatalogCommand) atDataset.getAttribute("command");
        assertEquals("Ocean temperature", command.getStartingDataset().getName());
        MockHttpServletRequest atProject = app.page("publishing/ingestThreddsCatalog", app.request("GET",
                "/publishing/ingestThreddsCatalog.htm", root, "projectId", id(catalog.seaIce)));
        assertEquals("Sea Ice Project", ((eske.web.controllers.publishing.thredds.IngestThreddsCatalogCommand) atProject
                .getAttribute("command")).getParentProject().getName());

        // under the dataset: the referenced catalog is one level too deep, one file of two is taken
        app.okPage("publishing/ingestThreddsCatalogDone", app.request("POST", "/publishing/ingestThreddsCatalog.htm", root,
                "datasetId", id(catalog.temperature), "threddsURI", ThreddsPublishingMainTest.catalog("sample_catalog.xml"),
                "numLevels", "0", "numFiles", "1"));
        // The list holds the name of the grandparent of sample.run.atm, that dataset's file count,
        // and the lookup of sample.run.ocn, which find returns as null.
        assertEquals("[Ocean temperature, 1, null]", read(new TransactionCallback<String>() {
            public String doInTransaction(TransactionStatus status) {
                Dataset atmosphere = find("sample.run.atm");
                return Arrays.asList(((Dataset) ((Dataset) atmosphere.getParent()).getParent()).getName(), atmosphere
                        .getCurrentDatasetVersion().getLogicalFiles().size(), find("sample.run.ocn")).toString();
            }
        }));
        // under the project: its top dataset is attached to the project
        post(root, "/publishing/ingestThreddsCatalog.htm", "projectId", id(catalog.seaIce), "threddsURI",
                ThreddsPublishingMainTest.catalog("sample_ocean.xml"), "numLevels", "0");
        // The second ingest, under the project, stores sample.run.ocn; it is then expected among
        // the project's datasets with the single file tos_1979.nc.
        String ocean = id(find("sample.run.ocn"));
        assertTrue(catalog.metadataService.findDatasetsByParentProject((ProjectImpl) catalog.seaIce).contains(
                dataset(ocean)));
        assertEquals("[tos_1979.nc]", fileNames(ocean, null).toString());
    }

    /**
     * Looks a dataset up by its persistent identifier of type ID through the Hibernate dataset
     * repository bean, outside read(...); the first ingest check expects null for an identifier
     * that was not stored.
     */
    private static Dataset find(String persistentIdentifier) {
        return ((eske.dao.metadata.api.DatasetRepository) app.getRootContext().getBean("hibernateDatasetRepositoryImpl"))
                .findBy(new eske.dao.metadata.impl.hibernate.PersistentIdentifierCriteriaImpl(
                        eske.model.metadata.IdentifierType.ID, persistentIdentifier));
    }

    @Test
    public void cadisDatasetIsPublishedFromTheFullForm() throws Exception {
        MockHttpServletRequest form = app.page("cadis/publish/createDataset", app.request("GET",
                "/cadis/publish/createDataset.htm", root));
        // The command is kept so its offered lists can turn names into identifiers for the full
        // submission below.
        CadisCommand command = (CadisCommand) form.getAttribute("command");
        List<String> refused = messages(app.page("cadis/publish/createDataset", app.request("POST",
                "/cadis/publish/createDataset.htm", root, "selectedDataset.name", "Ice cores", "minimumLatitude",
                "north", "dataAccessURI", "", "firstRelatedLinkURI", "", "secondRelatedLinkURI", "")), "command");
        // The partial post, with latitude "north" and blank links, gives 11 errors, and the first
        // of them is the failed conversion of the latitude.
        assertEquals(11, refused.size());
        assertTrue(refused.toString(), refused.contains("Description is a required field"));
        assertTrue(refused.toString(), refused.contains("At least one Location Keyword must be selected"));
        assertTrue(refused.toString(), refused.contains("A Datacenter Contact must be selected."));
        assertTrue(refused.toString(), refused.get(0).startsWith("Failed to convert property value")); // the latitude

        // Each choice call turns a displayed name into the identifier of the offered element, for
        // example "Ship" from getPlatformTypesList; the contacts and the project are given by
        // catalogue identifiers instead.
        String cadis = redirected(post(root, "/cadis/publish/createDataset.htm", "selectedDataset.name", "Ice cores",
                "selectedDataset.description", "Cores of the ice sheet", "projects", id(catalog.seaIce),
                "userLocations", choice(command.getLocationKeywordList(), "Arctic Ocean"),
                "userDisciplines", choice(command.getDisciplineList(), "Ocean Physics"),
                "userKeywords", choice(command.getScienceKeywordList(), "Ocean Temperature"),
                "userTopics", choice(command.getIsoTopicList(), "Oceans"),
                "userPlatforms", choice(command.getPlatformTypesList(), "Ship"),
                "userInstruments", choice(command.getInstrumentTypeList(), "CTD"),
                "userMetadataContacts", id(catalog.paula), "userDatacenterContacts", id(catalog.quentin),
                "userFormats", choice(command.getDistributionFormatList(), "NetCDF"),
                "userFrequencies", choice(command.getTimeFrequenciesList(), "Daily"), "userTypes", "POINT",
                "minimumLatitude", "60", "maximumLatitude", "90", "minimumLongitude", "-180", "maximumLongitude", "180",
                "day", "1,31", "month", "0,11", "year", "2008,2008", "hour", "00,23", "minute", "00,59",
                "dataAccessURI", "http://localhost/cores", "firstRelatedLinkURI", "http://localhost/cores/about",
                "firstRelatedLinkType", "HOMEPAGE", "secondRelatedLinkURI", ""), "/browse/viewDataset.htm", "datasetId");
        app.page("browse/viewDataset", app.request("GET", "/browse/viewDataset.htm", null, "datasetId", cadis));
        final String cadisId = cadis;
        // Expected values: the name, the first location, the first activity, a count of two
        // related links from the two filled link fields, and the coverage string built below.
        assertEquals(Arrays.asList("Ice cores", "Arctic Ocean", "Sea Ice Project", "2", "60.0 2008-2008"), read(
                new TransactionCallback<List<String>>() {
                    public List<String> doInTransaction(TransactionStatus status) {
                        DatasetImpl stored = dataset(cadisId);
                        String coverage = "";
                        // The latitude start is put in front and each time axis appends "
                        // start-end" as years, so a latitude start of 60.0 and a time range of
                        // 2008 to 2008 give "60.0 2008-2008".
                        for (CoordinateAxis axis : stored.getGeophysicalProperties().getCoordinateAxes()) {
                            if (axis.getType() == CoordinateType.LATITUDE) {
                                coverage = ((GeospatialCoordinateAxis) axis).getStart() + coverage;
                            } else if (axis.getType() == CoordinateType.TIME) {
                                coverage += String.format(" %tY-%tY", ((TimeCoordinateAxis) axis).getStart(),
                                        ((TimeCoordinateAxis) axis).getEnd());
                            }
                        }
                        return Arrays.asList(stored.getName(), stored.getDescriptiveMetadata().getLocations().iterator()
                                .next().getName(), stored.getActivityList().iterator().next().getName(), String
                                .valueOf(stored.getDescriptiveMetadata().getRelatedLinks().size()), coverage);
                    }
                }));
    }

    @Test
    public void cadisPropertyEditorsConvertTheOfferedChoicesBothWaysAndRefuseOthers() throws Exception {
        CadisCommand command = (CadisCommand) app.page("cadis/publish/createDataset", app.request("GET",
                "/cadis/publish/createDataset.htm", root)).getAttribute("command");
        // Single-valued editors: a project identifier converts to the project and back, and empty
        // text converts back to "".
        ProjectPropertyEditor projects = new ProjectPropertyEditor(command);
        projects.setAsText(id(catalog.seaIce));
        assertEquals("Sea Ice Project", ((ProjectImpl) projects.getValue()).getName());
        assertEquals(id(catalog.seaIce), projects.getAsText());
        projects.setAsText("");
        assertEquals("", projects.getAsText());
        LinkTypePropertyEditor links = new LinkTypePropertyEditor(command);
        links.setAsText("HOMEPAGE");
        assertEquals(LinkType.HOMEPAGE, links.getValue());
        assertEquals("HOMEPAGE", links.getAsText());

        // Each row holds a collection editor, the list its command offers, and a name taken from
        // that list.
        Object[][] editors = { { new LocationPropertyEditor(command), command.getLocationKeywordList(), "Arctic Ocean" },
                { new PlatformTypePropertyEditor(command), command.getPlatformTypesList(), "Ship" },
                { new InstrumentTypePropertyEditor(command), command.getInstrumentTypeList(), "CTD" },
                { new TimeFrequencyPropertyEditor(command), command.getTimeFrequenciesList(), "Daily" },
                { new TopicPropertyEditor((CatalogService) app.getRootContext().getBean("catalogService")),
                        command.getIsoTopicList(), "Oceans" } };
        List<String> converted = new ArrayList<String>();
        for (Object[] editor : editors) {
            PropertyEditor collection = (PropertyEditor) editor[0];
            // A String[] holding one offered identifier becomes a List whose first element's name
            // is read by reflection; an identifier the editor does not offer, the Arctic
            // project's, must then be refused.
            collection.setValue(new String[] { choice((List<SelectableElement<?>>) editor[1], (String) editor[2]) });
            Object element = ((List<?>) collection.getValue()).get(0);
            converted.add((String) element.getClass().getMethod("getName").invoke(element));
            refused(collection, new String[] { id(catalog.arctic) });
        }
        assertEquals(Arrays.asList("Arctic Ocean", "Ship", "CTD", "Daily", "Oceans"), converted);
        refused(projects, id(catalog.arctic)); // no dataset represents it
        refused(links, "EXTERNAL_DATA_ACCESS"); // edited apart
    }

    /**
     * Passes a String through setAsText and anything else through setValue. A successful
     * conversion throws AssertionError, which the catch below does not intercept. Only an
     * IllegalArgumentException whose message starts with "No" or "Not offered" counts as a
     * refusal.
     */
    private static void refused(PropertyEditor editor, Object value) {
        try {
            if (value instanceof String) {
                editor.setAsText((String) value);
            } else {
                editor.setValue(value);
            }
            throw new AssertionError("Converted " + value);
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("No") || e.getMessage().startsWith("Not offered"));
        }
    }

    /**
     * Returns the identifier of the first offered element whose getName, called by reflection,
     * equals name; the exception thrown when none matches has a message that starts with the name,
     * not with "Not offered".
     */
    private static String choice(List<? extends SelectableElement<?>> offered, String name) throws Exception {
        for (SelectableElement<?> element : offered) {
            if (name.equals(element.getElement().getClass().getMethod("getName").invoke(element.getElement()))) {
                return id(element.getElement());
            }
        }
        throw new IllegalArgumentException(name + " not offered");
    }

    @Test
    public void piPageWithKmlAndImagesFromTheirDirectoryOnly() throws Exception {
        // The PI page is opened with no session, and its command is expected to carry the server
        // name "localhost" and an empty map key.
        MockHttpServletRequest form = app.page("cadis/piPage", app.request("GET", "/cadis/piPage.htm", null));
        eske.web.controllers.cadis.CadisPiCommand command = (eske.web.controllers.cadis.CadisPiCommand) form
                .getAttribute("command");
        assertEquals("localhost", command.getServerName());
        assertEquals("", command.getMapKey());

        write(new File(dir, "kml/stations.kml"), "<kml/>");
        // kml returns the content type followed by the body, so a served file reads as the KML
        // type followed by "<kml/>".
        assertEquals("application/vnd.google-earth.kml+xml<kml/>", kml("url=/kml/stations.kml"));
        // A null content type prints as "null" before the message: a url containing ".." and a
        // missing .png name each give these error lines.
        assertEquals("nullinput argument error\n", kml("url=/../etc/passwd.kml"));
        assertEquals("nullfile missing or incorrect permissions.\n", kml("url=/kml/none.png"));
    }

    private static String kml(String query) throws Exception {
        MockHttpServletRequest request = app.request("GET", "/cadis/getKmlData.htm", null);
        // The url goes only into the query string, not in as a request parameter.
        request.setQueryString(query);
        MockHttpServletResponse response = app.perform(request);
        return response.getContentType() + response.getContentAsString();
    }

    private static void write(File file, String content) throws Exception {
        // Creates any missing parent directories first, for example dir/kml for stations.kml.
        file.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(file);
        writer.write(content);
        writer.close();
    }
}
