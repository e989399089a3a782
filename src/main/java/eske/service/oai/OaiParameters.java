package eske.service.oai;

import java.util.TimeZone;

import org.apache.commons.lang.time.FastDateFormat;
import org.jdom.Namespace;

/**
 * Constants of the OAI-PMH protocol as this gateway speaks it: the namespaces of the protocol and
 * of the metadata formats (each format's prefix is its metadataPrefix), the UTC datestamp format
 * and the setSpecs the repository offers.
 */
public final class OaiParameters {

	/** The OAI-PMH namespace, used as the default namespace of the responses. */
	public static final Namespace NAMESPACE_OAI = Namespace.getNamespace("http://www.openarchives.org/OAI/2.0/");

	public static final Namespace NAMESPACE_OAI_DC = Namespace.getNamespace("oai_dc",
			"http://www.openarchives.org/OAI/2.0/oai_dc/");

	public static final Namespace NAMESPACE_RDF = Namespace.getNamespace("rdf",
			"http://www.w3.org/1999/02/22-rdf-syntax-ns#");

	public static final Namespace NAMESPACE_DIF = Namespace.getNamespace("dif",
			"http://gcmd.gsfc.nasa.gov/Aboutus/xml/dif/");

	public static final Namespace NAMESPACE_ISO = Namespace.getNamespace("iso", "http://www.isotc211.org/2005/gmd");

	public static final Namespace NAMESPACE_XSI = Namespace.getNamespace("xsi",
			"http://www.w3.org/2001/XMLSchema-instance");

	/** Location of the OAI-PMH schema, paired with NAMESPACE_OAI in xsi:schemaLocation. */
	public static final String OAI_SCHEMA_LOCATION = "http://www.openarchives.org/OAI/2.0/OAI-PMH.xsd";

	/** Datestamps at the granularity the repository advertises, in UTC (thread-safe). */
	public static final FastDateFormat UTC_DATETIME_FORMATTER = FastDateFormat.getInstance("yyyy-MM-dd'T'HH:mm:ss'Z'",
			TimeZone.getTimeZone("UTC"));

	/**
	 * The sets of the repository: each is a key of the semantic facets configuration whose path
	 * ends at the set's instances (e.g. the projects); a set is named "key:localName".
	 */
	public static final String[] SET_SPECS = { "project" };

	private OaiParameters() {
	}
}
