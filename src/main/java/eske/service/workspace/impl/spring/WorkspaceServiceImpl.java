/*
 * Provides workspace reads and writes by running each WorkspaceDAO call inside the injected
 * TransactionTemplate, so each lookup or store gets its own transaction. Both fields are filled by
 * @Resource injection and must be set before any method runs.
 */
package eske.service.workspace.impl.spring;

import eske.dao.workspace.api.WorkspaceDAO;
import eske.model.workspace.SearchCriteria;
import eske.model.workspace.Workspace;
import eske.service.workspace.api.WorkspaceService;

import javax.annotation.Resource;

import org.safehaus.uuid.UUID;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

public class WorkspaceServiceImpl implements WorkspaceService {
	@Resource
	private WorkspaceDAO workspaceDao;
	@Resource
	private TransactionTemplate transactionTemplate;

	public Workspace getWorkspace(final UUID uuid) {
		// The template returns the callback's Object result, so the DAO's workspace is cast back
		// here.
		return (Workspace) transactionTemplate.execute(new TransactionCallback() {
			public Object doInTransaction(TransactionStatus status) {
				return workspaceDao.getWorkspace(uuid); 
			}
		});
	}

	public void storeWorkspace(final Workspace workspace) {
		// If the DAO throws an unchecked exception, the template rolls back and rethrows it to the
		// caller.
		transactionTemplate.execute(new TransactionCallbackWithoutResult() {
			protected void doInTransactionWithoutResult(TransactionStatus status) {
				workspaceDao.storeWorkspace(workspace);						
			}
		});
	}
	
	public void storeSearchCriteria(final SearchCriteria searchCriteria) {
		transactionTemplate.execute(new TransactionCallbackWithoutResult() {
			protected void doInTransactionWithoutResult(TransactionStatus status) {
				workspaceDao.storeSearchCriteria(searchCriteria);						
			}
		});
	}
}
