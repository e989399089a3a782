package eske.dao.workspace.impl.hibernate;

import eske.dao.workspace.api.DataTransferDAO;
import eske.model.GatewayImpl;
import eske.model.ObjectIdentity;
import eske.model.security.User;
import eske.model.workspace.DataTransferItem;
import eske.model.workspace.DataTransferRequest;
import eske.model.workspace.DataTransferRequestError;
import eske.model.workspace.DataTransferRequestStatus;

import java.util.Arrays;
import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.Query;
import org.hibernate.Session;
import org.safehaus.uuid.UUID;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Hibernate implementation of {@link DataTransferDAO}. The queries are named queries of the
 * DataTransferRequest mapping; statuses are bound by ordinal, as they are stored.
 */
public class DataTransferDAOImpl extends HibernateDaoSupport implements DataTransferDAO {

    /**
     * Newest first (highest request number first).
     */
    @SuppressWarnings("unchecked")
    public List<DataTransferRequest> findDataTransferRequests(final GatewayImpl gateway, final User user) {
        return getHibernateTemplate().findByNamedQueryAndNamedParam("findDataTransferRequests",
                new String[] { "gateway", "user" }, new Object[] { gateway, user });
    }

    /**
     * The request with the highest request number, or null when the user has none on the gateway.
     */
    public DataTransferRequest findMostRecentDataTransferRequest(final GatewayImpl gateway, final User user) {
        return (DataTransferRequest) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) {
                Query query = session.getNamedQuery("findDataTransferRequests");
                query.setParameter("gateway", gateway);
                query.setParameter("user", user);
                query.setMaxResults(1);
                return query.uniqueResult();
            }
        });
    }

    /**
     * Requests in status ACTIVE.
     */
    public List<DataTransferRequest> findActiveDataTransferRequests(GatewayImpl gateway, User user) {
        return findDataTransferRequestsByStatus(gateway, user, DataTransferRequestStatus.ACTIVE);
    }

    /**
     * Finished requests: any status but ACTIVE and UNKNOWN (the same rule as
     * DataTransferRequest.getFractionComplete applies to items).
     */
    @SuppressWarnings("unchecked")
    public List<DataTransferRequest> findPastDataTransferRequests(final GatewayImpl gateway, final User user) {
        return getHibernateTemplate().executeFind(new HibernateCallback() {
            public Object doInHibernate(Session session) {
                Query query = session.getNamedQuery("findDataTransferRequestsNotInStatus");
                query.setParameter("gateway", gateway);
                query.setParameter("user", user);
                query.setParameterList("statuses", Arrays.asList(
                        Integer.valueOf(DataTransferRequestStatus.ACTIVE.ordinal()),
                        Integer.valueOf(DataTransferRequestStatus.UNKNOWN.ordinal())), Hibernate.INTEGER);
                return query.list();
            }
        });
    }

    @SuppressWarnings("unchecked")
    public List<DataTransferRequest> findDataTransferRequestsByStatus(final GatewayImpl gateway, final User user,
            final DataTransferRequestStatus status) {
        return getHibernateTemplate().executeFind(new HibernateCallback() {
            public Object doInHibernate(Session session) {
                Query query = session.getNamedQuery("findDataTransferRequestsByStatus");
                query.setParameter("gateway", gateway);
                query.setParameter("user", user);
                query.setInteger("status", status.ordinal());
                return query.list();
            }
        });
    }

    /**
     * Oldest first, so a monitor job handles requests in the order they were made.
     */
    @SuppressWarnings("unchecked")
    public List<DataTransferRequest> findAllDataTransferRequestsByStatus(final GatewayImpl gateway,
            final DataTransferRequestStatus status) {
        return getHibernateTemplate().executeFind(new HibernateCallback() {
            public Object doInHibernate(Session session) {
                Query query = session.getNamedQuery("findAllDataTransferRequestsByStatus");
                query.setParameter("gateway", gateway);
                query.setInteger("status", status.ordinal());
                return query.list();
            }
        });
    }

    /**
     * Inserts a new request or updates a detached one; its items and their errors go with it.
     */
    public void storeDataTransferRequest(DataTransferRequest dataTransferRequest) {
        getHibernateTemplate().saveOrUpdate(dataTransferRequest);
    }

    /**
     * Null when no request has the identifier.
     */
    public DataTransferRequest getDataTransferRequest(UUID identifier) {
        return getHibernateTemplate().get(DataTransferRequest.class, identifier);
    }

    /**
     * Null when no request has the identity's identifier.
     */
    public DataTransferRequest getDataTransferRequest(ObjectIdentity objectIdentity) {
        return getHibernateTemplate().get(DataTransferRequest.class,
                objectIdentity.getIdentifier());
    }

    /**
     * The identifier is the UUID text form; null when no error has it.
     */
    public DataTransferRequestError getDataTransferRequestError(String identifier) {
        return getHibernateTemplate().get(DataTransferRequestError.class,
                new UUID(identifier));
    }

    /**
     * Null when no item has the identity's identifier.
     */
    public DataTransferItem getDataTransferItem(ObjectIdentity objectIdentity) {
        return getHibernateTemplate().get(DataTransferItem.class,
                objectIdentity.getIdentifier());
    }

    /**
     * 0 when the user has no request on the gateway, so the next number is always the result + 1.
     */
    public Integer getMaxRequestNumber(final GatewayImpl gateway, final User user) {
        Integer max = (Integer) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) {
                Query query = session.getNamedQuery("findMaxDataTransferRequestNumber");
                query.setParameter("gateway", gateway);
                query.setParameter("user", user);
                return query.uniqueResult();
            }
        });
        return max == null ? Integer.valueOf(0) : max;
    }

    /**
     * Inserts a new item or updates a detached one, with its error.
     */
    public void storeDataTransferItem(DataTransferItem dataTransferItem) {
        getHibernateTemplate().saveOrUpdate(dataTransferItem);
    }
}
