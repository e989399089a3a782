package eske.metadata.harvest.thredds;

import eske.metadata.complete.DefaultPublishingResult;

import java.net.URI;
import java.util.LinkedHashMap;

/**
 * The result of extracting the catalog references of a catalog tree: its result object is the
 * ordered map from each catalog to harvest to the THREDDS dataset its datasets go under (null for
 * the parent of the operation).
 */
public class ExtractCatalogReferencesResult extends DefaultPublishingResult {

	public ExtractCatalogReferencesResult() {
		super();
		setResult(new LinkedHashMap<URI, InvDatasetReference>());
	}
}
