package eske.service.publishing.impl.spring;

import eske.dao.metadata.api.DataAccessRepository;
import eske.dao.metadata.api.DatasetRepository;
import eske.dao.metadata.api.LogicalFileRepository;
import eske.metadata.complete.PublishingResult;
import eske.model.ObjectIdentityImpl;
import eske.model.metadata.Dataset;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.dataaccess.factory.FileAccessPointFactory;
import eske.model.metadata.inventory.factory.LogicalFileFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Registers a given set of local files as new files of a dataset. The dataset is read again in
 * the scan's own transaction, so a copy loaded elsewhere can be passed in.
 */
public class LocalFilesScanner extends LocalScanner {

    private final DatasetRepository datasetRepository;
    private final Dataset dataset;
    private final Collection<File> files;

    public LocalFilesScanner(Dataset dataset, Collection<File> files, LogicalFileFactory logicalFileFactory,
            FileAccessPointFactory fileAccessPointFactory, DataAccessRepository dataAccessRepository,
            LogicalFileRepository logicalFileRepository, DatasetRepository datasetRepository) {
        super(logicalFileFactory, fileAccessPointFactory, dataAccessRepository, logicalFileRepository);
        this.datasetRepository = datasetRepository;
        this.dataset = dataset;
        this.files = new ArrayList<File>(files);
    }

    public PublishingResult process() {
        Dataset current = datasetRepository.get(new ObjectIdentityImpl(DatasetImpl.class, dataset.getIdentifier()));
        return processFiles(current, getFiles());
    }

    /**
     * @return the files to register.
     */
    protected Collection<File> getFiles() {
        return files;
    }
}
