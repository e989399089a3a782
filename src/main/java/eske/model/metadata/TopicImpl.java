package eske.model.metadata;

import eske.model.AbstractPersistableEntity;
import eske.utils.Epoch;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.collections.collection.UnmodifiableCollection;
import org.safehaus.uuid.UUID;

/**
 * A topic of a given taxonomy; equality is by identifier.
 */
public class TopicImpl extends AbstractPersistableEntity implements Topic {

	private static final long serialVersionUID = 1L;

	private String name;

	private Taxonomy type;

	/** datasets carrying this topic (inverse side of Dataset's topics) */
	private Set<Dataset> datasets = new HashSet<Dataset>();

	/**
	 * For Hibernate.
	 */
	protected TopicImpl() {
		super();
	}

	public TopicImpl(UUID identifier, String name, Taxonomy type) {
		super(identifier);
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public Taxonomy getType() {
		return type;
	}

	public Collection<Dataset> getDatasets() {
		return UnmodifiableCollection.decorate(datasets);
	}

	public void addBackLink(Dataset dataset) {
		datasets.add(dataset);
	}

	public void removeBackLink(Dataset dataset) {
		datasets.remove(dataset);
	}

	/**
	 * Built from the taxonomy and the name, so equal names in different taxonomies differ: ISO
	 * "Oceans" gives "topic_iso_oceans".
	 */
	public String getRdfId() {
		String typedName = type == null ? name : new StringBuilder(type.name()).append('_').append(name).toString();
		return RdfIdBuilder.buildRdfId("Topic", typedName);
	}

	/**
	 * No update time is recorded, so the Epoch date is returned.
	 */
	public Date getDateUpdated() {
		return Epoch.getDate();
	}

	public String toString() {
		return new StringBuilder("Topic: id=").append(getIdentifier()).append(" name=").append(name)
				.append(" type=").append(type).toString();
	}

}
