package eske.service.query.impl.rdf;

import eske.model.RDFresource;
import eske.model.query.RDFparameters;
import eske.model.query.Triple;
import eske.service.query.api.QueryException;
import eske.service.query.api.RDFserializer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.util.StringUtils;

/**
 * The triples every resource gets, on its URI (namespace + rdf id): esg:hasUUID,
 * esg:hasLastUpdate (xsd:dateTime), rdfs:label from its name and rdfs:comment from its
 * description (when the resource has such properties and they have text), and owl:versionInfo
 * "Deprecated" when it is not active. Subclasses add the type and their own properties.
 */
public abstract class AbstractRDFresourceRDFserializer implements RDFserializer {

	public List<Triple> serialize(RDFresource resource) throws QueryException {
		return serialize(RDF.ESGNS, resource);
	}

	protected List<Triple> serialize(String ns, RDFresource resource) throws QueryException {
		String uri = RDF.getInstanceURI(ns, resource);
		List<Triple> triples = new ArrayList<Triple>();
		if (resource.getIdentifier() != null)
			triples.add(Triple.getLiteralInstance(uri, RDF.ESG_HAS_UUID, resource.getIdentifier().toString()));
		addDateTime(triples, uri, RDF.ESG_HAS_LAST_UPDATE, resource.getDateUpdated());
		BeanWrapper bean = new BeanWrapperImpl(resource);
		addLiteral(triples, uri, RDF.RDFS_LABEL, readText(bean, "name"));
		addLiteral(triples, uri, RDF.RDFS_COMMENT, readText(bean, "description"));
		if (!resource.isActive())
			triples.add(Triple.getLiteralInstance(uri, RDF.OWL_VERSION_INFO, RDF.VERSION_DEPRECATED));
		return triples;
	}

	/**
	 * Adds a literal triple when the value has text.
	 */
	protected static void addLiteral(List<Triple> triples, String uri, String property, String value) {
		if (StringUtils.hasText(value))
			triples.add(Triple.getLiteralInstance(uri, property, value));
	}

	/**
	 * Adds a triple to the resource's URI when there is one.
	 */
	protected static void addResource(List<Triple> triples, String uri, String property, RDFresource value) {
		if (value != null && value.getRdfId() != null)
			triples.add(Triple.getInstance(uri, property, RDF.getInstanceURI(value)));
	}

	/**
	 * Adds an xsd:dateTime triple when there is a date.
	 */
	protected static void addDateTime(List<Triple> triples, String uri, String property, Date date) {
		if (date != null)
			triples.add(Triple.getLiteralInstance(uri, property, formatDateTime(date), "xsd:dateTime"));
	}

	protected static String formatDateTime(Date date) {
		synchronized (RDFparameters.XSD_DATETIME_FORMATTER) {
			return RDFparameters.XSD_DATETIME_FORMATTER.format(date);
		}
	}

	/**
	 * The text of a readable String property of the bean, or null.
	 */
	private static String readText(BeanWrapper bean, String property) {
		if (!bean.isReadableProperty(property))
			return null;
		Object value = bean.getPropertyValue(property);
		return value instanceof String ? (String) value : null;
	}
}
