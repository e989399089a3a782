package eske.metadata.harvest.thredds;

import eske.metadata.complete.PublishingResult;

import java.net.URI;
import java.util.LinkedHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Keeps the catalogs of one publishing operation. URIs are compared in normalized form, so
 * "a/../cat.xml" and "cat.xml" are the same catalog.
 */
public class CatalogHarvestControlImpl implements CatalogHarvestControl {

	private static final Log LOG = LogFactory.getLog(CatalogHarvestControlImpl.class);

	private final LinkedHashMap<URI, InvDatasetReference> references = new LinkedHashMap<URI, InvDatasetReference>();

	/**
	 * A URI that is missing or not absolute is rejected into the result.
	 */
	public synchronized boolean addCatalogReference(URI catalogURI, InvDatasetReference parent,
			PublishingResult result) {
		if (catalogURI == null || !catalogURI.isAbsolute()) {
			result.reject("publishing.invalid_catalog_reference", "A THREDDS catalog reference needs an absolute URI: "
					+ catalogURI);
			return false;
		}
		URI key = catalogURI.normalize();
		if (references.containsKey(key)) {
			LOG.debug("THREDDS catalog already harvested in this operation: " + key);
			return false;
		}
		references.put(key, parent);
		return true;
	}

	public synchronized LinkedHashMap<URI, InvDatasetReference> getCatalogReferences() {
		return new LinkedHashMap<URI, InvDatasetReference>(references);
	}
}
