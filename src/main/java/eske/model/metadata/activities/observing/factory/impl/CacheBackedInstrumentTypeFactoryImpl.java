/*
 * Memoizes a delegate factory: the first create for a trimmed name calls the delegate, and later
 * calls return that same instance from a map that nothing in this class ever clears.
 */
package eske.model.metadata.activities.observing.factory.impl;

import eske.model.metadata.activities.observing.InstrumentType;
import eske.model.metadata.activities.observing.factory.InstrumentTypeFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.Assert;

/**
 * Wraps another InstrumentTypeFactory and caches its results by trimmed name, so every name maps to
 * one shared InstrumentType.
 */
public class CacheBackedInstrumentTypeFactoryImpl implements InstrumentTypeFactory {

	private static final Log LOG = LogFactory.getLog(CacheBackedInstrumentTypeFactoryImpl.class);
	/**
	 * Keyed by trimmed name; only written inside the synchronized block in create.
	 */
	private Map<String, InstrumentType> cache;
	private InstrumentTypeFactory instrumentTypeFactory;

	public CacheBackedInstrumentTypeFactoryImpl(InstrumentTypeFactory instrumentTypeFactory) {
		this.instrumentTypeFactory = instrumentTypeFactory;
		this.cache = new ConcurrentHashMap<String, InstrumentType>();
	}

	public InstrumentType create(String name) {
		// pre-checks
		Assert.notNull(instrumentTypeFactory, "factory cannot be null");
		// hasText below also rejects null; this check only gives the null case its own message.
		Assert.notNull(name, "Instrument type name cannot be null");
		Assert.hasText(name, "Instrument type name must contain non-whitespace");
		// Example: "  Radar " and "Radar" both become the key "Radar" and share one entry.
		String trimmedName = name.trim();
		InstrumentType instrumentType = null;
		// The lock covers lookup and creation, so concurrent callers never create two for one name.
		synchronized (cache) {
			instrumentType = cache.get(trimmedName);
			if (instrumentType == null) {
				// The delegate receives the trimmed name, so the cached object's name equals its
				// key.
				instrumentType = instrumentTypeFactory.create(trimmedName);
				cache.put(trimmedName, instrumentType);
				LOG.debug(new StringBuilder("instrument type added to cache: ").append(trimmedName).toString());
			}
			else {
				LOG.debug(new StringBuilder("instrument type found in cache: ").append(trimmedName).toString());
			}
		}
		return instrumentType;
	}

}
