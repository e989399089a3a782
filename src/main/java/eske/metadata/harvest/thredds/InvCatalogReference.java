package eske.metadata.harvest.thredds;

import thredds.catalog.InvCatalog;

/**
 * A handle on a THREDDS catalog that a publishing task reads later, possibly on another thread.
 */
public interface InvCatalogReference {

	/**
	 * @return the catalog, or null when it can no longer be read
	 */
	InvCatalog getInvCatalog();

	/**
	 * @return the URI of the catalog as text
	 */
	String getCatalogURIString();
}
