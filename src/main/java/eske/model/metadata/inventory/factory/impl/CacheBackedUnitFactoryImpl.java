/*
 * Wraps another UnitFactory with a case-insensitive in-memory cache, so each distinct symbol is
 * built once and the same Unit instance is returned afterwards. Symbols are trimmed first. The
 * trimmed, lower-cased text is the cache key, while the delegate receives the trimmed text with
 * its case kept.
 */
package eske.model.metadata.inventory.factory.impl;

import eske.model.metadata.inventory.Unit;
import eske.model.metadata.inventory.factory.UnitFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.Assert;

public class CacheBackedUnitFactoryImpl implements UnitFactory {
	
	/*
	 * instance variables
	 */
	private static final Log LOG = LogFactory.getLog(CacheBackedUnitFactoryImpl.class);
	/**
	 * Entries are only ever added in this class, so the map grows with each new symbol seen.
	 */
	private Map<String, Unit> cache;
	private UnitFactory unitFactory;
	
	public CacheBackedUnitFactoryImpl(
		UnitFactory unitFactory
	) {
		this.unitFactory = unitFactory;
		cache = new ConcurrentHashMap<String, Unit>();
	}

	public Unit create(String symbol) {
		// pre-checks
		Assert.notNull(unitFactory, "factory cannot be null");
		Assert.notNull(symbol, "Unit symbol cannot be null");
		// Rejects empty or whitespace-only symbols, so trimming below never yields an empty key.
		Assert.hasText(symbol, "Unit symbol must contain non-whitespace");
		// cache keys are case-insensitive
		String trimmedSymbol = symbol.trim();
		// For example, " Km " and "km" both become the key "km"; whichever call comes first
		// decides the Unit stored and the case the delegate sees.
		String normalizedSymbol = trimmedSymbol.toLowerCase();
		Unit unit = null;
		// The lookup and the insert share one lock, so two threads asking for the same new symbol
		// cannot both call the delegate. The concurrent map alone would not stop that race.
		synchronized(cache) {
			unit = cache.get(normalizedSymbol);
			if (unit == null) {
				unit = unitFactory.create(trimmedSymbol);
				cache.put(normalizedSymbol, unit);
				// Logs the symbol as passed in, untrimmed.
				LOG.debug(new StringBuilder("unit added to cache: ").append(symbol).toString());
			}
			else {
				LOG.debug(new StringBuilder("unit found in cache: ").append(symbol).toString());
			}
		}
		return unit;
	}

}
