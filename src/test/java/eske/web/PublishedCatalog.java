/*
 * Builds a fixed catalogue through the application context's services so that web tests have known
 * data to work on. The constructor registers and confirms the reading user, then stores projects,
 * an experiment, topics, contacts, a model component and two datasets inside one transaction.
 * After that transaction returns, it writes files for each dataset and publishes them, annotates
 * the temperature dataset and runs the RDF synchronizer job. The public fields keep the stored
 * entities so tests can look them up by identifier afterwards. addRootAdministrator is a separate
 * step that a test calls when it needs an administrator.
 */
package eske.web;

import static org.junit.Assert.assertFalse;

import eske.metadata.complete.PublishingOperation;
import eske.metadata.complete.service.PublishingOperationExectionService;
import eske.model.GatewayImpl;
import eske.model.ObjectIdentityImpl;
import eske.model.metadata.Annotation;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.Taxonomy;
import eske.model.metadata.Topic;
import eske.model.metadata.activities.modeling.ExperimentImpl;
import eske.model.metadata.activities.project.Project;
import eske.model.metadata.activities.project.factory.ProjectFactory;
import eske.model.metadata.curator.ModelComponent;
import eske.model.metadata.descriptive.Contact;
import eske.model.metadata.descriptive.ContactType;
import eske.model.metadata.descriptive.factory.ContactFactory;
import eske.model.metadata.factory.DatasetFactory;
import eske.model.metadata.factory.TopicFactory;
import eske.model.metadata.factory.impl.GeophysicalPropertiesFactoryImpl;
import eske.model.security.GuestUser;
import eske.model.security.Operation;
import eske.model.security.Role;
import eske.model.security.Status;
import eske.model.security.User;
import eske.service.metadata.api.MetadataService;
import eske.service.metadata.api.curator.CuratorMetadataService;
import eske.service.publishing.api.LocalPublishingService;
import eske.service.query.impl.harvest.RDFsynchronizerJob;
import eske.service.security.api.AccountService;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.Date;

import org.safehaus.uuid.UUIDGenerator;
import org.springframework.context.ApplicationContext;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * A small catalogue published through the program's services: two projects, an experiment, topics,
 * principal investigators and a model; two datasets "Ocean temperature" (ds.temp) and "Sea ice
 * extent" (ds.ice) whose files are published from local directories; a user "alice", who may read
 * both datasets and has annotated the first; then everything synchronised into the triple store.
 * The context must hold the jobs of jobs-context.xml.
 */
public class PublishedCatalog {

    /**
     * Credentials of the reading user, which tests also use to sign in.
     */
    public static final String USER = "alice";
    public static final String PASSWORD = "alice-secret";

    public final MetadataService metadataService;
    public final AccountService accountService;
    /**
     * These fields are filled during construction and left public so tests can read the
     * identifiers and names of what was stored; only metadataService and accountService are final.
     */
    public DatasetImpl temperature;
    public DatasetImpl ice;
    public Project arctic;
    public Project seaIce;
    public ExperimentImpl experiment;
    public Topic oceans;
    public Topic discipline;
    public Contact paula;
    public Contact quentin;
    public Annotation annotation;

    public PublishedCatalog(final ApplicationContext context, File directory) throws Exception {
        metadataService = (MetadataService) context.getBean("metadataService");
        accountService = (AccountService) context.getBean("accountService");
        final GatewayImpl gateway = metadataService.getGateway();
        // Registration alone does not confirm the account: the confirmation token is read back
        // from the stored user and passed to confirmRegistration, and only then is the user looked
        // up again.
        accountService.registerUser(new User(gateway, USER, PASSWORD, "Alice", "Adams", "alice@localhost"));
        accountService.confirmRegistration(accountService.getUserByUsernameAndGateway(USER, gateway).getConfirmation(),
                gateway);
        // This is the user returned after confirmation; it receives the READ grant on both
        // datasets and authors the annotation.
        final User alice = accountService.getUserByUsernameAndGateway(USER, gateway);
        final DatasetFactory datasets = (DatasetFactory) context.getBean("datasetFactory");
        // All entity creation runs in one transaction from the context's transaction manager, and
        // publish below is only called once this execute call has returned.
        new TransactionTemplate(
                (org.springframework.transaction.PlatformTransactionManager) context.getBean("transactionManager"))
                .execute(new TransactionCallbackWithoutResult() {
                    protected void doInTransactionWithoutResult(TransactionStatus status) {
                        ProjectFactory projects = (ProjectFactory) context.getBean("projectFactory");
                        arctic = metadataService.storeProject(projects.createProject("Arctic Ocean Project"));
                        seaIce = metadataService.storeProject(projects.createProject("Sea Ice Project"));
                        // The experiment gets a fresh time-based UUID as its identifier, and the
                        // second constructor argument is passed as null.
                        experiment = new ExperimentImpl(UUIDGenerator.getInstance().generateTimeBasedUUID(), null,
                                "Warming experiment");
                        metadataService.storeExperiment(experiment);
                        TopicFactory topics = (TopicFactory) context.getBean("topicFactory");
                        oceans = topics.create("Oceans", Taxonomy.DEFAULT);
                        // This local Topic shadows the field ice, which is why the dataset field
                        // is written as PublishedCatalog.this.ice further down.
                        Topic ice = topics.create("Sea Ice", Taxonomy.DEFAULT);
                        discipline = topics.create("Ocean Physics", Taxonomy.CADIS_DISCIPLINE);
                        // Each of the three topics is stored before the datasets that reference
                        // them are stored.
                        for (Topic topic : new Topic[] { oceans, ice, discipline }) {
                            metadataService.storeTopic(topic);
                        }
                        ContactFactory contacts = (ContactFactory) context.getBean("contactFactory");
                        paula = contacts.create("Paula", "Pike");
                        quentin = contacts.create("Quentin", "Quinn");
                        metadataService.storeContact(paula);
                        metadataService.storeContact(quentin);
                        // The model has one child component; the instance returned by
                        // storeModelComponent replaces the local one, and the temperature dataset
                        // refers to that returned instance.
                        ModelComponent model = new ModelComponent("Ocean Model");
                        model.setDescription("An ocean circulation model");
                        model.addChild(new ModelComponent("Sea Ice Component"));
                        model = ((CuratorMetadataService) context.getBean("curatorMetadataService"))
                                .storeModelComponent(model);
                        temperature = dataset(datasets, gateway, "Ocean temperature", "ds.temp", arctic, oceans, paula,
                                alice);
                        // Only the temperature dataset gets the discipline topic and the model;
                        // the ice dataset has just its one default-taxonomy topic.
                        temperature.addTopic(discipline);
                        temperature.setModelComponent(model);
                        PublishedCatalog.this.ice = dataset(datasets, gateway, "Sea ice extent", "ds.ice", seaIce, ice,
                                quentin, alice);
                        metadataService.storeDataset(temperature);
                        metadataService.storeDataset(PublishedCatalog.this.ice);
                    }
                });
        // Publishing gives each dataset its own directory; the ice dataset mixes a .nc file and a
        // .txt file.
        publish(context, temperature, directory, "temp_1.nc", "temp_2.nc");
        publish(context, ice, directory, "ice_1.nc", "ice_2.txt");
        annotation = new Annotation();
        annotation.setTitle("Calibration");
        annotation.setComment("Calibrated against buoys");
        // The annotation is attached by an object identity built from DatasetImpl.class and the
        // stored identifier, with the confirmed reading user as the third argument.
        metadataService.addAnnotationToResource(annotation, new ObjectIdentityImpl(DatasetImpl.class,
                temperature.getIdentifier()), alice);
        // the scheduled synchronisation (jobs-context.xml), which then rebuilds the search facets
        ((RDFsynchronizerJob) context.getBean("rdfSynchronizerJob")).execute();
    }

    /**
     * Builds an unsaved dataset with a generated description, for example "Ocean temperature of
     * the published catalogue". It also gets geophysical properties, one project, one topic, one
     * principal investigator and a READ grant for the given user; the caller stores it.
     */
    private static DatasetImpl dataset(DatasetFactory factory, GatewayImpl gateway, String name, String id,
            Project project, Topic topic, Contact pi, User reader) {
        DatasetImpl dataset = (DatasetImpl) factory.createDataset(name, id, gateway, null, "1", "first", new Date());
        dataset.setDescription(name + " of the published catalogue");
        dataset.createGeophysicalProperties(new GeophysicalPropertiesFactoryImpl());
        dataset.associateActivity(project);
        dataset.addTopic(topic);
        dataset.addContact(ContactType.PI, pi);
        dataset.addPermission(reader, Operation.READ);
        return dataset;
    }

    /**
     * Writes the files (each holding its own name) into a directory of the dataset and publishes it.
     */
    private static void publish(ApplicationContext context, DatasetImpl dataset, File directory, String... names)
            throws IOException {
        // Each dataset gets a subdirectory of directory named by its persistent identifier; mkdirs
        // simply returns false when that subdirectory already exists.
        File dir = new File(directory, dataset.getIdentifierOfTypeId().getPersistentIdentifier());
        dir.mkdirs();
        for (String name : names) {
            FileWriter writer = new FileWriter(new File(dir, name));
            // Each file holds "content of " followed by its name, for example "content of
            // temp_1.nc".
            writer.write("content of " + name);
            writer.close();
        }
        // Publishing is requested as the guest user, and the returned handle is waited on, so the
        // constructor only continues once the operation's results have been checked.
        awaitPublishing(context, ((LocalPublishingService) context.getBean("localPublishingService")).publishDirectory(
                GuestUser.getInstance(), dataset, dir, false));
    }

    /**
     * Waits for the publishing operation of the handle to end; fails if it has errors.
     */
    public static void awaitPublishing(ApplicationContext context, String handle) {
        // The operation is looked up by the handle that publishDirectory returned, through the
        // bean defaultThreddsPublishingOperationService.
        PublishingOperation operation = ((PublishingOperationExectionService) context
                .getBean("defaultThreddsPublishingOperationService")).getOperationFor(handle);
        operation.getTaskResults();
        // Fails when any task ended in an error or exception, using the task results as text for
        // the assertion message.
        assertFalse(operation.getTaskResultsAsString(), operation.hasTaskErrorsOrExceptions());
    }

    /**
     * Registers the user "root" (password "root-secret") and enrolls him in the group Root as an administrator.
     */
    public void addRootAdministrator() {
        // Uses the same register, confirm and look-up sequence as the constructor does for the
        // reading user, then enrols root in the group Root with the single role ADMIN and status
        // VALID.
        GatewayImpl gateway = metadataService.getGateway();
        accountService.registerUser(new User(gateway, "root", "root-secret", "Rita", "Root", "root@localhost"));
        accountService.confirmRegistration(accountService.getUserByUsernameAndGateway("root", gateway).getConfirmation(),
                gateway);
        accountService.enrollUserInGroup(accountService.getUserByUsernameAndGateway("root", gateway),
                accountService.getGroup("Root"), Collections.singleton(Role.ADMIN), Status.VALID);
    }
}
