/*
 * Base for services that run work inside Spring transactions. It holds a transaction manager and a
 * default TransactionTemplate, and lets subclasses publish application events through the owning
 * context. The template is either given ready-made or built from the manager plus a propagation
 * behaviour name. The no-argument constructor leaves both manager and template null, so both
 * getters return null for such an instance.
 */
package eske.service.impl.spring;

import org.springframework.context.ApplicationEvent;
import org.springframework.context.support.ApplicationObjectSupport;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.util.Assert;

public abstract class AbstractTransactionalService extends
		ApplicationObjectSupport {
	/**
	 * Spring's constant name for joining an existing transaction or starting a new one; used
	 * whenever no other name is given.
	 */
	private static final String DEFAULT_PROPAGATION_NAME = "PROPAGATION_REQUIRED";

	private String propagationName = DEFAULT_PROPAGATION_NAME;
	private PlatformTransactionManager transactionManager;
	private TransactionTemplate defaultTransactionTemplate;

	public AbstractTransactionalService() {
	}

	/**
	 * Stores both arguments as given, with no null check, and does not apply propagationName, so
	 * the template keeps whatever propagation it already had and may even use a different manager.
	 */
	public AbstractTransactionalService(
			PlatformTransactionManager transactionManager,
			TransactionTemplate transactionTemplate) {
		this.transactionManager = transactionManager;
		this.defaultTransactionTemplate = transactionTemplate;
	}

	/**
	 * The name must be one TransactionTemplate accepts, e.g. "PROPAGATION_REQUIRES_NEW"; an
	 * unknown name makes the template setter throw IllegalArgumentException.
	 */
	public AbstractTransactionalService(
			PlatformTransactionManager transactionManager,
			String defaultPropagationName) {
		// Assert.notNull throws IllegalArgumentException with this message before any field is
		// set.
		Assert.notNull(transactionManager, "TransactionManager cannot be null");
		this.transactionManager = transactionManager;
		// Must be assigned before the template is built, because initialiazeTransactionTemplate
		// reads this field.
		this.propagationName = defaultPropagationName;
		initialiazeTransactionTemplate();
	}

	public AbstractTransactionalService(
			PlatformTransactionManager transactionManager) {
		Assert.notNull(transactionManager, "TransactionManager cannot be null");
		this.transactionManager = transactionManager;
		initialiazeTransactionTemplate();
	}

	/**
	 * Builds a fresh template over transactionManager and applies propagationName, so both fields
	 * must be set before this runs.
	 */
	private void initialiazeTransactionTemplate() {
		Assert.notNull(transactionManager, "TransactionManager cannot be null");
		defaultTransactionTemplate = new TransactionTemplate(transactionManager);
		defaultTransactionTemplate
				.setPropagationBehaviorName(propagationName);
	}

	public PlatformTransactionManager getTransactionManager() {
		return transactionManager;
	}

	public TransactionTemplate getDefaultTransactionTemplate() {
		return defaultTransactionTemplate;
	}

	/**
	 * Works only after Spring has given this object its application context; without it there is
	 * no context to publish to and the call fails.
	 */
	protected void publishEvent(ApplicationEvent event) {
		this.getApplicationContext().publishEvent(event);
	}
}
