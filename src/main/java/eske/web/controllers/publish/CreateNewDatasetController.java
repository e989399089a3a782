package eske.web.controllers.publish;

import eske.model.metadata.DatasetContainer;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.factory.DatasetFactory;
import eske.model.security.Operation;
import eske.model.security.User;
import eske.service.metadata.api.MetadataService;
import eske.service.security.api.AccountService;
import eske.service.security.api.AuthorizationUtils;
import eske.service.security.api.RuntimeUserService;
import eske.web.controllers.security.SecurityControllersUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.safehaus.uuid.UUID;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Controller;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.view.RedirectView;

/**
 * Creates a new collection (dataset): inside the collection given by parentDatasetId, which the user
 * must be allowed to write, or, without it, at the top level of the gateway, which takes an
 * administrator of the group Root. Like a CADIS dataset, the new collection may be read by the group
 * Guest and written by the group Root and its creator; its first version is published.
 */
@RequestMapping("/publish/createDataset.htm")
@Controller("createDatasetController")
public class CreateNewDatasetController {

	/** View. */
	private static final String FORM_VIEW = "/publish/createDataset";

	private static final String REDIRECT_URL = "/browse/viewDataset.htm";

	private static final String COMMAND_NAME = "command";

	private static final String PARENT_DATASET_ID = "parentDatasetId";

	private static final String DATASET_ID = "datasetId";

	private static final String VERSION_LABEL = "1";

	private static final String VERSION_COMMENT = "Created in the collection form";

	private final DatasetFactory datasetFactory;

	private final MetadataService metadataService;

	private final RuntimeUserService runtimeUserService;

	private final AccountService accountService;

	private final AuthorizationUtils authorizationUtils;

	private final CreateNewDatasetValidator validator;

	@Autowired
	public CreateNewDatasetController(@Qualifier("datasetFactory") final DatasetFactory datasetFactory, //
			@Qualifier("metadataService") final MetadataService metadataService, //
			@Qualifier("runtimeUserService") final RuntimeUserService runtimeUserService, //
			@Qualifier("accountService") final AccountService accountService, //
			@Qualifier("authorizationUtils") final AuthorizationUtils authorizationUtils, //
			final CreateNewDatasetValidator validator) {
		this.datasetFactory = datasetFactory;
		this.metadataService = metadataService;
		this.runtimeUserService = runtimeUserService;
		this.accountService = accountService;
		this.authorizationUtils = authorizationUtils;
		this.validator = validator;
	}

	@ModelAttribute(COMMAND_NAME)
	public CreateNewDatasetCommand populateModel(
			@RequestParam(value = PARENT_DATASET_ID, required = false) final String parentDatasetId) {
		final CreateNewDatasetCommand command = new CreateNewDatasetCommand();
		command.setParentDatasetId(parentDatasetId);
		return command;
	}

	@RequestMapping(method = RequestMethod.GET)
	public ModelAndView setupForm(@ModelAttribute(COMMAND_NAME) final CreateNewDatasetCommand command) {
		return new ModelAndView(FORM_VIEW, "parentDataset", getWritableParent(command));
	}

	@RequestMapping(method = RequestMethod.POST)
	public ModelAndView onSubmit(@ModelAttribute(COMMAND_NAME) final CreateNewDatasetCommand command,
			final BindingResult result) {
		final DatasetImpl parent = getWritableParent(command);
		validator.validate(command, result);
		if (result.hasErrors()) {
			return new ModelAndView(FORM_VIEW, "parentDataset", parent);
		}

		final DatasetImpl dataset = newCollection(command.getDatasetName().trim(),
				command.getDatasetPersistentIdentifier().trim(), parent != null ? parent : metadataService.getGateway());
		if (StringUtils.hasText(command.getDatasetDescription())) {
			dataset.setDescription(command.getDatasetDescription());
		}
		metadataService.storeDataset(dataset);

		final Map<String, String> pars = new HashMap<String, String>();
		pars.put(DATASET_ID, dataset.getIdentifier().toString());
		return new ModelAndView(new RedirectView(REDIRECT_URL, true), pars);
	}

	/**
	 * A new collection of the signed-in user in the container, not yet stored, made as this form makes
	 * it.
	 */
	public DatasetImpl newCollection(final String name, final String persistentIdentifier,
			final DatasetContainer container) {
		return newCollection(runtimeUserService.getUser(), name, persistentIdentifier, container);
	}

	/**
	 * A new collection of the user in the container (or, when null, in none yet), not yet stored,
	 * made as this form makes it.
	 */
	public DatasetImpl newCollection(final User user, final String name, final String persistentIdentifier,
			final DatasetContainer container) {
		final DatasetImpl dataset = (DatasetImpl) datasetFactory.createDataset(name, persistentIdentifier,
				metadataService.getGateway(), user, VERSION_LABEL, VERSION_COMMENT, new Date());
		dataset.addPermission(accountService.getGroup("Guest"), Operation.READ);
		dataset.addPermission(accountService.getGroup("Root"), Operation.WRITE);
		dataset.addPermission(user, Operation.WRITE);
		dataset.getCurrentDatasetVersion().publish();
		if (container != null) {
			container.addChildDataset(dataset);
		}
		return dataset;
	}

	/**
	 * @return the parent collection, which the user may write, or null (top level) when the user is
	 *         an administrator of the group Root
	 */
	private DatasetImpl getWritableParent(final CreateNewDatasetCommand command) {
		if (!StringUtils.hasText(command.getParentDatasetId())) {
			SecurityControllersUtils.checkAdminRole(runtimeUserService.getUser(), accountService.getGroup("Root"));
			return null;
		}
		final DatasetImpl parent = metadataService.getDataset(new UUID(command.getParentDatasetId()));
		Assert.notNull(parent, new StringBuilder("Cannot load dataset with id=").append(command.getParentDatasetId())
				.toString());
		authorizationUtils.authorizeForWrite(parent);
		return parent;
	}

}
