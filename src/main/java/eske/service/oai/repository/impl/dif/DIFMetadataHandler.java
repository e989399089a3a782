package eske.service.oai.repository.impl.dif;

import eske.model.RDFresource;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.dataaccess.DatasetAccessPoint;
import eske.model.metadata.descriptive.ContactType;
import eske.model.metadata.descriptive.DescriptiveMetadata;
import eske.model.query.Triple;
import eske.model.query.TripleUtils;
import eske.service.oai.exceptions.OaiHarvesterException;
import eske.service.oai.repository.api.OaiMetadataHandler;
import eske.service.oai.repository.api.OaiXmlDeserializer;
import eske.service.oai.repository.api.OaiXmlSerializer;
import eske.service.query.api.QueryException;
import eske.service.query.api.RDFserializer;
import eske.service.query.impl.rdf.RDF;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Element;

/**
 * The "dif" metadata format. A record is written from the triples of the dataset and of the
 * resources it links to; a harvested record becomes a dataset whose triples, and those of its
 * gateway, activities, topics, contacts, locations, instrument types and access points, are
 * returned by subject, the dataset's under the record's URI.
 */
public class DIFMetadataHandler implements OaiMetadataHandler {

	private final OaiXmlSerializer serializer;
	private final OaiXmlDeserializer deserializer;
	private final RDFserializer rdfSerializer;

	public DIFMetadataHandler(OaiXmlSerializer serializer, OaiXmlDeserializer deserializer,
			RDFserializer rdfSerializer) {
		this.serializer = serializer;
		this.deserializer = deserializer;
		this.rdfSerializer = rdfSerializer;
	}

	/**
	 * As DIFDatasetSerializer, takes the URI of the dataset as second argument.
	 */
	public Element toXML(List<Triple> triples, String datasetUri) {
		return serializer.serialize(triples, datasetUri);
	}

	public Map<String, List<Triple>> fromXML(String uristring, Element element) throws OaiHarvesterException {
		DatasetImpl dataset = (DatasetImpl) deserializer.deserialize(element);
		String datasetUri = RDF.getInstanceURI(dataset);
		List<Triple> triples = new ArrayList<Triple>();
		try {
			for (RDFresource resource : linkedResources(dataset)) {
				for (Triple triple : rdfSerializer.serialize(resource)) {
					String subject = rename(triple.getSubject(), datasetUri, uristring);
					triples.add(triple.isLiteral() ? Triple.getLiteralInstance(subject, triple
							.getPredicate(), triple.getValue(), triple.getType()) : Triple.getInstance(subject, triple
							.getPredicate(), rename(triple.getValue(), datasetUri, uristring)));
				}
			}
		} catch (QueryException e) {
			throw new OaiHarvesterException(e.getMessage(), e);
		}
		return TripleUtils.groupBySubject(triples);
	}

	private static String rename(String uri, String from, String to) {
		return from.equals(uri) ? to : uri;
	}

	/**
	 * The dataset first, then the resources its triples link to.
	 */
	private static Collection<RDFresource> linkedResources(DatasetImpl dataset) {
		Set<Object> resources = new LinkedHashSet<Object>();
		resources.add(dataset);
		resources.add(dataset.getGateway());
		resources.addAll(dataset.getAllActivities());
		resources.addAll(dataset.getTopics());
		for (ContactType type : ContactType.values()) {
			resources.addAll(dataset.getContacts(type));
		}
		DescriptiveMetadata descriptive = dataset.getDescriptiveMetadata();
		if (descriptive != null) {
			resources.addAll(descriptive.getLocations());
			resources.addAll(descriptive.getInstrumentTypes());
		}
		for (DatasetAccessPoint accessPoint : dataset.getAccessPoints()) {
			resources.add(accessPoint);
			resources.add(accessPoint.getDataAccessCapability());
		}
		List<RDFresource> rdfResources = new ArrayList<RDFresource>();
		for (Object resource : resources) {
			if (resource instanceof RDFresource) {
				rdfResources.add((RDFresource) resource);
			}
		}
		return rdfResources;
	}
}
