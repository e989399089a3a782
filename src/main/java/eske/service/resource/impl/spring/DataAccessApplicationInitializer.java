package eske.service.resource.impl.spring;

import eske.dao.metadata.api.DataAccessRepository;
import eske.model.metadata.dataaccess.DataAccessApplicationImpl;
import eske.model.metadata.dataaccess.DataAccessCapabilityType;
import eske.model.metadata.dataaccess.factory.DataAccessCapabilityTypeFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionOperations;

/**
 * Makes sure, on start, that a data access application the download pages and scripts look up by
 * name (e.g. "Web Browser", "DataMover-Lite") is stored, with the capability types it can use,
 * storing the missing types as well on the first start.
 */
public class DataAccessApplicationInitializer extends HibernateDaoSupport {

	private static final Log LOG = LogFactory.getLog(DataAccessApplicationInitializer.class);

	private final String name;
	private final List<String> typeNames;
	private final DataAccessRepository dataAccessRepository;
	private final DataAccessCapabilityTypeFactory dataAccessCapabilityTypeFactory;
	private final TransactionOperations transactionOperations;

	/**
	 * @param typeNames the capability types the application can use, most preferred first
	 */
	public DataAccessApplicationInitializer(String name, List<String> typeNames,
			DataAccessRepository dataAccessRepository, DataAccessCapabilityTypeFactory dataAccessCapabilityTypeFactory,
			TransactionOperations transactionOperations) {
		this.name = name;
		this.typeNames = typeNames;
		this.dataAccessRepository = dataAccessRepository;
		this.dataAccessCapabilityTypeFactory = dataAccessCapabilityTypeFactory;
		this.transactionOperations = transactionOperations;
	}

	@Override
	protected void initDao() {
		transactionOperations.execute(new TransactionCallbackWithoutResult() {
			@Override
			protected void doInTransactionWithoutResult(TransactionStatus status) {
				if (dataAccessRepository.getDataAccessApplication(name) != null) {
					return;
				}
				List<DataAccessCapabilityType> types = new ArrayList<DataAccessCapabilityType>();
				for (String typeName : typeNames) {
					DataAccessCapabilityType type = dataAccessRepository.findDataAccessCapabilityTypeBy(typeName);
					if (type == null) {
						type = dataAccessCapabilityTypeFactory.createDataAccessCapabilityType(typeName);
						getHibernateTemplate().save(type);
					}
					types.add(type);
				}
				getHibernateTemplate().save(new DataAccessApplicationImpl(name, types));
				LOG.info("Stored data access application " + name + " using " + typeNames);
			}
		});
	}
}
