package eske.service.workspace.impl.spring;

import eske.model.workspace.DataTransferItem;
import eske.model.workspace.DataTransferRequest;
import eske.model.workspace.DataTransferRequestStatus;
import eske.service.workspace.api.StorageEvent;
import eske.service.workspace.api.StorageEventListener;
import eske.service.workspace.api.StorageResourceControl;

import gov.lbl.srm.StorageResourceManager.TReturnStatus;
import gov.lbl.srm.StorageResourceManager.TStatusCode;
import gov.lbl.srm.client.exception.SRMClientException;
import gov.lbl.srm.client.wsdl.FileStatus;
import gov.lbl.srm.client.wsdl.SRMRequest;
import gov.lbl.srm.client.wsdl.SRMRequestStatus;
import gov.lbl.srm.client.wsdl.SRMServer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Drives an SRM client to stage and control transfer urls.
 */

public class BestmanStorageResourceControl implements StorageResourceControl {

	private String serviceURL = null;
	/**
	 * Created on first use and then shared by every request. serviceURL, proxyFile, logPath,
	 * logConfig and debug must be set before that first call; later changes do not reach the
	 * existing server.
	 */
	private SRMServer server = null;
	private String logPath = null;
	private String logConfig = null;
	private String proxyFile = null;

	private boolean debug = false;

	// Base uri for transfer targets, For bestman this is gsiftp but we will
	// work with it as http for the portal
	// and this should map 1:1 (hopefully)
	private String transferBaseURI = "gsiftp://dataportal//home/srm/bestman.aux/cache/";

	// For bestman this is typically TDSatNCAR
	private String accessCapability = "TDSatNCAR";

	// For bestman this is typically srm
	private String accessPathInfo = "srm";

	/**
	 * Each pinned item is exposed once per name in this list. Until init() runs the list is empty
	 * and no itemExposed events fire.
	 */
	private ArrayList<String> capabilityNameList = new ArrayList<String>();

	// A list of storage request event listeners
	private HashSet<StorageEventListener> listeners = new HashSet<StorageEventListener>();

	private SRMServer getSRMServer() throws SRMClientException, Exception {
		if (this.server == null) {
			SRMServer newServer = new SRMServer(proxyFile, logPath, logConfig, debug);

			log("BestmanStorageResourceControl<init> surl: " + serviceURL);
			newServer.connect(serviceURL);
			server = newServer;
		}
		return server;
	}

	/**
	 * Calling this twice adds the name twice, which doubles every itemExposed notification.
	 */
	public void init() {
		// TODO remove this hard coding
		capabilityNameList.add("DISKatNCAR");

	}

	// purpose of DataTransferRequest is to stage over a set of items, and any
	// items operation (cancel, release, extend)
	// affects the whole group.
	public boolean submit(DataTransferRequest request) {
		// The request is ACTIVE before the server is contacted and becomes ERROR on any exception.
		// The method returns true either way, so callers must read the status.
		request.setStatus(DataTransferRequestStatus.ACTIVE);
		String storageInfo = "for:source,login:apache";
		try {
			SRMServer server = getSRMServer();
			if (server != null) {

				SRMRequest srmRequest = new SRMRequest();
				srmRequest.setSRMServer(server);
				srmRequest.setStorageSystemInfo(storageInfo);

				srmRequest.setRequestType("get");

				// need to convert set to array
				Set<DataTransferItem> items = request.getItems();
				String[] sourceURLArray = new String[items.size()];
				int i = 0;
				String surl = null;
				for (DataTransferItem item : items) {
					// Items are identified by their source access URI string. checkRequest looks
					// up file statuses by the same string, so both must be built identically.
					surl = item.getSource().getAccessURI().toString();
					sourceURLArray[i++] = surl;
				}
				srmRequest.addFiles(sourceURLArray, null, null);

				srmRequest.submit();

				// The request token is stored as the subsystem id. update, release and cancel
				// rebuild the SRM request from it alone.
				request.setSubsystemId(srmRequest.getRequestToken());

			}
		} catch (SRMClientException e) {
			request.setStatus(DataTransferRequestStatus.ERROR);
			log("SRMClientException: " + e);
			e.printStackTrace();
		} catch (Exception e) {
			request.setStatus(DataTransferRequestStatus.ERROR);
			log("SRMClientException: " + e);
			e.printStackTrace();
		}

		return true;
	}

	public boolean update(DataTransferRequest request) {
		log("BestmanStorageResourceControl.update()");
		return checkRequest(request);
	}

	/**
	 * checkRequest returns true even when polling throws, so every request in the list comes back.
	 */
	public Collection<DataTransferRequest> update(Collection<DataTransferRequest> requestList) {
		log("BestmanStorageResourceControl.update()");
		Collection<DataTransferRequest> updated = new ArrayList<DataTransferRequest>();
		for (DataTransferRequest request : requestList) {
			if (checkRequest(request)) {
				updated.add(request);
			}
		}
		return updated;
	}

	/**
	 * On success the request and all its items become EXPIRED. If the server call throws, statuses
	 * are left as they were, and true is returned in both cases.
	 */
	public boolean release(DataTransferRequest request) {
		try {
			SRMRequest srmRequest = getSRMRequest(request);
			srmRequest.releaseFiles(null);
			request.setStatus(DataTransferRequestStatus.EXPIRED);
			request.setStopTime(new Date());
			Set<DataTransferItem> items = request.getItems();
			for (DataTransferItem requestItem : items) {
				requestItem.setStatus(DataTransferRequestStatus.EXPIRED);
			}
			return true;
		} catch (Exception e) {

		}
		return true;
	}

	/**
	 * Releasing one item releases the whole request, because items are staged and released as a
	 * group.
	 */
	public boolean release(DataTransferRequest request, DataTransferItem item) {
		return release(request);
	}

	/**
	 * Always returns false; callers learn the outcome from the ABORTED status.
	 */
	public boolean cancel(DataTransferRequest request) {
		try {
			SRMRequest srmRequest = getSRMRequest(request);
			srmRequest.abortRequest();
			request.setStatus(DataTransferRequestStatus.ABORTED);
			request.setStopTime(new Date());
			Set<DataTransferItem> items = request.getItems();
			for (DataTransferItem requestItem : items) {
				requestItem.setStatus(DataTransferRequestStatus.ABORTED);
			}
			return false;
		} catch (Exception e) {

		}
		return false;
	}

	public boolean cancel(DataTransferRequest request, DataTransferItem item) {
		return false;
	}

	public boolean extendLifetime(DataTransferRequest request) {
		return false;
	}

	// private methods

	//
	// see if status has updated for a data transfer item
	//
	private boolean checkRequest(DataTransferRequest request) {
		boolean update = false;

		try {
			SRMRequest srmRequest = getSRMRequest(request);
			srmRequest.checkStatus();

			// first update the overall status
			SRMRequestStatus requestStatus = srmRequest.getStatus();
			TReturnStatus returnStatus = requestStatus.getReturnStatus();
			TStatusCode statusCode = returnStatus.getStatusCode();
			// The overall status is mapped first, then each item. The SUCCESS and ABORTED branches
			// compare against the current status, so the stop time and completion event are set
			// only on the first poll that sees the change.
			if (statusCode == TStatusCode.SRM_REQUEST_INPROGRESS
					|| statusCode == TStatusCode.SRM_REQUEST_QUEUED) {
				request.setStatus(DataTransferRequestStatus.ACTIVE);
			} else if (statusCode == TStatusCode.SRM_SUCCESS
					|| statusCode == TStatusCode.SRM_PARTIAL_SUCCESS) {
				// TODO decide if this is correct mapping for partial
				// success.
				if (request.getStatus() != DataTransferRequestStatus.SUCCESS
						&& request.getStatus() != DataTransferRequestStatus.EXPIRED) {
					request.setStatus(DataTransferRequestStatus.SUCCESS);
					request.setStopTime(new Date());
					fireCompletion(request);
				}
			} else if (statusCode == TStatusCode.SRM_ABORTED) {
				if (request.getStatus() != DataTransferRequestStatus.ABORTED) {
					request.setStatus(DataTransferRequestStatus.ABORTED);
					request.setStopTime(new Date());
				}
			} else if (statusCode == TStatusCode.SRM_INVALID_REQUEST) {
				// An invalid request returns early. All items become ERROR without their file
				// statuses being consulted.
				boolean first = request.getStatus() != DataTransferRequestStatus.ERROR;
				request.setStatus(DataTransferRequestStatus.ERROR);
				if (first) {
					request.setStopTime(new Date());
				}
				for (DataTransferItem item : request.getItems()) {
					item.setStatus(DataTransferRequestStatus.ERROR);
				}
				request.setLastUpdate(new Date());
				if (first) {
					fireCompletion(request);
				}
				return true;
			} else if (request.getStatus() != DataTransferRequestStatus.ERROR) {
				request.setStatus(DataTransferRequestStatus.ERROR);
				request.setStopTime(new Date());
				fireCompletion(request);
			}

			request.setLastUpdate(new Date());

			// now update all transfer items
			int activeCount = 0;
			int pinnedCount = 0;
			int itemCount = 0;
			for (DataTransferItem item : request.getItems()) {
				// An item missing from the file status map becomes ERROR and is not counted in
				// itemCount.
				FileStatus fileStatus = (FileStatus) requestStatus.getFileStatuses().get(
						item.getSource().getAccessURI().toString());
				if (fileStatus != null) {
					TReturnStatus fileReturnStatus = fileStatus.getStatus();
					TStatusCode fileStatusCode = fileReturnStatus.getStatusCode();
					log("Transfer File: " + item.getSource().getAccessURI().toString());
					log("Status: " + fileStatusCode);
					if (fileStatusCode == TStatusCode.SRM_REQUEST_INPROGRESS
							|| fileStatusCode == TStatusCode.SRM_REQUEST_QUEUED) {
						if (item.getStatus() != DataTransferRequestStatus.ACTIVE) {
							item.setStatus(DataTransferRequestStatus.ACTIVE);
						}
						activeCount++;
					} else if (fileStatusCode == TStatusCode.SRM_FILE_PINNED) {
						// exposeItem runs only on the transition into SUCCESS, so repeated polls
						// of a pinned item do not expose it again.
						if (item.getStatus() != DataTransferRequestStatus.SUCCESS) {
							item.setStatus(DataTransferRequestStatus.SUCCESS);

							// ok this is where we generate a StorageEvent so
							// the portal can put something on
							// the local filestore
							// convert URI $CAPABILITY_PATH to a filename that
							// we can deliver over http.

							exposeItem(request, item, fileStatus.getTransferSURL().toString());
						}
						pinnedCount++;
					} else if (fileStatusCode == TStatusCode.SRM_FILE_LIFETIME_EXPIRED
							|| fileStatusCode == TStatusCode.SRM_RELEASED) {
						if (item.getStatus() != DataTransferRequestStatus.EXPIRED) {
							item.setStatus(DataTransferRequestStatus.EXPIRED);
						}
					} else {
						if (item.getStatus() != DataTransferRequestStatus.ERROR) {
							item.setStatus(DataTransferRequestStatus.ERROR);
						}
					}
					itemCount++;
				} else {
					item.setStatus(DataTransferRequestStatus.ERROR);
				}
			}

			// check if we need to mark the overall transfer as EXPIRED.
			if (itemCount > 0 && activeCount == 0 && pinnedCount == 0
					&& request.getStatus() == DataTransferRequestStatus.SUCCESS) {
				request.setStatus(DataTransferRequestStatus.EXPIRED);
			}

			// these error conditions are written as the outcome of an
			// Exception
			// but fall through to update the Request object
		} catch (SRMClientException sce) {
			sce.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable t) {
			t.printStackTrace();
		}
		update = true;
		log("BestmanStorageResourceControl % complete: " + request.getPercentComplete());
		log("BestmanStorageResourceControl frac complete: " + request.getFractionComplete());
		return update;
	}

	/**
	 * Returns null when there is no server. Each call builds a fresh SRMRequest holding only the
	 * stored token.
	 */
	private SRMRequest getSRMRequest(DataTransferRequest request) throws SRMClientException,
			Exception {
		SRMServer server = getSRMServer();
		log("getSRMRequest server: " + server);
		SRMRequest srmRequest = null;
		if (server != null) {
			srmRequest = new SRMRequest();
			srmRequest.setSRMServer(server);
			srmRequest.setRequestToken(request.getSubsystemId());
		}
		log("getSRMRequest request: " + srmRequest);

		return srmRequest;
	}

	private void fireCompletion(DataTransferRequest request) {
		log("BestmanStorageResourceControl.fireCompletion() SEND USER EMAIL TODO");
		// Listeners are held in a HashSet, so notification order is unspecified and a listener
		// added twice is notified once.
		for (StorageEventListener listener : listeners) {
			// null params because we are dealing with request
			listener.requestCompleted(new StorageEvent(request, null, null, null));
		}
	}

	private void exposeItem(DataTransferRequest request, DataTransferItem item, String uriString) {
		// Build list of event and notify.
		// get the $CAPABILITY_PATH, this is a workspace uuid
		// this is where we make a StorageEvent which is handled by the user
		// portal
		// to place new things in the filestore

		// $(CAPABILITY_PATH) and $(PATH_INFO)
		// ex: gsiftp://hostname.example/dir1/

		String fullPath = uriString;

		int idx = uriString.indexOf(transferBaseURI);
		if (idx != -1) {
			fullPath = uriString.substring(idx + transferBaseURI.length());
		}
		for (String capabilityName : capabilityNameList) {
			// now add a Storage Event for each capability (would something be a
			// member of DISKatUCAR, TDSatNCAR?)
			StorageEvent event = new StorageEvent(request, item, capabilityName, fullPath);
			for (StorageEventListener listener : listeners) {
				listener.itemExposed(event);
			}
			log("BestmanStorageResourceControl.exposeItem() event: " + event);
		}
	}

	// **** private sort of utilities

	// logging is disabled; messages are discarded
	private void log(String s) {
	}

	// **** Bean Properties

	public String getServiceURL() {
		return serviceURL;
	}

	public void setServiceURL(String serviceURL) {
		this.serviceURL = serviceURL;
	}

	public String getProxyFile() {
		return proxyFile;
	}

	public void setProxyFile(String proxyFile) {
		this.proxyFile = proxyFile;
	}

	public String getLogPath() {
		return logPath;
	}

	public void setLogPath(String logPath) {
		this.logPath = logPath;
	}

	public String getLogConfig() {
		return logConfig;
	}

	public void setLogConfig(String logConfig) {
		this.logConfig = logConfig;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	// **** support for storage event listeners

	public void addStorageEventListener(StorageEventListener listener) {
		listeners.add(listener);
	}

	public void removeStorageEventListener(StorageEventListener listener) {
		listeners.remove(listener);
	}

	public String getTransferBaseURI() {
		return transferBaseURI;
	}

	/**
	 * Must match the transfer URL text exactly, including any doubled slash, or exposeItem passes
	 * the full URL to listeners.
	 */
	public void setTransferBaseURI(String transferBaseURI) {
		this.transferBaseURI = transferBaseURI;
	}

	public String getAccessCapability() {
		return accessCapability;
	}

	public void setAccessCapability(String accessCapability) {
		this.accessCapability = accessCapability;
	}

	public String getAccessPathInfo() {
		return accessPathInfo;
	}

	public void setAccessPathInfo(String accessPathInfo) {
		this.accessPathInfo = accessPathInfo;
	}

}
