/*
 * Implements the harvesting-log service by passing each call straight to the OAI DAO. Only storing
 * a log is wrapped in a transaction from the inherited default template. The lookups call the DAO
 * without opening a transaction here.
 */
package eske.service.oai.harvester.impl;

import eske.dao.oai.api.OaiDAO;
import eske.model.GatewayImpl;
import eske.model.oai.HarvestingLog;
import eske.service.impl.spring.AbstractTransactionalService;
import eske.service.oai.harvester.api.OaiHarvestingLogService;

import java.net.URL;
import java.util.List;

import org.safehaus.uuid.UUID;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;

@Service(value = "oaiHarvestingLogService")
public class OaiHarvestingLogServiceImpl extends AbstractTransactionalService implements OaiHarvestingLogService {

	private final OaiDAO dao;

	@Autowired
	public OaiHarvestingLogServiceImpl(PlatformTransactionManager transactionManager, OaiDAO dao) {
		super(transactionManager);
		this.dao = dao;
	}

	@Override
	public HarvestingLog getHarvestingLog(UUID id) {
		return dao.getHarvestingLog(id);
	}

	@Override
	public List<HarvestingLog> listHarvestingLogs(GatewayImpl harvesterGateway) {
		return dao.findHarvestingLogsByHarvesterGateway(harvesterGateway);
	}

	@Override
	public void storeHarvestingLog(final HarvestingLog log) {
		// Running the DAO store inside the default template makes each call its own unit of work.
		// The harvester calls this after every record, so progress is persisted as it goes.
		getDefaultTransactionTemplate().execute(new TransactionCallbackWithoutResult() {
			@Override
			protected void doInTransactionWithoutResult(TransactionStatus status) {
				// log is declared final so the anonymous callback can capture it.
				dao.storeHarvestingLog(log);
			}
		});
	}

	@Override
	public GatewayImpl findGatewaByOaiRepositoryUrl(URL oaiRepositoryURL) {
		return dao.findGatewaByOaiRepositoryUrl(oaiRepositoryURL);
	}

}
