/*
 * Runs the group, user and permission migration mains against a uniquely named in-memory H2 legacy
 * database and a gateway context built once for the class. Groups, users, memberships, dataset
 * access points, permissions and group data are compared as sorted text lines. The tests share
 * static state and rely on NAME_ASCENDING order. The groups test runs first, then the read-only
 * legacy DAO test, then the users test, which needs the migrated groups. The rerun test comes last
 * and compares a snapshot taken before and after running every main again.
 */
package eske.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import eske.TestContexts;
import eske.model.GatewayImpl;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.IdentifierType;
import eske.model.metadata.PersistentIdentifierImpl;
import eske.model.metadata.dataaccess.DatasetAccessPoint;
import eske.model.metadata.factory.DatasetFactory;
import eske.model.security.Group;
import eske.model.security.GroupData;
import eske.model.security.Membership;
import eske.model.security.Operation;
import eske.model.security.Principal;
import eske.model.security.User;
import eske.service.metadata.api.IdentifierService;
import eske.service.metadata.api.MetadataService;
import eske.service.security.api.AccountService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.security.providers.encoding.PasswordEncoder;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The group and user migrations, run from their mains in their order on a legacy database filled by
 * legacy-cdp.sql (two groups, two users of CADIS, one writing /cadis/project1) plus an
 * administrator and a privilege by dataset identifier; the gateway (one in-memory database shared
 * by every context here) holds the group Root and the two CADIS datasets beforehand.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MigrationJobsTest {

    /**
     * System property holding the legacy database URL; it is set before the context starts and
     * cleared when the class finishes.
     */
    private static final String LEGACY_URL = "migration.legacy.jdbc.url";

    /**
     * Static fields, because each test reads the state the previous tests left in the same context
     * and databases.
     */
    private static ClassPathXmlApplicationContext context;
    private static TransactionTemplate tx;
    private static AccountService accountService;
    private static JdbcTemplate legacy;

    @BeforeClass
    public static void prepare() {
        // nanoTime gives each run its own database name. DB_CLOSE_DELAY=-1 keeps the in-memory
        // database alive between connections, since DriverManagerDataSource opens a new connection
        // for every use.
        long id = System.nanoTime();
        System.setProperty(LEGACY_URL, "jdbc:h2:mem:legacy" + id + ";DB_CLOSE_DELAY=-1");
        legacy = new JdbcTemplate(new DriverManagerDataSource(System.getProperty(LEGACY_URL), "sa", ""));
        // H2's RUNSCRIPT executes the SQL script from the classpath against this database.
        legacy.execute("RUNSCRIPT FROM 'classpath:/eske/migration/legacy-cdp.sql'");
        // cara administers a resource ending in "cadis"; ann also reads a dataset named by identifier.
        legacy.update("INSERT INTO users (id, firstname, lastname, email, username) VALUES (3, 'Cara', 'Cole', 'cara@mail.example', 'cara')");
        legacy.update("INSERT INTO permissions VALUES (3, 3, 1)");
        legacy.update("INSERT INTO resources VALUES (2, 'org.nsf.aon.cadis.project2'), (3, '/arctic/cadis')");
        legacy.update("INSERT INTO privileges VALUES (2, 1, 2, 39), (3, 3, 3, 43)");

        // Started only after the legacy database exists and its URL property is set.
        context = TestContexts.startMainContext("classpath:eske/migration/applicationContext.xml");
        tx = (TransactionTemplate) context.getBean("transactionTemplate");
        accountService = (AccountService) context.getBean("accountService");
        GatewayImpl gateway = (GatewayImpl) context.getBean("gateway");
        MetadataService metadataService = (MetadataService) context.getBean("metadataService");
        DatasetFactory factory = (DatasetFactory) context.getBean("datasetFactory");
        // The datasets are stored under the identifiers org.nsf.aon.cadis.project1 and project2,
        // which datasets() looks up by the same strings.
        for (String dataset : Arrays.asList("project1", "project2")) {
            metadataService.storeDataset((DatasetImpl) factory.createDataset("CADIS " + dataset,
                    "org.nsf.aon.cadis." + dataset, gateway, null, "1", "first", new Date()));
        }
    }

    @AfterClass
    public static void stop() {
        // Besides the legacy URL, jdbc.url and triplestore.dataDir are cleared, so a later context
        // in the same JVM does not inherit them.
        context.close();
        System.clearProperty(LEGACY_URL);
        System.clearProperty("jdbc.url");
        System.clearProperty("triplestore.dataDir");
    }

    @Test
    public void groupsAreMigratedOnceWithTheirSettingsAndData() {
        // CADIS runs before CDP; the assertion below shows the second run adds no second CADIS
        // group.
        CADISGroupMigration.main();
        CDPGroupMigration.main();

        // CDPGroupMigration reads CADIS too: the group CADISGroupMigration made is kept, not doubled.
        assertEquals(Arrays.asList(
                "ARCSS visible=false auto=true roles=[default] data=[Project SHORT_TEXT null required]",
                "CADIS visible=true auto=false roles=[default] data=[Project SHORT_TEXT null optional,"
                        + " cadis-list MAILING_LIST cadis-list@lists.example required]",
                "Guest visible=true auto=true roles=[] data=[]", "Root visible=false auto=false roles=[] data=[]"), groups());
    }

    @Test
    public void usersMembershipsAndWriteDirectoriesFollowTheLegacyRows() {
        // Runs after the groups test, so the CADIS and Root groups that the memberships name
        // already exist.
        CADISUserMigration.main();
        CADISPermissionsMigration.main();

        assertEquals(Arrays.asList(
                "ann VALID http://localhost:8765/app/openid/ann [CADIS default VALID]",
                "bob VALID http://localhost:8765/app/openid/bob []",
                "cara VALID http://localhost:8765/app/openid/cara [CADIS default VALID, Root admin VALID]"), users());
        // The path privilege gives a write directory; the identifier privilege only the permission.
        assertEquals(Arrays.asList(
                "org.nsf.aon.cadis.project1 [/datazone/esg-cdp/cadis/project1] READ=[] WRITE=[ann]",
                "org.nsf.aon.cadis.project2 [] READ=[ann] WRITE=[]"), datasets());
        // Stored passwords are encoded, so they are checked through the encoder with a null salt.
        // The legacy row for bob has no password (see the DAO test), yet bob validates against
        // "changeMe", the value the migration assigns.
        PasswordEncoder encoder = (PasswordEncoder) context.getBean("passwordEncoder");
        assertTrue(encoder.isPasswordValid(user("ann").getPassword(), "TestMe123", null));
        assertTrue(encoder.isPasswordValid(user("bob").getPassword(), "changeMe", null));
    }

    @Test
    public void whenRunASecondTimeTheMigrationsChangeNothing() {
        // Taken after the earlier tests have migrated everything, so an equal snapshot means the
        // second run created, doubled or changed nothing.
        List<String> before = snapshot();
        CADISGroupMigration.main();
        CDPGroupMigration.main();
        CADISUserMigration.main();
        CADISPermissionsMigration.main();
        assertEquals(before, snapshot());
    }

    @Test
    public void legacyUsersAreReadWithDecryptedPasswords() {
        // Reads the legacy database through the DAO bean of the same context, without migrating
        // anything.
        CDPUserMigrationDAO dao = (CDPUserMigrationDAO) context.getBean("cdpUserMigrationDAO");
        List<String> read = new ArrayList<String>();
        for (User user : dao.readAllUsers()) {
            read.add(user.getUserName() + " " + user.getName() + " " + user.getPassword() + " " + user.getCountry());
        }
        // Unlike the CADIS migration, a missing password stays null.
        assertEquals(Arrays.asList("ann Ann Archer TestMe123 US", "bob Bob Baker null CA", "cara Cara Cole null null"),
                read);
    }

    private static User user(String name) {
        // Looks the user up within the gateway bean of the shared context.
        return accountService.getUserByUsernameAndGateway(name, (GatewayImpl) context.getBean("gateway"));
    }

    /**
     * Group data names are sorted so service order does not matter; duplicates stay in, so a
     * doubled GroupData changes the snapshot.
     */
    private static List<String> snapshot() {
        List<String> all = new ArrayList<String>(groups());
        all.addAll(users());
        all.addAll(datasets());
        List<String> data = new ArrayList<String>();
        for (GroupData item : accountService.listAllGroupData()) {
            data.add(item.getName());
        }
        Collections.sort(data);
        all.addAll(data);
        return all;
    }

    /**
     * Keeps the order returned by listAllGroups and sorts only the data inside each line, so the
     * expected list relies on that service order.
     */
    private static List<String> groups() {
        List<String> groups = new ArrayList<String>();
        for (Group group : accountService.listAllGroups()) {
            TreeSet<String> data = new TreeSet<String>();
            for (Map.Entry<GroupData, Boolean> entry : group.getGroupData().entrySet()) {
                GroupData item = entry.getKey();
                // Each entry renders as "name type uri required|optional", the flag coming from
                // the map value; a TreeSet keeps them sorted.
                data.add(item.getName() + " " + item.getType() + " " + item.getUri() + " "
                        + (entry.getValue() ? "required" : "optional"));
            }
            // Default roles pass through names(), which sorts their String.valueOf forms, for
            // example "roles=[default]".
            groups.add(group.getName() + " visible=" + group.isVisible() + " auto=" + group.isAutoApproval()
                    + " roles=" + names(group.getDefaultRoles()) + " data=" + data);
        }
        return groups;
    }

    private static List<String> users() {
        List<String> users = new ArrayList<String>();
        for (User user : accountService.listAllUsers()) {
            TreeSet<String> memberships = new TreeSet<String>();
            for (Membership membership : user.getMemberships()) {
                // Memberships render as "group role status", for example "CADIS default VALID",
                // and are sorted as strings.
                memberships.add(membership.getGroup().getName() + " " + membership.getRole().getName() + " "
                        + membership.getStatus());
            }
            users.add(user.getUserName() + " " + user.getStatus() + " " + user.getOpenid() + " " + memberships);
        }
        return users;
    }

    private static List<String> datasets() {
        final IdentifierService identifiers = (IdentifierService) context.getBean("identifierServiceImpl");
        // Runs inside the context's TransactionTemplate, so each dataset and its access points and
        // principals are read within one transaction.
        return tx.execute(new TransactionCallback<List<String>>() {
            public List<String> doInTransaction(TransactionStatus status) {
                List<String> datasets = new ArrayList<String>();
                for (String id : Arrays.asList("org.nsf.aon.cadis.project1", "org.nsf.aon.cadis.project2")) {
                    DatasetImpl dataset = identifiers.getDatasetByIdentifier(new PersistentIdentifierImpl(id,
                            IdentifierType.ID));
                    List<String> points = new ArrayList<String>();
                    for (DatasetAccessPoint point : dataset.getAccessPoints()) {
                        // Only the path of each access point is rendered, sorted below so the
                        // set's order does not matter.
                        points.add(point.getPath().toString());
                    }
                    Collections.sort(points);
                    // Principals allowed each operation are rendered by name, for example
                    // "WRITE=[ann]".
                    datasets.add(id + " " + points + " READ=" + names(dataset.getPrincipalsForOperation(Operation.READ))
                            + " WRITE=" + names(dataset.getPrincipalsForOperation(Operation.WRITE)));
                }
                return datasets;
            }
        });
    }

    /**
     * Users print by user name and other principals by getName. User is tested first, so a user
     * shows its user name even if it is also a Principal. The result is sorted so set order does
     * not matter.
     */
    private static List<String> names(Iterable<?> items) {
        List<String> names = new ArrayList<String>();
        for (Object item : items) {
            names.add(item instanceof User ? ((User) item).getUserName()
                    : item instanceof Principal ? ((Principal) item).getName() : String.valueOf(item));
        }
        Collections.sort(names);
        return names;
    }
}
