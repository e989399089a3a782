/*
 * Stores, looks up, lists and deletes groups and their group data through Spring's
 * HibernateTemplate, which is inherited from HibernateDaoSupport and needs a session factory
 * before use. Lookups by identifier use load. Lookups by name run named queries and keep only the
 * first row. The list methods return the query results directly.
 */
package eske.dao.security.impl.hibernate;

import eske.dao.security.api.GroupDAO;
import eske.model.GatewayImpl;
import eske.model.security.Group;
import eske.model.security.GroupData;

import java.util.List;

import org.safehaus.uuid.UUID;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Hibernate implementation of {@link GroupDAO}.
 *
 */
//TODO: refactor hibernate classes into base class leveraging HibernateTemplate
public class GroupDAOHibernate
        extends
        HibernateDaoSupport implements GroupDAO {

    /** {@inheritDoc} */
    public void storeGroup(final Group group) {
        getHibernateTemplate().saveOrUpdate(group);
    }

    /** {@inheritDoc} */
    public Group getGroup(final UUID identifier) {
        // load may hand back an uninitialized proxy instead of querying at once. If no group has
        // this identifier, the failure appears when the proxy is first used rather than here, and
        // it is not reported as null.
        return (Group) getHibernateTemplate().load(Group.class, identifier);
    }
    
    /** {@inheritDoc} */
    public GroupData getGroupData(final UUID ididentifier) {
        // Same load behaviour as getGroup: a missing row fails on first access of the returned
        // proxy.
        return (GroupData) getHibernateTemplate().load(GroupData.class, ididentifier);
    }

    /** {@inheritDoc} */
    public Group findGroupByName(final String groupName) {
        Group group = null;
        List<Group> groups = getHibernateTemplate()
                .findByNamedQueryAndNamedParam("findGroupByName",
                        "groupName", groupName);
        // Returns null when no group matches. If several groups share the name, only the first in
        // query order is kept.
        if (!groups.isEmpty()) {
            group = groups.get(0);
        }

        return group;
    }

    /** {@inheritDoc} */
    @SuppressWarnings("unchecked")
    public List<Group> findGroupsByGroupData(final GroupData groupData) {
        return getHibernateTemplate()
                .findByNamedQueryAndNamedParam("findGroupsByGroupData",
                        "groupData", groupData);
    }

    /** {@inheritDoc} */
    public GroupData findGroupDataByName(final String groupDataName) {
        GroupData groupData = null;
        List<GroupData> groupDatas = getHibernateTemplate()
                .findByNamedQueryAndNamedParam("findGroupDataByName",
                        "groupDataName", groupDataName);
        // As in findGroupByName, this gives null for no match and the first row when there are
        // several.
        if (!groupDatas.isEmpty()) {
            groupData = groupDatas.get(0);
        }

        return groupData;
    }

    /** {@inheritDoc} */
    @SuppressWarnings("unchecked")
    public List<Group> findGroups() {
        return getHibernateTemplate()
                .findByNamedQuery("findGroups");
    }

    /** {@inheritDoc} */
    @SuppressWarnings("unchecked")
    public List<Group> findGroupsByGateway(GatewayImpl gateway) {
        return getHibernateTemplate()
                .findByNamedQueryAndNamedParam("findGroupsByGateway", "gateway", gateway);
    }

    /** {@inheritDoc} */
    @SuppressWarnings("unchecked")
    public List<GroupData> findGroupData() {
        // loadAll reads every GroupData row without a named query, unlike findGroups.
        return getHibernateTemplate()
                .loadAll(GroupData.class);
    }

    /** {@inheritDoc} */
    public void deleteGroup(final Group group) {
        getHibernateTemplate().delete(group);
    }

    /** {@inheritDoc} */
    public void storeGroupData(final GroupData groupData) {
        getHibernateTemplate().saveOrUpdate(groupData);
    }

    /** {@inheritDoc} */
    public void deleteGroupData(final GroupData groupData) {
        getHibernateTemplate().delete(groupData);
    }

}
