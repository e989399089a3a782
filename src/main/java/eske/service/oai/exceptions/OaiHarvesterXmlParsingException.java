package eske.service.oai.exceptions;

/**
 * The XML of a harvested record lacks an element it needs or holds a value that cannot be read.
 */
public class OaiHarvesterXmlParsingException extends OaiHarvesterException {

	private static final long serialVersionUID = 1L;

	public OaiHarvesterXmlParsingException(String message) {
		super(message);
	}
}
