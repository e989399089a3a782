/*
 * Publishes THREDDS catalogs under a dataset container, changes the published state of stored
 * datasets, and builds the command for the CADIS metadata editor. Every catalog publish builds a
 * PublishingOperationImpl and passes it to the execution service. The User-initiated variant
 * returns the operation key without waiting, while the ProjectImpl and DatasetImpl overloads all
 * end in publishAndWait, which polls until the operation completes. A state change runs inside the
 * base class's default transaction and is then recorded as a synchronous operation carrying its
 * outcome. Only the repository and gateway come through the constructor; the other collaborators
 * are set through setters and must be present before the methods that use them run.
 */
package eske.service.publishing.impl.spring;

import edu.emory.mathcs.backport.java.util.Collections;

import eske.dao.metadata.api.DatasetRepository;
import eske.dao.metadata.impl.hibernate.PersistentIdentifierCriteriaImpl;
import eske.metadata.complete.OverwriteMode;
import eske.metadata.complete.PublishingOperation;
import eske.metadata.complete.PublishingOperationType;
import eske.metadata.complete.service.PublishingOperationExectionService;
import eske.metadata.complete.thredds.PublishingOperationImpl;
import eske.metadata.complete.thredds.PublishingTaskFactory;
import eske.metadata.complete.thredds.SynchronousPublishingOperationImpl;
import eske.model.GatewayImpl;
import eske.model.metadata.CadisResolutionType;
import eske.model.metadata.DataType;
import eske.model.metadata.Dataset;
import eske.model.metadata.DatasetContainer;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.DatasetProgress;
import eske.model.metadata.IdentifierType;
import eske.model.metadata.PublishedState;
import eske.model.metadata.Taxonomy;
import eske.model.metadata.Topic;
import eske.model.metadata.TopicComparator;
import eske.model.metadata.activities.project.Project;
import eske.model.metadata.activities.project.ProjectImpl;
import eske.model.metadata.descriptive.Contact;
import eske.model.metadata.factory.CoordinateAxisFactory;
import eske.model.metadata.factory.GeophysicalPropertiesFactory;
import eske.model.metadata.factory.LinkFactory;
import eske.model.metadata.factory.impl.GeophysicalPropertiesFactoryImpl;
import eske.model.metadata.inventory.Unit;
import eske.model.security.Operation;
import eske.model.security.Principal;
import eske.model.security.User;
import eske.service.impl.spring.AbstractTransactionalService;
import eske.service.metadata.api.MetadataService;
import eske.service.publishing.api.DatasetDoesntExistException;
import eske.service.publishing.api.InvalidDatasetStateTransitionException;
import eske.service.publishing.api.PublishingException;
import eske.service.publishing.api.PublishingService;
import eske.service.security.api.AccountService;
import eske.service.security.api.RuntimeUserService;
import eske.web.controllers.cadis.publish.CadisCommand;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;

/**
 *         This class implements the PublishingService.
 * 
 */
public class PublishingServiceImpl extends AbstractTransactionalService implements PublishingService {

	/**
	 * Required: the constructor rejects null, and every state change and editor command reads from
	 * it.
	 */
	private DatasetRepository datasetRepository;

    private MetadataService metadataService;
	
    /**
     * Becomes the parent container when a ProjectImpl overload publishes. It may be null, and a
     * setter can replace it.
     */
    private GatewayImpl gateway;
    
    private CoordinateAxisFactory coordinateAxisFactory;
    
    private LinkFactory linkFactory;
    
    /**
     * Receives both the catalog publishing operations and the synchronous records of state
     * changes.
     */
    private PublishingOperationExectionService publishingOperationExecutionService;
    
    private PublishingTaskFactory publishingTaskFactory;
    
    /**
     * Only publishAndWait reads this field; buildCadisMetadataEditorCommand uses its own parameter
     * of the same name instead.
     */
    private RuntimeUserService runtimeUserService;
    
	/**
	 * Only the repository is checked; a null gateway is accepted.
	 */
	public PublishingServiceImpl(PlatformTransactionManager transactionManager, String defaultPropagationName,
    							 DatasetRepository datasetRepository, GatewayImpl gateway) {
		super(transactionManager, defaultPropagationName);
		if (datasetRepository == null) {
			throw new IllegalArgumentException("PublishingService requires non-null DatasetRepository");
		}
		this.gateway = gateway;
		this.datasetRepository = datasetRepository;
	}

	@Override
    public String publishThreddsCatalog(User initiator, DatasetContainer parent, URI catalogURI, Principal permissionPrincipal, Operation permissionOperation) {
        PublishingOperationType operationType = PublishingOperationType.CREATE_DATASET;
        // Unlike publishAndWait, this sets no recursion or file limits and no project, and the
        // initiator comes from the argument, not from the runtime user service.
        PublishingOperation threddsPublishingOperation = new PublishingOperationImpl(catalogURI, initiator, operationType, parent,
                                                                                     OverwriteMode.ALWAYS_UPDATE, permissionPrincipal, permissionOperation, publishingTaskFactory);
        publishingOperationExecutionService.execute(threddsPublishingOperation);
        
        // The key is returned right after execute, without waiting for isComplete.
        return threddsPublishingOperation.getKey();
    }
	
	@Override
	public String publishDataset(User initiator, String identifier) {
		return changeDatasetState(initiator, identifier, PublishedState.PUBLISHED);
	}
	
	@Override
	public String deleteDataset(User initiator, String identifier) {
		return changeDatasetState(initiator, identifier, PublishedState.DELETED);
	}
	
	@Override
	public String retractDataset(User initiator, String identifier) {
		return changeDatasetState(initiator, identifier, PublishedState.RETRACTED);
	}

	/**
	 * Lookup and transition share one transaction. Any exception out of it, including
	 * DatasetDoesntExistException, is held so that the change is still recorded as an operation
	 * before it is rethrown wrapped in PublishingException.
	 */
	private String changeDatasetState(User initiator, final String identifier, final PublishedState newState) {
	    Exception result = null;
	    // The description is built before the transaction, so failed attempts are recorded with it
	    // too, e.g. identifier abc gives "Transition Dataset: abc to State: " followed by the
	    // state's name.
	    String description = new StringBuilder("Transition Dataset: ").append(identifier).append(" to State: ").append(newState.getName()).toString();
        try {
            getDefaultTransactionTemplate().execute(new TransactionCallbackWithoutResult() {
                @Override
                protected void doInTransactionWithoutResult(TransactionStatus status) {
                    // The dataset is found by its persistent identifier of type ID, the same kind
                    // used for logical files.
                    Dataset target = datasetRepository.findBy(new PersistentIdentifierCriteriaImpl(IdentifierType.ID, identifier));
                    if (target == null) { 
                        throw new DatasetDoesntExistException(); 
                    } else if (newState == PublishedState.PUBLISHED) {
                        target.getCurrentDatasetVersion().publish();
                        datasetRepository.storeDataset(target);
                    } else if (newState == PublishedState.RETRACTED) {
                        target.getCurrentDatasetVersion().retract();
                        datasetRepository.storeDataset(target);
                    } else if (newState == PublishedState.DELETED) {
                        // A nested dataset is first removed from its parent, and the parent is
                        // stored, so the parent no longer lists it when it is deleted; top-level
                        // datasets skip this step.
                        if (!target.isTopLevelDataset()) {
                            Dataset parentDataset = (Dataset) target.getParent();
                            parentDataset.removeChildDataset(target);
                            datasetRepository.storeDataset(parentDataset);
                        }
                        // The current version is marked deleted, and then the dataset itself is
                        // removed from the repository.
                        target.getCurrentDatasetVersion().delete();
                        datasetRepository.deleteDataset(target);
                    } else {
                        throw new InvalidDatasetStateTransitionException();
                    }
                }
            });
        } catch (Exception e) {
            // Spring's TransactionTemplate rolls back when the callback throws a runtime
            // exception, so a failed transition leaves no partial change behind.
            result = e;
        }
        PublishingOperationType operationType = PublishingOperationType.CHANGE_STATE;
        // The exception is null on success, so one record type covers both outcomes.
        SynchronousPublishingOperationImpl operation = new SynchronousPublishingOperationImpl(initiator, operationType, description, result);
        publishingOperationExecutionService.execute(operation);
        // Thrown only after the operation is executed, so failures are recorded as well.
        if (result != null) throw new PublishingException(result);
        return operation.getKey();
	}
	
	@Override
	public CadisCommand buildCadisMetadataEditorCommand(Dataset dataset, Project parentProject, RuntimeUserService runtimeUserService, AccountService accountService) {
	            
	    // The unit stored under the name "Degrees" is passed to the command together with the
	    // coordinate axis and link factories.
	    Unit degreeUnit = datasetRepository.findUnit("Degrees");
        // The services passed in as arguments are used here, not this service's own
        // runtimeUserService field.
        CadisCommand command = new CadisCommand(parentProject, coordinateAxisFactory, degreeUnit ,linkFactory,runtimeUserService,accountService);
        command.setSelectedDataset(dataset);
        command.setProjectList(metadataService.findProjects());
        command.setLocationKeywordList(datasetRepository.getAllLocations());
        // Each topic list is copied before sorting with TopicComparator, so the collection
        // returned by the metadata service is left unchanged. Collections here is the backport
        // class that is imported, not java.util.
        List<Topic> disciplineTopics = new ArrayList<Topic>(metadataService.findTopicsByTaxonomy(Taxonomy.CADIS_DISCIPLINE));
        Collections.sort(disciplineTopics, new TopicComparator());
        command.setDisciplineList(disciplineTopics);  
         List<Topic> gcmdTopics = new ArrayList<Topic>(metadataService.findTopicsByTaxonomy(Taxonomy.GCMD));
        Collections.sort(gcmdTopics, new TopicComparator());
        command.setScienceKeywordList(gcmdTopics);
        List<Topic> isoTopics = new ArrayList<Topic>(metadataService.findTopicsByTaxonomy(Taxonomy.ISO));
        Collections.sort(isoTopics, new TopicComparator());
        command.setIsoTopicList(isoTopics);
        // One contact list serves as the choices for both the metadata contact and the data center
        // contact.
        List<Contact> contacts = metadataService.findContacts();
        command.setMetadataContactList(contacts);
        command.setDataCenterContactList(contacts);
        command.setPlatformTypesList(datasetRepository.getAllPlatformTypes());
        command.setInstrumentTypeList(datasetRepository.getAllInstrumentTypes());
        command.setDistributionFormatList(metadataService.findDataFormats());
        command.setTimeFrequenciesList(metadataService.findTimeFrequencys());
        // Every constant of each enum is offered, in declaration order.
        List<DataType> dataTypesList = new ArrayList<DataType>();
        for (DataType dataType : DataType.values())
        {
            dataTypesList.add(dataType);
        }
        command.setSpatialTypesList(dataTypesList);
        List<CadisResolutionType> cadisResolutionTypesList = new ArrayList<CadisResolutionType>();
        for (CadisResolutionType resolutionType : CadisResolutionType.values())
        {
            cadisResolutionTypesList.add(resolutionType);
        }
        command.setResolutionTypes(cadisResolutionTypesList);
        
        command.setStates(DatasetProgress.values());
        
        // A dataset without geophysical properties gets them here, built by a new factory, so the
        // selected dataset leaves this method changed.
        if(!command.getSelectedDataset().isGeophysicalDataset())
        {
            GeophysicalPropertiesFactory geophysicalPropertiesFactory = new GeophysicalPropertiesFactoryImpl();
            
            command.getSelectedDataset().createGeophysicalProperties(geophysicalPropertiesFactory);
        }
        
        command.setCalendar();
        // Visits the dataset's ancestors and reads their nested datasets before the command is
        // returned.
        touchParent(dataset);
        return command;
    }
	
	@Override
	public ProjectImpl publishThreddsCatalog(ProjectImpl project, URI catalogURI) {
	 // Every ProjectImpl overload passes null for the missing principal and operation and -1 for
	 // the missing levels, then ends in the six-argument variant.
	 return publishThreddsCatalog(project, catalogURI, null, null, -1, -1);
	}

	@Override
	public ProjectImpl publishThreddsCatalog(ProjectImpl project,
			URI catalogURI, Principal permissionPrincipal,
			Operation permissionOperation) {
		return publishThreddsCatalog(project, catalogURI, permissionPrincipal, permissionOperation, -1, -1);
	}

	@Override
	public ProjectImpl publishThreddsCatalog(ProjectImpl project, URI catalogURI,
			int recurseLevel) {
		return publishThreddsCatalog(project, catalogURI, null, null, recurseLevel, -1);
	}

	@Override
	public ProjectImpl publishThreddsCatalog(ProjectImpl project, URI catalogURI,
			Principal permissionPrincipal, Operation permissionOperation,
			int recurseLevel) {
		return publishThreddsCatalog(project, catalogURI, permissionPrincipal, permissionOperation, recurseLevel, -1);
	}

	@Override
	public ProjectImpl publishThreddsCatalog(ProjectImpl project, URI catalogURI,
			int recurseLevel, int numFilesToProcess) {
		return publishThreddsCatalog(project, catalogURI, null, null, recurseLevel, numFilesToProcess);
	}

	/**
	 * Publishes under the gateway rather than the project, linking the resulting top datasets to
	 * the project, and returns the same project instance once the operation completes.
	 */
	@Override
	public ProjectImpl publishThreddsCatalog(ProjectImpl project, URI catalogURI,
			Principal permissionPrincipal, Operation permissionOperation,
			int recurseLevel, int numFilesToProcess) {
		publishAndWait(gateway, project, catalogURI, permissionPrincipal, permissionOperation, recurseLevel,
				numFilesToProcess);
		return project;
	}
	
	@Override
    public DatasetImpl publishThreddsCatalog(DatasetImpl dataset, URI catalogURI) {
     return publishThreddsCatalog(dataset, catalogURI, null, null, -1, -1);
    }

    @Override
    public DatasetImpl publishThreddsCatalog(DatasetImpl dataset, URI catalogURI, Principal permissionPrincipal, Operation permissionOperation) {
        return publishThreddsCatalog(dataset, catalogURI, permissionPrincipal, permissionOperation, -1, -1);
    }

    @Override
    public DatasetImpl publishThreddsCatalog(DatasetImpl dataset, URI catalogURI, int recurseLevel) {
        return publishThreddsCatalog(dataset, catalogURI, null, null, recurseLevel, -1);
    }

    @Override
    public DatasetImpl publishThreddsCatalog(DatasetImpl dataset, URI catalogURI, Principal permissionPrincipal, Operation permissionOperation, int recurseLevel) {
        return publishThreddsCatalog(dataset, catalogURI, permissionPrincipal, permissionOperation, recurseLevel, -1);
    }
    
    @Override
    public DatasetImpl publishThreddsCatalog(DatasetImpl dataset, URI catalogURI, int recurseLevel, int numFilesToProcess) {
        return publishThreddsCatalog(dataset, catalogURI, null, null, recurseLevel, numFilesToProcess);
    }

    @Override
    public DatasetImpl publishThreddsCatalog(DatasetImpl dataset, URI catalogURI, Principal permissionPrincipal, Operation permissionOperation, int recurseLevel, int numFilesToProcess) {
        // The dataset itself is the parent, and no project is attached.
        publishAndWait(dataset, null, catalogURI, permissionPrincipal, permissionOperation, recurseLevel, numFilesToProcess);
        return dataset;
    }

    /**
     * Publishes the catalog under the parent as the signed-in user, its top datasets attached to the
     * project when one is given, and returns when the operation is complete.
     */
    private void publishAndWait(DatasetContainer parent, Project project, URI catalogURI, Principal permissionPrincipal,
            Operation permissionOperation, int recurseLevel, int numFilesToProcess) {
        // The initiator is whoever the runtime user service reports at call time; if that service
        // was never set, this line throws NullPointerException.
        PublishingOperationImpl operation = new PublishingOperationImpl(catalogURI, runtimeUserService.getUser(),
                PublishingOperationType.CREATE_DATASET, parent, OverwriteMode.ALWAYS_UPDATE, permissionPrincipal,
                permissionOperation, publishingTaskFactory);
        // The overloads pass -1 for any limit the caller did not give.
        operation.setLimits(recurseLevel, numFilesToProcess);
        operation.setProject(project);
        publishingOperationExecutionService.execute(operation);
        // The state is checked every 200 ms with no timeout, so the caller stays blocked for as
        // long as the operation runs.
        while (!operation.isComplete()) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                // The interrupt flag is restored before the exception is wrapped, so callers can
                // still see it; the running operation is not told to stop.
                Thread.currentThread().interrupt();
                throw new PublishingException(e);
            }
        }
    }
    
    public GatewayImpl getGateway() {
        return gateway;
    }

    public void setGateway(GatewayImpl gateway) {
        this.gateway = gateway;
    }
	
	public CoordinateAxisFactory getCoordinateAxisFactory() {
        return coordinateAxisFactory;
    }

    public void setCoordinateAxisFactory(CoordinateAxisFactory coordinateAxisFactory) {
        this.coordinateAxisFactory = coordinateAxisFactory;
    }

    public PublishingOperationExectionService getPublishingOperationExecutionService() {
        return publishingOperationExecutionService;
    }

    public void setPublishingOperationExecutionService(PublishingOperationExectionService publishingOperationExecutionService) {
        this.publishingOperationExecutionService = publishingOperationExecutionService;
    }

    public PublishingTaskFactory getPublishingTaskFactory() {
        return publishingTaskFactory;
    }

    public void setPublishingTaskFactory(PublishingTaskFactory publishingTaskFactory) {
        this.publishingTaskFactory = publishingTaskFactory;
    }

	/**
	 * The user who publishes through the DatasetImpl and ProjectImpl overloads.
	 */
	public void setRuntimeUserService(RuntimeUserService runtimeUserService) {
		this.runtimeUserService = runtimeUserService;
	}

	public MetadataService getMetadataService() {
		return metadataService;
	}

	public void setMetadataService(MetadataService metadataService) {
		this.metadataService = metadataService;
	}

	public LinkFactory getLinkFactory() {
		return linkFactory;
	}

	public void setLinkFactory(LinkFactory linkFactory) {
		this.linkFactory = linkFactory;
	}
	
	// Walks up the parent chain, loading each parent's nested datasets
	private void touchParent(Dataset dataset)
	{
	    // The recursion ends at a null parent or at the first container that is not a Dataset, and
	    // its depth equals the nesting depth.
	    DatasetContainer datasetContainer = dataset.getParent();
	    if (datasetContainer != null && datasetContainer instanceof Dataset)
	    {
	        Dataset parentDataset = (Dataset) datasetContainer;
	        Collection<Dataset> childDatasets = parentDataset.getNestedDatasets();
	        for (Dataset childDataset : childDatasets)
	        {
	            // The name is discarded; the call only reads each child.
	            childDataset.getName();
	        }
	        touchParent(parentDataset);
	    }
	}
}
