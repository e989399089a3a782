package eske.model.metadata;

import eske.model.AbstractPersistableIdentifiableChild;
import eske.model.metadata.descriptive.DescriptiveMetadata;
import eske.utils.EqualsUtil;

import java.io.Serializable;
import java.net.URI;

import org.apache.commons.lang.ObjectUtils;

/**
 * A related link (text and URI) of a dataset's descriptive metadata. Two links are equal when
 * their URIs are equal, whatever their text or type, so a list holds one link per URI.
 */
public class Link extends AbstractPersistableIdentifiableChild {

	private static final long serialVersionUID = 1L;

	private String text;

	private URI uri;

	/** new links are of UNKNOWN type until set */
	private LinkType type = LinkType.UNKNOWN;

	/**
	 * For Hibernate.
	 */
	protected Link() {
		super();
	}

	public Link(Serializable identifier, DescriptiveMetadata parent, String text, URI uri) {
		super(identifier, parent);
		this.text = text;
		this.uri = uri;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public URI getURI() {
		return uri;
	}

	public void setURI(URI uri) {
		this.uri = uri;
	}

	public LinkType getType() {
		return type;
	}

	public void setType(LinkType type) {
		this.type = type;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Link)) {
			return false;
		}
		return EqualsUtil.areEqual(uri, ((Link) obj).getURI());
	}

	@Override
	public int hashCode() {
		return ObjectUtils.hashCode(uri);
	}

}
