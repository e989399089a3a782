/*
 * Makes a dataset's realm topics agree with the THREDDS realm property. The value is trimmed and
 * mapped from an abbreviation to its topic name. Realm topics with any other name are removed and
 * a matching one is kept; if none matches, a topic is built in the REALM taxonomy and added. A
 * missing or blank property changes nothing.
 */
package eske.metadata.harvest.thredds.handlers;

import eske.metadata.complete.PublishingResult;
import eske.model.metadata.Dataset;
import eske.model.metadata.Taxonomy;
import eske.model.metadata.Topic;
import eske.model.metadata.builder.TopicBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import thredds.catalog.InvDataset;

public class BasicRealmHandler implements DatasetMetadataHandler
{
	private TopicBuilder topicBuilder;
	private static final Log LOG = LogFactory.getLog(BasicRealmHandler.class);

	public BasicRealmHandler(TopicBuilder topicBuilder)
	{
		this.topicBuilder = topicBuilder;
		// The map must exist before initPropertyMap runs, and a subclass overriding
		// initPropertyMap can add its own entries.
		propertyMap = new HashMap<String, String>();
		initPropertyMap();
	}

	protected void initPropertyMap()
	{
		propertyMap.put("atm", "atmos");
		propertyMap.put("atmosphere", "atmos");
		propertyMap.put("lnd", "land");
		propertyMap.put("ocn", "ocean");
	}

	@Override
	public void process(InvDataset threddsDataset, Dataset dataset, PublishingResult publishingResult)
	{
		LOG.debug("process");

		findOrCreateTopic(dataset, threddsDataset);
	}

	private static final String PROPERTY = "realm";

	protected Topic findOrCreateTopic(Dataset dataset, InvDataset threddsDataset)
	{
		Topic result = null;
		String topicString = threddsDataset.findProperty(PROPERTY);
		if (topicString != null)
		{
			String trimmedName = topicString.trim();
			if (!trimmedName.equals(""))
			{
				trimmedName = mapProperty(trimmedName);


				// Removals are collected and applied after the loop, so the topic collection is
				// not changed while it is being iterated.
				Collection<Topic> allTopics = dataset.getTopics();
				Collection<Topic> removeList = new ArrayList<Topic>();
				for (Topic currentTopic : allTopics)
				{
					if (currentTopic.getType() == Taxonomy.REALM)
					{
						// The comparison is case-sensitive and uses the mapped name, so an
						// existing "Atmos" topic is removed when the property is "atm".
						if (currentTopic.getName().equals(trimmedName))
						{
							LOG.trace("found pre-existing topic: " + currentTopic);
							result = currentTopic;
						}
						else
						{
							LOG.trace("remove pre-existing topic: " + currentTopic);
							removeList.add(currentTopic);
						}
					}
				}
				if (removeList.size() > 0)
				{
					for (Topic oldTopic : removeList)
					{
						LOG.trace("removing topic: " + oldTopic);
						dataset.removeTopic(oldTopic);
					}
				}
				if (result == null)
				{
					result = topicBuilder.build(trimmedName, Taxonomy.REALM);
					// Old realm topics are already removed by this point, so an unknown realm
					// leaves the dataset with no realm topic.
					if (result == null)
					{
						LOG.info("could not find topic: " + topicString);
						return result;
					}

					dataset.addTopic(result);
				}
			}
		}
		else
		{
			LOG.trace("no topic: " + result + " : " + topicString);
		}
		return result;
	}

	// Maps abbreviated realm names to their canonical topic names
	protected String mapProperty(String value)
	{
		// The lookup uses the lowercased value, so "ATM" gives "atmos", but unmapped values come
		// back in their original case; for example "Ice" stays "Ice".
		String result = propertyMap.get(value.toLowerCase());
		if (result == null)
		{
			result = value;
		}
		return result;
	}

	private HashMap<String, String> propertyMap;
}
