package eske.metadata.harvest.thredds;

import eske.metadata.complete.PublishingResult;
import eske.metadata.complete.thredds.CatalogConnection;
import eske.metadata.complete.thredds.DefaultCatalogConnection;

import java.io.IOException;
import java.net.URI;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import thredds.catalog.InvCatalog;
import thredds.catalog.InvCatalogRef;
import thredds.catalog.InvDataset;

/**
 * Walks a catalog and, through the catalog references in it, every catalog below it, registering
 * each catalog with the harvest control. Each referenced catalog goes under the THREDDS dataset
 * that holds the reference; a reference at the top of a catalog goes under the parent of that
 * catalog. A referenced catalog that cannot be read is an error of the walk.
 * <p>
 * The result object is the control's ordered map of catalogs. Without a catalog (it could not be
 * read) the walk does nothing: the reader has already reported why. With a maximum level, only
 * references that many catalogs deep are followed (0: the catalog alone; negative: all).
 */
public class CatalogReferenceExtractor implements THREDDSWalker {

	private static final Log LOG = LogFactory.getLog(CatalogReferenceExtractor.class);

	private final InvCatalog catalog;
	private final CatalogHarvestControl control;
	private final int maxLevel;

	public CatalogReferenceExtractor(InvCatalog catalog, CatalogHarvestControl control, int maxLevel) {
		this.catalog = catalog;
		this.control = control;
		this.maxLevel = maxLevel;
	}

	public PublishingResult walk() {
		ExtractCatalogReferencesResult result = new ExtractCatalogReferencesResult();
		if (catalog != null) {
			result.setNestedPath("Catalog(" + catalog.getUriString() + ")");
			extract(catalog, null, result, 0);
		}
		result.setResult(control.getCatalogReferences());
		return result;
	}

	private void extract(InvCatalog currentCatalog, InvDatasetReference parent, PublishingResult result, int level) {
		for (InvDataset dataset : currentCatalog.getDatasets()) {
			extract(dataset, parent, result, level);
		}
	}

	private void extract(InvDataset dataset, InvDatasetReference parent, PublishingResult result, int level) {
		if (dataset instanceof InvCatalogRef) {
			if (maxLevel >= 0 && level >= maxLevel) {
				return;
			}
			// Only the reference's own URI is read: its other getters would load the catalog.
			URI uri = ((InvCatalogRef) dataset).getURI();
			if (control.addCatalogReference(uri, parent, result)) {
				LOG.debug("Found THREDDS catalog reference: " + uri);
				InvCatalog referenced = read(uri, result);
				if (referenced != null) {
					extract(referenced, parent, result, level + 1);
				}
			}
		} else {
			InvDatasetReference reference = new InvDatasetReference(dataset);
			for (InvDataset nested : dataset.getDatasets()) {
				extract(nested, reference, result, level);
			}
		}
	}

	private InvCatalog read(URI uri, PublishingResult result) {
		CatalogConnection connection = new DefaultCatalogConnection(uri);
		try {
			InvCatalog referenced = connection.getInvCatalog();
			if (connection.hasErrors()) {
				result.reject("publishing.invalid_catalog", "Invalid THREDDS catalog (URI: " + uri + "): "
						+ connection.getErrorMessage());
				return null;
			}
			return referenced;
		} catch (IOException e) {
			result.reject("publishing.invalid_catalog", "Invalid THREDDS catalog (URI: " + uri + ") Exception: " + e);
			return null;
		}
	}
}
