package eske.main.utils;

import eske.model.metadata.Dataset;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.DatasetVersion;
import eske.model.metadata.inventory.LogicalFile;
import eske.model.metadata.inventory.LogicalFileImpl;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The TDS catalog generator of the bean "tdsConfig": the catalog lists the files of the current
 * version of the starting dataset and of every dataset nested in it.
 */
public class DatasetFilesTDSConfigGenerator extends TDSConfigGenerator {

	@Override
	protected Set<LogicalFileImpl> getLogicalFiles(DatasetImpl parentDataset) {
		Set<LogicalFileImpl> logicalFiles = new LinkedHashSet<LogicalFileImpl>();
		collect(parentDataset, logicalFiles);
		return logicalFiles;
	}

	private static void collect(Dataset dataset, Set<LogicalFileImpl> logicalFiles) {
		DatasetVersion version = dataset.getCurrentDatasetVersion();
		if (version != null) {
			for (LogicalFile logicalFile : version.getLogicalFiles()) {
				logicalFiles.add((LogicalFileImpl) logicalFile);
			}
		}
		for (Dataset nested : dataset.getNestedDatasets()) {
			collect(nested, logicalFiles);
		}
	}
}
