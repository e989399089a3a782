/*
 * Contract for a dataset's citation: title, creator and publisher contacts, release date,
 * publication place and version, each read and written through a paired getter and setter.
 */
package eske.model.metadata;

import eske.model.metadata.descriptive.Contact;

import java.util.Date;

/**
 * Dataset Citation.
 *
 */
public interface DatasetCitation {
	public String getDatasetTitle();

	public void setDatasetTitle(String datasetTitle);

	public Contact getCreator();

	public void setCreator(Contact creator);

	public Date getReleaseDate();

	public void setReleaseDate(Date releaseDate);

	public String getPublicationPlace();

	public void setPublicationPlace(String publicationPlace);

	public Contact getPublisher();

	public void setPublisher(Contact publisher);

	public String getCitationVersion();

	public void setCitationVersion(String version);
	
}
