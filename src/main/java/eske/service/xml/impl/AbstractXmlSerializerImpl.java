package eske.service.xml.impl;

import eske.model.AbstractPersistableEntity;
import eske.service.xml.XmlParameters;
import eske.service.xml.api.XmlSerializer;

import java.util.Arrays;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

public abstract class AbstractXmlSerializerImpl implements XmlSerializer {
	/**
	 * Serializes a single ESG object model bean by wrapping it in a list.
	 * 
	 * @param object
	 *            the ESG object to serialize.
	 * @return an XML document representing the entity.
	 * @throws Exception
	 *             if a document could not be constructed from the given input.
	 */
	@Override
	// Just calls the overloaded method.
	public Document serialize(final AbstractPersistableEntity object)
			throws Exception {

		// A null argument becomes a one-element list holding null, not an empty list, so the
		// collection overload still sees one entry.
		final List<AbstractPersistableEntity> objects = Arrays.asList(object);
		return this.serialize(objects);
	}

	/**
	 * Creates an element in the ESG namespace. A null value leaves it empty, which lets callers
	 * build container nodes with the same helper.
	 */
	protected Element buildElement(final String name, final String value) {
		Element element = new Element(name, XmlParameters.NAMESPACE_ESG_CET);
		if (value != null) {
			element.addContent(value);
		}
		return element;
	}
}
