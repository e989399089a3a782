package eske.service.oai.harvester;

import org.jdom.Element;
import org.springframework.util.Assert;

/**
 * Represents a record nested in a ListRecords response.
 * 
 * 
 */
public class Record {
	private final Element element;
	private final String identifier;
	private final String datestamp;
	/**
	 * The only field that can change after construction; it stays false until setDeleted is
	 * called.
	 */
	private boolean deleted = false;

	/**
	 * @param element
	 *            the Element representation of this record.
	 * @param identifier
	 *            the identifier for this record
	 * @param datestamp
	 *            the datestamp for this record
	 */
	public Record(Element element, String identifier, String datestamp) {

		// The element may be null, but identifier and datestamp are required. A null for either
		// throws IllegalArgumentException.
		Assert.notNull(identifier, "The identifier cannot be null");
		Assert.notNull(datestamp, "The datestamp cannot be null");

		this.element = element;
		this.identifier = identifier;
		this.datestamp = datestamp;
	}

	public Element getElement() {
		return element;
	}

	public String getIdentifier() {
		return identifier;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public String getDatestamp() {
		return datestamp;
	}
}
