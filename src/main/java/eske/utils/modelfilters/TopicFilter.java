package eske.utils.modelfilters;

import eske.model.metadata.Dataset;
import eske.model.metadata.Taxonomy;
import eske.model.metadata.Topic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Splits a dataset's own topics by taxonomy (CADIS disciplines, GCMD science keywords, ISO topics)
 * and replaces those of one taxonomy at a time.
 */
public class TopicFilter {

	public Collection<Topic> getCADISDisciplineTopics(Dataset dataset) {
		return getTopics(dataset, Taxonomy.CADIS_DISCIPLINE);
	}

	public Collection<Topic> getGCMDTopics(Dataset dataset) {
		return getTopics(dataset, Taxonomy.GCMD);
	}

	public Collection<Topic> getISOTopics(Dataset dataset) {
		return getTopics(dataset, Taxonomy.ISO);
	}

	public void setCADISDisciplineTopics(Dataset dataset, Collection<Topic> topics) {
		setTopics(dataset, Taxonomy.CADIS_DISCIPLINE, topics);
	}

	public void setGCMDTopics(Dataset dataset, Collection<Topic> topics) {
		setTopics(dataset, Taxonomy.GCMD, topics);
	}

	public void setISOTopics(Dataset dataset, Collection<Topic> topics) {
		setTopics(dataset, Taxonomy.ISO, topics);
	}

	private static List<Topic> getTopics(Dataset dataset, Taxonomy taxonomy) {
		List<Topic> result = new ArrayList<Topic>();
		for (Topic topic : dataset.getTopics()) {
			if (topic.getType() == taxonomy) {
				result.add(topic);
			}
		}
		return result;
	}

	/**
	 * The dataset's topics of the taxonomy become the given ones; topics of the given collection
	 * that belong to another taxonomy are left out. A null collection only removes.
	 */
	private static void setTopics(Dataset dataset, Taxonomy taxonomy, Collection<Topic> topics) {
		for (Topic topic : getTopics(dataset, taxonomy)) {
			dataset.removeTopic(topic);
		}
		if (topics != null) {
			for (Topic topic : topics) {
				if (topic.getType() == taxonomy) {
					dataset.addTopic(topic);
				}
			}
		}
	}
}
