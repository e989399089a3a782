package eske.model.metadata.curator.property;

import eske.model.AbstractPersistableEntity;
import eske.model.RDFresource;
import eske.utils.Epoch;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.springframework.util.Assert;

/**
 * An IPCC like metadata property collected by Curator.
 */
public class Property extends AbstractPersistableEntity implements RDFresource {

	/** Must implement serializable. */
	private static final long serialVersionUID = 1L;

	/**
	 * Enumeration of all the properties that can be logged using the Curator
	 * interface.
	 */
	public enum PropertyEnum {
		/**
		 * Constants without a URI come from the no-argument constructor and have a null ontology
		 * URI, which the publisher treats as user defined. Some URIs are shared. TRACER_TRANSPORT
		 * and NUMERICAL_METHOD both point to NumericalMethod, so they receive identical harvested
		 * values.
		 */
		ADVECTION_SCHEME ("http://www.earthsystemgrid.org/esg.owl#AdvectionScheme"),
		CALENDAR_TYPE ("http://www.earthsystemgrid.org/esg.owl#CalendarType"),
		CODING_LANGUAGE ("http://www.earthsystemgrid.org/esg.owl#CodingLanguage"),
		CONSERVATION_FIXER ("http://www.earthsystemgrid.org/esg.owl#ConservationFixer"),
		CONSERVATION_TYPE ("http://www.earthsystemgrid.org/esg.owl#ConservationType"),
		CORIOLIS ("http://www.earthsystemgrid.org/esg.owl#Coriolis"),
		EQUATIONS_OF_MOTION ("http://www.earthsystemgrid.org/esg.owl#EquationsOfMotion"),
		EXPLICIT_DIFFUSION,
		HORIZONTAL_STAGGERING ("http://www.earthsystemgrid.org/esg.owl#HorizontalStaggering"),
		IMPLICIT_DIFFUSION,
		LANGUAGE_COMPILER ("http://www.earthsystemgrid.org/esg.owl#LanguageCompiler"),
		LICENSE ("http://www.earthsystemgrid.org/esg.owl#License"),
		LOCATION_AT_VERTICAL_TOP,
		MACHINE ("http://www.earthsystemgrid.org/esg.owl#MachineName"),
		NUMERICAL_METHOD ("http://www.earthsystemgrid.org/esg.owl#NumericalMethod"),
		OPERATING_SYSTEM ("http://www.earthsystemgrid.org/esg.owl#OperatingSystem"),
		PARALLELIZATION_TYPE ("http://www.earthsystemgrid.org/esg.owl#ParallelizationType"),
		PLATFORM ("http://www.earthsystemgrid.org/esg.owl#Platform"),
		PROCESSOR ("http://www.earthsystemgrid.org/esg.owl#Processor"),
		PROJECTION ("http://www.earthsystemgrid.org/esg.owl#Projection"),
		RESOLUTION,
		SPATIAL_APPROXIMATION,
		SPATIAL_FILTER,
		TEMPORAL_APPROXIMATION,
		TEMPORAL_FILTER,
		TIME_STEP,
		TIME_STEPPING ("http://www.earthsystemgrid.org/esg.owl#TimeStepping"),
		TRACER_ADVECTION_SCHEME ("http://www.earthsystemgrid.org/esg.owl#AdvectionScheme"),
		TRACER_CONSERVATION_FIXER ("http://www.earthsystemgrid.org/esg.owl#ConservationFixer"),
		TRACER_CONSERVATION_TYPE ("http://www.earthsystemgrid.org/esg.owl#ConservationType"),
		TRACER_SPATIAL_APPROXIMATION,
		TRACER_SPATIAL_FILTER,
		TRACER_TEMPORAL_APPROXIMATION,
		TRACER_TEMPORAL_FILTER,
		TRACER_TIME_STEP,
		TRACER_TIME_STEPPING ("http://www.earthsystemgrid.org/esg.owl#TimeStepping"),
		TRACER_TRANSPORT ("http://www.earthsystemgrid.org/esg.owl#NumericalMethod"),
		VARIABLE_TYPE,
		VERTICAL_COORDINATE ("http://www.earthsystemgrid.org/esg.owl#VerticalCoordinate"),
		VERTICAL_RESOLUTION,
		VERTICAL_STAGGERING ("http://www.earthsystemgrid.org/esg.owl#VerticalStaggering");
	
		private String ontologyURI;
		
		/**
		 * Delegates with null, giving the constant no ontology class.
		 */
		PropertyEnum() { this(null); }
		PropertyEnum(String ontologyURI) { this.ontologyURI = ontologyURI; }
		
		public String getOntologyURI() { return ontologyURI; }
	};
	
	/** The enumerated type for this property. */
	private PropertyEnum enumValue;
	
	/** The set of permitted values for this property. */
	private Set<PropertyValue> values = new HashSet<PropertyValue>();
	
	/** Whether this property is user defined. */
	private boolean userDefined;

// Constructors //////////////////////////////////////////////////////////////////////////////////////////////////////////

	/** No argument Constructor (for Hibernate). */
	protected Property() { }

	/**
	 * @param enumValue
	 * 			Parameter enumType cannot be null.
	 */
	public Property(PropertyEnum enumValue, boolean userDefined) {
		super(true);
		// enumValue is required because getName dereferences it. The Hibernate constructor leaves
		// it null until it is set.
		Assert.notNull(enumValue);
		this.enumValue = enumValue;
		this.userDefined = userDefined;
	}

// properties ////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * @return Return the name for this property.
	 */
	public String getName() { return enumValue.name(); }	
	
	/**
	 * @return The property enumeration value.
	 */
	public PropertyEnum getEnumValue() {
		return enumValue;
	}

	/**
	 * The property enumeration value.
	 * 
	 * @param enumValue
	 * 			The new enumeration value.
	 */
	protected void setEnumValue(PropertyEnum enumValue) {
		// No null check here, unlike the public constructor.
		this.enumValue = enumValue;
	}

	/**
	 * @return the values for this property.
	 */
	public Set<PropertyValue> getValues() { return values; }

	/**
	 * @param values
	 * 			Sets all the permitted values for this property.
	 */
	public void setValues(Set<PropertyValue> values) { this.values = values; }

	/**
	 * This method adds a property value to the existing set.
	 * 
	 * @param value
	 * 			The property value.
	 */
	public void addValue(PropertyValue value) {
		// values can be null after setValues(null), and then this throws NullPointerException.
		values.add(value);
	}
	
	/**
	 * Returns the created value so the caller can keep using it. Whether a duplicate is kept
	 * depends on PropertyValue equality, since values is a Set.
	 */
	public PropertyValue addValue(String name, String fullName) {
		PropertyValue pv = new PropertyValue(name, fullName);
		values.add(pv);
		return pv;
	}

	/**
	 * @return True if this is a user defined property.  Otherwise, false.
	 */
	public boolean isUserDefined() {
		return userDefined;
	}


	public void setUserDefined(boolean userDefined) {
		this.userDefined = userDefined;
	}


	public String getDescription() {
		return null;
	}

	public Date getDateUpdated() {
		return Epoch.getDate();
	}


	public String getRdfId() {
		return null;
	}
}
