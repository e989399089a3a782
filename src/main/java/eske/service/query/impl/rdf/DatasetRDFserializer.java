/*
 * Serializes a dataset into triples on its instance URI. After the ResourceRDFserializer triples
 * it adds the types, the gateway link and page, the links to related objects and the coverage of
 * its geophysical axes. Links go through addResource, which skips null and id-less objects, or
 * through addObject where a value may not be an RDFresource. Literals go through addLiteral and
 * addDateTime, which drop blank text and null dates.
 */
package eske.service.query.impl.rdf;

import eske.model.Gateway;
import eske.model.GatewayImpl;
import eske.model.RDFresource;
import eske.model.metadata.CoordinateAxis;
import eske.model.metadata.CoordinateType;
import eske.model.metadata.DataFormat;
import eske.model.metadata.Dataset;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.GeospatialCoordinateAxis;
import eske.model.metadata.Taxonomy;
import eske.model.metadata.TimeCoordinateAxis;
import eske.model.metadata.Topic;
import eske.model.metadata.activities.Activity;
import eske.model.metadata.dataaccess.DatasetAccessPoint;
import eske.model.metadata.descriptive.Contact;
import eske.model.metadata.descriptive.ContactType;
import eske.model.metadata.descriptive.DescriptiveMetadata;
import eske.model.query.Triple;
import eske.service.query.api.QueryException;

import java.util.Collection;
import java.util.List;

/**
 * A dataset: a resource of type esg:Dataset (and esg:GeophysicalDataset when it has geophysical
 * properties, esg:ModelDataset when it or a parent has a model component), linked to its topics,
 * activities (also those of its parents), contacts, access points, descriptive metadata, data
 * formats and model component, with its bounding box and time range, and with its page on this
 * gateway as rdfs:seeAlso. A dataset without a gateway of its own is said to be of this gateway.
 */
public class DatasetRDFserializer extends ResourceRDFserializer {

	private static final String ESG_HAS_ISO_TOPIC = RDF.getPropertyURI("hasIsoTopic");
	private static final String ESG_HAS_GCMD_TOPIC = RDF.getPropertyURI("hasGcmdTopic");
	private static final String ESG_HAS_MODEL_COMPONENT = RDF.ESG_HAS_MODEL_COMPONENT;

	/**
	 * This gateway is used for datasets that have none of their own. It may be null, and then such
	 * a dataset gets neither esg:hasGateway nor rdfs:seeAlso.
	 */
	private final GatewayImpl gateway;

	public DatasetRDFserializer(GatewayImpl gateway) {
		this.gateway = gateway;
	}

	@Override
	public List<Triple> serialize(RDFresource resource) throws QueryException {
		List<Triple> triples = super.serialize(resource);
		DatasetImpl dataset = (DatasetImpl) resource;
		String uri = RDF.getInstanceURI(dataset);

		// esg:Dataset is always added, and the other two types are added on top of it, so one
		// dataset can carry all three.
		triples.add(Triple.getInstance(uri, RDF.RDF_TYPE, RDF.ESG_DATASET));
		if (dataset.isGeophysicalDataset())
			triples.add(Triple.getInstance(uri, RDF.RDF_TYPE, RDF.ESG_GEOPHYSICAL_DATASET));
		if (dataset.isModelDataset())
			triples.add(Triple.getInstance(uri, RDF.RDF_TYPE, RDF.ESG_MODEL_DATASET));

		// The page uses the dataset's own gateway when it has one, else the injected one, and
		// esg:hasGateway is added here only in that second case. With base URL B and identifier
		// 42, rdfs:seeAlso is the literal B/browse/viewDataset.htm?datasetId=42, written as text
		// and not as a link.
		Gateway owner = dataset.getGateway() != null ? dataset.getGateway() : gateway;
		if (dataset.getGateway() == null && gateway != null)
			addResource(triples, uri, RDF.ESG_HAS_GATEWAY, gateway);
		if (owner != null && owner.getBaseURL() != null)
			addLiteral(triples, uri, RDF.RDFS_SEE_ALSO, owner.getBaseURL() + "/browse/viewDataset.htm?datasetId=" + dataset.getIdentifier());

		// Every topic goes under esg:hasTopic. An ISO or GCMD topic is also linked under its
		// taxonomy's property, so it appears twice.
		for (Topic topic : dataset.getTopics()) {
			addResource(triples, uri, RDF.ESG_HAS_TOPIC, topic);
			if (Taxonomy.ISO.equals(topic.getType()))
				addResource(triples, uri, ESG_HAS_ISO_TOPIC, topic);
			else if (Taxonomy.GCMD.equals(topic.getType()))
				addResource(triples, uri, ESG_HAS_GCMD_TOPIC, topic);
		}
		for (Activity activity : dataset.getAllActivities())
			addObject(triples, uri, RDF.getHasActivityProperty(activity.getActivityType()), activity);
		// Each ContactType gives its own predicate, so a contact listed under two types is linked
		// twice.
		for (ContactType type : ContactType.values())
			for (Contact contact : dataset.getContacts(type))
				addResource(triples, uri, RDF.getHasResourceContactProperty(type), contact);
		for (DatasetAccessPoint accessPoint : dataset.getAccessPoints())
			addObject(triples, uri, RDF.ESG_HAS_DATASET_ACCESS, accessPoint);
		for (DataFormat format : dataset.getDataFormats())
			addResource(triples, uri, RDF.ESG_HAS_DATA_FORMAT, format);
		// The inherited component is used, so a dataset with none of its own can still link one
		// from a parent.
		addResource(triples, uri, ESG_HAS_MODEL_COMPONENT, dataset.getInheritedModelComponent());

		// Descriptive metadata is optional. Its collections may be null as well, which addObjects
		// allows, and the references are checked before the loop.
		DescriptiveMetadata descriptive = dataset.getDescriptiveMetadata();
		if (descriptive != null) {
			addObjects(triples, uri, RDF.ESG_HAS_LOCATION, descriptive.getLocations());
			addObjects(triples, uri, RDF.ESG_HAS_INSTRUMENT_TYPE, descriptive.getInstrumentTypes());
			addObjects(triples, uri, RDF.ESG_HAS_PLATFORM_TYPE, descriptive.getPlatformTypes());
			addObjects(triples, uri, RDF.ESG_HAS_TIME_FREQUENCY, descriptive.getTimeFrequencies());
			addObject(triples, uri, RDF.ESG_HAS_DATA_PRODUCT_TYPE, descriptive.getDataProductType());
			addObject(triples, uri, RDF.ESG_HAS_PHYSICAL_DOMAIN, descriptive.getPhysicalDomain());
			if (descriptive.getUnstructuredReferences() != null)
				for (String reference : descriptive.getUnstructuredReferences())
					addLiteral(triples, uri, RDF.ESG_HAS_REFERENCE, reference);
		}
		if (dataset.getGeophysicalProperties() != null)
			for (CoordinateAxis axis : dataset.getGeophysicalProperties().getCoordinateAxes())
				addCoverage(triples, uri, axis);
		return triples;
	}

	/**
	 * Latitude gives the south and north limits, longitude the west and east ones (xsd:float),
	 * time the start and stop times (xsd:dateTime).
	 */
	private static void addCoverage(List<Triple> triples, String uri, CoordinateAxis axis) {
		// Latitude goes through min and max, so an axis stored from north to south still gives the
		// right limits: start 60 and end -30 give south -30 and north 60. Longitude is written as
		// stored, with start as west and end as east.
		if (axis instanceof GeospatialCoordinateAxis) {
			GeospatialCoordinateAxis geo = (GeospatialCoordinateAxis) axis;
			if (axis.getType() == CoordinateType.LATITUDE) {
				addLimit(triples, uri, RDF.ESG_HAS_SOUTH_LIMIT, min(geo.getStart(), geo.getEnd()));
				addLimit(triples, uri, RDF.ESG_HAS_NORTH_LIMIT, max(geo.getStart(), geo.getEnd()));
			} else if (axis.getType() == CoordinateType.LONGITUDE) {
				addLimit(triples, uri, RDF.ESG_HAS_WEST_LIMIT, geo.getStart());
				addLimit(triples, uri, RDF.ESG_HAS_EAST_LIMIT, geo.getEnd());
			}
		} else if (axis instanceof TimeCoordinateAxis) {
			addDateTime(triples, uri, RDF.ESG_HAS_START_TIME, ((TimeCoordinateAxis) axis).getStart());
			addDateTime(triples, uri, RDF.ESG_HAS_STOP_TIME, ((TimeCoordinateAxis) axis).getEnd());
		}
	}

	/**
	 * Null and NaN are skipped. The value is written in float precision, so 0.1 becomes the
	 * literal 0.1, typed xsd:float.
	 */
	private static void addLimit(List<Triple> triples, String uri, String property, Double value) {
		if (value != null && !value.isNaN())
			triples.add(Triple.getLiteralInstance(uri, property, String.valueOf(value.floatValue()), "xsd:float"));
	}

	/**
	 * When one side is null the other is returned as it is. When both are null the result is null,
	 * which addLimit then skips.
	 */
	private static Double min(Double a, Double b) {
		return a == null || b == null ? (a == null ? b : a) : Double.valueOf(Math.min(a, b));
	}

	private static Double max(Double a, Double b) {
		return a == null || b == null ? (a == null ? b : a) : Double.valueOf(Math.max(a, b));
	}

	/**
	 * A null collection adds nothing.
	 */
	private static void addObjects(List<Triple> triples, String uri, String property, Collection<?> values) {
		if (values != null)
			for (Object value : values)
				addObject(triples, uri, property, value);
	}

	/**
	 * Links the value when it is a resource with an URI.
	 */
	private static void addObject(List<Triple> triples, String uri, String property, Object value) {
		if (value instanceof RDFresource)
			addResource(triples, uri, property, (RDFresource) value);
	}
}
