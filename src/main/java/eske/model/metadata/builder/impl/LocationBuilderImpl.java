package eske.model.metadata.builder.impl;

import eske.dao.metadata.api.DatasetRepository;
import eske.model.metadata.AbstractBuilder;
import eske.model.metadata.Location;
import eske.model.metadata.Taxonomy;
import eske.model.metadata.builder.LocationBuilder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Represents something responsible for building locations.
 */
public class LocationBuilderImpl extends AbstractBuilder implements LocationBuilder {
	
	// logging
	private static final Log LOG = LogFactory.getLog(LocationBuilderImpl.class);
	
	/**
	 * The data access object used to get locations.
	 */
	private DatasetRepository datasetRepository;
		
	/**
	 * Constructor creating the location builder
	 * @param datasetRepository the dataset respository for fronting the location data retrieval.
	 */
	public LocationBuilderImpl(DatasetRepository datasetRepository) {
		
		// set a field
		this.datasetRepository = datasetRepository;
	}
	
	/**
	 * Looks up a location using the specified <code>name</code>.
	 *  
	 * @param locationName the name of the location to be built.
	 * @param locationType the type of the location to be built.
	 * @return a Location represented by the specified <code>name</code>.
	 */
	public Location build(String locationName, Taxonomy locationType) {
		
		// tidy up the name
		String trimmedLocationName = locationName.trim();
		
		// some logging
		if (LOG.isTraceEnabled()) {LOG.trace(new StringBuilder("Looking up location: ").append(locationName).append(" type(").append(locationType.name()).append(")").toString()); }
        
		// attempt to find an existing location
		Location location = this.datasetRepository.findLocation(trimmedLocationName, locationType);
        
		// return location
		return location;
	}

}
