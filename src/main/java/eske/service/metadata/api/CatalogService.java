/*
 * Catalogue queries over datasets, projects, experiments, campaigns, tags, annotations, topics,
 * contacts, variables, data formats and licenses; saveLicense is the only write. getDataset,
 * getProject and getActivity declare ObjectNotFoundException, which is unchecked and carries the
 * requested identity, so callers are not forced to catch it.
 */
package eske.service.metadata.api;

import eske.model.ObjectIdentity;
import eske.model.metadata.Annotation;
import eske.model.metadata.DataFormat;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.License;
import eske.model.metadata.Tag;
import eske.model.metadata.Taxonomy;
import eske.model.metadata.Topic;
import eske.model.metadata.activities.ActivityImpl;
import eske.model.metadata.activities.modeling.ExperimentImpl;
import eske.model.metadata.activities.observing.CampaignImpl;
import eske.model.metadata.activities.project.ProjectImpl;
import eske.model.metadata.descriptive.Contact;
import eske.model.metadata.inventory.Variable;

import java.util.List;

public interface CatalogService {

	/**
	 * Takes both an identity and a name; this signature does not say which of them the lookup
	 * uses, or whether it uses both.
	 */
	public DatasetImpl getDataset(ObjectIdentity identity, String name) throws ObjectNotFoundException;

	public List<ProjectImpl> getProjects();

	public ProjectImpl getProject(ObjectIdentity identity, String name) throws ObjectNotFoundException;

	public List<ExperimentImpl> getExperiments();

	/**
	 * A single identity selects the activity; the result is the general ActivityImpl type, not a
	 * project, experiment or campaign type.
	 */
	public ActivityImpl getActivity(ObjectIdentity oidProject) throws ObjectNotFoundException;

	public List<Tag> getAvaibleTags();

	public Tag getTag(String name);

	/**
	 * Keyed by the dataset's ObjectIdentity rather than a DatasetImpl, so callers need not load
	 * the dataset first.
	 */
	public List<Annotation> getAnnotationsForDataset(ObjectIdentity oidDataset);

	public List<Topic> getTopics(Taxonomy taxonomy);

	public Topic getTopic(ObjectIdentity oidTopic);

	public List<CampaignImpl> getCampaigns();

	public Contact getContact(ObjectIdentity oidContact);

	public List<Contact> findPIsWithTopLevelCatalogs();

	public List<DatasetImpl> findTopLevelCatalogsForContact(Contact contact);

	/**
	 * Takes a list of collection identities and returns one combined list, not one list per
	 * collection.
	 */
	public List<Variable> findVariablesForCollections(
			List<ObjectIdentity> collections);

	/**
	 * Like findVariablesForCollections, merges the formats for all given identities into one list.
	 */
	public List<DataFormat> findDataFormatsForCollections(
			List<ObjectIdentity> oids);

	public License getLicense(ObjectIdentity object);

	public List<License> getLicenses();

	/**
	 * The only method here that changes stored state; getLicense and getLicenses read licenses
	 * back.
	 */
	public void saveLicense(License license);
}
