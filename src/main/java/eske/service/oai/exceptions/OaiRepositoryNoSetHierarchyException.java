package eske.service.oai.exceptions;

/**
 * The repository has no sets to list.
 */
public class OaiRepositoryNoSetHierarchyException extends OaiRepositoryException {

	private static final long serialVersionUID = 1L;

	public OaiRepositoryNoSetHierarchyException(String message) {
		super(NO_SET_HIERARCHY, message);
	}
}
