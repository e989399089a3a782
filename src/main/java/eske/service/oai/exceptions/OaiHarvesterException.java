package eske.service.oai.exceptions;

/**
 * A record harvested from an OAI repository could not be turned into triples.
 */
public class OaiHarvesterException extends Exception {

	private static final long serialVersionUID = 1L;

	public OaiHarvesterException(String message) {
		super(message);
	}

	public OaiHarvesterException(String message, Throwable cause) {
		super(message, cause);
	}
}
