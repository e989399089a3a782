package eske.model.metadata.curator;

import eske.model.GatewayImpl;
import eske.model.RDFresource;
import eske.model.metadata.GridImpl;
import eske.model.metadata.IdentifierType;
import eske.model.metadata.PersistentIdentifier;
import eske.model.metadata.PhysicalDomain;
import eske.model.metadata.ResourceImpl;
import eske.model.metadata.ResourceType;
import eske.model.metadata.Topic;
import eske.model.metadata.activities.modeling.ExperimentImpl;
import eske.model.metadata.activities.modeling.ForcingImpl;
import eske.model.metadata.curator.property.Property;
import eske.model.metadata.curator.property.PropertyPropertyValue;
import eske.model.metadata.curator.property.PropertyValue;
import eske.model.metadata.descriptive.Contact;
import eske.model.metadata.descriptive.ContactType;
import eske.utils.Epoch;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.collections.MultiHashMap;
import org.apache.commons.collections.MultiMap;
import org.safehaus.uuid.UUID;

/**
 * A resource of type MODEL. Every collection field is final, and the collection setters merge into
 * the existing set rather than replacing it.
 */
public class ModelComponent
	extends ResourceImpl
	implements RDFresource {
	
	private static final long serialVersionUID = 1L;
	
	
	/**
	 * Earth System Realm (1..1)
	 */
	private PhysicalDomain physicalDomain = null;

	/** Contains ModelComponentVariables that are generated/used by this modelComponent */
	private final Set<ModelComponentVariable> modelComponentVariables =
		new HashSet<ModelComponentVariable>();

	/**
	 * The group or organization that this modelComponent or simulation came from (1..*)
	 */
	private final Set<Agency> agencies = new HashSet<Agency>();
	
	/**
	 * The organization where this modelComponent or simulation was developed (1..*)
	 */
	private final Set<Institution> institutions = new HashSet<Institution>();

	private final Set<ComputingEnvironment> computingEnvironments =
		new HashSet<ComputingEnvironment>();
	
	/** Takes PropertyPropertyValues from the Controlled Vocabulary (1..n) */
	private final Set<PropertyPropertyValue> properties = new HashSet<PropertyPropertyValue>();
	
	/** Version of this model component, defined by name+version pairs in CV (0..1) */
	private String softwareVersion = null;
    
	/** Determines the version of a modelComponent or simulation (1..1) */
    private boolean configured = false; //0=not configured, 1=configured
    
    /** Determines the modelComponent of a simulation (0..1) */
    private ModelComponent unconfiguredModel = null;
	
	/** Child ModelComponents */
	private final Set<ModelComponent> children = new HashSet<ModelComponent>();
	
	/** Virtual proxy for experimental grid frameworks (on which this component can run) **/
	private final Set<ModelComponentFramework> frameworks = new HashSet<ModelComponentFramework>();
    
	/** Supported grids (on which this component can run) **/
	private final Set<GridImpl> grids = new HashSet<GridImpl>();

	/**
	 * Gateway to which this modelComponent belongs to (1..*)
	 */
	private GatewayImpl gateway;
	
	/** References a multimap of Contacts by type */
	private MultiMap contacts = new MultiHashMap();
	
	private String rights;
	private String funding;
	private Date generatedStartDate;
	private Date generatedEndDate;
	private ModelComponent derivedFrom;
	private String project;
	private String ensembleID;
	private SimulationStatus status;
	private String inputDataset;

	private final Set<ExperimentImpl> experiments =
		new HashSet<ExperimentImpl>();

	/** Records the expected inputs to a model component or simulation.*/
	private final Set<ForcingImpl> forcings = new HashSet<ForcingImpl>();
	
	private final Set<Topic> topics =
		new HashSet<Topic>();

	/**
	 * Constructor
	 */
	public ModelComponent() {
		// Creates no identifier. The name constructor below creates one.
		super(ResourceType.MODEL, false);
	}
	
	public ModelComponent(UUID identifier) {
		super(ResourceType.MODEL, identifier);
	}
	
	public ModelComponent(boolean createIdentifier) {
		super(ResourceType.MODEL, createIdentifier);
	}
	
	public ModelComponent(String name) {
		super(ResourceType.MODEL, name, true);
	}

	/**
	 * @return the physicalDomain
	 */
	public PhysicalDomain getPhysicalDomain() {
		return this.physicalDomain;
	}

	/**
	 * @param physicalDomain the physicalDomain to set
	 */
	public void setPhysicalDomain(PhysicalDomain physicalDomain) {
		this.physicalDomain = physicalDomain;
	}

	/**
	 * @return the modelComponentVariables
	 */
	public Set<ModelComponentVariable> getModelComponentVariables() {
		return this.modelComponentVariables;
	}

	/**
	 * @param modelComponentVariables the modelComponentVariables to add
	 */
	public void setModelComponentVariables(Set<ModelComponentVariable> modelComponentVariables) {
		// Adds to the current contents, so passing a set never removes entries. A null argument
		// throws NullPointerException. The other collection setters here behave the same way.
		this.modelComponentVariables.addAll(modelComponentVariables);
	}
	
	/**
	 * Adds a new modelComponentVariable
	 */
	public void addModelComponentVariable(ModelComponentVariable modelComponentVariable) {
		this.modelComponentVariables.add(modelComponentVariable);
	}
	
	/**
	 * Returns the model component variable with the given name.
	 * @param name
	 * @return ModelComponentVariable
	 */
	public ModelComponentVariable getModelComponentVariable(String name) {
		// Returns the first variable whose name matches, or null if none does. HashSet order is
		// unspecified, so with duplicate names the result is arbitrary. A stored variable with a
		// null name throws NullPointerException.
		ModelComponentVariable modelComponentVariable = null;
		for (ModelComponentVariable mcv : this.modelComponentVariables) {
			if (mcv.getName().equals(name)) {
				modelComponentVariable = mcv;
				break;
			}
		}
		return modelComponentVariable;
	}

	/**
	 * @return the gateway
	 */
	@Override
	public GatewayImpl getGateway() {
		return this.gateway;
	}

	/**
	 * @param gateway the gateway to set
	 */
	public void setParentGateway(GatewayImpl gateway) {
		this.gateway = gateway;
	}

	/**
	 * @return the agencies
	 */
	public Set<Agency> getAgencies() {
		return this.agencies;
	}

	/**
	 * @param agencies the agencies to set
	 */
	public void setAgencies(Set<Agency> agencies) {
		this.agencies.addAll(agencies);
	}
	
	/**
	 * Adds a new Agency
	 */
	public void addAgency(Agency agency) {
		this.agencies.add(agency);
	}

	/**
	 * @return the institutions
	 */
	public Set<Institution> getInstitutions() {
		return this.institutions;
	}

	/**
	 * @param institutions the institutions to set
	 */
	public void setInstitutions(Set<Institution> institutions) {
		this.institutions.addAll(institutions);
	}
	
	/**
	 * Adds a new Institution
	 */
	public void addInstitution(Institution institution) {
		this.institutions.add(institution);
	}

	/**
	 * @return the computingEnvironments
	 */
	public Set<ComputingEnvironment> getComputingEnvironments() {
		return this.computingEnvironments;
	}

	/**
	 * @param computingEnvironments the computingEnvironments to set
	 */
	public void setComputingEnvironments(Set<ComputingEnvironment> computingEnvironments) {
		this.computingEnvironments.addAll(computingEnvironments);
	}
	
	/**
	 * Adds a new computing environment
	 */
	public void addComputingEnvironment(ComputingEnvironment computingEnvironment) {
		this.computingEnvironments.add(computingEnvironment);
	}
	
	/**
	 * @return the softwareVersion
	 */
	public String getSoftwareVersion() {
		return this.softwareVersion;
	}

	/**
	 * @param softwareVersion the softwareVersion to set
	 */
	public void setSoftwareVersion(String softwareVersion) {
		this.softwareVersion = softwareVersion;
	}

	/**
	 * @return the configured
	 */
	public boolean isConfigured() {
		return this.configured;
	}

	/**
	 * @param configured the configured to set
	 */
	public void setConfigured(boolean configured) {
		this.configured = configured;
	}
	
	/**
	 * @return the children
	 */
	public Set<ModelComponent> getChildren() {
		return this.children;
	}

	/**
	 * @param children the children to set
	 */
	public void setChildren(Set<ModelComponent> children) {
		this.children.addAll(children);
	}
	
	/**
	 * Adds a child.
	 */
	public void addChild(ModelComponent modelComponent) {
		this.children.add(modelComponent);
	}
	
	/**
	 * Adds a framework.
	 */
	public void addFramework(ModelComponentFramework framework) {
		this.frameworks.add(framework);
	}
	
	/**
	 * @return the frameworks
	 */
	public Set<ModelComponentFramework> getFrameworks() {
		return this.frameworks;
	}

	/**
	 * @param frameworks the frameworks to set
	 */
	public void setFrameworks(Set<ModelComponentFramework> frameworks) {
		this.frameworks.addAll(frameworks);
	}

	/**
	 * @return the properties
	 */
	public Set<PropertyPropertyValue> getProperties() {
		return this.properties;
	}

	/**
	 * @param properties the properties to set
	 */
	public void setProperties(Set<PropertyPropertyValue> properties) {
		this.properties.addAll(properties);
	}

	/**
	 * Returns the set of property values for the given property
	 * @param propertyEnum the property
	 * @return Set
	 */
	public Set<PropertyValue> getPropertyValues(Property.PropertyEnum propertyEnum) {
		// Returns a new set of the values whose property matches the given enum. Changes to the
		// result do not affect this component.
		Set<PropertyValue> result = new HashSet<PropertyValue>();
		for (PropertyPropertyValue ppv : this.getProperties()) {
			if (ppv.getProperty().getEnumValue().equals(propertyEnum)) {
				result.add(ppv.getValue());
			}
		}
		return result;
	}

	/**
	 * Adds a new PropertyPropertyValue
	 */
	public void addProperty(PropertyPropertyValue propertyPropertyValue) {
		this.properties.add(propertyPropertyValue);
	}

	/**
	 * Adds a new property/name/fullName triplet
	 */
	public void addProperty(Property property, String name, String fullName) {
		// Only user-defined properties accept new values; any other property throws
		// RuntimeException before anything is added.
		if (!property.isUserDefined()) {
			//TODO define custom RuntimeException
			throw new RuntimeException(new StringBuilder("Property ").
					append(property.getName().toString()).append(" does not allow user defined values.").toString());
		}
		// The value is first added to the property itself and then linked to this component.
		PropertyValue pv = property.addValue(name, fullName);
		this.properties.add(new PropertyPropertyValue(property, pv));
	}

	/**
	 * Returns the RDF ID for this component.
	 */
	@Override
	public String getRdfId() { //TODO ModelComponent.getRdfId()
		// Same rule as in Model, but with the "modelcomponent_" prefix. For example, "Ocean Core"
		// gives "modelcomponent_ocean_core".
		PersistentIdentifier pid = this.getIdentifierOfType(IdentifierType.ID);
		if (pid != null) {
			return pid.getPersistentIdentifier();
		} else {
			return new StringBuilder("modelcomponent_").append(this.getName().toLowerCase().replaceAll(" ", "_")).toString();
		}
	}
	
	@Override
	public Date getDateUpdated() { //TODO ModelComponent.getDateUpdated()
		return Epoch.getDate();
	}

	/**
	 * @return the grids
	 */
	public Set<GridImpl> getGrids() {
		return this.grids;
	}

	/**
	 * @param grids the grids to set
	 */
	public void setGrids(Set<GridImpl> grids) {
		this.grids.addAll(grids);
	}
	
	/**
	 * Adds a new grid.
	 */
	public void addGrid(GridImpl grid) {
		this.grids.add(grid);
	}

	/**
	 * @return the experiments
	 */
	public Set<ExperimentImpl> getExperiments() {
		return this.experiments;
	}

	/**
	 * @param experiments the experiments to set
	 */
	public void setExperiments(Set<ExperimentImpl> experiments) {
		this.experiments.addAll(experiments);
	}

	/**
	 * Adds a new Experiment.
	 */
	public void addExperiment(ExperimentImpl experiment) {
		this.experiments.add(experiment);
	}

	/**
	 * @return the forcings
	 */
	public Set<ForcingImpl> getForcings() {
		return this.forcings;
	}

	/**
	 * @param forcings the forcings to set
	 */
	public void setForcings(Set<ForcingImpl> forcings) {
		this.forcings.addAll(forcings);
	}
	
	/**
	 * Adds a new Forcing.
	 */
	public void addForcing(ForcingImpl forcing) {
		this.forcings.add(forcing);
	}

	/**
	 * @return the contacts
	 */
	public MultiMap getContacts() {
		// Returns the live multimap, so callers can change it directly.
		return this.contacts;
	}

	/**
	 * @param contacts the contacts to set
	 */
	public void setContacts(MultiMap contacts) {
		// Unlike the collection setters, this replaces the whole map. Passing null makes
		// addContact and getContacts(type) throw.
		this.contacts = contacts;
	}
	
	/**
	 * Adds a new contact
	 */
	public void addContact(ContactType type, Contact contact) {
		// MultiMap.put appends to the collection kept for this type rather than replacing earlier
		// contacts.
		this.contacts.put(type, contact);
	}
	
	/**
	 * Returns the set of contacts for the given type
	 */
	public Set<Contact> getContacts(ContactType type) {
		// Returns a copy, and an empty set when no contacts exist for the type.
		if (this.contacts.get(type) != null) {
			return new HashSet((Collection<Contact>) this.contacts.get(type));
		} else {
			return new HashSet<Contact>();
		}
	}
	
	/**
	 * @return the topics
	 */
	public Set<Topic> getTopics() {
		return this.topics;
	}

	/**
	 * @param topics the topics to set
	 */
	public void setTopics(Set<Topic> topics) {
		this.topics.addAll(topics);
	}
	
	/**
	 * Adds a new topic
	 */
	public void addTopic(Topic topic) {
		this.topics.add(topic);
	}

	/**
	 * @return the unconfiguredModel
	 */
	public ModelComponent getUnconfiguredModel() {
		return this.unconfiguredModel;
	}

	/**
	 * @param unconfiguredModel the unconfiguredModel to set
	 */
	public void setUnconfiguredModel(ModelComponent unconfiguredModel) {
		this.unconfiguredModel = unconfiguredModel;
	}

	/**
	 * Description of rights. A right could be general or specific use of the resource,
	 * or could be the usage conditions. A resource could be under a free or IP protection,
	 * or some other more specific protection.
	 * @return the rights
	 */
	public String getRights() {
		return this.rights;
	}

	/**
	 * @param rights the rights to set
	 */
	public void setRights(String rights) {
		this.rights = rights;
	}

	/**
	 * Agency that awarded the funding for the package of work that produced this content
	 * @return the funding
	 */
	public String getFunding() {
		return this.funding;
	}

	/**
	 * @param funding the funding to set
	 */
	public void setFunding(String funding) {
		this.funding = funding;
	}

	/**
	 * Date associated to the creation of the package of work that produced this content
	 * @return the generatedStartDate
	 */
	public Date getGeneratedStartDate() {
		return this.generatedStartDate;
	}

	/**
	 * @param generatedStartDate the generatedStartDate to set
	 */
	public void setGeneratedStartDate(Date generatedStartDate) {
		this.generatedStartDate = generatedStartDate;
	}

	/**
	 * Date associated to the completion of the package of work that produced this content
	 * @return the generatedEndDate
	 */
	public Date getGeneratedEndDate() {
		return this.generatedEndDate;
	}

	/**
	 * @param generatedEndDate the generatedEndDate to set
	 */
	public void setGeneratedEndDate(Date generatedEndDate) {
		this.generatedEndDate = generatedEndDate;
	}

	/**
	 * @return the derivedFrom
	 */
	public ModelComponent getDerivedFrom() {
		return derivedFrom;
	}

	/**
	 * @param derivedFrom the derivedFrom to set
	 */
	public void setDerivedFrom(ModelComponent derivedFrom) {
		this.derivedFrom = derivedFrom;
	}

	/**
	 * @return the project
	 */
	public String getProject() {
		return project;
	}

	/**
	 * @param project the project to set
	 */
	public void setProject(String project) {
		this.project = project;
	}

	/**
	 * @return the ensembleID
	 */
	public String getEnsembleID() {
		return ensembleID;
	}

	/**
	 * @param ensembleID the ensembleID to set
	 */
	public void setEnsembleID(String ensembleID) {
		this.ensembleID = ensembleID;
	}

	/**
	 * @return the status
	 */
	public SimulationStatus getStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(SimulationStatus status) {
		this.status = status;
	}

	/**
	 * @return the inputDataset
	 */
	public String getInputDataset() {
		return inputDataset;
	}

	/**
	 * @param inputDataset the inputDataset to set
	 */
	public void setInputDataset(String inputDataset) {
		this.inputDataset = inputDataset;
	}
}
