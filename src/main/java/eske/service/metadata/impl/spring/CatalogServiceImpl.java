/*
 * Answers the read-only questions of the catalog browse pages: single datasets, projects,
 * activities, topics, contacts and licenses, plus ordered lists of tags, annotations, topics,
 * principal investigators, variables and data formats. A lookup by identity goes to the dataset
 * repository or to the inherited get. A lookup by name runs an HQL query, takes the first row with
 * first and turns a miss into an exception with required. Lists are ordered either in the HQL or
 * in memory with a comparator. The top-level datasets, those with no parent, drive both the
 * investigator list and the per-contact catalog list.
 */
package eske.service.metadata.impl.spring;

import eske.dao.metadata.api.DatasetRepository;
import eske.model.ObjectIdentity;
import eske.model.metadata.Annotation;
import eske.model.metadata.DataFormat;
import eske.model.metadata.Dataset;
import eske.model.metadata.DatasetComparator;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.DatasetVersion;
import eske.model.metadata.License;
import eske.model.metadata.Tag;
import eske.model.metadata.Taxonomy;
import eske.model.metadata.Topic;
import eske.model.metadata.TopicComparator;
import eske.model.metadata.TopicImpl;
import eske.model.metadata.activities.ActivityImpl;
import eske.model.metadata.activities.modeling.ExperimentImpl;
import eske.model.metadata.activities.observing.CampaignImpl;
import eske.model.metadata.activities.project.ProjectImpl;
import eske.model.metadata.descriptive.Contact;
import eske.model.metadata.descriptive.ContactImpl;
import eske.model.metadata.descriptive.ContactType;
import eske.model.metadata.inventory.Variable;
import eske.service.metadata.api.CatalogService;
import eske.service.metadata.api.ObjectNotFoundException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.transaction.annotation.Transactional;

/**
 * {@link CatalogService} over the dataset repository and Hibernate: what the browse pages show.
 * Lookups of one object throw {@link ObjectNotFoundException} on a miss.
 */
@Transactional
public class CatalogServiceImpl extends MetadataHibernateSupport implements CatalogService {

	/**
	 * Supplies datasets by identity and the topics of a taxonomy; several lookups below go through
	 * it rather than through HQL.
	 */
	private final DatasetRepository datasetRepository;

	public CatalogServiceImpl(DatasetRepository datasetRepository) {
		this.datasetRepository = datasetRepository;
	}

	/**
	 * The dataset of the identity; without an identity, the dataset of that name.
	 */
	public DatasetImpl getDataset(ObjectIdentity identity, String name) throws ObjectNotFoundException {
		// When an identity is given it wins, and the name is ignored.
		if (identity != null) {
			return (DatasetImpl) datasetRepository.get(identity);
		}
		// The first row of the name query is returned, and required throws when there is none; the
		// query has no order by, so when names repeat the query alone does not fix which dataset
		// comes back.
		return (DatasetImpl) required(first(getHibernateTemplate().findByNamedParam(
				"from DatasetImpl d where d.name = :name", "name", name)));
	}

	/**
	 * Ordered by name in the shared finder of the base class; the same holds for experiments and
	 * campaigns below.
	 */
	public List<ProjectImpl> getProjects() {
		return findProjectsByName();
	}

	/**
	 * The project of the identity; without an identity, the project of that name.
	 */
	public ProjectImpl getProject(ObjectIdentity identity, String name) throws ObjectNotFoundException {
		if (identity != null) {
			// The inherited get throws ObjectNotFoundException, carrying the type and identifier,
			// when nothing is stored under the identifier.
			return (ProjectImpl) get(ProjectImpl.class, identity.getIdentifier());
		}
		return (ProjectImpl) required(first(getHibernateTemplate().findByNamedParam(
				"from ProjectImpl p where p.name = :name", "name", name)));
	}

	public List<ExperimentImpl> getExperiments() {
		return findExperimentsByName();
	}

	/**
	 * Looked up as ActivityImpl by the identifier alone; a miss throws through get.
	 */
	public ActivityImpl getActivity(ObjectIdentity oidProject) throws ObjectNotFoundException {
		return (ActivityImpl) get(ActivityImpl.class, oidProject.getIdentifier());
	}

	public List<Tag> getAvaibleTags() {
		return getHibernateTemplate().find("from Tag t order by t.value");
	}

	/**
	 * @return the tag with that value, or null.
	 */
	public Tag getTag(String name) {
		return findTag(name);
	}

	/**
	 * @return the annotations on the dataset, oldest first.
	 */
	public List<Annotation> getAnnotationsForDataset(ObjectIdentity oidDataset) {
		// The dataset is loaded through the repository first, so the query compares annotations
		// against that entity.
		return getHibernateTemplate().findByNamedParam(
				"from Annotation a where a.resource = :dataset order by a.timestamp", "dataset",
				datasetRepository.get(oidDataset));
	}

	public List<Topic> getTopics(Taxonomy taxonomy) {
		// Copied before sorting, so the sort never touches the collection the repository returned.
		List<Topic> topics = new ArrayList<Topic>(datasetRepository.findTopics(taxonomy));
		Collections.sort(topics, new TopicComparator());
		return topics;
	}

	public Topic getTopic(ObjectIdentity oidTopic) {
		return (Topic) get(TopicImpl.class, oidTopic.getIdentifier());
	}

	public List<CampaignImpl> getCampaigns() {
		return findCampaignsByName();
	}

	public Contact getContact(ObjectIdentity oidContact) {
		return (Contact) get(ContactImpl.class, oidContact.getIdentifier());
	}

	/**
	 * @return the principal investigators of the top-level datasets, by last and first name.
	 */
	public List<Contact> findPIsWithTopLevelCatalogs() {
		// A contact who is principal investigator of several top-level datasets is kept once, by
		// Contact's equals and hashCode, in first-seen order until the sort.
		Set<Contact> investigators = new LinkedHashSet<Contact>();
		for (DatasetImpl dataset : findTopLevelDatasets()) {
			investigators.addAll(dataset.getContacts(ContactType.PI));
		}
		List<Contact> result = new ArrayList<Contact>(investigators);
		Collections.sort(result, new Comparator<Contact>() {
			public int compare(Contact first, Contact second) {
				// String.valueOf turns a null name into the text "null", so the comparison never
				// throws; for example, "smith" and "Smith" compare equal, and the first names then
				// decide.
				int byLastName = String.valueOf(first.getLastName()).compareToIgnoreCase(String.valueOf(second.getLastName()));
				return byLastName != 0 ? byLastName : String.valueOf(first.getFirstName()).compareToIgnoreCase(
						String.valueOf(second.getFirstName()));
			}
		});
		return result;
	}

	/**
	 * @return the top-level datasets whose principal investigator is the contact, by name.
	 */
	public List<DatasetImpl> findTopLevelCatalogsForContact(Contact contact) {
		// The result keeps the DatasetComparator order of findTopLevelDatasets.
		List<DatasetImpl> result = new ArrayList<DatasetImpl>();
		for (DatasetImpl dataset : findTopLevelDatasets()) {
			// Membership is decided by Contact's equals.
			if (dataset.getContacts(ContactType.PI).contains(contact)) {
				result.add(dataset);
			}
		}
		return result;
	}

	private List<DatasetImpl> findTopLevelDatasets() {
		// A dataset is top level when it has no parent dataset.
		List<DatasetImpl> datasets = getHibernateTemplate().find("from DatasetImpl d where d.parentDataset is null");
		// The list the query returned is sorted in place by DatasetComparator.
		Collections.sort(datasets, new DatasetComparator());
		return datasets;
	}

	/**
	 * @return the variables of the current versions of the datasets.
	 */
	public List<Variable> findVariablesForCollections(List<ObjectIdentity> collections) {
		// Datasets without a current version contribute no variables.
		final List<DatasetVersion> versions = currentVersions(datasetRepository.get(collections));
		// When no version is left the query is skipped, so Hibernate is never handed an empty
		// parameter list for the in clause.
		if (versions.isEmpty()) {
			return new ArrayList<Variable>();
		}
		return getHibernateTemplate().executeFind(new HibernateCallback<List<Variable>>() {
			public List<Variable> doInHibernate(Session session) {
				// A single query covers every version, and its rows are ordered by variable name
				// across all datasets.
				return session.createQuery("from VariableImpl v where v.datasetVersion in (:versions) order by v.name")
						.setParameterList("versions", versions).list();
			}
		});
	}

	/**
	 * @return the data formats of the datasets, each once.
	 */
	public List<DataFormat> findDataFormatsForCollections(List<ObjectIdentity> oids) {
		// A format shared by several datasets appears once, at the place it was first seen.
		Set<DataFormat> formats = new LinkedHashSet<DataFormat>();
		for (Dataset dataset : datasetRepository.get(oids)) {
			formats.addAll(dataset.getDataFormats());
		}
		return new ArrayList<DataFormat>(formats);
	}

	public License getLicense(ObjectIdentity object) {
		return (License) get(License.class, object.getIdentifier());
	}

	public List<License> getLicenses() {
		return getHibernateTemplate().find("from License l order by l.name");
	}

	public void saveLicense(License license) {
		// saveOrUpdate inserts a new license or updates an existing one.
		getHibernateTemplate().saveOrUpdate(license);
	}

	/**
	 * Turns the null that first returns on an empty result into ObjectNotFoundException.
	 */
	private static Object required(Object found) {
		if (found == null) {
			throw new ObjectNotFoundException();
		}
		return found;
	}
}
