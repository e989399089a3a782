/*
 * Serializes a dataset together with its direct nested datasets as child elements.
 */
package eske.service.xml.impl;

import eske.model.metadata.Dataset;
import eske.model.metadata.DatasetImpl;

import org.jdom.Element;

public class ESGDatasetHierarchySerializer extends ESGDatasetSerializer {
	@Override
	protected final Element buildDatasetElement(final DatasetImpl dataset) {
		final Element element = super.buildDatasetElement(dataset);
		for (final Dataset subDataset : dataset.getNestedDatasets()) {
			// Calling super rather than this gives children only the base attributes, so nesting
			// stops one level down. Each nested dataset must be a DatasetImpl or the cast throws.
			final Element subDatasetEl = super
					.buildDatasetElement((DatasetImpl) subDataset);
			element.addContent(subDatasetEl);
		}
		return element;
	}
}
