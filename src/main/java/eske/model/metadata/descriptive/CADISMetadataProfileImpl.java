package eske.model.metadata.descriptive;

import eske.model.AbstractPersistableEntity;

import java.util.Date;

/**
 * The CADIS metadata profile of a dataset's descriptive metadata: name, metadata version
 * and the creation and revision dates of the metadata.
 */
public class CADISMetadataProfileImpl extends AbstractPersistableEntity implements CADISMetadataProfile {

	private static final long serialVersionUID = 1L;

	private String name;

	private String metadataVersion;

	private Date creationDate;

	private Date revisionDate;

	protected CADISMetadataProfileImpl() {
	}

	/**
	 * Creates a profile with a new identifier; the other properties start null.
	 */
	public CADISMetadataProfileImpl(String name) {
		super(true);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMetadataVersion() {
		return metadataVersion;
	}

	public void setMetadataVersion(String metadataVersion) {
		this.metadataVersion = metadataVersion;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public Date getRevisionDate() {
		return revisionDate;
	}

	public void setRevisionDate(Date revisionDate) {
		this.revisionDate = revisionDate;
	}
}
