/*
 * Holds the namespace and the element and attribute names that the serializers share when building
 * ESG XML, so every element they create uses one namespace and names kept in one place.
 */
package eske.service.xml;

import org.jdom.Namespace;

/**
 * A collection of parameters required for all XML files.
 */
public class XmlParameters {
	/**
	 * Elements built by the serializers are created in this namespace, which carries the esg
	 * prefix.
	 */
	public final static Namespace NAMESPACE_ESG_CET = Namespace
			.getNamespace("esg", "http://www.earthsystemgrid.org/");

	/**
	 * Used as the local name of the root element that wraps each serialized document.
	 */
	public final static String PREFIX = "ESG";
	public final static String DATASET = "dataset";
	public final static String STATE = "state";
	public final static String UUID = "uuid";
	public final static String ID = "id";
	public final static String NAME = "name";
	public final static String TYPE = "type";
	public final static String URI = "uri";
	public final static String BASE_URI = "base_uri";
	public final static String DESCRIPTION = "description";
	public final static String DATA_FORMAT = "data_format";

	public final static String FILES = "files";
	public final static String FILE = "file";
	public final static String SIZE = "size";
	public final static String CHECKSUM = "checksum";
	public final static String DATA_ACCESS_CAPABILITY = "data_access_capability";
	public final static String FILE_ACCESS_POINT = "file_access_point";
}
