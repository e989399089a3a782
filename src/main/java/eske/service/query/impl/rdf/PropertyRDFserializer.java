package eske.service.query.impl.rdf;

import eske.model.RDFresource;
import eske.model.metadata.curator.property.Property;
import eske.model.metadata.curator.property.PropertyValue;
import eske.model.query.Triple;
import eske.service.query.api.QueryException;
import eske.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A curator property vocabulary: each of its values becomes an individual of the property's
 * ontology class, with its name as label, its full name (esg:hasFullName) and its description.
 * A user defined property (no ontology class) gives no triples.
 */
public class PropertyRDFserializer extends AbstractRDFresourceRDFserializer {

	private static final String ESG_HAS_FULL_NAME = RDF.getPropertyURI("hasFullName");

	@Override
	public List<Triple> serialize(RDFresource resource) throws QueryException {
		Property property = (Property) resource;
		List<Triple> triples = new ArrayList<Triple>();
		String type = property.getEnumValue().getOntologyURI();
		if (type == null)
			return triples;
		for (PropertyValue value : property.getValues()) {
			String uri = getValueURI(value);
			triples.add(Triple.getInstance(uri, RDF.RDF_TYPE, type));
			addLiteral(triples, uri, RDF.RDFS_LABEL, value.getName());
			addLiteral(triples, uri, ESG_HAS_FULL_NAME, value.getFullName());
			addLiteral(triples, uri, RDF.RDFS_COMMENT, value.getDescription());
		}
		return triples;
	}

	/**
	 * The URI of a vocabulary value: its ontology id when it has one, else its sanitized name,
	 * in the esg namespace.
	 */
	static String getValueURI(PropertyValue value) {
		String id = value.getUri() != null ? value.getUri() : StringUtils.sanitize(String.valueOf(value.getName()));
		return RDF.ESGNS + id;
	}
}
