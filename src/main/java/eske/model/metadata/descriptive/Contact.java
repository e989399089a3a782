/*
 * Describes a person linked to Datasets under a ContactType, with names, email, a contact URI and
 * an optional User. ContactImpl stores each association in a multimap keyed by type.
 */
package eske.model.metadata.descriptive;

import eske.model.RDFresource;
import eske.model.metadata.Dataset;
import eske.model.security.User;

import java.net.URI;
import java.util.Collection;

public interface Contact extends RDFresource {

	/**
	 * The same Dataset may be held under several types, and it then appears once per type in
	 * getAssociatedDatasets.
	 */
	public abstract void associateToDataset(ContactType contactType,
			Dataset dataset);

	public abstract void disassociateFromDataset(ContactType contactType,
			Dataset dataset);

	public abstract String getFirstName();

	public abstract void setFirstName(String firstName);

	public abstract URI getContactURI();

	public abstract void setContactURI(URI contactURI);

	public abstract String getEmail();

	public abstract void setEmail(String email);

	public abstract Collection<Dataset> getAssociatedDatasets();

	/**
	 * ContactImpl returns an empty list when no Dataset is held under this type.
	 */
	public abstract Collection<Dataset> getAssociatedDatasetsOfContactType(
			ContactType type);

	public abstract String getRdfId();

	public abstract String getLastName();

	public abstract void setLastName(String lastName);

	/**
	 * @return the middleName
	 */
	public abstract String getMiddleName();

	public abstract void setMiddleName(String middleName);

	public abstract User getUser();

	public abstract void setUser(User user);

}
