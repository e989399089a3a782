/*
 * Handles a form that adds files to an existing dataset, either from a directory on the server or
 * from a THREDDS catalog URL. formBackingObject reads the required datasetId parameter, loads that
 * dataset, checks write permission on it and places it in a new AddFilesCommand. The injected
 * AddFilesValidator then checks the bound uri and location type before onSubmit runs. onSubmit
 * starts a publishing job through the local or THREDDS service, looks the job up by its returned
 * key, waits until it is complete, and redirects to the dataset view.
 */
package eske.web.controllers.publish;

import eske.metadata.complete.PublishingOperation;
import eske.metadata.complete.service.PublishingOperationExectionService;
import eske.metadata.harvest.thredds.RemotePublishingWrapper;
import eske.model.metadata.DatasetImpl;
import eske.model.security.Operation;
import eske.model.security.User;
import eske.service.metadata.api.MetadataService;
import eske.service.publishing.api.LocalPublishingService;
import eske.service.security.api.AuthorizationUtils;
import eske.service.security.api.RuntimeUserService;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.safehaus.uuid.UUID;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Controller;
import org.springframework.util.Assert;
import org.springframework.validation.BindException;
import org.springframework.web.bind.ServletRequestBindingException;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;
import org.springframework.web.servlet.view.RedirectView;

/**
 * Controller for adding files.
 * 
 */
@Controller("addFilesController")
public class AddFilesController extends SimpleFormController {

	private final LocalPublishingService localPublishingService;

	/**
	 * Selected by the bean name publishingServiceWrapper, and used only in the THREDDS catalog
	 * branch of onSubmit.
	 */
	private final RemotePublishingWrapper threddsPublishingService;

	private final MetadataService metadataService;

	private final RuntimeUserService runtimeUserService;

	private final PublishingOperationExectionService publishingOperationExecutionService;

	private final AuthorizationUtils authorizationUtils;

	/** Views. */
	private static final String FORM_VIEW = "/publish/addFiles";

	private static final String REDIRECT_URL = "/browse/viewDataset.htm";

	/**
	 * Used both as the request parameter read when building the form and as the redirect
	 * parameter, so the view page receives the dataset id under the same name.
	 */
	private static final String DATASET_ID = "datasetId";

	/** Types of supported files locations. */
	public static final String LOCATION_TYPE_FILE_SYSTEM = "fileSystem";

	/**
	 * Compared with the command's location type in onSubmit and in AddFilesValidator.
	 */
	public static final String LOCATION_TYPE_THREDDS_CATALOG = "threddsCatalog";

	/**
	 * Configures the SimpleFormController base class: the form view, AddFilesCommand as the
	 * command class bound under the name command, and the validator run on submission before
	 * onSubmit.
	 */
	@Autowired
	public AddFilesController( //
			final LocalPublishingService localPublishingService, //
			@Qualifier("publishingServiceWrapper") final RemotePublishingWrapper threddsPublishingService, //
			final MetadataService metadataService, //
			final RuntimeUserService runtimeUserService, //
			final PublishingOperationExectionService publishingOperationExecutionService, //
			final AddFilesValidator validator, //
			final AuthorizationUtils authorizationUtils) {
		this.localPublishingService = localPublishingService;
		this.threddsPublishingService = threddsPublishingService;
		this.runtimeUserService = runtimeUserService;
		this.metadataService = metadataService;
		this.publishingOperationExecutionService = publishingOperationExecutionService;
		this.authorizationUtils = authorizationUtils;
		this.setFormView(FORM_VIEW);
		setCommandClass(AddFilesCommand.class);
		setCommandName("command");
		setValidator(validator);
	}

	/**
	 * Loads the dataset specified in the input param.
	 */
	@Override
	protected Object formBackingObject(final HttpServletRequest request) throws ServletRequestBindingException {

		final AddFilesCommand command = new AddFilesCommand();

		// getRequiredStringParameter throws ServletRequestBindingException when datasetId is
		// absent, so the lookup below is never reached without it.
		final String datasetId = ServletRequestUtils.getRequiredStringParameter(request, DATASET_ID);

		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuilder("Loading dataset id=").append(datasetId).toString());
		}

		// The id string is parsed into a UUID; Spring's Assert throws IllegalArgumentException
		// with the id in its message when no dataset is found.
		final DatasetImpl dataset = this.metadataService.getDataset(new UUID(datasetId));
		Assert.notNull(dataset, new StringBuilder("Cannot load dataset with id=").append(datasetId).toString());

		command.setDataset(dataset);

		// Ensure that the user is allowed to edit the dataset.
		this.authorizationUtils.authorizeForWrite(dataset);

		return command;
	}

	@Override
	protected ModelAndView onSubmit(final HttpServletRequest request, final HttpServletResponse response,
			final Object object, final BindException errors) throws Exception {

		// The command holds the dataset set by formBackingObject, plus the uri, location type and
		// recursive flag bound from the form.
		final AddFilesCommand command = (AddFilesCommand) object;
		final String uri = command.getUri();
		final String locationType = command.getLocationType();
		final DatasetImpl dataset = command.getDataset();
		// The THREDDS service receives this persistent identifier, while the redirect below uses
		// getIdentifier() instead.
		final String datasetId = dataset.getIdentifierOfTypeId().getPersistentIdentifier();
		final Boolean recursive = command.isRecursive();

		// Only the THREDDS branch uses these values: a fixed group name with READ as its
		// permission. The file system branch uses neither.
		final String group = "Guest";
		final String permission = Operation.READ.name();

		final User user = this.runtimeUserService.getUser();
		String operationKey = null;

		if (locationType.equalsIgnoreCase(LOCATION_TYPE_FILE_SYSTEM)) {
			// The uri is treated as a path on the server's file system, and the form's recursive
			// flag is passed on with it.
			final File directory = new File(uri);
			// Start a publishing job for the directory.
			operationKey = this.localPublishingService.publishDirectory(user, dataset, directory, recursive);

		} else if (locationType.equals(LOCATION_TYPE_THREDDS_CATALOG)) {
			// Start a publishing job for the THREDDS catalog into the dataset with the given id.
			operationKey = this.threddsPublishingService.publishThreddsCatalogFromDatasetWithPermission(uri,
					user.getUserName(), datasetId, group, permission);

		} else {
			// Any other location type value, for example ftp, ends the request here before any job
			// is started.
			throw new IllegalArgumentException(new StringBuilder("Invalid files location type: ").append(
					locationType).toString());
		}

		// Both services identify the started job by a key, so a null key stops the request before
		// the operation lookup.
		Assert.notNull(operationKey, "Invalid publishing operation key");

		final PublishingOperation operation = this.publishingOperationExecutionService.getOperationFor(operationKey);

		Assert.notNull(operation, new StringBuilder("Cannot retrieve publishing operation for key=").append(
				operationKey).toString());

		// Block until the publishing operation has completed.
		while (!operation.isComplete()) {
			// The request thread checks isComplete once per second, so the response is held until
			// the job ends; a job taking 3.5 seconds returns after about 4 seconds.
			Thread.sleep(1000);
		}

		final Map<String, String> pars = new HashMap<String, String>();
		// RedirectView appends model entries as query parameters, giving
		// /browse/viewDataset.htm?datasetId= followed by the identifier.
		pars.put(DATASET_ID, command.getDataset().getIdentifier().toString());

		// The true flag makes the redirect URL relative to the web application context.
		return new ModelAndView(new RedirectView(REDIRECT_URL, true), pars);
	}

}
