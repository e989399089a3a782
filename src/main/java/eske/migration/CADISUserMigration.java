/*
 * Migrates users from the CADIS source database into the gateway's account store as a one-shot
 * program. The static initializer loads a classpath properties file for the OpenID base, starts a
 * Spring context from two XML files and takes the account service, gateway and transaction manager
 * from it. main then reads the CADIS users through the DAO bean and folds them into a map keyed by
 * email. It registers and confirms each user whose username the gateway does not yet know, all
 * inside one transaction.
 */
package eske.migration;

import eske.model.GatewayImpl;
import eske.model.security.User;
import eske.service.impl.spring.AbstractTransactionalService;
import eske.service.security.api.AccountService;
import eske.utils.Pair;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;

public class CADISUserMigration extends AbstractTransactionalService {
    private static final Properties properties = new Properties();

    private static final Log LOG = LogFactory.getLog(CADISUserMigration.class);
    /**
     * Null when the properties file has no eske.openid.base entry, since getProperty returns null
     * for a missing key.
     */
    private static final String OPEN_ID_PREFIX;
    private static final BeanFactory factory;
    private static final AccountService accountService;
    private static final GatewayImpl gateway;
    private static final PlatformTransactionManager transactionTemplate;

    static {
        // The file is resolved through the context class loader, so it must be on the runtime
        // classpath; the finally block closes the stream whether or not loading succeeds.
        final InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream("eske/applications/gateway/cadis/application.properties");
        try {
            properties.load(is);
        } catch (IOException e) {
            LOG.error("Trouble loading properties.", e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                LOG.error("Trouble closing properties.", e);
            }
        }

        OPEN_ID_PREFIX = properties.getProperty("eske.openid.base");

        // Between them the two XML files must define the accountService, gateway,
        // transactionManager and cadisUserMigrationDAO beans, because getBean throws for an
        // unknown name.
        factory = new ClassPathXmlApplicationContext(
                new String[]{"eske/migration/applicationContext.xml",
                        "eske/applications/gateway/application-context-main.xml"});

        accountService = (AccountService) factory.getBean("accountService");
        gateway = (GatewayImpl) factory.getBean("gateway");
        transactionTemplate = (PlatformTransactionManager) factory.getBean("transactionManager");
    }

    public static void main(String... args) {

        final CADISUserMigrationDAO cadisDao = (CADISUserMigrationDAO) factory.getBean("cadisUserMigrationDAO");
        Map<String, MyUser> userInsertionMap = new HashMap<String, MyUser>();

        final CADISUserMigration migration = new CADISUserMigration(transactionTemplate, "PROPAGATION_REQUIRED");
        // Reading finishes before any write starts, so the DAO query and the inserts never
        // interleave.
        migration.addUsersToInsertionMap(cadisDao.readAllUsers(), userInsertionMap, "CADIS");

        migration.insertUsers(userInsertionMap);
    }

    public CADISUserMigration(PlatformTransactionManager transactionManager, String defaultPropagationName) {
        super(transactionManager, defaultPropagationName);
    }

    /**
     * Keeps the first user seen for each email and drops later rows with the same address, which
     * the DAO says may occur, so two rows for one address yield one account. A null email is a
     * valid HashMap key and also collects one user.
     */
    private void addUsersToInsertionMap(
            final List<Pair<Integer, User>> users, final Map<String, MyUser> userMap, final String group) {
        for (Pair<Integer, User> user : users) {
            final String email = user.getValue().getEmail();
            if (userMap.get(email) != null) {
                MyUser u = userMap.get(email);
            } else {
                MyUser u = new MyUser(user.getValue());
                userMap.put(email, u);
            }
        }
    }

    /**
     * The whole loop runs in one transaction, so a runtime exception from any account-service call
     * rolls back every user registered before it. The existence check uses username and gateway,
     * not email, so running the program again skips users already migrated.
     */
    private void insertUsers(final Map<String, MyUser> userMap) {
        getDefaultTransactionTemplate().execute(new TransactionCallback() {
            public Object doInTransaction(TransactionStatus status) {
                for (Map.Entry<String, MyUser> entry : userMap.entrySet()) {

                    final User u = entry.getValue().user;
                    if (accountService.getUserByUsernameAndGateway(u.getUserName(), gateway) == null) {
                        //create this user
                        LOG.info(new StringBuilder().append("Migrating user ")
                                .append(u.getName()).toString());

                        // Gateway and identifier are set first so they are already on the user
                        // when generateOpenid receives it.
                        u.setGateway(gateway);
                        u.generateIdentifier();

                        try {
                            u.setOpenid(new StringBuilder().append(
                                    accountService.generateOpenid(OPEN_ID_PREFIX, u)).toString());
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }

                        accountService.registerUser(u);
                        // Confirmation looks the user up again by the code registerUser gives it
                        // and the gateway, so registerUser must come first.
                        accountService.confirmRegistration(u.getConfirmation(), gateway);
                    }
                }//end for loop

                return null;
            }//end do in transaction
        });
    }

    /**
     * Wraps a migrated user with the names of its groups; each instance starts with CADIS, and
     * getGroups returns a read-only view, so names are added only through addGroup.
     */
    private static final class MyUser {
        private User user;
        private Set<String> groups = new HashSet<String>();

        public MyUser(User user) {
            this.user = user;
            groups.add("CADIS");
        }

        public void addGroup(final String role) {
            groups.add(role);
        }

        public User getUser() {
            return user;
        }

        public Set<String> getGroups() {
            return Collections.unmodifiableSet(groups);
        }
    }
}
