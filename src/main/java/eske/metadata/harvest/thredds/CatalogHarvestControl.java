package eske.metadata.harvest.thredds;

import eske.metadata.complete.PublishingResult;

import java.net.URI;
import java.util.LinkedHashMap;

/**
 * Decides which catalogs of a catalog tree are harvested: each catalog once, however often it is
 * referenced (so reference cycles end), in the order in which they were reached.
 */
public interface CatalogHarvestControl {

	/**
	 * Registers a catalog to harvest.
	 * 
	 * @param catalogURI the absolute URI of the catalog
	 * @param parent the THREDDS dataset whose published dataset is the parent of the catalog's
	 * datasets, or null for the parent of the whole publishing operation
	 * @param result receives an error when the URI cannot be harvested
	 * @return true when the catalog is new and is to be harvested; false when it was registered
	 * before or cannot be harvested
	 */
	boolean addCatalogReference(URI catalogURI, InvDatasetReference parent, PublishingResult result);

	/**
	 * @return the registered catalogs, in the order registered, with their parents
	 */
	LinkedHashMap<URI, InvDatasetReference> getCatalogReferences();
}
