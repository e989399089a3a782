/*
 * Tests the user, group and authorization-token DAOs against the main test context, which is
 * started per test and closed afterwards. The first test stores two gateways, a mailing list,
 * three groups and three users with memberships in one transaction. It then checks lookups scoped
 * to a gateway, case-insensitive text search, filtering by group, group ordering, a lazily loaded
 * administrator set, and that deleting a group removes its memberships but keeps its members. The
 * second test stores a token that has already expired, finds it by its token value and deletes it
 * through a detached copy.
 */
package eske.dao.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import eske.TestContexts;
import eske.dao.security.api.AuthorizationTokenDAO;
import eske.dao.security.api.GroupDAO;
import eske.dao.security.api.UserDAO;
import eske.model.GatewayImpl;
import eske.model.security.AuthorizationToken;
import eske.model.security.Group;
import eske.model.security.GroupData;
import eske.model.security.GroupDataType;
import eske.model.security.Membership;
import eske.model.security.Role;
import eske.model.security.Status;
import eske.model.security.User;
import eske.model.security.UserData;

import java.net.URI;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

import org.hibernate.SessionFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Users, groups, memberships and tokens through the real context and the security DAOs.
 */
public class SecurityDAOTest {

    private ClassPathXmlApplicationContext context;
    /**
     * The transaction template wraps the writes and the reads that must run in one session.
     */
    private TransactionTemplate tx;
    private UserDAO userDAO;
    private GroupDAO groupDAO;
    private GatewayImpl gateway;

    @Before
    public void start() {
        context = TestContexts.startMainContext();
        tx = (TransactionTemplate) context.getBean("transactionTemplate");
        userDAO = (UserDAO) context.getBean("userDAO");
        groupDAO = (GroupDAO) context.getBean("groupDAO");
        gateway = (GatewayImpl) context.getBean("gateway");
    }

    @After
    public void stop() {
        context.close();
    }

    static User newUser(GatewayImpl gateway, String userName, String firstName, String lastName) {
        User user = new User(gateway, userName, "secret", firstName, lastName, userName + "@mail.example");
        user.setOpenid("https://openid.example/" + userName);
        user.setStatus(Status.VALID);
        return user;
    }

    @Test
    public void userWithMembershipsIsFoundAndFilteredByGatewayGroupAndText() throws Exception {
        // A second gateway holds a second "asmith", so lookups by user name or email only give one
        // answer when the gateway is part of the lookup.
        final GatewayImpl other = new GatewayImpl("other", "Other gateway", null, new URL("http://other.example/"), null);
        final GroupData mailingList = new GroupData("list", "Mailing list", GroupDataType.MAILING_LIST);
        final Group admins = new Group(gateway, "Admins", "Administrators", true, false);
        final Group readers = new Group(gateway, "Readers", "Readers", true, true);
        final Group others = new Group(gateway, "Others", "Nobody", false, false);
        // Only admins is linked to the mailing list, with the value TRUE, which is read back near
        // the end.
        admins.getGroupData().put(mailingList, Boolean.TRUE);
        readers.getDefaultRoles().add(Role.DEFAULT);
        final User smith = newUser(gateway, "asmith", "Anna", "Smith");
        smith.getMemberships().add(new Membership(smith, admins, Role.ADMIN, Status.VALID));
        // Smith's second membership is a DEFAULT role that has only been REQUESTED, so it must not
        // make readers one of smith's admin groups.
        smith.getMemberships().add(new Membership(smith, readers, Role.DEFAULT, Status.REQUESTED));
        final User jones = newUser(gateway, "bjones", "Bob", "Jones");
        jones.getMemberships().add(new Membership(jones, readers, Role.DEFAULT, Status.VALID));
        // "Smithers" also contains "smith", so a text search for smith should match both smith and
        // elsewhere.
        final User elsewhere = newUser(other, "asmith", "Anne", "Smithers");
        // Objects are stored after what they refer to: first the gateway and the mailing list,
        // then the groups, then the users whose memberships point at groups, and last the user
        // data that points at jones and the list.
        tx.execute(new TransactionCallback<Object>() {
            public Object doInTransaction(TransactionStatus status) {
                new HibernateTemplate((SessionFactory) context.getBean("sessionFactory")).save(other);
                groupDAO.storeGroupData(mailingList);
                for (Group group : Arrays.asList(admins, readers, others)) {
                    groupDAO.storeGroup(group);
                }
                for (User user : Arrays.asList(smith, jones, elsewhere)) {
                    userDAO.storeUser(user);
                }
                // This entry ties jones to the mailing list, which is how findUsersByGroupData
                // finds him.
                new HibernateTemplate((SessionFactory) context.getBean("sessionFactory"))
                        .save(new UserData("jones@list.example", mailingList, jones));
                return null;
            }
        });

        // Read back after the transaction, as the runtime user is.
        User found = (User) tx.execute(new TransactionCallback<Object>() {
            public Object doInTransaction(TransactionStatus status) {
                // Smith and elsewhere both have the user name "asmith"; the gateway argument is
                // what picks smith.
                return userDAO.findUserByUserNameAndGateway("asmith", gateway);
            }
        });
        assertEquals(smith.getIdentifier(), found.getIdentifier());
        assertEquals(2, found.getMemberships().size());
        // Only admins is returned, because smith's readers membership has the DEFAULT role and is
        // still REQUESTED.
        assertEquals(Collections.singletonList(admins), found.getAdminGroups(gateway));
        assertNull(userDAO.findUserByUserNameAndGateway("nobody", gateway));
        // Smith and elsewhere have the same email string, so the other gateway is what selects
        // elsewhere here.
        assertEquals(elsewhere, userDAO.findUserByEmailAndGateway("asmith@mail.example", other));
        assertEquals(jones, userDAO.findUserByOpenid("https://openid.example/bjones"));
        assertEquals(jones, userDAO.findUserByFirstAndLastName("Bob", "Jones"));

        // Text match: lower-case substring of names or email; limited; narrowed by group.
        assertEquals(new HashSet<User>(Arrays.asList(smith, elsewhere)),
                new HashSet<User>(userDAO.findUsersThatMatch("SMITH", 10)));
        // With a limit of 1, the two users who match "smith" are cut down to one.
        assertEquals(1, userDAO.findUsersThatMatch("smith", 1).size());
        // Smith matches even though his readers membership is only REQUESTED; elsewhere also
        // contains "mit" but is not in Readers.
        assertEquals(Arrays.asList(smith), userDAO.findGroupUsersThatMatch("Readers", "mit", 10));
        assertEquals(Arrays.asList(jones), userDAO.findGroupUsersThatMatch("Readers", "jones", 10));
        // Jones has no membership in Admins, so the result is empty.
        assertTrue(userDAO.findGroupUsersThatMatch("Admins", "jones", 10).isEmpty());
        assertEquals(Arrays.asList(jones), userDAO.findUsersByGroupData(mailingList));

        // Groups
        assertEquals(Arrays.asList(admins, others, readers), groupDAO.findGroupsByGateway(gateway));
        // Groups belong to one gateway; the expected order for gateway, Admins, Others, Readers,
        // is the order of their names.
        assertTrue(groupDAO.findGroupsByGateway(other).isEmpty());
        assertEquals(Arrays.asList(admins), groupDAO.findGroupsByGroupData(mailingList));
        assertEquals(mailingList, groupDAO.findGroupDataByName("list"));
        Group readersFound = groupDAO.findGroupByName("Readers");
        assertEquals(Collections.singleton(Role.DEFAULT), readersFound.getDefaultRoles());
        // Exactly four roles are expected, although the test itself only uses ADMIN and DEFAULT.
        assertEquals(4, userDAO.findRoles().size());
        Group adminsFound = (Group) tx.execute(new TransactionCallback<Object>() {
            public Object doInTransaction(TransactionStatus status) {
                // The administrators collection is touched inside the transaction so that it is
                // loaded before the session ends; the assertions below read it outside.
                Group group = groupDAO.getGroup(admins.getIdentifier());
                group.getAdministrators();
                return group;
            }
        });
        // Smith is the only administrator because his admins membership is the only one with the
        // ADMIN role.
        assertEquals(Collections.singleton(smith), adminsFound.getAdministrators());
        assertEquals(Boolean.TRUE, adminsFound.getGroupData().get(mailingList));

        // Deleting a group takes its memberships, not its members.
        tx.execute(new TransactionCallback<Object>() {
            public Object doInTransaction(TransactionStatus status) {
                // The group is looked up and deleted in the same transaction.
                groupDAO.deleteGroup(groupDAO.findGroupByName("Admins"));
                return null;
            }
        });
        assertEquals(Arrays.asList(others, readers), groupDAO.findGroupsByGateway(gateway));
        // Smith goes from two memberships to one: the admins membership is gone and the readers
        // one remains.
        assertEquals(1, userDAO.getUser(smith.getIdentifier()).getMemberships().size());
    }

    @Test
    public void authorizationTokenIsFoundWithItsExpiryAndDeleted() throws Exception {
        final AuthorizationTokenDAO tokenDAO = (AuthorizationTokenDAO) context.getBean("authorizationTokenDAO");
        final User user = newUser(gateway, "tok", "Tom", "Token");
        // The expiry is one minute in the past, yet the token is still returned below, so lookup
        // does not filter out expired tokens.
        final Date expired = new Date(System.currentTimeMillis() - 60000L);
        final AuthorizationToken token = new AuthorizationToken(user, new URI("http://data.example/f.nc"), expired);
        tx.execute(new TransactionCallback<Object>() {
            public Object doInTransaction(TransactionStatus status) {
                userDAO.storeUser(user);
                tokenDAO.storeAuthorizationToken(token);
                return null;
            }
        });

        final AuthorizationToken found = tokenDAO.getAuthorizationToken(token.getToken());
        assertNotNull(found);
        assertEquals(user, found.getUser());
        assertEquals(new URI("http://data.example/f.nc"), found.getURI());
        // The dates are compared as millisecond values, because the date read back may be a
        // different Date subclass.
        assertEquals(expired.getTime(), found.getExpirationDate().getTime());
        assertTrue(found.getExpirationDate().before(new Date()));

        // Deleted through the detached copy.
        tx.execute(new TransactionCallback<Object>() {
            public Object doInTransaction(TransactionStatus status) {
                // The token was read outside any transaction and is deleted here as a detached
                // object.
                tokenDAO.deleteAuthorizationToken(found);
                return null;
            }
        });
        assertNull(tokenDAO.getAuthorizationToken(token.getToken()));
        // Deleting the token leaves its user in place.
        assertNotNull(userDAO.getUser(user.getIdentifier()));
    }
}
