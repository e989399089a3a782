/*
 * Each test starts a fresh main context, stores users, datasets, downloads or user agents in one
 * transaction through the program's DAOs, then reads counts back through other DAOs after that
 * transaction has ended. newUser backdates a user's creation so the dashboard's new-user and
 * recent-login counts can be checked, and file builds one logical file with an access point for
 * download records. The dashboard test also stores a user under a second gateway to show that only
 * the context's gateway is counted.
 */
package eske.dao.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import eske.TestContexts;
import eske.dao.IdentifierGenerator;
import eske.dao.metadata.api.DatasetRepository;
import eske.dao.metrics.api.DashboardSummaryDAO;
import eske.dao.metrics.api.JasperReportDAO;
import eske.dao.metrics.api.MetricsDownloadDAO;
import eske.dao.metrics.api.UserAgentDAO;
import eske.dao.metrics.api.UserMetricsDAO;
import eske.dao.security.api.UserDAO;
import eske.model.GatewayImpl;
import eske.model.metadata.Dataset;
import eske.model.metadata.DatasetVersion;
import eske.model.metadata.activities.project.ProjectImpl;
import eske.model.metadata.activities.project.factory.impl.ProjectFactoryImpl;
import eske.model.metadata.dataaccess.DataAccessCapability;
import eske.model.metadata.dataaccess.FileAccessPoint;
import eske.model.metadata.dataaccess.StorageType;
import eske.model.metadata.dataaccess.factory.impl.DataAccessCapabilityFactoryImpl;
import eske.model.metadata.dataaccess.factory.impl.DataAccessCapabilityTypeFactoryImpl;
import eske.model.metadata.dataaccess.factory.impl.FileAccessPointFactoryImpl;
import eske.model.metadata.descriptive.factory.TypedContactFactory;
import eske.model.metadata.descriptive.factory.impl.DescriptiveMetadataFactoryImpl;
import eske.model.metadata.factory.DatasetVersionFactory;
import eske.model.metadata.factory.impl.DatasetFactoryImpl;
import eske.model.metadata.inventory.LogicalFile;
import eske.model.metadata.inventory.factory.impl.LogicalFileFactoryImpl;
import eske.model.metrics.DashboardSummary;
import eske.model.metrics.DatasetSummary;
import eske.model.metrics.UserAgent;
import eske.model.metrics.UserLogin;
import eske.model.metrics.UserLoginType;
import eske.model.metrics.factory.impl.MetricsFactoryImpl;
import eske.model.security.Status;
import eske.model.security.User;

import java.net.URI;
import java.net.URL;
import java.util.Arrays;
import java.util.Date;

import org.hibernate.SessionFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.safehaus.uuid.UUID;
import org.safehaus.uuid.UUIDGenerator;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Dashboard counts, user agents and download records through the real context and the metrics DAOs.
 */
public class MetricsDAOTest {

    /**
     * One day in milliseconds, 86,400,000, held as a long so products like 400 * DAY,
     * 34,560,000,000, stay exact.
     */
    private static final long DAY = 24L * 3600L * 1000L;

    private ClassPathXmlApplicationContext context;
    private HibernateTemplate hibernate;
    /**
     * The context's own gateway bean, the one the dashboard counts are asked for.
     */
    private GatewayImpl gateway;

    @Before
    public void start() {
        context = TestContexts.startMainContext();
        hibernate = new HibernateTemplate((SessionFactory) context.getBean("sessionFactory"));
        gateway = (GatewayImpl) context.getBean("gateway");
    }

    @After
    public void stop() {
        context.close();
    }

    private static User newUser(GatewayImpl gateway, String name, long ageInDays) throws Exception {
        User user = new User(gateway, name, "secret", name, "Tester", name + "@mail.example");
        user.setStatus(Status.VALID);
        // dateCreated is declared on Principal, so the field is fetched there and opened with
        // setAccessible before backdating; e.g. ageInDays 2 sets it to now minus 172,800,000 ms.
        java.lang.reflect.Field created = eske.model.security.Principal.class.getDeclaredField("dateCreated");
        created.setAccessible(true);
        created.set(user, new Date(System.currentTimeMillis() - ageInDays * DAY));
        return user;
    }

    @Test
    public void dashboardCountsUsersOfTheGatewayNewOnesAndRecentLogins() throws Exception {
        // A second gateway whose one user, created a day ago and logging in now, must appear in
        // none of the counts for the context's gateway.
        final GatewayImpl other = new GatewayImpl("other", "Other", null, new URL("http://other.example/"), null);
        final User old = newUser(gateway, "old", 400);
        final User fresh = newUser(gateway, "fresh", 2);
        final User idle = newUser(gateway, "idle", 300);
        final User elsewhere = newUser(other, "elsewhere", 1);
        TestContexts.inTransaction(context, new Runnable() {
            public void run() {
                // other is saved before the users, in the same transaction, since elsewhere
                // belongs to it.
                hibernate.save(other);
                UserDAO users = (UserDAO) context.getBean("userDAO");
                for (User user : Arrays.asList(old, fresh, idle, elsewhere)) {
                    users.storeUser(user);
                }
                UserMetricsDAO logins = (UserMetricsDAO) context.getBean("userMetricsDAO");
                Date now = new Date();
                logins.storeUserLogin(new UserLogin(old, now, UserLoginType.WEB_APPLICATION_LOGIN));
                // old logs in twice now, by web and by PK login; the recent count still expects
                // one user.
                logins.storeUserLogin(new UserLogin(old, now, UserLoginType.PK_LOGIN));
                // idle's only login is 90 days old, which the test expects not to count as recent.
                logins.storeUserLogin(new UserLogin(idle, new Date(now.getTime() - 90 * DAY),
                        UserLoginType.WEB_APPLICATION_LOGIN));
                logins.storeUserLogin(new UserLogin(elsewhere, now, UserLoginType.WEB_APPLICATION_LOGIN));
            }
        });

        // Read after the transaction has committed, with no explicit transaction around it.
        DashboardSummary summary = ((DashboardSummaryDAO) context.getBean("dashboardSummaryDAO"))
                .getDashboardSummary(gateway);
        // Three users of this gateway: old, fresh and idle; elsewhere belongs to other.
        assertEquals(Long.valueOf(3), summary.getUserCount());
        // Only fresh, created 2 days ago, is expected as new; idle at 300 and old at 400 days are
        // not.
        assertEquals(Long.valueOf(1), summary.getNewUserCount());
        // Only old has a recent login; no downloads are stored in this test, hence 0 below.
        assertEquals(Long.valueOf(1), summary.getRecentUserCount());
        assertEquals(Long.valueOf(0), summary.getFileDownloadCount());
    }

    @Test
    public void downloadsAreCountedForTheGatewayAndSummedPerDatasetOfAProject() throws Exception {
        DatasetFactoryImpl datasets = new DatasetFactoryImpl((TypedContactFactory) context.getBean("typedContactFactory"),
                (DatasetVersionFactory) context.getBean("datasetVersionFactory"), new DescriptiveMetadataFactoryImpl(), null);
        DataAccessCapability local = new DataAccessCapabilityFactoryImpl().createDataAccessCapability("local",
                URI.create("file:///data/"), new DataAccessCapabilityTypeFactoryImpl().createDataAccessCapabilityType("FILE"),
                null);
        // Only Sea ice is associated with the project; Snow stays outside it to check the
        // per-project sums.
        final ProjectImpl project = (ProjectImpl) new ProjectFactoryImpl().createProject("Arctic");
        final Dataset seaIce = datasets.createDataset("Sea ice", "sea.ice", gateway, null, "1", "first", null);
        seaIce.associateActivity(project);
        final Dataset snow = datasets.createDataset("Snow", "snow", gateway, null, "1", "first", null);
        // Sizes 100, 30 and 7 keep the sums apart, so Sea ice's files can be told from Snow's.
        final FileAccessPoint big = file(seaIce.getCurrentDatasetVersion(), "big.nc", 100L, local);
        final FileAccessPoint small = file(seaIce.getCurrentDatasetVersion(), "small.nc", 30L, local);
        final FileAccessPoint elsewhere = file(snow.getCurrentDatasetVersion(), "snow.nc", 7L, local);
        final User user = newUser(gateway, "reader", 10);
        final MetricsFactoryImpl metrics = new MetricsFactoryImpl((IdentifierGenerator) context.getBean("identifierGenerator"));
        TestContexts.inTransaction(context, new Runnable() {
            public void run() {
                ((UserDAO) context.getBean("userDAO")).storeUser(user);
                DatasetRepository repository = (DatasetRepository) context.getBean("hibernateDatasetRepositoryImpl");
                repository.storeDataset(seaIce);
                repository.storeDataset(snow);
                MetricsDownloadDAO downloads = (MetricsDownloadDAO) context.getBean("metricsDownloadDAO");
                // big is downloaded twice, so each download is its own record, counted and sized
                // separately.
                for (FileAccessPoint file : Arrays.asList(big, big, small, elsewhere)) {
                    downloads.storeFileDownload(metrics.createFileDownload(user, file, null, new Date()));
                }
            }
        });

        // All four downloads count for the gateway, including Snow's, which is outside the
        // project.
        assertEquals(Long.valueOf(4), ((DashboardSummaryDAO) context.getBean("dashboardSummaryDAO"))
                .getDashboardSummary(gateway).getFileDownloadCount());
        JasperReportDAO reports = (JasperReportDAO) context.getBean("jasperReportDAO");
        // Summary of one dataset within one project: big twice and small once give 3 downloads and
        // 100 + 100 + 30 = 230 in size; Snow's 7 is left out.
        DatasetSummary summary = reports.getDatasetSummary(seaIce.getIdentifier(), project.getIdentifier());
        assertEquals(Long.valueOf(3), summary.getFileDownloadCount());
        assertEquals(Long.valueOf(230), summary.getFileDownloadSize());
        DatasetSummary notInProject = reports.getDatasetSummary(snow.getIdentifier(), project.getIdentifier());
        // Snow is not associated with the project, so its downloads read as zero count and zero
        // size rather than a missing summary.
        assertEquals(Long.valueOf(0), notInProject.getFileDownloadCount());
        assertEquals(Long.valueOf(0), notInProject.getFileDownloadSize());
        // A fresh time-based UUID matches no stored project, so Sea ice's downloads do not count
        // under it.
        UUID otherProject = UUIDGenerator.getInstance().generateTimeBasedUUID();
        assertEquals(Long.valueOf(0), reports.getDatasetSummary(seaIce.getIdentifier(), otherProject).getFileDownloadCount());
    }

    private static FileAccessPoint file(DatasetVersion version, String name, long size, DataAccessCapability capability) {
        // A null identifier is passed; the tests need only the file's size and its access point,
        // which is linked both ways, created for the file and then added to it.
        LogicalFile file = new LogicalFileFactoryImpl().createLogicalFile(null, name, "1", version, name,
                Long.valueOf(size), null, null, null);
        FileAccessPoint accessPoint = new FileAccessPointFactoryImpl().createFileAccessPoint(file, URI.create("d"),
                capability, StorageType.PERMANENT);
        file.addFileAccessPoint(accessPoint);
        return accessPoint;
    }

    @Test
    public void userAgentIsFoundByItsName() {
        final UserAgentDAO agents = (UserAgentDAO) context.getBean("userAgentDAO");
        TestContexts.inTransaction(context, new Runnable() {
            public void run() {
                // Two agents with no ignore flag given; wget is stored first.
                agents.storeUserAgent(new UserAgent(UUIDGenerator.getInstance().generateTimeBasedUUID(), null, "wget"));
                agents.storeUserAgent(new UserAgent(UUIDGenerator.getInstance().generateTimeBasedUUID(), null, "curl"));
            }
        });
        assertEquals("wget", agents.getUserAgent("wget").getName());
        // The test expects FALSE, not null, from isIgnore though none was set.
        assertEquals(Boolean.FALSE, agents.getUserAgent("wget").isIgnore());
        assertNull(agents.getUserAgent("lynx"));
        // curl is expected first although stored second, as it comes first by name.
        assertEquals("curl", agents.getUserAgents().get(0).getName());
        assertEquals(2, agents.getUserAgents().size());
    }
}
