package eske.model.metadata.inventory.builder.impl;

import eske.dao.metadata.api.DatasetRepository;
import eske.model.metadata.inventory.Unit;
import eske.model.metadata.inventory.builder.UnitBuilder;
import eske.model.metadata.inventory.factory.UnitFactory;
import eske.model.metadata.inventory.factory.impl.CacheBackedUnitFactoryImpl;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.StringUtils;

/**
 * Builds units from symbols: a unit stored in the repository is reused, otherwise the current
 * unit factory creates one. The current factory starts as a cache over the root factory.
 */
public class UnitBuilderImpl implements UnitBuilder {

	private static final Log LOG = LogFactory.getLog(UnitBuilderImpl.class);

	private DatasetRepository datasetRepository;
	private UnitFactory rootUnitFactory;
	private UnitFactory unitFactory;

	/**
	 * @param datasetRepository the repository to look up stored units in
	 * @param rootUnitFactory the factory that creates new units
	 */
	public UnitBuilderImpl(DatasetRepository datasetRepository, UnitFactory rootUnitFactory) {
		this.datasetRepository = datasetRepository;
		this.rootUnitFactory = rootUnitFactory;
		this.unitFactory = new CacheBackedUnitFactoryImpl(rootUnitFactory);
	}

	/**
	 * @return the unit for the trimmed symbol, or null when the symbol is null or blank
	 */
	public Unit build(String unitSymbol) {
		if (!StringUtils.hasText(unitSymbol)) {
			return null;
		}
		String symbol = unitSymbol.trim();
		Unit unit = datasetRepository.findUnit(symbol);
		if (unit == null) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(new StringBuilder("unit not stored, creating: ").append(symbol).toString());
			}
			unit = getUnitFactory().create(symbol);
		}
		return unit;
	}

	public UnitFactory getRootUnitFactory() {
		return rootUnitFactory;
	}

	public void setUnitFactory(UnitFactory unitFactory) {
		this.unitFactory = unitFactory;
	}

	public UnitFactory getUnitFactory() {
		return unitFactory;
	}

	/**
	 * Replaces the current factory with a new, empty cache over the root factory.
	 */
	public void clearCache() {
		this.unitFactory = new CacheBackedUnitFactoryImpl(rootUnitFactory);
	}

}
