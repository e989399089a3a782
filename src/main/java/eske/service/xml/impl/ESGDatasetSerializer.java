package eske.service.xml.impl;

import eske.model.AbstractPersistableEntity;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.IdentifierType;
import eske.model.metadata.PersistentIdentifier;
import eske.service.xml.XmlParameters;

import java.util.Collection;

import org.jdom.Document;
import org.jdom.Element;
import org.springframework.util.Assert;

/**
 * The serialize method is final, so subclasses change the output only by overriding
 * buildDatasetElement and calling super first.
 */
public abstract class ESGDatasetSerializer extends AbstractXmlSerializerImpl {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Document serialize(
			final Collection<? extends AbstractPersistableEntity> objects) {

		final Element rootEl = new Element(XmlParameters.PREFIX,
				XmlParameters.NAMESPACE_ESG_CET);

		for (final AbstractPersistableEntity object : objects) {
			// A non-DatasetImpl entry fails the whole call with IllegalArgumentException. An empty
			// collection yields a root element with no children.
			Assert.isInstanceOf(DatasetImpl.class, object);
			final DatasetImpl dataset = (DatasetImpl) object;
			final Element datasetEl = this.buildDatasetElement(dataset);
			rootEl.addContent(datasetEl);
		}
		return new Document(rootEl);
	}
	
	/**
	 * Builds the base dataset element that is common across all implementations.
	 * @param dataset the dataset to convert to an XML element.
	 * @return the dataset element.
	 */
	protected Element buildDatasetElement(final DatasetImpl dataset) {

		final Element datasetEl = new Element(XmlParameters.DATASET,
				XmlParameters.NAMESPACE_ESG_CET);
		
		// Set the name and published state.
		datasetEl.setAttribute(XmlParameters.NAME, dataset.getName());
		// The state is the lower-cased enum constant name.
		datasetEl.setAttribute(XmlParameters.STATE, dataset.getPublishedState()
				.name().toLowerCase());

		// Add the persistent identifier, if any.
		final PersistentIdentifier pid = dataset
				.getIdentifierOfType(IdentifierType.ID);
		// The id attribute is left out when the dataset has no identifier of type ID.
		if (pid != null) {
			datasetEl.setAttribute(XmlParameters.ID,
					pid.getPersistentIdentifier());
		}
		return datasetEl;
	}
}
