package eske.service.oai.exceptions;

/**
 * The identifier of the request is unknown to the repository.
 */
public class OaiRepositoryIdDoesNotExistException extends OaiRepositoryException {

	private static final long serialVersionUID = 1L;

	public OaiRepositoryIdDoesNotExistException(String message) {
		super(ID_DOES_NOT_EXIST, message);
	}
}
