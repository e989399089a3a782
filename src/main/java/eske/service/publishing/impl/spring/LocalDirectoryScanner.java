/*
 * Gives the parent scanner files found on disk at scan time rather than a fixed list. getFiles
 * walks the directory depth first and returns its non-directory entries in the order visited. The
 * empty list passed to the superclass is not used, because getFiles is overridden.
 */
package eske.service.publishing.impl.spring;

import eske.dao.metadata.api.DataAccessRepository;
import eske.dao.metadata.api.DatasetRepository;
import eske.dao.metadata.api.LogicalFileRepository;
import eske.model.metadata.Dataset;
import eske.model.metadata.dataaccess.factory.FileAccessPointFactory;
import eske.model.metadata.inventory.factory.LogicalFileFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Registers the files of a local directory, and when recursive those of its sub-directories, as
 * new files of a dataset. Hidden sub-directories are not entered; files come in name order.
 */
public class LocalDirectoryScanner extends LocalFilesScanner {

    private final File directory;
    private final boolean recursive;

    public LocalDirectoryScanner(Dataset dataset, File directory, boolean recursive,
            LogicalFileFactory logicalFileFactory, FileAccessPointFactory fileAccessPointFactory,
            DataAccessRepository dataAccessRepository, LogicalFileRepository logicalFileRepository,
            DatasetRepository datasetRepository) {
        super(dataset, Collections.<File>emptyList(), logicalFileFactory, fileAccessPointFactory,
                dataAccessRepository, logicalFileRepository, datasetRepository);
        this.directory = directory;
        this.recursive = recursive;
    }

    @Override
    protected Collection<File> getFiles() {
        List<File> found = new ArrayList<File>();
        // The directory is listed on every call, so files added after construction are found by
        // the next scan.
        collect(directory, found);
        return found;
    }

    private void collect(File dir, List<File> found) {
        File[] children = dir.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read. Such a
        // directory adds nothing instead of failing the scan.
        if (children == null) {
            return;
        }
        // Files compare by path name. For example, with a.nc, sub/ and z.nc and recursion on, the
        // result is a.nc, then sub's files, then z.nc.
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                // Without recursion, sub-directories are skipped entirely. Hidden files, unlike
                // hidden directories, are still collected by the branch below.
                if (recursive && !child.isHidden()) {
                    collect(child, found);
                }
            } else {
                found.add(child);
            }
        }
    }
}
