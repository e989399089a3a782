/*
 * Creates PublishingTaskImpl instances that share this factory's dataset and logical-file
 * repositories, its THREDDS walker factory, and the default transaction template inherited from
 * AbstractTransactionalService. The caller passes all per-task data, and the factory only decides
 * which domain parent the task receives.
 */
package eske.metadata.complete.thredds;

import eske.dao.metadata.api.DatasetRepository;
import eske.dao.metadata.api.LogicalFileRepository;
import eske.metadata.complete.OverwriteMode;
import eske.metadata.complete.PublishingOperationType;
import eske.metadata.harvest.thredds.InvCatalogReference;
import eske.metadata.harvest.thredds.InvDatasetReference;
import eske.metadata.harvest.thredds.THREDDSWalkerFactory;
import eske.model.metadata.DatasetContainer;
import eske.model.metadata.activities.project.Project;
import eske.model.security.Operation;
import eske.model.security.Principal;
import eske.model.security.User;
import eske.service.impl.spring.AbstractTransactionalService;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.util.Assert;



public class PublishingTaskFactory extends AbstractTransactionalService {

    private DatasetRepository datasetRepository;
    private THREDDSWalkerFactory threddsWalkerFactory;
    private LogicalFileRepository logicalFileRepository;

    public PublishingTaskFactory(PlatformTransactionManager transactionManager, String defaultPropagationName,
            DatasetRepository datasetRepository, LogicalFileRepository logicalFileRepository,
            THREDDSWalkerFactory threddsWalkerFactory) {
        super(transactionManager, defaultPropagationName);

        // Only the two repositories are checked here; threddsWalkerFactory may be null and is
        // passed through as it is.
        Assert.notNull(datasetRepository, "PublishingTaskFactory needs a dataset repository to create tasks.");
        Assert.notNull(logicalFileRepository, "PublishingTaskFactory needs a logicalFile repository to create tasks.");

        this.datasetRepository = datasetRepository;
        this.logicalFileRepository = logicalFileRepository;
        this.threddsWalkerFactory = threddsWalkerFactory;
    }

    /**
     * The domain parent is resolved first through getDomainParent. The inherited default
     * transaction template is then handed to the task as its TransactionOperations.
     */
    public PublishingTaskImpl createPublishingTask(PublishingOperationType operationType, String description,
            String publishingSource, InvCatalogReference threddsCatalogReference, DatasetContainer domainParent,
            InvDatasetReference threddsParent, User initiator, OverwriteMode overwriteMode, Principal userOrGroup,
            Operation accessPermission, Project project, int numFilesToProcess) {

        final DatasetContainer parent = getDomainParent(domainParent, threddsParent);

        final PublishingTaskImpl task =
            new PublishingTaskImpl(operationType, description, publishingSource, threddsCatalogReference, parent,
                threddsParent, initiator, overwriteMode, userOrGroup, accessPermission, project, numFilesToProcess,
                datasetRepository, logicalFileRepository, threddsWalkerFactory, getDefaultTransactionTemplate());

        return task;
    }

    /**
     * Example: with domainParent P and no THREDDS parent, the result is P. With any THREDDS parent
     * reference, the result is null, so the task carries only the THREDDS parent.
     */
    protected DatasetContainer getDomainParent(final DatasetContainer domainParent, final InvDatasetReference threddsParent) {
        DatasetContainer parent = domainParent;

        if (threddsParent != null) {
            parent = null;
        }
        return parent;
    }
}
