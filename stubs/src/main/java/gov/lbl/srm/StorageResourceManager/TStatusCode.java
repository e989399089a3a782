// Stand-in for gov.lbl.srm.StorageResourceManager.TStatusCode of the LBL SRM client library (BeStMan),
// which no package registry serves: the SRM v2.2 status codes that eske's BestmanStorageResourceControl
// reads, and the two the local stand-in server also reports (SRM_FAILURE, SRM_INVALID_PATH).
package gov.lbl.srm.StorageResourceManager;

/**
 * Status of an SRM request or of one file of it. Codes are compared by identity.
 */
public enum TStatusCode {
    SRM_SUCCESS,
    SRM_FAILURE,
    SRM_PARTIAL_SUCCESS,
    SRM_REQUEST_QUEUED,
    SRM_REQUEST_INPROGRESS,
    SRM_ABORTED,
    SRM_INVALID_REQUEST,
    SRM_INVALID_PATH,
    SRM_FILE_PINNED,
    SRM_FILE_LIFETIME_EXPIRED,
    SRM_RELEASED
}
