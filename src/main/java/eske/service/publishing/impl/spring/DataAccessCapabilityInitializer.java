/*
 * On DAO initialisation, runs one transaction that looks up a data access capability by name, base
 * URI and type name. Only when none is found does it store one, first reusing or creating and
 * saving its type. Because description is not part of the lookup, a changed description alone is
 * never written. Changing name, baseURI or typeName makes the next start store a second capability
 * rather than update the existing one.
 */
package eske.service.publishing.impl.spring;

import eske.dao.metadata.api.DataAccessRepository;
import eske.model.metadata.dataaccess.DataAccessCapability;
import eske.model.metadata.dataaccess.DataAccessCapabilityType;
import eske.model.metadata.dataaccess.factory.DataAccessCapabilityFactory;
import eske.model.metadata.dataaccess.factory.DataAccessCapabilityTypeFactory;

import java.net.URI;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionOperations;

/**
 * Makes sure, on start, that a data access capability the gateway publishes through (e.g. the
 * direct file access that {@link LocalScanner} requires) is stored, storing it and its type on
 * the first start.
 */
public class DataAccessCapabilityInitializer extends HibernateDaoSupport {

	private static final Log LOG = LogFactory.getLog(DataAccessCapabilityInitializer.class);

	private final String name;
	private final URI baseURI;
	private final String typeName;
	private final String description;
	private final DataAccessRepository dataAccessRepository;
	private final DataAccessCapabilityFactory dataAccessCapabilityFactory;
	private final DataAccessCapabilityTypeFactory dataAccessCapabilityTypeFactory;
	private final TransactionOperations transactionOperations;

	public DataAccessCapabilityInitializer(String name, URI baseURI, String typeName, String description,
			DataAccessRepository dataAccessRepository, DataAccessCapabilityFactory dataAccessCapabilityFactory,
			DataAccessCapabilityTypeFactory dataAccessCapabilityTypeFactory, TransactionOperations transactionOperations) {
		this.name = name;
		this.baseURI = baseURI;
		this.typeName = typeName;
		this.description = description;
		this.dataAccessRepository = dataAccessRepository;
		this.dataAccessCapabilityFactory = dataAccessCapabilityFactory;
		this.dataAccessCapabilityTypeFactory = dataAccessCapabilityTypeFactory;
		this.transactionOperations = transactionOperations;
	}

	/**
	 * Spring's DaoSupport calls initDao after the bean's properties are set, so the Hibernate
	 * template is ready here.
	 */
	@Override
	protected void initDao() {
		// The lookup and both saves run in one transaction. A runtime failure rolls back a newly
		// saved type together with the capability, rather than leaving the type alone in the
		// database.
		transactionOperations.execute(new TransactionCallbackWithoutResult() {
			@Override
			protected void doInTransactionWithoutResult(TransactionStatus status) {
				// An existing capability with the same three values ends the transaction with no
				// writes, which makes repeated starts harmless.
				if (dataAccessRepository.findDataAccessCapabilityBy(name, baseURI, typeName) != null) {
					return;
				}
				// A type with this name is reused if present, so several capabilities can share
				// one stored type instead of duplicating it.
				DataAccessCapabilityType type = dataAccessRepository.findDataAccessCapabilityTypeBy(typeName);
				if (type == null) {
					type = dataAccessCapabilityTypeFactory.createDataAccessCapabilityType(typeName);
					// The type is saved before the capability that refers to it, so the
					// capability's reference points to a stored type.
					getHibernateTemplate().save(type);
				}
				DataAccessCapability capability = dataAccessCapabilityFactory.createDataAccessCapability(name,
						baseURI, type, description);
				getHibernateTemplate().save(capability);
				LOG.info("Stored data access capability " + name + " (" + baseURI + ", " + typeName + ")");
			}
		});
	}
}
