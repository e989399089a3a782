/*
 * Extends the base dataset element with the files of the dataset's current version and the data
 * access capabilities those files use. Files, access points and capabilities each go into TreeSets
 * built with the comparators held in the fields. Output order therefore follows those comparators,
 * and entries that a comparator treats as equal collapse to one. Capabilities are gathered while
 * walking the access points, and one element is then written per distinct capability.
 */
package eske.service.xml.impl;

import eske.model.metadata.DatasetImpl;
import eske.model.metadata.dataaccess.DataAccessCapability;
import eske.model.metadata.dataaccess.DataAccessCapabilityComparator;
import eske.model.metadata.dataaccess.FileAccessPoint;
import eske.model.metadata.dataaccess.FileAccessPointComparator;
import eske.model.metadata.inventory.ChecksumValue;
import eske.model.metadata.inventory.LogicalFile;
import eske.model.metadata.inventory.LogicalFileComparator;
import eske.service.xml.XmlParameters;

import java.util.Set;
import java.util.TreeSet;

import org.jdom.Element;

public class ESGDatasetFilesSerializer extends ESGDatasetSerializer {
	final LogicalFileComparator filesComparator = new LogicalFileComparator();
	final DataAccessCapabilityComparator dacComparator = new DataAccessCapabilityComparator();
	final FileAccessPointComparator fapComparator = new FileAccessPointComparator();

	@Override
	protected final Element buildDatasetElement(final DatasetImpl dataset) {
		Element datasetEl = super.buildDatasetElement(dataset);
		final Element filesEl = this.buildElement(XmlParameters.FILES, null);
		final Set<DataAccessCapability> dacs = new TreeSet<DataAccessCapability>(
				dacComparator);

		// Collect the files of the current version in sorted order
		final Set<LogicalFile> files = new TreeSet<LogicalFile>(filesComparator);
		files.addAll(dataset.getCurrentDatasetVersion().getLogicalFiles());

		// Process the files first
		for (final LogicalFile file : files) {

			// Process the files
			final Element fileEl = this.buildElement(XmlParameters.FILE, null);
			fileEl.setAttribute(XmlParameters.NAME, file.getName());
			fileEl.setAttribute(XmlParameters.ID, file.getVersionIdentifier());

			fileEl.setAttribute(XmlParameters.SIZE, file.getSize().toString());
			filesEl.addContent(fileEl);

			for (final ChecksumValue checksum : file.getCheckSums()) {
				// Each checksum becomes an attribute named after its algorithm, so when two
				// checksums share an algorithm name only the last value remains.
				fileEl.setAttribute(checksum.getAlgorithm(),
						checksum.getChecksum());
			}

			final Set<FileAccessPoint> faps = new TreeSet<FileAccessPoint>(
					fapComparator);
			faps.addAll(file.getAllFileAccessPoints());
			for (final FileAccessPoint fap : faps) {

				// Process each file access point
				final DataAccessCapability dac = fap.getDataAccessCapability();
				final String baseUri = dac.getBaseURI().toString();

				// Build a FAP
				final Element fapEl = this.buildElement(
						XmlParameters.FILE_ACCESS_POINT, null);
				fapEl.setAttribute(XmlParameters.DATA_ACCESS_CAPABILITY,
						dac.getName());
				// The access URI is written relative to the DAC base URI.
				final String uri = fap.getAccessURI().toString();
				// The base URI's length is cut from the front: with a 10-character base URI and a
				// 16-character access URI, the last 6 characters are kept. An access URI shorter
				// than the base URI makes substring throw.
				fapEl.setAttribute(XmlParameters.URI,
						uri.substring(baseUri.length()));
				fileEl.addContent(fapEl);

				// Collected here so that the capability list below holds only capabilities these
				// files actually reference.
				dacs.add(fap.getDataAccessCapability());
			}
		}

		// Process the DACs
		for (final DataAccessCapability dac : dacs) {
			final Element dacEl = this.buildElement(
					XmlParameters.DATA_ACCESS_CAPABILITY, null);
			dacEl.setAttribute(XmlParameters.NAME, dac.getName());
			dacEl.setAttribute(XmlParameters.TYPE, dac.getType().getName());
			dacEl.setAttribute(XmlParameters.BASE_URI, dac.getBaseURI()
					.toString());
			datasetEl.addContent(dacEl);
		}

		// Attach the File node
		datasetEl.addContent(filesEl);

		return datasetEl;
	}

}
