/*
 * Looks up the ISO_Topic documentation entry of a THREDDS dataset as a topic in the ISO taxonomy
 * and adds that topic to the dataset. A name the builder cannot resolve is reported on the
 * publishing result instead.
 */
package eske.metadata.harvest.thredds.handlers;

import eske.metadata.complete.PublishingResult;
import eske.model.metadata.Dataset;
import eske.model.metadata.Taxonomy;
import eske.model.metadata.Topic;
import eske.model.metadata.builder.TopicBuilder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import thredds.catalog.InvDataset;

public class BasicISOTopicHandler implements DatasetMetadataHandler
{

	private TopicBuilder topicBuilder;

	private static final Log LOG = LogFactory.getLog(BasicISOTopicHandler.class);

	public BasicISOTopicHandler(TopicBuilder topicBuilder)
	{
		this.topicBuilder = topicBuilder;
	}

	@Override
	public void process(InvDataset threddsDataset, Dataset dataset, PublishingResult publishingResult)
	{
		String isoTopic = threddsDataset.getDocumentation("ISO_Topic");

		if (isoTopic != null && !isoTopic.isEmpty())
		{
			LOG.debug("Found ISO Topic: " + isoTopic);

			Topic topic = topicBuilder.build(isoTopic, Taxonomy.ISO);
			if (topic != null)
			{
				dataset.addTopic(topic);
			}
			else
			{
				// The rejection is recorded against the topics field with an error code and
				// message, and the dataset keeps its existing topics.
				publishingResult
						.rejectValue(
								"topics",
								"publishing.unknown_topic",
								"The ISO topic \"" + isoTopic + "\" does not exist.  Please add it to the database in order to associate it with projects/datasets.");

			}

		}

	}
}
