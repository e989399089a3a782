package eske.model.metadata.curator;

import eske.model.AbstractPersistableEntity;
import eske.model.RDFresource;
import eske.utils.Epoch;

import java.util.Date;

public class Agency
	extends AbstractPersistableEntity
	implements RDFresource {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Name of the agency
	 */
	private String name;
	
	/**
	 * Home page of the agency
	 */
	private String homePage;

	/**
	 * Constructor.
	 * @param name - Name of the agency
	 */
	public Agency(String name) {
		// Passing true creates an identifier for the new agency.
		super(true);
		this.name = name;
	}
	
	protected Agency() {
		super();
	}
		
	public String getName() {
		return this.name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getDescription() { //TODO agency.getDescription()
		return null;
	}

	/* (non-Javadoc)
	 * @see eske.model.RDFresource#getDateUpdated()
	 */
	@Override
	public Date getDateUpdated() {
		return Epoch.getDate(); //TODO use agency date updated?
	}

	/**
	 * Returns the RDF ID for this agency
	 */
	public String getRdfId() {
		// RDF ID is "agency_" plus the lower-cased name with spaces turned into underscores, so
		// "Big Lab" gives "agency_big_lab". A null name throws NullPointerException.
		return new StringBuilder("agency_").append(this.getName().toLowerCase().replaceAll(" ", "_")).toString();
	}

	/**
	 * @return the homePage
	 */
	public String getHomePage() {
		return this.homePage;
	}

	/**
	 * @param homePage the homePage to set
	 */
	public void setHomePage(String homePage) {
		this.homePage = homePage;
	}
	
}
