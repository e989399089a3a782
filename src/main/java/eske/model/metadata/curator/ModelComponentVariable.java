package eske.model.metadata.curator;

import eske.model.AbstractPersistableEntity;
import eske.model.RDFresource;
import eske.model.metadata.curator.property.PropertyValue;
import eske.model.metadata.inventory.StandardNameImpl;
import eske.model.metadata.inventory.StandardNameType;
import eske.model.metadata.inventory.Unit;
import eske.utils.Epoch;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class ModelComponentVariable
    extends AbstractPersistableEntity
    implements RDFresource {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Name of (output) modelComponent or deployment or simulation variable.
	 */
	private String name;
	
	/**
	 * Description of variable.
	 */
	private String description;
	
	/**
	 * ModelComponent which generates this variable (1..1)
	 */
	private ModelComponent modelComponent;
	
	/**
	 * The variable can only have one unit at a time (0..1)
	 */
	private Unit units;

	/**
	 * Set of CF name-related properties (gf:standardname, cfdesc, longdesc, altname, canonicalunit) (0..*)
	 *
	 */
	private Set<StandardNameImpl> standardNames = new HashSet<StandardNameImpl>();
	
	/**
	 * Variable states for the imported value.
	 * boolean value, TODO refactor (?)
	 */
	private boolean importState;
	
	/**
	 * Variable states for the exported value.
	 * boolean value, TODO refactor (?)
	 */
	private boolean exportState;
	
	/**
	 * Set of CV property values, used to define additional variable properties (i.e. Kelvin type) (0..*)
	 */
	private Set<PropertyValue> types = new HashSet<PropertyValue>();

	/**
	 * Default constructor; no identifier is created.
	 */
	protected ModelComponentVariable() {
		super(false);
	}
	
	/**
	 * Initializes a new instance of the ModelComponentVariable class.
	 * @param modelComponent ModelComponent which generates this variable.
	 * @param name Name of the variable.
	 */
	public ModelComponentVariable(ModelComponent modelComponent, String name) {
		// Creates an identifier. Both import and export states start as false.
		super(true);
		this.modelComponent = modelComponent;
		this.name = name;
		this.importState = false;
		this.exportState = false;
	}
	
	/**
	 * @return the units
	 */
	public Unit getUnits() {
		return this.units;
	}

	/**
	 * @param units the units to set
	 */
	public void setUnits(Unit units) {
		this.units = units;
	}
	
	/**
	 * @return the modelComponent
	 */
	public ModelComponent getModelComponent() {
		return this.modelComponent;
	}

	/**
	 * @param modelComponent the modelComponent to set
	 */
	public void setModelComponent(ModelComponent modelComponent) {
		this.modelComponent = modelComponent;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return this.description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * @return the standardNames
	 */
	public Set<StandardNameImpl> getStandardNames() {
		return this.standardNames;
	}
	
	public StandardNameImpl getStandardName(StandardNameType type) {
		StandardNameImpl standardName = null;
		// Returns the first standard name of the given type, or null if none. With duplicate types
		// the choice is arbitrary. A stored name with a null type throws NullPointerException.
		for (StandardNameImpl snm : this.standardNames) {
			if (snm.getType().equals(type)) {
				standardName = snm;
				break;
			}
		}
		return standardName;
	}

	/**
	 * @param standardNames the standardNames to set
	 */
	public void setStandardNames(Set<StandardNameImpl> standardNames) {
		// Replaces the set reference instead of merging. Passing null makes getStandardName throw
		// NullPointerException.
		this.standardNames = standardNames;
	}
	
	@Override
	public Date getDateUpdated() { //TODO ModelComponentVariable.getDateUpdated()
    	return Epoch.getDate();
    }

	/**
	 * Returns the RDF ID for this parameter
	 */
    public String getRdfId() { //TODO ModelComponentVariable.getRdfId()
    	// For example, "Sea Temp" gives "parameter_sea_temp". A null name throws
    	// NullPointerException.
    	return new StringBuilder("parameter_").append(this.getName().toLowerCase().replaceAll(" ", "_")).toString();
    }

	/**
	 * @return the importState
	 */
	public boolean isImportState() {
		return this.importState;
	}

	/**
	 * @param importState the importState to set
	 */
	public void setImportState(boolean importState) {
		this.importState = importState;
	}
	
	/**
	 * @return the exportState
	 */
	public boolean isExportState() {
		return this.exportState;
	}

	/**
	 * @param exportState the exportState to set
	 */
	public void setExportState(boolean exportState) {
		this.exportState = exportState;
	}

	/**
	 * @return the types
	 */
	public Set<PropertyValue> getTypes() {
		return this.types;
	}

	/**
	 * @param types the types to set
	 */
	public void setTypes(Set<PropertyValue> types) {
		// Replaces the set reference. Passing null makes addType throw NullPointerException.
		this.types = types;
	}
	
	public void addType(PropertyValue type) {
		this.types.add(type);
	}
}
