/*
 * Adds to the base dataset element a description when it has text, and one data_format element for
 * each of the dataset's formats.
 */
package eske.service.xml.impl;

import eske.model.metadata.DataFormat;
import eske.model.metadata.DatasetImpl;
import eske.service.xml.XmlParameters;

import org.jdom.Element;
import org.springframework.util.StringUtils;

public class ESGDatasetMetadataSerializer extends ESGDatasetSerializer {
	@Override
	protected final Element buildDatasetElement(final DatasetImpl dataset) {
		final Element datasetEl = super.buildDatasetElement(dataset);

		// Attach the description
		if (StringUtils.hasText(dataset.getDescription())) {
			datasetEl.addContent(this.buildElement(XmlParameters.DESCRIPTION,
					dataset.getDescription()));
		}

		// Add the data formats for this dataset
		for (final DataFormat dataFormat : dataset.getDataFormats()) {
			// Formats appear in the iteration order of the collection the dataset returns. A null
			// format name gives an empty element, because buildElement adds no content for null.
			datasetEl.addContent(this.buildElement(XmlParameters.DATA_FORMAT,
					dataFormat.getName()));
		}
		
		return datasetEl;
	}
}
