/*
 * Loads a Spring application context once, when the class is initialized, and takes the curator
 * metadata service bean from it to store Property objects. The main method walks a fixed table of
 * property groups. For each group it builds one Property per enum entry and harvests permitted
 * values from an ontology URI taken from the group's entries. It then gives that same value set to
 * every property in the group and stores each one. Entries with no ontology URI are marked user
 * defined.
 */
package eske.model.metadata.curator;

import eske.model.metadata.curator.property.Property;
import eske.model.metadata.curator.property.PropertyValue;
import eske.service.metadata.api.curator.CuratorMetadataService;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.util.Assert;

public class PropertyPublisher {

	private static final Log LOG = LogFactory.getLog(PropertyPublisher.class);
	
    private static final String[] xmlConfigFiles = {"classpath:eske/applications/gateway/application-context-main.xml"};

    /**
     * Built in a static initializer, so if the XML configuration cannot be loaded, the first use
     * of this class fails with an initialization error.
     */
    static final ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(xmlConfigFiles);

    static final CuratorMetadataService curatorMetadataService = (CuratorMetadataService) context.getBean("curatorMetadataService");    
    
    public PropertyPublisher() {
    	// Spring's Assert throws IllegalArgumentException if the context had no bean under that
    	// name.
    	Assert.notNull(curatorMetadataService);
    }
       
    public void publishProperty(Property property) {
    	LOG.info("Storing: " + property);
    	curatorMetadataService.storeProperty(property);
    }
		
	public static void main(String[] args) {

		// Each inner array is one group whose members share a single harvested value set, such as
		// a property paired with its tracer counterpart; enum constants absent from this table,
		// such as CALENDAR_TYPE, MACHINE and VARIABLE_TYPE, are not published.
		Property.PropertyEnum[][] propertiesToHarvest =
			new Property.PropertyEnum[][] {			
				{Property.PropertyEnum.ADVECTION_SCHEME, Property.PropertyEnum.TRACER_ADVECTION_SCHEME},
				{Property.PropertyEnum.CODING_LANGUAGE},
				{Property.PropertyEnum.CONSERVATION_FIXER, Property.PropertyEnum.TRACER_CONSERVATION_FIXER},
				{Property.PropertyEnum.CONSERVATION_TYPE, Property.PropertyEnum.TRACER_CONSERVATION_TYPE},
				{Property.PropertyEnum.CORIOLIS},
				{Property.PropertyEnum.EQUATIONS_OF_MOTION},
				{Property.PropertyEnum.EXPLICIT_DIFFUSION},
				{Property.PropertyEnum.HORIZONTAL_STAGGERING},
				{Property.PropertyEnum.IMPLICIT_DIFFUSION},
				{Property.PropertyEnum.LANGUAGE_COMPILER},
				{Property.PropertyEnum.LICENSE},
				{Property.PropertyEnum.LOCATION_AT_VERTICAL_TOP},
				{Property.PropertyEnum.NUMERICAL_METHOD, Property.PropertyEnum.TRACER_TRANSPORT},
				{Property.PropertyEnum.OPERATING_SYSTEM},
				{Property.PropertyEnum.PARALLELIZATION_TYPE},
				{Property.PropertyEnum.PLATFORM},
				{Property.PropertyEnum.PROCESSOR},
				{Property.PropertyEnum.PROJECTION},
				{Property.PropertyEnum.RESOLUTION},
				{Property.PropertyEnum.SPATIAL_APPROXIMATION},
				{Property.PropertyEnum.SPATIAL_FILTER},
				{Property.PropertyEnum.TEMPORAL_APPROXIMATION},
				{Property.PropertyEnum.TEMPORAL_FILTER},
				{Property.PropertyEnum.TIME_STEP},
				{Property.PropertyEnum.TIME_STEPPING, Property.PropertyEnum.TRACER_TIME_STEPPING},
				{Property.PropertyEnum.TRACER_SPATIAL_APPROXIMATION},
				{Property.PropertyEnum.TRACER_SPATIAL_FILTER},
				{Property.PropertyEnum.TRACER_TEMPORAL_APPROXIMATION},
				{Property.PropertyEnum.TRACER_TEMPORAL_FILTER},
				{Property.PropertyEnum.TRACER_TIME_STEP},
				{Property.PropertyEnum.VERTICAL_COORDINATE},
				{Property.PropertyEnum.VERTICAL_RESOLUTION},
				{Property.PropertyEnum.VERTICAL_STAGGERING}
		};
		
		LOG.info("Starting the publisher");
		
		PropertyHarvester harvester = new PropertyHarvester("http://www.earthsystemgrid.org/esg.owl");
		PropertyPublisher publisher = new PropertyPublisher();
		
		for (Property.PropertyEnum[] propertyEnums : propertiesToHarvest) {

			// Reset for each group; after the inner loop it holds the URI of the group's last
			// entry that has one.
			String propertyURI = null;
			List<Property> propertyList = new LinkedList<Property>();
			
			for (Property.PropertyEnum propertyEnum : propertyEnums) {
				boolean userDefined = false;
				if (propertyEnum.getOntologyURI() == null) {
					LOG.info("Property "  + propertyEnum + " does not have an ontology class defined.  The property is assumed to be user defined.");
					userDefined = true;
				} else {
					propertyURI = propertyEnum.getOntologyURI();
				}
				propertyList.add(new Property(propertyEnum, userDefined));
			}
			
			if (propertyList.size() > 0) {

				Set<PropertyValue> propertyValues = null;
				// For a group with no URI, such as EXPLICIT_DIFFUSION, this stays null and the
				// property is stored with null values instead of its default empty set.
				if (propertyURI != null) {
					propertyValues = harvester.harvestPropertyValues(propertyURI);
				}
							
				for (Property propertyToAdd : propertyList) {
					// Every property in the group receives the same Set instance, so both members
					// of a pair like TIME_STEPPING and TRACER_TIME_STEPPING refer to one
					// collection.
					propertyToAdd.setValues(propertyValues);					
					publisher.publishProperty(propertyToAdd);
				}
			}
		}		
	}
}
