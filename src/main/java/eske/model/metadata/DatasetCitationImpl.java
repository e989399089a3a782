/*
 * Holds the citation for one descriptive metadata record as a persistable child entity, built from
 * an identifier, the owning metadata and a title. Plain getters and setters hold six citation
 * fields, all of which may be null. Equality and hashing use only these six fields, not the
 * identifier or owner, so two citations with the same details are equal even when they belong to
 * different metadata records.
 */
package eske.model.metadata;

import eske.model.AbstractPersistableIdentifiableChild;
import eske.model.metadata.descriptive.Contact;
import eske.model.metadata.descriptive.DescriptiveMetadata;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Dataset citation.
 *
 */
public class DatasetCitationImpl extends AbstractPersistableIdentifiableChild implements DatasetCitation {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Protected no-args constructor; it sets no title, so the six citation fields all start null.
	 */
	protected DatasetCitationImpl() {}
	
	/**
	 * Constructor for new dataset citations.
	 * Requires both an identifier (for use in the id field) and a DescriptiveMetadata instance to be
	 * associated with this DatasetCitation.
	 * 
	 * @param identifier The identifier used for the id field of this DatasetCitation
	 * @param datasetMd The DescriptiveMetadata this DatasetCitation is for.
	 * @param title A Title for this DatasetCitation.
	 */
	public DatasetCitationImpl(Serializable identifier, DescriptiveMetadata datasetMd, String title){
		super(identifier, datasetMd);
		this.setDatasetTitle(title);
	}
	
	private String datasetTitle;
	private Contact creator;
	private Date releaseDate;
	private String publicationPlace;
	private Contact publisher;
	private String citationVersion;

	public String getDatasetTitle() {return datasetTitle;}
	public void setDatasetTitle(String datasetTitle) {
		this.datasetTitle = datasetTitle;
	}
	
	public Contact getCreator() {return creator;}
	public void setCreator(Contact creator) {this.creator = creator;}
	
	public Date getReleaseDate() {return releaseDate;}
	public void setReleaseDate(Date releaseDate) {this.releaseDate = releaseDate;}
	
	public String getPublicationPlace() {return publicationPlace;}
	public void setPublicationPlace(String publicationPlace) {
		this.publicationPlace = publicationPlace;
	}
	
	public Contact getPublisher() {return publisher;}
	public void setPublisher(Contact publisher) {this.publisher = publisher;}
	
	public String getCitationVersion() {return citationVersion;}
	public void setCitationVersion(String version) {this.citationVersion = version;}

	/**
	 * Returns the base class's internal identifier as a plain Serializable, with no cast to a
	 * narrower type.
	 */
	public Serializable getIdentifier() {
		return super.getInternalIdentifier();
	}
	
	// hashCode and equals
	@Override
	public int hashCode() {
		// Hashes the same six fields that equals compares, so equal citations give equal hash
		// codes; changing a field after the citation is put in a hash set changes its hash.
		HashCodeBuilder hcb = new HashCodeBuilder();
		hcb.append(this.getCitationVersion());
		hcb.append(this.getCreator());
		hcb.append(this.getDatasetTitle());
		hcb.append(this.getPublicationPlace());
		hcb.append(this.getPublisher());
		hcb.append(this.getReleaseDate());
		return hcb.toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so a subclass instance never equals a
		// DatasetCitationImpl, even with identical fields.
		if (getClass() != obj.getClass())
			return false;
		DatasetCitationImpl other = (DatasetCitationImpl) obj;
		EqualsBuilder eqb = new EqualsBuilder();
		// Each field is compared null-safely, so two citations whose six fields are all null are
		// equal; creator and publisher use the Contact's own equals.
		eqb.append(this.getCitationVersion(), other.getCitationVersion());
		eqb.append(this.getCreator(), other.getCreator());
		eqb.append(this.getDatasetTitle(), other.getDatasetTitle());
		eqb.append(this.getPublicationPlace(), other.getPublicationPlace());
		eqb.append(this.getPublisher(), other.getPublisher());
		eqb.append(this.getReleaseDate(), other.getReleaseDate());
		return eqb.isEquals();
	}
}
