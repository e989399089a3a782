/*
 * Registers a dataset's local files as new logical files, each with one file access point, and
 * hands each one to the metadata ingestor. Subclasses call processFiles with a dataset and the
 * files they gathered. It looks up the file data access capability once, then works through the
 * regular, non-hidden files in order, giving each an identifier derived from the dataset's id. Any
 * exception inside the loop ends the run and is recorded in the returned result rather than
 * thrown.
 */
package eske.service.publishing.impl.spring;

import eske.dao.metadata.api.DataAccessRepository;
import eske.dao.metadata.api.LogicalFileRepository;
import eske.dao.metadata.impl.hibernate.PersistentIdentifierCriteriaImpl;
import eske.metadata.complete.DefaultPublishingResult;
import eske.metadata.complete.PublishingResult;
import eske.metadata.ingestor.ScanningColleague;
import eske.metadata.ingestor.impl.AbstractColleague;
import eske.model.metadata.Dataset;
import eske.model.metadata.IdentifierType;
import eske.model.metadata.dataaccess.DataAccessCapability;
import eske.model.metadata.dataaccess.FileAccessPoint;
import eske.model.metadata.dataaccess.StorageType;
import eske.model.metadata.dataaccess.factory.FileAccessPointFactory;
import eske.model.metadata.inventory.LogicalFile;
import eske.model.metadata.inventory.factory.LogicalFileFactory;
import eske.service.publishing.impl.spring.ncmlHarvest.handlers.LocalPublishingUtils;

import java.io.File;
import java.net.URI;
import java.util.Collection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.Assert;

public abstract class LocalScanner extends AbstractColleague implements ScanningColleague {
    
    private static final Log LOG = LogFactory.getLog(LocalScanner.class);
    
    
    /**
     * All four collaborators are fixed at construction and are not checked for null here.
     */
    private final LogicalFileFactory logicalFileFactory;
    private final FileAccessPointFactory fileAccessPointFactory;
    private final LogicalFileRepository logicalFileRepository;
    private final DataAccessRepository dataAccessRepository;
    
    
    /**
     * Together these three values select the capability in the repository; if they match no stored
     * capability, the assertion in processFiles rejects the whole run.
     */
    private static final String DATA_ACCESS_CAPABILITY_NAME = "file";
    private static final String DATA_ACCESS_CAPABILITY_URI = "file:///";
    private static final String DATA_ACCESS_CAPABILITY_TYPE = "File";
    
    /**
     * Default constructor for the local scanner
     * @param logicalFileFactory
     * @param fileAccessPointFactory
     * @param dataAccessRepository
     * @param logicalFileRepository
     */
    public LocalScanner(LogicalFileFactory logicalFileFactory, FileAccessPointFactory fileAccessPointFactory, DataAccessRepository dataAccessRepository, LogicalFileRepository logicalFileRepository) {
        this.logicalFileFactory = logicalFileFactory;
        this.fileAccessPointFactory = fileAccessPointFactory;
        this.dataAccessRepository = dataAccessRepository;
        this.logicalFileRepository = logicalFileRepository;
    }
    
    
    /**
     * Process a collection of local files
     * @param dataset Dataset
     * @param files Collection of files
     * @return PublishingResult
     * @see PublishingResult
     */
    protected PublishingResult processFiles(Dataset dataset, Collection<File> files) {
        // The result gathers exceptions only; a caller must inspect it, because failures inside
        // the try do not propagate.
        PublishingResult result = new DefaultPublishingResult();
        
        // Find persistent id of the dataset
        String datasetId = dataset.getIdentifierOfType(IdentifierType.ID).getPersistentIdentifier();
        
        // An exception from the identifier lookup above happens outside this try, so it reaches
        // the caller instead of the result.
        try {
            
            // The capability is fetched once per call, and every access point created below shares
            // it.
            DataAccessCapability dac = dataAccessRepository.findDataAccessCapabilityBy(LocalScanner.DATA_ACCESS_CAPABILITY_NAME, new URI(LocalScanner.DATA_ACCESS_CAPABILITY_URI), LocalScanner.DATA_ACCESS_CAPABILITY_TYPE);
            
            // Assert.notNull throws IllegalArgumentException; the catch below records it, and no
            // file is processed.
            Assert.notNull(dac, "Cannot find Direct File Access data access capability");
            
            for (File file : files) {
                
                // Directories, missing paths and hidden files are skipped silently and leave no
                // trace in the result.
                if (file.isFile() && !file.isHidden()) {
                
                    String logicalFileId = LocalPublishingUtils.makePersistentIdentifier(datasetId, file);
                    
                    // A null result means no logical file has this identifier yet, so the file is
                    // new.
                    LogicalFile logicalFile = logicalFileRepository.findBy(new PersistentIdentifierCriteriaImpl(IdentifierType.ID, logicalFileId));
                    if (null == logicalFile) {
                        if (LocalScanner.LOG.isInfoEnabled()) {
                            LocalScanner.LOG.info(new StringBuilder("Creating new logical file with identifier=").append(logicalFileId).toString());
                        }
                        
                        LocalScanner.LOG.warn("This implementation is not doing things correctly with respect to versioning, this shoud be really looked over");
                        
                        // The logical file joins the dataset's current version, and its size comes
                        // from File.length, which is 0 for a file removed since it was listed.
                        logicalFile = logicalFileFactory.createLogicalFile(logicalFileId, "lineage identifier", "version identifier", 
                                                                           dataset.getCurrentDatasetVersion(), file.getName(), file.length(),
                                                                           null, null, null);
                        
                        // The access point holds the parent directory's absolute path, and the
                        // file name lives on the logical file. A path with characters a URI does
                        // not allow, such as a space, is percent-encoded.
                        FileAccessPoint fileAccessPoint = fileAccessPointFactory.createFileAccessPoint(logicalFile, URI.create(file.getParentFile().getAbsoluteFile().toURI().getRawPath()), dac, StorageType.PERMANENT);
                        
                        // The access point is attached before handleNewFile, so the ingestor
                        // receives the logical file with its location already set.
                        logicalFile.addFileAccessPoint(fileAccessPoint);
                        
                        getMetadataIngestor().handleNewFile(logicalFile);
                        
                    } else {
                        // The catch below catches this. Files already handed to the ingestor stay
                        // handled, and the files after this one are not processed.
                        throw new RuntimeException("Versioned updates of file not yet implemented.");
                    }
               }
            }
            
        } catch (Exception e) {
            // The stack trace goes to standard error, and the same exception is also kept in the
            // result.
            e.printStackTrace();
            result.addThrownException(e);
        }
        
        
        return result;
    }    
    
}
