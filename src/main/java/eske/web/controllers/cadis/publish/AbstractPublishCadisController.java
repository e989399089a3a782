/*
 * Base for the publishing form controllers, holding the services and settings that subclasses
 * fetch through its getters after they are injected by setter. Binding turns submitted form values
 * into model objects on a CadisCommand through property editors. Several of these editors are
 * built around the command itself, so submitted identifiers resolve to objects the command already
 * holds. Each form also gets the configured "state" value as reference data. Validation is
 * switched off when the selected dataset is a project representation.
 */
package eske.web.controllers.cadis.publish;

import eske.dao.metadata.api.DatasetRepository;
import eske.model.Gateway;
import eske.model.metadata.DatasetFilterImpl;
import eske.model.metadata.LinkType;
import eske.model.metadata.activities.project.Project;
import eske.model.metadata.factory.DatasetFactory;
import eske.service.metadata.api.CatalogService;
import eske.service.metadata.api.MetadataService;
import eske.service.publishing.api.PublishingService;
import eske.service.security.api.AccountService;
import eske.service.security.api.RuntimeUserService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.bind.ServletRequestDataBinder;
import org.springframework.web.servlet.mvc.SimpleFormController;

public abstract class AbstractPublishCadisController extends SimpleFormController {
	private PublishingService publishingService;
	private MetadataService metadataService;
	private DatasetRepository datasetRepository;
	private RuntimeUserService runtimeUserService;
	private AccountService accountService;
	private CatalogService catalogService;

	
	private Gateway gateway;
	private DatasetFactory datasetFactory;
	/**
	 * Configured text that is handed to every form view under "state"; it is null if it was never
	 * set.
	 */
	private String state;
	
	@Override
	protected void initBinder(HttpServletRequest request, ServletRequestDataBinder binder) throws Exception {
		// The command must already exist when the binder is set up, because the binder target is
		// cast to CadisCommand and passed to the editors; a target of another type fails here with
		// a ClassCastException.
		CadisCommand commandObject = (CadisCommand) binder.getTarget();
		
		// These registrations come after the superclass call, so for the same type and path they
		// replace any editor the superclass registered.
		super.initBinder(request, binder);
		
		// This applies to every Project-typed property on the command, while the List editors
		// below are each bound to one named property path.
		binder.registerCustomEditor(Project.class, new ProjectPropertyEditor(commandObject));
		
		// Register support for special types that must be 
		// edited through the context of the Dataset object
		binder.registerCustomEditor(List.class, "userLocations", new LocationPropertyEditor(commandObject));
		// Disciplines, keywords and topics resolve their values through the catalog service
		// instead of the command, and each path gets its own editor instance.
		binder.registerCustomEditor(List.class, "userDisciplines", new TopicPropertyEditor(catalogService));
		binder.registerCustomEditor(List.class, "userPlatforms", new PlatformTypePropertyEditor(commandObject));
		binder.registerCustomEditor(List.class, "userInstruments", new InstrumentTypePropertyEditor(commandObject));
		binder.registerCustomEditor(List.class, "userKeywords", new TopicPropertyEditor(catalogService));
		binder.registerCustomEditor(List.class, "userTopics", new TopicPropertyEditor(catalogService));
		
		// Both contact lists resolve submitted identifiers against the contacts held by the
		// command.
		binder.registerCustomEditor(List.class, "userMetadataContacts", new ContactPropertyEditor(commandObject));
		binder.registerCustomEditor(List.class, "userDatacenterContacts", new ContactPropertyEditor(commandObject));
		
		binder.registerCustomEditor(List.class, "userFormats", new DataFormatPropertyEditor(commandObject));
		binder.registerCustomEditor(List.class, "userFrequencies", new TimeFrequencyPropertyEditor(commandObject));
		
		// Types and resolutions need no context, because their editors convert names directly with
		// the type's static valueOf.
		binder.registerCustomEditor(List.class, "userTypes", new DataTypePropertyEditor());
		binder.registerCustomEditor(List.class, "userResolutions", new CadisResolutionTypePropertyEditor());
		// Registered by type with no path, so every LinkType property on the command uses this
		// command-backed editor.
		binder.registerCustomEditor(LinkType.class, new LinkTypePropertyEditor(commandObject));
	}
	
	/**
	 * Builds a new map on each call that holds only the state entry.
	 */
	protected Map referenceData(HttpServletRequest request) {
		Map referenceData = new HashMap();

		referenceData.put("state", state);
		return referenceData;
	}
	
	public PublishingService getPublishingService() {
		return publishingService;
	}

	public void setPublishingService(PublishingService publishingService) {
		this.publishingService = publishingService;
	}

	public MetadataService getMetadataService() {
		return metadataService;
	}

	public void setMetadataService(MetadataService metadataService) {
		this.metadataService = metadataService;
	}

	public DatasetRepository getDatasetRepository() {
		return datasetRepository;
	}

	public void setDatasetRepository(DatasetRepository datasetRepository) {
		this.datasetRepository = datasetRepository;
	}

	public RuntimeUserService getRuntimeUserService() {
		return runtimeUserService;
	}

	public void setRuntimeUserService(RuntimeUserService runtimeUserService) {
		this.runtimeUserService = runtimeUserService;
	}

	public AccountService getAccountService() {
		return accountService;
	}

	public void setAccountService(AccountService accountService) {
		this.accountService = accountService;
	}

	public Gateway getGateway() {
		return gateway;
	}

	public void setGateway(Gateway gateway) {
		this.gateway = gateway;
	}

	public DatasetFactory getDatasetFactory() {
		return datasetFactory;
	}

	public void setDatasetFactory(DatasetFactory datasetFactory) {
		this.datasetFactory = datasetFactory;
	}

	public CatalogService getCatalogService() {
		return catalogService;
	}

	public void setCatalogService(CatalogService catalogService) {
		this.catalogService = catalogService;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
	
	@Override
	protected boolean suppressValidation(HttpServletRequest request,
			Object command) {
		CadisCommand cadisCommand = (CadisCommand) command;
		
		// Starts from the superclass decision and can only turn validation off. For example, if
		// the superclass would validate but the selected dataset is a project representation, the
		// result becomes true and validation is skipped; otherwise the superclass result stands.
		boolean result = super.suppressValidation(request, command);
		
		if (DatasetFilterImpl.isAProjectRepresentation(cadisCommand.getSelectedDataset())) {
			result = true;
		}
		
		return result;
	}
}
