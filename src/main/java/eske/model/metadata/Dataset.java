package eske.model.metadata;

import eske.model.metadata.activities.Activity;
import eske.model.metadata.activities.ActivityType;
import eske.model.metadata.curator.ModelComponent;
import eske.model.metadata.dataaccess.DataAccessCapabilityType;
import eske.model.metadata.dataaccess.DatasetAccessPoint;
import eske.model.metadata.descriptive.Contact;
import eske.model.metadata.descriptive.ContactType;
import eske.model.metadata.descriptive.DescriptiveMetadata;
import eske.model.metadata.factory.GeophysicalPropertiesFactory;
import eske.model.security.Operation;
import eske.model.security.Principal;

import java.util.Collection;
import java.util.Set;

/**
 * A dataset or series of datasets; nested datasets are children of their parent dataset.
 */
public interface Dataset extends Resource, DatasetContainer {

	/**
	 * @return the parent dataset, or null for a top-level dataset.
	 */
	public DatasetContainer getParent();

	/**
	 * @return all versions of this dataset, oldest first.
	 */
	public Collection<DatasetVersion> getDatasetVersions();

	/**
	 * @return the most recently added version, or null if there is none.
	 */
	public DatasetVersion getCurrentDatasetVersion();

	/**
	 * @return the published state of the current version.
	 */
	public PublishedState getPublishedState();

	public DescriptiveMetadata getDescriptiveMetadata();

	public GeophysicalProperties createGeophysicalProperties(GeophysicalPropertiesFactory geophysicalPropertiesFactory);

	public GeophysicalProperties getGeophysicalProperties();

	public boolean isGeophysicalDataset();

	public Collection<DataFormat> getDataFormats();

	public void addDataFormat(DataFormat dataFormat);

	public void removeAllDataFormats();

	public Collection<Topic> getTopics();

	/**
	 * @return the topics of this dataset and of all its ancestors.
	 */
	public Collection<Topic> getInheritedTopics();

	public void addTopic(Topic topic);

	public void removeTopic(Topic topic);

	/**
	 * Associates an activity, replacing any activity of the same type.
	 */
	public void associateActivity(Activity activity);

	/**
	 * @return the activity of the given type, looked up on the ancestors when not set here.
	 */
	public Activity getActivity(ActivityType activityType);

	/**
	 * @return the unique activities of this dataset and of its ancestors.
	 */
	public Collection<Activity> getAllActivities();

	public Collection<Contact> getContacts(ContactType type);

	/**
	 * @return the contacts of the given type set on this dataset and on its ancestors.
	 */
	public Collection<Contact> getInheritedContacts(ContactType type);

	public void addContact(ContactType type, Contact contact);

	public Set<DatasetAccessPoint> getAccessPoints();

	/**
	 * @return the access points of the given type, taken from the nearest ancestor that has some.
	 */
	public Collection<DatasetAccessPoint> getInheritedAccessPointsForType(DataAccessCapabilityType dacType);

	public void attachDatasetAccessPoint(DatasetAccessPoint datasetAccessPoint);

	/**
	 * @return the model component of this dataset or of the nearest ancestor that has one.
	 */
	public ModelComponent getInheritedModelComponent();

	/**
	 * Grants the operation to the principal on this dataset and all its descendants.
	 */
	public void recursivelyAddPermissionToAllDatasets(Principal principal, Operation operation);

}
