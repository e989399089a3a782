package eske.model.metadata.activities.observing.factory.impl;

import eske.model.metadata.activities.observing.PlatformType;
import eske.model.metadata.activities.observing.factory.PlatformTypeFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.Assert;

/**
 * Wraps another PlatformTypeFactory and caches its results by trimmed name, so every name maps to
 * one shared PlatformType.
 */
public class CacheBackedPlatformTypeFactoryImpl implements PlatformTypeFactory {

	private static final Log LOG = LogFactory.getLog(CacheBackedPlatformTypeFactoryImpl.class);
	private Map<String, PlatformType> cache;
	private PlatformTypeFactory platformTypeFactory;

	public CacheBackedPlatformTypeFactoryImpl(PlatformTypeFactory platformTypeFactory) {
		this.platformTypeFactory = platformTypeFactory;
		this.cache = new ConcurrentHashMap<String, PlatformType>();
	}

	public PlatformType create(String name) {
		// pre-checks
		Assert.notNull(platformTypeFactory, "factory cannot be null");
		Assert.notNull(name, "Platform type name cannot be null");
		Assert.hasText(name, "Platform type name must contain non-whitespace");
		String trimmedName = name.trim();
		PlatformType platformType = null;
		// The lock covers lookup and creation, so concurrent callers never create two for one name.
		synchronized (cache) {
			platformType = cache.get(trimmedName);
			if (platformType == null) {
				platformType = platformTypeFactory.create(trimmedName);
				cache.put(trimmedName, platformType);
				LOG.debug(new StringBuilder("platform type added to cache: ").append(trimmedName).toString());
			}
			else {
				LOG.debug(new StringBuilder("platform type found in cache: ").append(trimmedName).toString());
			}
		}
		return platformType;
	}

}
