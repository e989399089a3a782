/*
 * Stores, deletes and queries users, and lists roles, through Spring's HibernateTemplate inherited
 * from HibernateDaoSupport. Single-user finders run named queries, scoped by gateway where one is
 * passed, and return the first row or null. The two substring searches build a lowercase wildcard
 * pattern. They run their named query in a HibernateCallback so they can cap the number of rows
 * returned.
 */
package eske.dao.security.impl.hibernate;

import eske.dao.security.api.UserDAO;
import eske.model.GatewayImpl;
import eske.model.security.GroupData;
import eske.model.security.Role;
import eske.model.security.User;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.safehaus.uuid.UUID;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Hibernate implementation of {@link UserDAO}.
 *
 */
//TODO: refactor hibernate classes into base class leveraging HibernateTemplate
public class UserDAOHibernate
        extends
        HibernateDaoSupport implements UserDAO {

    /** {@inheritDoc} */
    public void storeUser(final User user) {
        getHibernateTemplate().saveOrUpdate(user);
    }

    /** {@inheritDoc} */
    public void deleteUser(final User user) {
        getHibernateTemplate().delete(user);
    }

    /** {@inheritDoc} */
    public User getUser(final UUID identifier) {
        // get returns null rather than a proxy when no user has this identifier, so callers can
        // test the result directly.
        return (User) getHibernateTemplate().get(User.class, identifier);
    }

    /** {@inheritDoc} */
    public User findUserByUserNameAndGateway(final String userName, final GatewayImpl gateway) {
        User user = null;
        // Parameter names and values are paired by position in the two arrays, so their order must
        // match.
        List<User> users = getHibernateTemplate()
                .findByNamedQueryAndNamedParam("findUserByUserNameAndGateway",
                        new String[]{"userName", "gateway"}, new Object[]{userName, gateway});
        // Returns null if no user has this name on the gateway. If more than one does, only the
        // first row is kept.
        if (!users.isEmpty()) {
            user = users.get(0);
        }

        return user;
    }

    /** {@inheritDoc} */
    public User findUserByEmailAndGateway(final String email, final GatewayImpl gateway) {
        User user = null;
        List<User> users = getHibernateTemplate()
                .findByNamedQueryAndNamedParam("findUserByEmailAndGateway",
                        new String[]{"email", "gateway"}, new Object[]{email, gateway});
        if (!users.isEmpty()) {
            user = users.get(0);
        }

        return user;
    }

    /** {@inheritDoc} */
    public User findUserByConfirmationAndGateway(final String confirmation, final GatewayImpl gateway) {
        User user = null;
        List<User> users = getHibernateTemplate()
                .findByNamedQueryAndNamedParam("findUserByConfirmationAndGateway",
                        new String[]{"confirmation", "gateway"}, new Object[]{confirmation, gateway});
        if (!users.isEmpty()) {
            user = users.get(0);
        }

        return user;
    }

    /** {@inheritDoc} */
    public User findUserByOpenid(final String openid) {
        User user = null;
        List<User> users = getHibernateTemplate()
                .findByNamedQueryAndNamedParam("findUserByOpenid",
                        "openid", openid);
        if (!users.isEmpty()) {
            user = users.get(0);
        }

        return user;
    }

    /** {@inheritDoc} */
    public User findUserByFirstAndLastName(final String firstName, final String lastName) {
        User user = null;
        // The named query is plural and may return several people with the same names. Only the
        // first is returned, and null when none match.
        List<User> users = getHibernateTemplate()
                .findByNamedQueryAndNamedParam("findUsersByFirstAndLastName",
                        new String[]{"firstName", "lastName"}, new Object[]{firstName, lastName});
        if (!users.isEmpty()) {
            user = users.get(0);
        }

        return user;
    }

    /** {@inheritDoc} */
    @SuppressWarnings("unchecked")
    public List<User> findUsers() {
        return getHibernateTemplate().findByNamedQuery("findUsers");
    }

    /** {@inheritDoc} */
    public List<User> findUsersThatMatch(String match, final int limit) {
        // Wraps the lowercased text in SQL wildcards, so "Ann" becomes "%ann%" and matches
        // anywhere. A null match throws NullPointerException here. The result is copied into a
        // final local because the anonymous callback can capture only final variables.
        final String _match = new StringBuilder("%").append(match.toLowerCase()).append("%").toString();
        HibernateCallback usersQuery = new HibernateCallback() {

            public Object doInHibernate(Session session) {
                Query query = session.getNamedQuery("findUsersThatMatch");
                query.setParameter("match", _match);
                // Caps the rows at limit, which is why this query runs in a callback with direct
                // Query access.
                query.setMaxResults(limit);
                return query.list();
            }
        };
        // executeFind runs the callback in the template's session and returns its List result.
        return getHibernateTemplate().executeFind(usersQuery);
    }

    /** {@inheritDoc} */
    public List<User> findGroupUsersThatMatch(final String groupName,
            String match, final int limit) {
        final String _match = new StringBuilder("%").append(match.toLowerCase()).append("%").toString();
        HibernateCallback usersQuery = new HibernateCallback() {

            public Object doInHibernate(Session session) {
                Query query = session.getNamedQuery("findGroupUsersThatMatch");
                // Binds groupName alongside the same wildcard pattern and row cap used by
                // findUsersThatMatch.
                query.setParameter("groupName", groupName);
                query.setParameter("match", _match);
                query.setMaxResults(limit);
                return query.list();
            }
        };
        return getHibernateTemplate().executeFind(usersQuery);
    }

    /** {@inheritDoc} */
    @SuppressWarnings("unchecked")
    public List<User> findUsersByGroupData(final GroupData groupData) {
        return getHibernateTemplate()
                .findByNamedQueryAndNamedParam("findUsersByGroupData",
                        "groupData", groupData);
    }

    /** {@inheritDoc} */
    public List<Role> findRoles() {
        // Returns every Role row, with no filtering by gateway or user.
        return getHibernateTemplate().loadAll(Role.class);
    }

}
