package eske.service.oai.exceptions;

/**
 * An OAI-PMH request the repository answers with a protocol error: the error code (one of the
 * constants) and its message go into the response's error element.
 */
public class OaiRepositoryException extends Exception {

	private static final long serialVersionUID = 1L;

	public static final String BAD_ARGUMENT = "badArgument";
	public static final String BAD_RESUMPTION_TOKEN = "badResumptionToken";
	public static final String BAD_VERB = "badVerb";
	public static final String CANNOT_DISSEMINATE_FORMAT = "cannotDisseminateFormat";
	public static final String ID_DOES_NOT_EXIST = "idDoesNotExist";
	public static final String NO_RECORDS_MATCH = "noRecordsMatch";
	public static final String NO_SET_HIERARCHY = "noSetHierarchy";

	private final String errorCode;

	public OaiRepositoryException(String errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}
}
