package eske.metadata.harvest.thredds;

import eske.metadata.complete.thredds.DefaultCatalogConnection;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URI;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.Assert;

import thredds.catalog.InvCatalog;
import thredds.catalog.InvCatalogImpl;

/**
 * Refers to a catalog that was read when a publishing operation built its tasks, without keeping
 * it in memory until the task runs: when the catalog has been reclaimed, it is read again from its
 * URI.
 */
public class WeakInvCatalogReference implements InvCatalogReference {

	private static final Log LOG = LogFactory.getLog(WeakInvCatalogReference.class);

	private final URI catalogURI;
	private WeakReference<InvCatalog> catalog;

	/**
	 * @param catalog a catalog read from its URI (its base URI)
	 */
	public WeakInvCatalogReference(InvCatalogImpl catalog) {
		Assert.notNull(catalog, "A THREDDS catalog is required");
		Assert.notNull(catalog.getBaseURI(), "The THREDDS catalog must have been read from a URI");
		this.catalogURI = catalog.getBaseURI();
		this.catalog = new WeakReference<InvCatalog>(catalog);
	}

	public synchronized InvCatalog getInvCatalog() {
		InvCatalog result = catalog.get();
		if (result == null) {
			LOG.debug("Reading THREDDS catalog again: " + catalogURI);
			try {
				result = new DefaultCatalogConnection(catalogURI).getInvCatalog();
			} catch (IOException e) {
				LOG.error("Cannot read THREDDS catalog " + catalogURI + ": " + e);
				return null;
			}
			catalog = new WeakReference<InvCatalog>(result);
		}
		return result;
	}

	public String getCatalogURIString() {
		return catalogURI.toString();
	}

	@Override
	public String toString() {
		return getCatalogURIString();
	}
}
