package eske.metadata.harvest.thredds.handlers;

import eske.dao.metadata.api.DataAccessRepository;
import eske.metadata.complete.PublishingResult;
import eske.model.metadata.dataaccess.DataAccessCapability;
import eske.model.metadata.dataaccess.DataAccessCapabilityType;
import eske.model.metadata.dataaccess.FileAccessPoint;
import eske.model.metadata.dataaccess.StorageType;
import eske.model.metadata.dataaccess.factory.DataAccessCapabilityFactory;
import eske.model.metadata.dataaccess.factory.DataAccessCapabilityTypeFactory;
import eske.model.metadata.dataaccess.factory.FileAccessPointFactory;
import eske.model.metadata.inventory.LogicalFile;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import thredds.catalog.InvAccess;
import thredds.catalog.InvDataset;
import thredds.catalog.InvService;

/**
 * Gives a logical file one file access point per THREDDS access of its dataset. Each THREDDS
 * service is a data access capability of the same name and base URI (the service base resolved
 * against the catalog); its type is named after the service type, mapped through
 * {@link #setCapabilityTypeNames(Map)} (e.g. HTTPServer to "TDS"). Capabilities and types not yet
 * stored are created. The access point's path is the directory part of the access's URL path.
 * <p>
 * Counts what it handled in static statistics, which add up over all publishing in the JVM.
 */
public class BasicAccessPointHandler implements FileMetadataHandler {

	private static final Log LOG = LogFactory.getLog(BasicAccessPointHandler.class);

	/** names of the THREDDS services that gave access points */
	public static final Set<String> serviceNameSet = Collections.synchronizedSet(new TreeSet<String>());
	/** file access points created */
	public static volatile int fileAccessPointCount;
	/** logical files handled */
	public static volatile int logicalFileCount;
	/** logical files of size 0 (the catalog gave no size) */
	public static volatile int sizeZeroCount;

	private final DataAccessRepository dataAccessRepository;
	private final DataAccessCapabilityFactory dataAccessCapabilityFactory;
	private final DataAccessCapabilityTypeFactory dataAccessCapabilityTypeFactory;
	private final FileAccessPointFactory fileAccessPointFactory;
	private Map<String, String> capabilityTypeNames = new HashMap<String, String>();

	public BasicAccessPointHandler(DataAccessRepository dataAccessRepository,
			DataAccessCapabilityFactory dataAccessCapabilityFactory,
			DataAccessCapabilityTypeFactory dataAccessCapabilityTypeFactory, FileAccessPointFactory fileAccessPointFactory) {
		this.dataAccessRepository = dataAccessRepository;
		this.dataAccessCapabilityFactory = dataAccessCapabilityFactory;
		this.dataAccessCapabilityTypeFactory = dataAccessCapabilityTypeFactory;
		this.fileAccessPointFactory = fileAccessPointFactory;
	}

	public void process(InvDataset threddsDataset, LogicalFile logicalFile, PublishingResult publishingResult) {
		count(logicalFile);
		// types created for this file, not yet stored, so not yet found by the repository
		Map<String, DataAccessCapabilityType> newTypes = new HashMap<String, DataAccessCapabilityType>();
		for (InvAccess access : threddsDataset.getAccess()) {
			InvService service = access.getService();
			try {
				DataAccessCapability capability = findOrCreateCapability(service,
						threddsDataset.getParentCatalog().resolveUri(service.getBase()), newTypes);
				FileAccessPoint fileAccessPoint = fileAccessPointFactory.createFileAccessPoint(logicalFile,
						directoryOf(access.getUrlPath()), capability, StorageType.PERMANENT);
				logicalFile.addFileAccessPoint(fileAccessPoint);
				LOG.debug("File access point: " + fileAccessPoint);
				count(service);
			} catch (URISyntaxException e) {
				publishingResult.rejectValue("fileAccessPoints", "publishing.invalid_access",
						"Invalid access to " + logicalFile.getName() + " through service " + service.getName() + ": "
								+ e.getMessage());
			}
		}
	}

	private DataAccessCapability findOrCreateCapability(InvService service, URI baseURI,
			Map<String, DataAccessCapabilityType> newTypes) {
		String typeName = capabilityTypeNameOf(service);
		DataAccessCapability capability = dataAccessRepository.findDataAccessCapabilityBy(service.getName(), baseURI,
				typeName);
		if (capability == null) {
			DataAccessCapabilityType type = newTypes.get(typeName);
			if (type == null) {
				type = dataAccessRepository.findDataAccessCapabilityTypeBy(typeName);
			}
			if (type == null) {
				type = dataAccessCapabilityTypeFactory.createDataAccessCapabilityType(typeName);
				newTypes.put(typeName, type);
			}
			capability = dataAccessCapabilityFactory.createDataAccessCapability(service.getName(), baseURI, type,
					"THREDDS service " + service.getName() + " (" + service.getServiceType() + ")");
			LOG.info("New data access capability: " + capability);
		}
		return capability;
	}

	private String capabilityTypeNameOf(InvService service) {
		String serviceType = String.valueOf(service.getServiceType());
		String typeName = capabilityTypeNames.get(serviceType);
		return (typeName == null) ? serviceType : typeName;
	}

	/**
	 * "run1/f1.nc" gives "run1/", "f1.nc" gives null.
	 */
	private static URI directoryOf(String urlPath) throws URISyntaxException {
		if (urlPath == null || urlPath.lastIndexOf('/') < 0) {
			return null;
		}
		return new URI(null, null, urlPath.substring(0, urlPath.lastIndexOf('/') + 1), null);
	}

	private static synchronized void count(LogicalFile logicalFile) {
		logicalFileCount++;
		if (logicalFile.getSize() == null || logicalFile.getSize().longValue() == 0L) {
			sizeZeroCount++;
		}
	}

	private static synchronized void count(InvService service) {
		fileAccessPointCount++;
		serviceNameSet.add(service.getName());
	}

	/**
	 * Capability type names by THREDDS service type; a service type not mapped is its own type
	 * name.
	 */
	public void setCapabilityTypeNames(Map<String, String> capabilityTypeNames) {
		this.capabilityTypeNames = capabilityTypeNames;
	}
}
