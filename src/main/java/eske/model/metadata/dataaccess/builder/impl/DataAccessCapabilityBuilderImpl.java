package eske.model.metadata.dataaccess.builder.impl;

import eske.dao.metadata.api.DataAccessRepository;
import eske.metadata.FlushIndicator;
import eske.model.metadata.dataaccess.DataAccessCapability;
import eske.model.metadata.dataaccess.DataAccessCapabilityType;
import eske.model.metadata.dataaccess.builder.DataAccessCapabilityBuilder;
import eske.model.metadata.dataaccess.factory.DataAccessCapabilityFactory;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Finds data access capabilities in the repository and, if allowed, creates missing ones.
 * Capabilities found or created are cached by name, base URI and type name, so a capability
 * created but not yet stored is not created twice.
 */
public class DataAccessCapabilityBuilderImpl implements DataAccessCapabilityBuilder {

	private static final Log LOG = LogFactory.getLog(DataAccessCapabilityBuilderImpl.class);

	private DataAccessRepository dataAccessRepository;
	private DataAccessCapabilityFactory dataAccessCapabilityFactory;
	private boolean createMissingCapabilities;
	private Map<String, DataAccessCapability> capabilityCache;

	/**
	 * @param dataAccessRepository the repository to look up capabilities and types in
	 * @param dataAccessCapabilityFactory the factory for new capabilities
	 * @param createMissingCapabilities false to only return stored capabilities
	 */
	public DataAccessCapabilityBuilderImpl(DataAccessRepository dataAccessRepository,
			DataAccessCapabilityFactory dataAccessCapabilityFactory, boolean createMissingCapabilities) {
		this.dataAccessRepository = dataAccessRepository;
		this.dataAccessCapabilityFactory = dataAccessCapabilityFactory;
		this.createMissingCapabilities = createMissingCapabilities;
		this.capabilityCache = new HashMap<String, DataAccessCapability>();
	}

	public synchronized DataAccessCapability build(String name, URI baseURI, String typeName, String description) {
		String key = new StringBuilder(String.valueOf(name)).append('|').append(baseURI).append('|')
				.append(typeName).toString();
		DataAccessCapability capability = capabilityCache.get(key);
		if (capability == null) {
			capability = dataAccessRepository.findDataAccessCapabilityBy(name, baseURI, typeName);
			if (capability == null && createMissingCapabilities) {
				capability = create(name, baseURI, typeName, description);
			}
			if (capability != null) {
				capabilityCache.put(key, capability);
			}
		}
		return capability;
	}

	/**
	 * @return the new capability, or null when the type is not stored
	 */
	protected DataAccessCapability create(String name, URI baseURI, String typeName, String description) {
		DataAccessCapabilityType type = dataAccessRepository.findDataAccessCapabilityTypeBy(typeName);
		if (type == null) {
			LOG.warn(new StringBuilder("Data access capability type not found: ").append(typeName).toString());
			return null;
		}
		DataAccessCapability capability = dataAccessCapabilityFactory.createDataAccessCapability(name, baseURI, type,
				description);
		// ensure periodic flush synch
		FlushIndicator.getHolder().setFlushIndicator(Boolean.TRUE);
		return capability;
	}

}
