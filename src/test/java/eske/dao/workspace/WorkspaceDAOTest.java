/*
 * Tests the workspace and data-transfer DAOs against the main test context. Before each test two
 * users, ann and bob, are stored on the context's gateway. One test stores a workspace with its
 * search results and criteria in a single call, then reads it back by identifier and through its
 * owner. The other stores numbered transfer requests with different statuses for both users and
 * checks each query's filtering and order, plus lookups of a request, an item and an error by
 * identity.
 */
package eske.dao.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import eske.TestContexts;
import eske.dao.security.api.UserDAO;
import eske.dao.workspace.api.DataTransferDAO;
import eske.dao.workspace.api.WorkspaceDAO;
import eske.model.GatewayImpl;
import eske.model.ObjectIdentityImpl;
import eske.model.security.Status;
import eske.model.security.User;
import eske.model.workspace.DataTransferItem;
import eske.model.workspace.DataTransferRequest;
import eske.model.workspace.DataTransferRequestError;
import eske.model.workspace.DataTransferRequestStatus;
import eske.model.workspace.SearchCriteria;
import eske.model.workspace.SearchFacet;
import eske.model.workspace.SearchResult;
import eske.model.workspace.Workspace;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Workspaces and data transfer requests through the real context and the workspace DAOs.
 */
public class WorkspaceDAOTest {

    private ClassPathXmlApplicationContext context;
    private TransactionTemplate tx;
    private GatewayImpl gateway;
    private User user;
    private User other;

    /**
     * Runs before every test, so both users exist before any workspace or request that refers to
     * them is stored.
     */
    @Before
    public void start() {
        context = TestContexts.startMainContext();
        tx = (TransactionTemplate) context.getBean("transactionTemplate");
        gateway = (GatewayImpl) context.getBean("gateway");
        user = newUser("ann");
        other = newUser("bob");
        final UserDAO userDAO = (UserDAO) context.getBean("userDAO");
        tx.execute(new TransactionCallback<Object>() {
            public Object doInTransaction(TransactionStatus status) {
                userDAO.storeUser(user);
                userDAO.storeUser(other);
                return null;
            }
        });
    }

    @After
    public void stop() {
        context.close();
    }

    private User newUser(String name) {
        User newUser = new User(gateway, name, "secret", name, "Tester", name + "@mail.example");
        newUser.setOpenid("https://openid.example/" + name);
        newUser.setStatus(Status.VALID);
        return newUser;
    }

    @Test
    public void workspaceKeepsItsResultsAndCriteria() {
        final WorkspaceDAO workspaceDAO = (WorkspaceDAO) context.getBean("workspaceDao");
        final Workspace workspace = new Workspace(user, gateway);
        workspace.getSearchResults().add(new SearchResult(workspace, "esg:ds_1", "Dataset 1", "Dataset", "http://x/1"));
        workspace.getSearchResults().add(new SearchResult(workspace, "esg:m_1", "Model 1", "Model", "http://x/2"));
        final SearchCriteria criteria = new SearchCriteria(workspace);
        criteria.setProduct("Dataset");
        criteria.getFacets().add(new SearchFacet("project"));
        criteria.getFacets().add(new SearchFacet("model"));
        workspace.setSearchCriteria(criteria);
        // The workspace is stored without the template, and its results and criteria are saved
        // along with it by this one call.
        workspaceDAO.storeWorkspace(workspace);

        Workspace found = (Workspace) tx.execute(new TransactionCallback<Object>() {
            public Object doInTransaction(TransactionStatus status) {
                return workspaceDAO.getWorkspace(workspace.getIdentifier());
            }
        });
        assertEquals(2, found.getSearchResults().size());
        // The results are grouped by type, so "Model" maps to a list whose first entry is "Model
        // 1".
        assertEquals("Model 1", found.getSearchResultsMapByType().get("Model").get(0).getName());
        assertEquals("Dataset", found.getSearchCriteria().getProduct());
        // Facet order is kept: "model" was added second and is read back at index 1.
        assertEquals("model", found.getSearchCriteria().getFacets().get(1).getName());
        User owner = ((UserDAO) context.getBean("userDAO")).getUser(user.getIdentifier());
        // The owner is reloaded through userDAO and must lead to the same workspace for this
        // gateway.
        assertEquals(workspace, owner.getWorkspace(gateway));
    }

    @Test
    public void dataTransferRequestsAreFoundByUserStatusAndRecency() {
        final DataTransferDAO dao = (DataTransferDAO) context.getBean("dataTransferDAO");
        // Before any request exists, the highest request number is 0 rather than null, while the
        // most recent request is null.
        assertEquals(Integer.valueOf(0), dao.getMaxRequestNumber(gateway, user));
        assertNull(dao.findMostRecentDataTransferRequest(gateway, user));
        // Ann's requests are numbered 1 to 4 and bob's request is 7, so a query that mixed up
        // users would show up as a 7.
        final DataTransferRequest first = request(user, 1, DataTransferRequestStatus.SUCCESS);
        final DataTransferRequest second = request(user, 2, DataTransferRequestStatus.ACTIVE);
        final DataTransferRequest third = request(user, 3, DataTransferRequestStatus.ERROR);
        final DataTransferRequest unknown = request(user, 4, DataTransferRequestStatus.UNKNOWN);
        final DataTransferRequest others = request(other, 7, DataTransferRequestStatus.ACTIVE);
        DataTransferItem item = new DataTransferItem(true);
        item.setDataTransferRequest(third);
        item.setStatus(DataTransferRequestStatus.ERROR);
        DataTransferRequestError error = new DataTransferRequestError(true);
        error.setMessage("tape offline");
        item.setError(error);
        // The item and its error are only added to third's items; they are never stored on their
        // own, but both are read back by identifier at the end.
        third.getItems().add(item);
        tx.execute(new TransactionCallback<Object>() {
            public Object doInTransaction(TransactionStatus status) {
                for (DataTransferRequest request : Arrays.asList(first, second, third, unknown, others)) {
                    dao.storeDataTransferRequest(request);
                }
                return null;
            }
        });

        // Only ann's requests are listed, ordered from number 4 down to 1.
        assertEquals(Arrays.asList(unknown, third, second, first), dao.findDataTransferRequests(gateway, user));
        // unknown has both the highest number and the last store, so the most recent request is
        // unknown.
        assertEquals(unknown, dao.findMostRecentDataTransferRequest(gateway, user));
        // The result is 4 and not 7, because bob's request does not count toward ann's highest
        // number.
        assertEquals(Integer.valueOf(4), dao.getMaxRequestNumber(gateway, user));
        assertEquals(Collections.singletonList(second), dao.findActiveDataTransferRequests(gateway, user));
        // Past requests are the SUCCESS and ERROR ones, newest first; unknown, with status
        // UNKNOWN, is neither active nor past.
        assertEquals(Arrays.asList(third, first), dao.findPastDataTransferRequests(gateway, user));
        assertEquals(Collections.singletonList(third),
                dao.findDataTransferRequestsByStatus(gateway, user, DataTransferRequestStatus.ERROR));
        // This query spans all users, so bob's ACTIVE request appears after ann's.
        assertEquals(Arrays.asList(second, others),
                dao.findAllDataTransferRequestsByStatus(gateway, DataTransferRequestStatus.ACTIVE));

        DataTransferRequest found = dao.getDataTransferRequest(new ObjectIdentityImpl(DataTransferRequest.class,
                third.getIdentifier()));
        // If the percentage is an integer, any value from 100 to 199 passes this check; third's
        // only item has ended in ERROR.
        assertEquals(1, found.getPercentComplete() / 100);
        // The error is looked up by the string form of its identifier.
        assertEquals("tape offline", dao.getDataTransferRequestError(error.getIdentifier().toString()).getMessage());
        // The item is looked up with a one-argument identity, and it must point back to the same
        // request found above.
        DataTransferItem foundItem = dao.getDataTransferItem(new ObjectIdentityImpl(item.getIdentifier()));
        assertEquals(found, foundItem.getDataTransferRequest());
    }

    /**
     * Builds a request on the test gateway with the given owner, number and status, without
     * storing it.
     */
    private DataTransferRequest request(User owner, int number, DataTransferRequestStatus status) {
        DataTransferRequest request = new DataTransferRequest(gateway, owner, Integer.valueOf(number));
        request.setStatus(status);
        return request;
    }
}
