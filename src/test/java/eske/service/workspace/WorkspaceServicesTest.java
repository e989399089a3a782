/*
 * Runs workspace and data-transfer scenarios against one main context started together with the
 * jobs context. The SRM service URL and transfer base URI both point at a temporary cache folder,
 * and the data transfer monitor starts without delay. One test stores a workspace with search
 * criteria and reads them back by identifier. Two tests drive a DataTransferRequest through
 * submit, two updates and release on the bestmanStorageResourceControl bean, recording listener
 * callbacks as strings. The last test polls the Quartz scheduler until the monitor's trigger has
 * fired.
 */
package eske.service.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import eske.TestContexts;
import eske.dao.security.api.UserDAO;
import eske.model.GatewayImpl;
import eske.model.metadata.dataaccess.DataAccessCapabilityImpl;
import eske.model.metadata.dataaccess.DataAccessCapabilityTypeImpl;
import eske.model.metadata.dataaccess.FileAccessPointImpl;
import eske.model.metadata.dataaccess.StorageType;
import eske.model.metadata.inventory.LogicalFileImpl;
import eske.model.security.Status;
import eske.model.security.User;
import eske.model.workspace.DataTransferItem;
import eske.model.workspace.DataTransferRequest;
import eske.model.workspace.DataTransferRequestStatus;
import eske.model.workspace.SearchCriteria;
import eske.model.workspace.SearchFacet;
import eske.model.workspace.Workspace;
import eske.service.workspace.api.StorageEvent;
import eske.service.workspace.api.StorageEventListener;
import eske.service.workspace.api.StorageResourceControl;
import eske.service.workspace.api.WorkspaceService;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.quartz.Scheduler;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Workspaces, data-transfer staging through BestmanStorageResourceControl (on the SRM client
 * stand-in, staging into a local cache directory) and the data transfer monitor's trigger, in the real main and jobs
 * contexts.
 */
public class WorkspaceServicesTest {

    /**
     * Holds the archive and cache folders for the whole class; JUnit deletes it after the last
     * test.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    /**
     * Opened once in start() and shared by every test, so data stored by one test stays visible to
     * the others.
     */
    private static ClassPathXmlApplicationContext context;
    private static File archive;
    private static File cache;

    @BeforeClass
    public static void start() throws IOException {
        // Source files are written into archive by archived(); the storage control stages copies
        // into cache.
        archive = folder.newFolder("archive");
        cache = folder.newFolder("cache");
        // Both SRM settings use the cache folder's file URI, which is why the staging test finds
        // token/a.nc directly under cache.
        System.setProperty("srm.serviceURL", cache.toURI().toString());
        System.setProperty("srm.transferBaseURI", cache.toURI().toString());
        // A zero start delay lets the monitor's trigger fire soon after startup, well inside the
        // 20 seconds the trigger test waits.
        System.setProperty("jobs.dataTransferMonitor.startDelay", "0");
        // The properties are set before this call so the contexts built here can read them.
        context = TestContexts.startMainContext("classpath:eske/applications/gateway/jobs-context.xml");
    }

    @AfterClass
    public static void stop() {
        context.close();
        // The properties are cleared only after closing, so later test classes in the same JVM
        // start without them.
        System.clearProperty("srm.serviceURL");
        System.clearProperty("srm.transferBaseURI");
        System.clearProperty("jobs.dataTransferMonitor.startDelay");
    }

    @Test
    public void workspaceSavesAndListsSearchCriteria() {
        WorkspaceService service = (WorkspaceService) context.getBean("workspaceService");
        GatewayImpl gateway = (GatewayImpl) context.getBean("gateway");
        User user = new User(gateway, "ann", "secret", "Ann", "Archer", "ann@mail.example");
        user.setOpenid("http://localhost/openid/ann");
        user.setStatus(Status.VALID);
        ((UserDAO) context.getBean("userDAO")).storeUser(user);
        // The user is stored first because the workspace refers to it.
        Workspace workspace = new Workspace(user, gateway);
        service.storeWorkspace(workspace);

        SearchCriteria criteria = new SearchCriteria(workspace);
        criteria.setProduct("Dataset");
        criteria.getFacets().add(new SearchFacet("project"));
        criteria.getFacets().add(new SearchFacet("model"));
        service.storeSearchCriteria(criteria);

        // Reading through getWorkspace(identifier) proves the criteria were stored with the
        // workspace, and the facets must come back in insertion order.
        SearchCriteria saved = service.getWorkspace(workspace.getIdentifier()).getSearchCriteria();
        assertEquals("Dataset", saved.getProduct());
        assertEquals(2, saved.getFacets().size());
        assertEquals("project", saved.getFacets().get(0).getName());
        assertEquals("model", saved.getFacets().get(1).getName());
    }

    @Test
    public void stagedRequestCompletesOnceExposesItsItemsAndIsReleased() throws IOException {
        // Listeners are added to the shared bean, so each test removes its own listener when done.
        StorageResourceControl control = (StorageResourceControl) context.getBean("bestmanStorageResourceControl");
        Listener listener = new Listener();
        control.addStorageEventListener(listener);
        // Two real files, each containing its own name, so staging has something to copy.
        DataTransferRequest request = request(archived("a.nc"), archived("b.nc"));

        // Submitting makes the request ACTIVE right away; completion only shows after the updates
        // that follow.
        control.submit(request);
        assertEquals(DataTransferRequestStatus.ACTIVE, request.getStatus());
        control.update(request);
        control.update(request);
        // The listener is removed after the second update, so it holds only the events of this
        // request's submit and updates.
        control.removeStorageEventListener(listener);

        // The subsystem id is read after the updates and names the request's directory under the
        // cache, as the assertions below check.
        String token = request.getSubsystemId();
        assertEquals(DataTransferRequestStatus.SUCCESS, request.getStatus());
        assertNotNull(request.getStopTime());
        assertEquals(100, request.getPercentComplete());
        // Each pinned item is exposed once, under the capability init() adds, at its path in the cache.
        assertEquals(3, listener.events.size());
        assertTrue(listener.events.contains("exposed DISKatNCAR " + token + "/a.nc"));
        assertTrue(listener.events.contains("exposed DISKatNCAR " + token + "/b.nc"));
        assertTrue(listener.events.contains("completed SUCCESS"));
        assertTrue(new File(cache, token + "/a.nc").isFile());

        // Release marks the request EXPIRED and deletes its staged copy from the cache.
        control.release(request);
        assertEquals(DataTransferRequestStatus.EXPIRED, request.getStatus());
        assertFalse(new File(cache, token + "/a.nc").exists());
    }

    @Test
    public void requestOfMissingFilesFailsAndTellsItsListeners() {
        StorageResourceControl control = (StorageResourceControl) context.getBean("bestmanStorageResourceControl");
        Listener listener = new Listener();
        control.addStorageEventListener(listener);
        // missing.nc is never written, unlike the files made by archived().
        DataTransferRequest request = request(new File(archive, "missing.nc"));

        control.submit(request);
        control.update(request);
        control.update(request);
        control.removeStorageEventListener(listener);

        assertEquals(DataTransferRequestStatus.ERROR, request.getStatus());
        // The failure is recorded on the single item as well as on the request.
        assertEquals(DataTransferRequestStatus.ERROR, request.getItems().iterator().next().getStatus());
        // Comparing the whole list proves that nothing was exposed and completion was reported
        // once.
        assertEquals("[completed ERROR]", listener.events.toString());
    }

    @Test
    public void dataTransferMonitorTriggerFires() throws Exception {
        Scheduler scheduler = (Scheduler) context.getBean("scheduler");
        // Deadline of 20 seconds; the loop polls every 100 ms until the trigger has a previous
        // fire time or the deadline passes.
        long end = System.currentTimeMillis() + 20000;
        while (scheduler.getTrigger("dataTransferMonitorJobTrigger", Scheduler.DEFAULT_GROUP).getPreviousFireTime() == null
                && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        // Checked again after the loop, so a timeout fails here instead of hanging.
        assertNotNull(scheduler.getTrigger("dataTransferMonitorJobTrigger", Scheduler.DEFAULT_GROUP).getPreviousFireTime());
    }

    /**
     * Writes the file's own name as its content, for example four characters for a.nc, and returns
     * the file.
     */
    private static File archived(String name) throws IOException {
        File file = new File(archive, name);
        FileWriter writer = new FileWriter(file);
        writer.write(name);
        writer.close();
        return file;
    }

    /**
     * Builds an unsubmitted request for the gateway bean with one item per file, in argument
     * order.
     */
    private static DataTransferRequest request(File... files) {
        DataTransferRequest request = new DataTransferRequest((GatewayImpl) context.getBean("gateway"), null, 1);
        DataAccessCapabilityImpl disk = new DataAccessCapabilityImpl("file", URI.create("file:///"),
                new DataAccessCapabilityTypeImpl("File"), null);
        for (File file : files) {
            LogicalFileImpl logicalFile = new LogicalFileImpl(null, file.getName(), null, null, null, file.getName(), 1L,
                    null);
            // The access point's URI is the path of the file's parent folder, so it locates the
            // archive folder and the logical file supplies the name.
            DataTransferItem item = new DataTransferItem(new FileAccessPointImpl(logicalFile, disk,
                    URI.create(file.getParentFile().toURI().getPath()), StorageType.PERMANENT));
            // The item is linked to its request and added to its items, so the link runs both
            // ways.
            item.setDataTransferRequest(request);
            request.getItems().add(item);
        }
        return request;
    }

    /**
     * Turns each callback into a short string so tests can compare with contains or with the
     * list's toString.
     */
    private static final class Listener implements StorageEventListener {
        private final List<String> events = new ArrayList<String>();

        public void requestCompleted(StorageEvent event) {
            events.add("completed " + event.getRequest().getStatus());
        }

        public void itemExposed(StorageEvent event) {
            events.add("exposed " + event.getCapabilityName() + " " + event.getPath());
        }

        public void itemExpired(StorageEvent event) {
            events.add("expired " + event.getPath());
        }
    }
}
