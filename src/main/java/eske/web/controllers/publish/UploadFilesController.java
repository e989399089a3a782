/*
 * Serves an upload page for a dataset. A GET shows the form with the directories the dataset may
 * receive files in, and a POST receives a multipart upload, writes the files into the chosen
 * directory and publishes them into the dataset. Allowed directories are the dataset's inherited
 * access points of the "File" capability type whose URI is an existing directory;
 * getValidUploadDirectories produces them for both the form list and the POST check. The POST
 * checks the destination in a fixed order, writes the files, starts a publish operation and polls
 * it every second until it is complete. It then answers with JSON that holds an "error" key on
 * failure and is empty on success.
 */
package eske.web.controllers.publish;

import eske.dao.metadata.api.DataAccessRepository;
import eske.metadata.complete.PublishingOperation;
import eske.metadata.complete.service.PublishingOperationExectionService;
import eske.model.metadata.Dataset;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.dataaccess.DataAccessCapabilityType;
import eske.model.metadata.dataaccess.DatasetAccessPoint;
import eske.model.security.User;
import eske.service.metadata.api.MetadataService;
import eske.service.publishing.api.LocalPublishingService;
import eske.service.security.api.AuthorizationUtils;
import eske.service.security.api.RuntimeUserService;
import eske.web.controllers.security.ValidationUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.simple.JSONObject;
import org.safehaus.uuid.UUID;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.ServletRequestBindingException;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

/**
 * Loads a list of files from the client file system
 * into a {@link Dataset}.  {@link AuthorizationUtils}
 * is used to ensure that only authorized users can
 * write Files to the Dataset.
 * 
 * The uploaded files are then published into the Dataset.
 */
@Controller("uploadFilesController")
public class UploadFilesController { 

	private static final Log LOG = LogFactory.getLog(UploadFilesController.class);
	private final LocalPublishingService localPublishingService;
	private final PublishingOperationExectionService publishingOperationExecutionService;
	private final MetadataService metadataService;
	private final RuntimeUserService runtimeUserService;
	private final AuthorizationUtils authorizationUtils;
	private static String VIEW = "/publish/uploadFiles";
	private static final String DATASET_ID = "datasetId";
	private static final String DATASET = "dataset";	

	public static final String LOCATION_TYPE_FILE_SYSTEM = "fileSystem";
	public static final String LOCATION_TYPE_THREDDS_CATALOG = "threddsCatalog";	
	private static final String VALID_UPLOAD_DIRS = "validUploadDirs";
	private static final String DESTINATION_DIR = "destinationDir";	
	private static final String DATA_ACCESS_CAPABILITY_TYPE_NAME = "File";
	/**
	 * Looked up once, at construction; every directory listing in this controller filters by it.
	 */
	private DataAccessCapabilityType dacType;

	@Autowired
	public UploadFilesController(MetadataService metadataService, DataAccessRepository dataAccessRepository, 
			RuntimeUserService runtimeUserService, AuthorizationUtils authorizationUtils, 
			LocalPublishingService localPublishingService,
			PublishingOperationExectionService publishingOperationExecutionService) {
		this.runtimeUserService = runtimeUserService;
		this.metadataService = metadataService;
		this.authorizationUtils = authorizationUtils;
		this.localPublishingService = localPublishingService;
		this.publishingOperationExecutionService = publishingOperationExecutionService;
		this.dacType = dataAccessRepository.findDataAccessCapabilityTypeBy(DATA_ACCESS_CAPABILITY_TYPE_NAME);
	}

	/**
	 * Initial http GET to load the view
	 * @throws ServletRequestBindingException 
	 */
	@RequestMapping(method = RequestMethod.GET)
	protected ModelAndView init(HttpServletRequest request) throws ServletRequestBindingException {
		String datasetId = ServletRequestUtils.getRequiredStringParameter(request, DATASET_ID);
		ModelMap map = new ModelMap();
		DatasetImpl dataset = metadataService.getDataset(new UUID(datasetId));
		Assert.notNull(dataset, new StringBuilder("Cannot load dataset with id=")
			.append(datasetId).toString());
		map.put(DATASET, dataset);
		
		// The write check runs after the dataset is placed in the model but before directories are
		// listed; a failure aborts the GET.
		authorizationUtils.authorizeForWrite(dataset);	
		
		List<File> uploadDirs = getValidUploadDirectories(dataset);
		map.put(VALID_UPLOAD_DIRS, uploadDirs);
		// With no allowed directory, nothing is pre-filled, and any POST fails the
		// upload-directory check.
		if (uploadDirs.size() > 0) {
			// Pre-populate the destination directory with the first uploadDir
			map.put(DESTINATION_DIR, uploadDirs.get(0).getAbsolutePath());
		}
		// Modify the view for CADIS
		String view = VIEW;
		// The profile name must not be null, or equals throws here.
		if (dataset.getMetadataProfile().getProfileName().equals("CADIS"))
			view = "cadis/publish/uploadFiles";
		return new ModelAndView(view, map);
	}           

	/**
	 * Accepts file uploads from the client.  The files are
	 * written to the validated destination directory and then
	 * published into the Dataset; the result is returned as JSON.
	 */
	@RequestMapping(method = RequestMethod.POST)	
	protected void onSubmit(HttpServletRequest request,                             
			HttpServletResponse response) throws IOException {       

		JSONObject json = new JSONObject();

		try {  
			FileItemFactory factory = new DiskFileItemFactory();          
			// Create a new file upload handler     
			ServletFileUpload upload = new ServletFileUpload(factory);           
			// Parse the request    
			List<FileItem> items = upload.parseRequest(request);
			// Form fields are gathered first so that datasetId and destinationDir are known before
			// any file part is written.
			Map<String,String> postVar = new HashMap<String,String>();
			for (FileItem fileItem : items) {
				if (fileItem.isFormField()) {
					postVar.put(fileItem.getFieldName(), fileItem.getString());
				}    
			}
			if (LOG.isDebugEnabled()) {
				LOG.debug(new StringBuilder("Uploading ")
					.append(items.size()).append(" files").toString());
			}
			// Any exception from here on, including failed assertions and authorization, is caught
			// below and returned as the JSON error message.
			DatasetImpl dataset = metadataService.getDataset(new UUID(postVar.get(DATASET_ID)));		
			Assert.notNull(dataset, new StringBuilder("Cannot load dataset with id=")
				.append(postVar.get(DATASET_ID)).toString());
			authorizationUtils.authorizeForWrite(dataset);
			String destinationDir = postVar.get(DESTINATION_DIR);

			// Make sure that what was entered into destinationDir is valid		
			File destDir = new File(postVar.get(DESTINATION_DIR) + System.getProperty("file.separator"));

			// Checks run in order and only the first failure is reported; for example,
			// "/data/../etc" stops at the ".." check.
			if (!StringUtils.hasText(destinationDir)) {
				json.put("error", "Destination directory cannot be empty");
			} 
			else if (destinationDir.indexOf("..") >= 0) {
				json.put("error", "Destination directory cannot contain '..'");			
			}
			else if (ValidationUtils.isInvalid(destinationDir)) {
				json.put("error", "Destination directory contains invalid characters");		
			}
			else if (!isValidUploadDirectory(dataset, destinationDir)) {
				json.put("error", "Files for this dataset cannot be uploaded to the specified destination directory.");
			}
			else if (destDir.exists() && !destDir.isDirectory()){
				json.put("error", "Specified location is not a directory.");
			}
			else if (destDir.exists() && !destDir.canWrite()) {
				json.put("error", "Destination directory is not writable.");
			}
			else {
				// Missing subdirectories below an allowed directory are created here.
				if (!destDir.exists())
					destDir.mkdirs();
				// Two file parts with the same base name map to one File: the later write replaces
				// the earlier one, and the file appears once in the set.
				Set<File> files = new HashSet<File>();
				for (FileItem fileItem : items) {
					if (!fileItem.isFormField()) {
						//If it is a file field. 
						// Keep only the base name so the client cannot write outside destDir
						File uploadedFile = new File(destDir.getAbsolutePath() + 
								System.getProperty("file.separator") + 
								new File(fileItem.getName()).getName());
						fileItem.write(uploadedFile);
						files.add(uploadedFile);
					}         
				}

				// Publishing runs as the current user and returns a key used to look up the
				// running operation.
				User user = runtimeUserService.getUser();
				String operationKey = localPublishingService.publishFiles(user, dataset, files);
				Assert.notNull(operationKey, "Invalid publishing operation key");
				PublishingOperation operation = publishingOperationExecutionService.getOperationFor(operationKey);
				Assert.notNull(operation, new StringBuilder("Cannot retrieve publishing operation for key=")
						.append(operationKey).toString());
				// Holds the request thread, checking once a second; the response is written only
				// after isComplete() returns true.
				while (!operation.isComplete()) 
					Thread.sleep(1000);
			}
		} catch (Exception e) {
			// Files written before the failure remain on disk, since nothing here removes them.
			json.put("error", e.getMessage());
		} 

		// The JSON is written for every outcome; no-cache keeps the browser from reusing an
		// earlier result.
		response.setContentType("application/json");
		response.setHeader("Cache-Control", "no-cache");
		response.getWriter().write(json.toString());            
	}	              

	/**
	 * Each access URI is treated as a local path; entries that are not existing directories are
	 * dropped, so the list may be empty.
	 */
	private List<File> getValidUploadDirectories(Dataset dataset) {
		Collection<DatasetAccessPoint> daps = dataset.getInheritedAccessPointsForType(dacType);
		List<File> dirs = new ArrayList<File>();
		for (DatasetAccessPoint dap : daps) {
			File file = new File(dap.getAccessURI());
			if (file.isDirectory())
				dirs.add(file);
		}
		return dirs;			
	}

	/**
	 * Accepts the directory itself or any path below it. With base "/data/up" the prefix is
	 * "/data/up/", so "/data/up/x" passes and "/data/upload" fails.
	 */
	private boolean isValidUploadDirectory(Dataset dataset, String path) {
		List<File> uploadDirs = getValidUploadDirectories(dataset);
		Iterator<File> iterator = uploadDirs.iterator();
		while (iterator.hasNext()) {
			File dir = iterator.next();
			String base = dir.getAbsolutePath();
			// The separator is appended only when it is missing, so a sibling such as
			// "/data/upload" cannot match on the shorter name.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			if (path.equals(base) || path.startsWith(prefix))
				return true;
		}
		return false;
	}
}
