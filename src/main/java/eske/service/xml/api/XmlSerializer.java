package eske.service.xml.api;

import eske.model.AbstractPersistableEntity;

import java.util.Collection;

import org.jdom.Document;

/**
 * The <code>XmlSerializer</code> interface is used to convert objects into XML
 * representations. All implementations are responsible for wrapping the XML
 * with appropriate ESG tags as well as exclusion of sensitive data as defined
 * by the desired output needs.
 * 
 * All methods assume that the argument objects have had their data
 * pre-fetched from the database prior to usage in this service as data may
 * be lost due to Hibernate's lazy data loading mechanism.
 *
 */
public interface XmlSerializer {

	/**
	 * Serializes a collection of ESG object model beans. Unsupported objects
	 * types may be excluded from the results.
	 * 
	 * @param objects the ESG objects to serialize.
	 * @return an XML document representing the list of entities.
	 * @throws Exception if a document could not be constructed from the given
	 * input.
	 */
	public Document serialize(Collection<? extends AbstractPersistableEntity> objects) throws Exception;
	
	/**
	 * Serializes a single instance of an ESG object model bean.
	 * 
	 * @param object the object to serialize.
	 * @return a singular document representation of the bean.
	 * @throws Exception if a document could not be constructed from the given 
	 * input.
	 */
	public Document serialize(final AbstractPersistableEntity object) throws Exception;
}
