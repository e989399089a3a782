package eske.model.metadata;

import eske.model.Gateway;
import eske.model.metadata.activities.Activity;
import eske.model.metadata.activities.ActivityType;
import eske.model.metadata.curator.ModelComponent;
import eske.model.metadata.dataaccess.DataAccessCapabilityType;
import eske.model.metadata.dataaccess.DatasetAccessPoint;
import eske.model.metadata.descriptive.Contact;
import eske.model.metadata.descriptive.ContactType;
import eske.model.metadata.descriptive.DescriptiveMetadata;
import eske.model.metadata.descriptive.TypedContact;
import eske.model.metadata.descriptive.factory.TypedContactFactory;
import eske.model.metadata.factory.DatasetVersionFactory;
import eske.model.metadata.factory.GeophysicalPropertiesFactory;
import eske.model.metadata.factory.SoftwarePropertiesFactory;
import eske.model.security.Operation;
import eske.model.security.Principal;
import eske.model.security.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.MultiMap;
import org.apache.commons.collections.collection.UnmodifiableCollection;
import org.apache.commons.collections.list.UnmodifiableList;
import org.apache.commons.collections.map.MultiValueMap;
import org.apache.commons.collections.map.UnmodifiableMap;
import org.apache.commons.collections.set.UnmodifiableSet;
import org.springframework.util.Assert;

/** 
 * Represents an individual or series of datasets.  A nested
 * Dataset is a child of its parent dataset.
 */
public class DatasetImpl extends ResourceImpl implements LicensedResource, Dataset {

	private static final long serialVersionUID = 1L;

	// Dataset has a "parent dataset" which it is nested within. If
	// parent == null, the dataset is top-level.  The parent dataset
	// and its child datasets behave as if they have a "partOf" relation,
	// where the parent forms the top of the heirarchy.
	private Dataset parentDataset;
	
	// Dataset has a primary access (gateway to dataset)
	private Gateway gateway;
	
	/** overrides the nested dataset count when set */
	private Long nestedDatasetCount;
	
	private List<Dataset> nestedDatasetsReference; 
	
	/** the history of a dataset held as a list of versions.
	 * List is ordered.
	 */
	private List<DatasetVersion> datasetVersionsReference;
	
	/**
	 * A dataset generated from a model has the model component that
	 * generates its content
	 */
	private ModelComponent modelComponent;

	/**
	 * The MetadataProfile used to validate this Dataset.
	 */
	private MetadataProfile metadataProfile;
	
	/** a license */
	private License license;
		
	private Set<DatasetAccessPoint> accessPointsReference;
    
    /** collection of all topics, this dataset belongs to */
    private Collection<Topic> topicsReference;

    /** data formats metadata.  */
	private Collection<DataFormat> dataFormatsReference;    
	
	/** descriptive metadata of this dataset */
	private DescriptiveMetadata descriptiveMetadata;

	private CadisProperties cadisProperties;
	
	private GeophysicalProperties geophysicalProperties; 

	private SoftwareProperties softwareProperties; 

	/** activities related to this dataset, one per activity type */
	private Map<ActivityType, Activity> activitiesReference;
	
	private MultiMap contactsReference;
	
	private TypedContactFactory typedContactFactory;
    
	private DatasetVersionFactory datasetVersionFactory;
	
	private Collection<TypedContact> typedContactsReference;
	
	protected DatasetImpl() {
		// Leaves every collection and both factories null; only the public constructor creates
		// them, so methods that touch a collection need an instance built by that constructor.
		super( ResourceType.DATASET, false );
	}
	
	/**
	 * Constructor of a dataset object.
	 * No need for dataset to be associated with a container.
	 * @param name of the dataset, which can be:
	 * person name, system name, station name, folder name, etc depending
	 * on the type of dataset.
	 * @param typedContactFactory 
	 * @param datasetVersionFactory 
	 */
	public DatasetImpl(Serializable identifier, Serializable version, String name, String primaryPersistentIdentifier, 
			TypedContactFactory typedContactFactory, DatasetVersionFactory datasetVersionFactory) {
		super(identifier, version, ResourceType.DATASET, name, primaryPersistentIdentifier); 
		// Collections are created empty here so callers can add to them without null checks.
		contactsReference = new MultiValueMap();
		typedContactsReference = new ArrayList<TypedContact>();
		topicsReference = new HashSet<Topic>();
        dataFormatsReference = new HashSet<DataFormat>();
        nestedDatasetsReference = new ArrayList<Dataset>();
        datasetVersionsReference = new ArrayList<DatasetVersion>();
        accessPointsReference = new HashSet<DatasetAccessPoint>();
        activitiesReference = new HashMap<ActivityType, Activity>();		
        this.typedContactFactory = typedContactFactory;
   		this.datasetVersionFactory = datasetVersionFactory;
	}

	protected Dataset getParentDataset() {
		return parentDataset;
	}
	
	@Override
	public Gateway getGateway() {
		return gateway;
	}
	
	public void setGateway(Gateway gateway) {
		this.gateway = gateway;
	}
	
    public DatasetContainer getParent() {
        DatasetContainer parent = getParentDataset();
        return parent;
    }

    /**
     * Matches by equals and returns -1 when the dataset is not a direct child.
     */
    public Integer getIndexOf(Dataset nestedDataset) {
        return getNestedDatasetsReference().indexOf(nestedDataset);
    }
    
	/**
	 * A dataset is top level exactly when it has no parent link.
	 */
	public boolean isTopLevelDataset() {
		boolean result = false;
		if (getParentDataset() == null) {
			result = true;
		}
		return result;
	}
	
	/**
	 * @return list of dataset versions of this dataset, oldest first;
	 * versions of the current dataset's children are not included.
	 */
	protected List<DatasetVersion> getDatasetVersionsReference () {
		return datasetVersionsReference;
	}
	
	/**
	 * @param versionLabel is a label, name or number
	 * representing the dataset's new version
	 */
	public void addDatasetVersion (User publisher, String versionLabel, String comment) {
	    // Every version added through this overload gets the same fixed identifier text.
	    addDatasetVersion(publisher, "version identifier", versionLabel, comment);
	}


    public void addDatasetVersion(User publisher, String versionIdentifier, String versionLabel, String comment) {
        // New versions are appended, so the last list entry is always the current version.
        DatasetVersion newDatasetVersion = datasetVersionFactory.create(versionIdentifier, this, publisher, versionLabel, comment);
        getDatasetVersionsReference().add( newDatasetVersion );			
    }	
	
	/**
	 * @return list of dataset versions of this dataset; versions of the
	 * current dataset's children are not included.
	 */
	public Collection<DatasetVersion> getDatasetVersions() {
		return UnmodifiableCollection.decorate( getDatasetVersionsReference() );
	}
	
	/**
	 * @return the most recently added dataset version,
	 * which is null if dataset does not
	 * have an established version yet.
	 */
	public DatasetVersion getCurrentDatasetVersion() {
		DatasetVersion result= null;
		// Reads the last element of a copy; with no versions the result stays null.
		List<DatasetVersion> datasetVersionList = new ArrayList<DatasetVersion>(getDatasetVersionsReference());
		if (!datasetVersionList.isEmpty()) {
			int size = datasetVersionList.size();
			result = datasetVersionList.get(size - 1);			
		} 
		return result;
	}
	
	protected List<Dataset> getNestedDatasetsReference() {
		return nestedDatasetsReference;
	}
	
	public Collection<Dataset> getNestedDatasets() {
		// The returned view cannot be changed, but it reflects later changes to the underlying
		// list.
		return UnmodifiableList.decorate(getNestedDatasetsReference());
	}
	
	/**
	 * used to display child count 
	 * 
	 * returns number of childDatasets.
	 */
	public Long getNestedDatasetCount() {
		Long result = null;
		// A set nestedDatasetCount wins even when it differs from the list size, e.g. an override
		// of 10 is returned while the list holds 2.
		if (nestedDatasetCount == null) {
			result = new Long(getNestedDatasetsReference().size());
		} else {
			result = nestedDatasetCount;
		}
		return result;
	}
	
	/**
	 * Adds a child dataset to current dataset.
	 * The current dataset is then true parent of the child dataset.
	 * @param dataset to be added to this series
	 */

	final public void addChildDataset(Dataset dataset) {
		// Duplicates are detected by equals, and a repeat add throws instead of adding twice.
		if ( getNestedDatasetsReference().contains(dataset)) {
			throw new IllegalStateException("Dataset already contains the specified child dataset");
		} 
		// The child is listed before its parent link is set; the argument must be a DatasetImpl
		// because the next line casts it.
		getNestedDatasetsReference().add(dataset);
		((DatasetImpl)dataset).setParentDataset(this);
	}
	
	void setParentDataset(Dataset parentDataset) {
        this.parentDataset = parentDataset;
    }
	
	/**
	 * Removes a child dataset of this dataset.
	 * @param dataset to be deleted
	 */
	final public void removeChildDataset(Dataset dataset) {
		List<Dataset> childDatasets = getNestedDatasetsReference();
		childDatasets.remove(dataset);		
	}

	/**
	 * Returns the published state of the current dataset version.
	 */
	public PublishedState getPublishedState() {
		// Requires at least one version; getCurrentDatasetVersion returns null when there is none.
		return getCurrentDatasetVersion().getPublishedState();
	}
	
    public void delete() {
    
        if (!isTopLevelDataset()) {
            // Deleting only detaches a nested dataset from its parent; for a top-level dataset
            // this method does nothing.
            getParent().removeChildDataset(this);
        }
    }
    
	public boolean isRetracted() {
		return getCurrentDatasetVersion().isRetracted();
	}

	public boolean isPublished() {
		return getCurrentDatasetVersion().isPublished();
	}
	protected Collection<DataFormat> getDataFormatsReference() {
		return dataFormatsReference;
	}
	
	public Collection<DataFormat> getDataFormats() {
		return UnmodifiableCollection.decorate(getDataFormatsReference());
	}

	public void addDataFormat(DataFormat newDataFormat) {
		getDataFormatsReference().add(newDataFormat);
	}
	
	public void removeDataFormat(DataFormat dataFormatToRemove) {
		if (getDataFormatsReference().contains(dataFormatToRemove)) {
			getDataFormatsReference().remove(dataFormatToRemove);
		}
	}
	
    public void removeAllDataFormats() {
        getDataFormatsReference().clear();
    }
	
    /**
     * returns the metadata profile for this dataset.
     * Looks for directly assigned metadata profile and if none,
     * queries parent dataset, then the gateway.
     */
    public MetadataProfile getMetadataProfile() {
        
    	// Lookup order is own profile, then the parent chain, and only a top-level dataset falls
    	// back to its gateway.
    	MetadataProfile theProfile = null;
        
        if (metadataProfile != null) {
            theProfile = metadataProfile;
        }
        else if (getParentDataset() != null) {
            theProfile = getParentDataset().getMetadataProfile();
        }
        else if (getGateway() != null) {
            theProfile = getGateway().getMetadataProfile();
        }
        
        return theProfile;
    }
    
	public DescriptiveMetadata getDescriptiveMetadata() {
		return descriptiveMetadata;
	}
	
	public void initializeDescriptiveMetadata(DescriptiveMetadata descriptiveMetadata) {
		// Spring's Assert throws IllegalArgumentException on null. The descriptive metadata can be
		// set once only.
		Assert.notNull(descriptiveMetadata, "DescriptiveMetadata cannot be null.");
		
		if ( getDescriptiveMetadata() != null) {
			throw new IllegalStateException("Cannot overwrite existing DescriptiveMetadata instance");
		}
		this.descriptiveMetadata = descriptiveMetadata;
	}
	
	/**
	 * @return if current Dataset is associated with a project
	 */
	public boolean hasProject() {
		boolean result = false;		
		// Checks only directly associated activities; a project inherited from a parent is not
		// counted here.
		result = getActivitiesReference().get(ActivityType.PROJECT) != null;
		return result;
	}
	
	protected Map<ActivityType, Activity> getActivitiesReference() {
		return activitiesReference;
	}
	
	public void associateActivity (Activity activity) {
		// Holds one activity per type, so adding a second activity of the same type replaces the
		// first.
		getActivitiesReference().put(activity.getActivityType(), activity );
	}
	
	public void removeActivity (Activity activity) {
		// Removes by type only when this activity is actually stored, so a different activity of
		// the same type is left in place.
		if (getActivitiesReference().containsValue(activity)) {
			getActivitiesReference().remove(activity.getActivityType());
		}
	}

	/**
	 * returns a requested activity
	 * @param activityType type of Activity to get
	 * @return Activity
	 */
	public Activity getActivity(ActivityType activityType) {
		Activity activity = getActivitiesReference().get(activityType);
		// A local activity wins; otherwise the lookup climbs the parent chain until one is found
		// or the top is reached.
		if (activity == null && getParentDataset() != null) {
			activity = getParentDataset().getActivity(activityType);
		}			
		return activity;
	}
	
	/**
	 * Retrieve an unmodifiable view of activitiesReference keyed by activity type
	 * @return Map<ActivityType, Activity>
	 */
	public Map<ActivityType, Activity> getActivities() {
		return UnmodifiableMap.decorate(getActivitiesReference());
	}
	
	/**
	 * Retrieve the directly associated activities as a Collection
	 * @return Collection<Activity>
	 */
	public Collection<Activity> getActivityList() {
		return UnmodifiableCollection.decorate(getActivitiesReference().values());
	}
	
	/**
	 * Retrieves all activities either set directly or from its parents.
	 * Result will be unique and will not include duplicates.
	 * @return unmodifiable collection of all unique activities
	 */
    @SuppressWarnings("unchecked")
    public Collection<Activity> getAllActivities() {

        // create set to hold activities.
        // unique set of activities will be returned so as to not display 
        // duplicates
        Set<Activity> completeList = new HashSet<Activity>();
        
        // The HashSet drops activities that are equal, so an activity present locally and on an
        // ancestor appears once.
        completeList.addAll(getActivityList());

        if (!isTopLevelDataset()) {
            completeList.addAll(getParentDataset().getAllActivities());
        }

        return UnmodifiableCollection.decorate(completeList);
    }
	
	/**
	 * Counts the parent's full inherited set, which already covers all ancestors.
	 */
	protected int getInheritedActivityListCount () {
		int result = 0;
		if (!isTopLevelDataset())
			result = getParentDataset().getAllActivities().size();
		return result;
	}
	
	public boolean getHasAssociatedActivities() {
		// True when there is any local activity or any activity inherited from an ancestor.
		int totalCount = getActivityList().size() + getInheritedActivityListCount();
		if (totalCount > 0)
			return true;
		return false;
	}
	    
	/** private getter for the access points */
	private Set<DatasetAccessPoint> getAccessPointsReference () {
		return accessPointsReference;
	}
	
	/**
	 * gets all access points directly associated with a dataset.
	 * Note this will not search parent datasets or
	 * child datasets nested within current dataset.
	 * @return Returns a set of DataAccessPoints
	 */
	public Set<DatasetAccessPoint> getAccessPoints() {
		return UnmodifiableSet.decorate(getAccessPointsReference());
	}
	
	/**
	 * gets all access points for a given type loaded into a Collection
	 * which is a set containing no duplicates or nulls;
	 * if none are found, those of the parent dataset are returned
	 * @param dacType - DataAccessCapabilityType
	 * @return Collection, empty if no data access point found
	 */
	public Collection<DatasetAccessPoint> getInheritedAccessPointsForType(DataAccessCapabilityType dacType) {
		Set<DatasetAccessPoint> accessPoints = new HashSet<DatasetAccessPoint>();
		for (DatasetAccessPoint dap :getAccessPoints()) {
			if (dap.getDataAccessCapability().getType().equals(dacType)) {
				accessPoints.add( dap );
			}
		}
		// inherit access points from parent
		if (accessPoints.size() <= 0) {
			if (!isTopLevelDataset()) 
				return getParentDataset().getInheritedAccessPointsForType(dacType);
		}
		return accessPoints;
	}
	
	public void attachDatasetAccessPoint (DatasetAccessPoint datasetAccessPoint) {
		getAccessPointsReference().add (datasetAccessPoint);
	}
	

    /**
     * returns the first access point whose data access capability type
     * has the given name.
     * 
     * @return DatasetAccessPoint
     * @throws RuntimeException if DatasetAccessPoint not found
     */
    public DatasetAccessPoint getPreferredAccessPoint (String type) {
    	DatasetAccessPoint result = null;
        // Access points are held in a HashSet, so when several share the type name, which one
        // comes first is not defined.
        for (DatasetAccessPoint accessPoint : getAccessPointsReference()) {
            if (type.equals(accessPoint.getDataAccessCapability().getType().getName())){
            	result = accessPoint;
            	break;
            }
        }

        if (result == null) {
        	// Throws instead of returning null when no access point has this type name.
        	throw new RuntimeException("Could not find applicable DataAccessPoint of type "+type);
        }
        
		return result;
	}
    
	/** get all topics. */
	protected Collection<Topic> getTopicsReference() {
		return topicsReference;
	}
	
	/** get all topics. */
	public Collection<Topic> getTopics() {
		return UnmodifiableCollection.decorate( getTopicsReference() );
	}
	
	/** get all local and inherited topics. */
	public Collection<Topic> getInheritedTopics() {
		// Works on a copy, so merging parent topics never changes this dataset's own topics.
		Collection<Topic> allTopics = new HashSet<Topic>(getTopicsReference());
		if (getParentDataset() != null) {
			allTopics.addAll(getParentDataset().getInheritedTopics());
		}
		return UnmodifiableCollection.decorate(allTopics);
	}
	
	/** add a topic. */
	public void addTopic(Topic newTopic) {
		// Keeps both sides linked; the topic records this dataset as well.
		getTopicsReference().add(newTopic);
		newTopic.addBackLink(this);
	}
	
	/** removes a topic */
	public void removeTopic(Topic topicToRemove) {
		// The back link is removed only when the topic was actually attached.
		if (getTopicsReference().contains(topicToRemove)) {
			getTopicsReference().remove(topicToRemove);
			topicToRemove.removeBackLink(this);
		}		
	}
	
	/** add a geophysical property set.
	 * @param geophysicalPropertiesFactory 
	 */
	public GeophysicalProperties createGeophysicalProperties(GeophysicalPropertiesFactory geophysicalPropertiesFactory) {
		// A second call throws. Software properties behave differently: a repeat call there
		// returns the existing instance.
		if ( getGeophysicalProperties() != null ) {
			throw new IllegalStateException("GeophysicalProperties already exist for this dataset.");
		}
		geophysicalProperties = geophysicalPropertiesFactory.create(this);
		return geophysicalProperties;
	}
	
	
	public GeophysicalProperties getGeophysicalProperties() {
		return geophysicalProperties;
	}
	
	/** return a boolean value to indicate whether this instance is a geophysical dataset. */
	public boolean isGeophysicalDataset() {
		
		if (getGeophysicalProperties() != null) {
			return true;			
		} 
		
		return false;
	}
	
	/** add a software property set. */
	public SoftwareProperties createSoftwareProperties(SoftwarePropertiesFactory softwarePropertiesFactory) {
		// When properties already exist, the factory is not used and the existing instance is
		// returned.
		if ( getSoftwareProperties() == null) {
			softwareProperties = softwarePropertiesFactory.create(this);
		}
		return softwareProperties;
	}
	
		
	public SoftwareProperties getSoftwareProperties() {
		return softwareProperties;
	}
	
	/** return a boolean value to indicate whether this instance is a software dataset. */
	public boolean isSoftwareDataset() {
		
		if (getSoftwareProperties() != null) {
			return true;			
		} 
		
		return false;
	}
	
	/** private getter for the contacts map */
	private MultiMap getContactsReference() {
		return contactsReference;
	}
	
	/***
	 * Retrieves a collection of Contacts by type
	 * @param type is one of a predetermined set of types
	 * @return Collection of all contacts of a given type, will never be null
	 */
	public Collection<Contact> getContacts(ContactType type) {
	    
	    // Contacts are gathered into a set, so a contact listed twice under the same type is
	    // returned once.
	    Collection<Contact> result = new HashSet<Contact>();
	    
	    for (TypedContact typedContact : getTypedContactsReference()) {
	        if (typedContact.getContactType() == type) {
	            result.add(typedContact.getContact());
	        }
	    }
	    
		return UnmodifiableCollection.decorate(result);
	}
	
	/**
	 * Retrieves a collection of contacts set directly on current dataset not
	 * inherited from parents.
	 * @return Collection<Contact>
	 */
	public Collection<Contact> getLocalContacts () {

        Collection<Contact> contacts = new HashSet<Contact>();
        
        for (TypedContact typedContact : getTypedContactsReference()) {
            
            contacts.add(typedContact.getContact());
        }
        
	    Collection<Contact> value = UnmodifiableCollection.decorate(contacts);
		return value;
	}
    
    /***
     * Retrieves a collection of Contacts by type. Contacts are 
     * set on current dataset or parent dataset.
     * @param type is one of a predetermined set of types
     * @return Collection of all contacts of a given type
     */
    public Collection<Contact> getInheritedContacts (ContactType type) {
        Collection<Contact> result = null;
        // Local contacts of this type are merged with all ancestors' contacts of that type. An
        // empty result at the top gives an empty set.
        if (getContacts(type).isEmpty()) {        	
        	if (isTopLevelDataset()) {
        		result = new HashSet<Contact>(0);
        	} else { 
        		result = getParentDataset().getInheritedContacts(type);        		
        	}
        } else {
        	if (isTopLevelDataset()) {
        		result = getContacts(type);
        	} else {
        		// copy, since the parent's collection is unmodifiable
        		result =  new HashSet<Contact>(getParentDataset().getInheritedContacts(type));
        		result.addAll(this.getContacts(type) );
        	}
        }
        return UnmodifiableCollection.decorate(result);
    }
    

	
    /**
     * Adds a typed contact to the dataset.
     * A new custodian replaces the existing custodian.
     * @param type is type of contact
     * @param contact
     * 
     */
	public void addContact(ContactType type, Contact contact) {

        // The typed contact is created before the type is checked, so the factory runs for every
        // call.
        TypedContact typedContact = typedContactFactory.create(this, contact, type);
        
	    if (type.equals(ContactType.CUSTODIAN)) {
	        // Only one custodian is kept. A new one takes the slot of the first existing
	        // custodian, keeping its position in the list.
	        int previousCustodianIndex = -1;  	        
	        // look for the first existing custodian to replace
	        for (TypedContact typedContactIter : getTypedContactsReference()) {
	            if (typedContactIter.getContactType().equals(ContactType.CUSTODIAN)) {
	                // The cast relies on the typed contacts being held in the ArrayList created by
	                // the constructor.
	                previousCustodianIndex = ((List<TypedContact>) getTypedContactsReference()).indexOf(typedContactIter);
	                break;
	            }
	        }

	        if (-1 != previousCustodianIndex) {
		        ((List<TypedContact>) getTypedContactsReference()).set(previousCustodianIndex, typedContact);
	        } else {
	            getTypedContactsReference().add(typedContact);
	        }
	    } else {
	        getTypedContactsReference().add(typedContact);
	    }
	    getTypedContactsReference().size();
	}	
	
    
    public void removeContact(ContactType contactType, Contact contactToRemove) {
        // Removal compares a freshly created typed contact with the stored ones, so it depends on
        // TypedContact equality.
        TypedContact typedContact = typedContactFactory.create(this, contactToRemove, contactType);
        if (getTypedContactsReference().contains(typedContact)) {
            getTypedContactsReference().remove(typedContact);
        }
    }
    
    public void removeAllContacts(ContactType contactType) {
        if (getContacts(contactType) != null) {         
            Iterator<TypedContact> iterator = getTypedContactsReference().iterator();
            while (iterator.hasNext()) {
                // Removes every entry of the given type, not just the first.
                if (iterator.next().getContactType() == contactType) {
                    iterator.remove();
                }
            }
        }
    }
    
    /**
     * Get the ModelComponent associated directly with this dataset.
     */
    
    public ModelComponent getModelComponent () {
        return modelComponent;
    }
    
    
    public void setModelComponent (ModelComponent modelComponent) {
        this.modelComponent = modelComponent;
    }
    
    
    /** return a boolean value to indicate whether this instance is a model dataset. */
    public boolean isModelDataset() {
        
        // A dataset counts as a model dataset when it or any ancestor has a model component.
        if (getInheritedModelComponent() != null) {
            return true;            
        } 
        
        return false;
    }
    
    
    /**
     * Gets a ModelComponent associated with this dataset, or the modelcomponent associated
     * with the parent.
     */
    public ModelComponent getInheritedModelComponent () {
        
        ModelComponent result = null;
        
        if (getModelComponent() != null) {
            result = getModelComponent();
        }
        
        else if (!isTopLevelDataset()) {
            result = getParentDataset().getInheritedModelComponent();
        }
        
        return result;
    }

    
	public License getLicense() {
		return license;
	}

	public void setLicense(License license) {
		this.license = license;
	}

	public CadisProperties getCadisProperties() {
		return cadisProperties;
	}

	public void setCadisProperties(CadisProperties cadisProperties) {
		this.cadisProperties = cadisProperties;
	}
    
	/**
	 * @return whether the current dataset version is active
	 */
	@Override
	public boolean isActive() {
		// Requires at least one version, as with the published and retracted checks.
		return getCurrentDatasetVersion().isActive();
	}

    @Override
    public Set<Principal> getPrincipalsForOperation(Operation operation) {
        Set<Principal> principals = super.getPrincipalsForOperation(operation);
        // Parent principals are used only when none are set locally; the two sets are never
        // merged.
        if ( principals.isEmpty() && getParentDataset() != null ) {
            principals = getParentDataset().getPrincipalsForOperation(operation);
        }
        return principals;
    }

    protected Collection<TypedContact> getTypedContactsReference() {
        return typedContactsReference;
    }

    public void recursivelyAddPermissionToAllDatasets(Principal principal, Operation operation) {
        addPermission(principal,operation);
        // Each nested dataset gets the permission set directly, recursing through the whole
        // subtree.
        for ( Dataset nested : getNestedDatasets() ) {
            nested.recursivelyAddPermissionToAllDatasets(principal,operation);
        }
    }
    

}
