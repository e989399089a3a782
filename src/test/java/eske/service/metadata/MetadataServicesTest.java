/*
 * Runs the metadata, catalog and identifier services against a freshly started main context for
 * each test, so every test begins without datasets of its own. Helpers build datasets through the
 * context's factory under the service's gateway, attach logical files to a dataset's current
 * version, and store users through the account service. Each test stores data, reads it back
 * through another service and checks a rule: parent links, versioning under optimistic locking,
 * cascading deletion, annotation events and whom they name, identifier resolution, and updating
 * model components by name. Annotation events are collected by a listener registered at start.
 */
package eske.service.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import eske.TestContexts;
import eske.event.AnnotationEvent;
import eske.model.ObjectIdentity;
import eske.model.ObjectIdentityImpl;
import eske.model.metadata.Annotation;
import eske.model.metadata.Dataset;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.DatasetVersion;
import eske.model.metadata.IdentifierType;
import eske.model.metadata.PersistentIdentifierImpl;
import eske.model.metadata.ResourceURI;
import eske.model.metadata.curator.ModelComponent;
import eske.model.metadata.factory.DatasetFactory;
import eske.model.metadata.inventory.LogicalFileImpl;
import eske.model.metadata.inventory.factory.LogicalFileFactory;
import eske.model.security.Operation;
import eske.model.security.User;
import eske.service.metadata.api.CatalogService;
import eske.service.metadata.api.IdentifierService;
import eske.service.metadata.api.MetadataService;
import eske.service.metadata.api.ObjectNotFoundException;
import eske.service.metadata.api.curator.CuratorMetadataService;
import eske.service.security.api.AccountService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.safehaus.uuid.UUID;
import org.safehaus.uuid.UUIDGenerator;
import org.springframework.context.ApplicationListener;
import org.springframework.dao.OptimisticLockingFailureException;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The rules the metadata services rest on, through the real main context on an in-memory database.
 */
public class MetadataServicesTest {

    private ClassPathXmlApplicationContext context;
    private MetadataService metadataService;
    private CatalogService catalogService;
    private IdentifierService identifierService;
    /**
     * Filled by the listener added in start, in publication order; JUnit creates a new instance
     * for each test method, so each test sees only its own events.
     */
    private final List<AnnotationEvent> events = new ArrayList<AnnotationEvent>();

    @Before
    public void start() {
        context = TestContexts.startMainContext();
        metadataService = (MetadataService) context.getBean("metadataService");
        catalogService = (CatalogService) context.getBean("catalogService");
        identifierService = (IdentifierService) context.getBean("identifierServiceImpl");
        // Registered after the context has started, so only events published during the test body
        // are recorded.
        context.addApplicationListener(new ApplicationListener<AnnotationEvent>() {
            public void onApplicationEvent(AnnotationEvent event) {
                events.add(event);
            }
        });
    }

    @After
    public void stop() {
        context.close();
    }

    private DatasetImpl newDataset(String identifier) {
        DatasetFactory factory = (DatasetFactory) context.getBean("datasetFactory");
        // The name is "Dataset " plus the identifier, with version "1" under the service's
        // gateway; the dataset is not stored yet.
        return (DatasetImpl) factory.createDataset("Dataset " + identifier, identifier, metadataService.getGateway(),
                null, "1", "first version", new Date());
    }

    private void addFile(DatasetImpl dataset, String identifier) {
        LogicalFileFactory factory = (LogicalFileFactory) context.getBean("logicalFileFactory");
        // The identifier is passed as both of the first two arguments and the name gains ".nc";
        // the file joins the dataset's current version, which is why files of an older version
        // later drop out of findLogicalFilesForDatasets.
        factory.createLogicalFile(identifier, identifier, "1", dataset.getCurrentDatasetVersion(), identifier + ".nc",
                10L, null, null, null);
    }

    private static ObjectIdentity identity(Dataset dataset) {
        // Identity by implementation class and generated identifier, the form the services take
        // for lookups.
        return new ObjectIdentityImpl(DatasetImpl.class, dataset.getIdentifier());
    }

    private User storeUser(String name) {
        User user = new User(metadataService.getGateway(), name, "secret", "First", name, null);
        ((AccountService) context.getBean("accountService")).storeUser(user);
        return user;
    }

    @Test
    public void aDatasetAddedUnderAParentIsItsNestedDataset() {
        DatasetImpl parent = metadataService.storeDataset(newDataset("parent"));
        DatasetImpl child = newDataset("child");
        parent.addChildDataset(child);
        // The parent is stored first and the child is stored on its own afterwards; the child's
        // stored parent link still points at the stored parent.
        metadataService.storeDataset(child);

        DatasetImpl storedChild = catalogService.getDataset(identity(child), null);
        assertEquals(parent.getIdentifier(), ((Dataset) storedChild.getParent()).getIdentifier());
        assertEquals(1, metadataService.findDatasetsByParentDataset(parent).size());
        // Lookup by name alone, with a null identity.
        assertEquals("Dataset parent", catalogService.getDataset(null, "Dataset parent").getName());
        try {
            // A fresh time-based UUID matches no dataset, so getDataset throws instead of
            // returning null.
            metadataService.getDataset(UUIDGenerator.getInstance().generateTimeBasedUUID());
            fail("an unknown dataset is not found");
        } catch (ObjectNotFoundException expected) {
        }
    }

    @Test
    public void aNewVersionBecomesCurrentAndKeepsTheOldFilesApart() {
        DatasetImpl dataset = newDataset("versioned");
        addFile(dataset, "versioned.file.1");
        metadataService.storeDataset(dataset);
        List<ObjectIdentity> ids = Arrays.asList(identity(dataset));
        assertEquals(1, metadataService.findLogicalFilesForDatasets(ids).size());

        // Two independent copies of the same stored dataset: one gets the new version and is
        // stored first, which leaves the other outdated.
        DatasetImpl stale = metadataService.getDataset(identity(dataset));
        dataset = metadataService.getDataset(identity(dataset));
        dataset.addDatasetVersion(null, "2", "second version");
        metadataService.storeDataset(dataset);
        stale.addDatasetVersion(null, "2", "a concurrent second version");
        try {
            // Storing the outdated copy fails with an optimistic locking failure, and its version
            // is not kept, so the count below stays at 2.
            metadataService.storeDataset(stale);
            fail("a version added to an outdated copy is refused");
        } catch (OptimisticLockingFailureException expected) {
        }

        DatasetImpl stored = metadataService.getDataset(identity(dataset));
        List<DatasetVersion> versions = new ArrayList<DatasetVersion>(stored.getDatasetVersions());
        assertEquals(2, versions.size());
        // The last version in the listed order becomes the current one.
        assertSame(versions.get(1), stored.getCurrentDatasetVersion());
        // Only files of the current version are returned; the file was added under version 1, so
        // it is gone here yet still reachable by its own identifier.
        assertTrue("files of the old version are not current", metadataService.findLogicalFilesForDatasets(ids)
                .isEmpty());
        assertEquals("versioned.file.1.nc", metadataService.getLogicalFile(fileId("versioned.file.1")).getName());
    }

    private UUID fileId(String persistentIdentifier) {
        // Resolves the gateway-qualified URI and checks it names a logical file before returning
        // its UUID.
        ObjectIdentity file = identifierService.resolveResourceURI(uri(persistentIdentifier));
        assertSame(LogicalFileImpl.class, file.getJavaType());
        return (UUID) file.getIdentifier();
    }

    private ResourceURI uri(String persistentIdentifier) {
        try {
            // The URI is the gateway name, a colon and the persistent identifier; the checked
            // syntax exception is rethrown unchecked.
            return new ResourceURI(metadataService.getGateway().getName() + ":" + persistentIdentifier);
        } catch (java.net.URISyntaxException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Test
    public void deletingADatasetDeletesItsNestedDatasetsFilesAndAnnotations() {
        DatasetImpl parent = newDataset("top");
        DatasetImpl child = newDataset("doomed");
        DatasetImpl grandChild = newDataset("doomed.nested");
        parent.addChildDataset(child);
        child.addChildDataset(grandChild);
        addFile(child, "doomed.file");
        addFile(grandChild, "doomed.nested.file");
        // Storing the top dataset stores the whole tree: the grandchild's file resolves right away
        // without the child or grandchild being stored separately.
        metadataService.storeDataset(parent);
        UUID fileId = fileId("doomed.nested.file");
        Annotation note = new Annotation();
        note.setTitle("note");
        // The annotation sits on the grandchild's file, two levels below the deleted dataset, so
        // its removal shows that deletion cascades through nested datasets to files and their
        // annotations.
        metadataService.addAnnotationToResource(note, new ObjectIdentityImpl(LogicalFileImpl.class, fileId),
                storeUser("reader"));

        metadataService.deleteDataset(identity(child));

        assertTrue(metadataService.findDatasetsByParentDataset(parent).isEmpty());
        // Only the top dataset remains of the three.
        assertEquals(1, metadataService.findDatasets().size());
        assertNull(identifierService.getDatasetByIdentifier(new PersistentIdentifierImpl("doomed.nested",
                IdentifierType.ID)));
        assertGone(LogicalFileImpl.class, fileId);
        assertGone(Annotation.class, note.getIdentifier());
        try {
            // Deleting the same identity again throws ObjectNotFoundException instead of doing
            // nothing.
            metadataService.deleteDataset(identity(child));
            fail("a deleted dataset cannot be deleted again");
        } catch (ObjectNotFoundException expected) {
        }
    }

    private void assertGone(Class type, UUID id) {
        // Any lookup that returns, whatever the value, fails the test; only
        // ObjectNotFoundException counts as gone.
        try {
            metadataService.getObject(type, id);
            fail("deleted with the dataset: " + type.getSimpleName() + " " + id);
        } catch (ObjectNotFoundException expected) {
        }
    }

    @Test
    public void annotationsAreAddedEditedAndDeletedWithTheActingUser() {
        User writer = storeUser("writer");
        DatasetImpl dataset = newDataset("annotated");
        // The writer gets write permission before storing; the edited event below carries exactly
        // this user as the annotation's admin list, and the author is not in it.
        dataset.addPermission(writer, Operation.WRITE);
        metadataService.storeDataset(dataset);
        User reader = storeUser("annotator");

        Annotation annotation = new Annotation();
        annotation.setTitle("Calibration");
        annotation.setComment("first words");
        // The author is the acting reader, not the dataset's writer, as asserted below.
        metadataService.addAnnotationToResource(annotation, identity(dataset), reader);
        // Reloaded from the service so the edit is applied to the stored annotation.
        Annotation edited = (Annotation) metadataService.getObject(Annotation.class, annotation.getIdentifier());
        edited.setComment("second words");
        metadataService.editAnnotation(edited);

        List<Annotation> stored = catalogService.getAnnotationsForDataset(identity(dataset));
        assertEquals(1, stored.size());
        assertEquals("second words", stored.get(0).getComment());
        assertEquals("annotator", stored.get(0).getAuthor().getUserName());
        assertEquals(2, events.size());
        assertEquals(AnnotationEvent.Operation.CREATED, events.get(0).getOperation());
        assertEquals(AnnotationEvent.Operation.EDITED, events.get(1).getOperation());
        assertEquals(Arrays.asList(writer), events.get(1).getAnnotation().getAdminUserList());

        // Deletion by the writer, a different user from the author, still removes the annotation
        // and publishes a DELETED event.
        metadataService.deleteAnnotationFromResource(stored.get(0), writer);
        assertTrue(catalogService.getAnnotationsForDataset(identity(dataset)).isEmpty());
        assertEquals(AnnotationEvent.Operation.DELETED, events.get(2).getOperation());
        try {
            // Annotating an unknown dataset throws and publishes no event, so the count stays at
            // three.
            metadataService.addAnnotationToResource(new Annotation(), new ObjectIdentityImpl(DatasetImpl.class,
                    UUIDGenerator.getInstance().generateTimeBasedUUID()), reader);
            fail("an unknown resource cannot be annotated");
        } catch (ObjectNotFoundException expected) {
        }
        assertEquals(3, events.size());
    }

    @Test
    public void identifiersResolveByPersistentIdAndByURIOfThisGatewayOnly() {
        DatasetImpl dataset = newDataset("known.id");
        addFile(dataset, "known.file");
        metadataService.storeDataset(dataset);

        // Lookup by persistent identifier returns the dataset or null when unknown, whereas URI
        // resolution throws for anything it cannot resolve.
        assertEquals(dataset.getIdentifier(), identifierService.getDatasetByIdentifier(
                new PersistentIdentifierImpl("known.id", IdentifierType.ID)).getIdentifier());
        assertNull(identifierService.getDatasetByIdentifier(new PersistentIdentifierImpl("unknown.id",
                IdentifierType.ID)));
        assertEquals(identity(dataset), identifierService.resolveResourceURI(uri("known.id")));
        assertEquals("known.file.nc", metadataService.getLogicalFile(fileId("known.file")).getName());
        // The first has an unknown identifier and the second a known identifier under another
        // prefix; both throw, so a URI resolves only when prefix and identifier both match.
        for (String unresolvable : new String[] { "local:unknown.id", "elsewhere:known.id" }) {
            try {
                identifierService.resolveResourceURI(new ResourceURI(unresolvable));
                fail("not resolvable here: " + unresolvable);
            } catch (ObjectNotFoundException expected) {
            } catch (java.net.URISyntaxException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void aModelComponentStoredUnderAStoredNameUpdatesIt() {
        CuratorMetadataService curator = (CuratorMetadataService) context.getBean("curatorMetadataService");
        ModelComponent first = curator.storeModelComponent(new ModelComponent("Ocean"));
        ModelComponent again = new ModelComponent("Ocean");
        again.setSoftwareVersion("2.0");

        // A second component with an already stored name is merged into the stored one: the
        // identifier is kept and the software version is taken from the new object.
        ModelComponent stored = curator.storeModelComponent(again);

        assertEquals(first.getIdentifier(), stored.getIdentifier());
        ModelComponent found = curator.findModelComponentByName("Ocean");
        assertEquals("2.0", found.getSoftwareVersion());
        assertEquals(first.getIdentifier(), found.getIdentifier());
        // An unknown name gives null, not an exception.
        assertNull(curator.findModelComponentByName("Atmosphere"));
    }
}
