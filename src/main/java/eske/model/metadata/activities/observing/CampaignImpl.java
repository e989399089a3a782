/*
 * Campaign activity: both constructors pass ActivityType.CAMPAIGN, so the RDF id inherited from
 * ActivityImpl combines CAMPAIGN with the name and differs from a same-named experiment's.
 */
package eske.model.metadata.activities.observing;

import eske.model.RDFresource;
import eske.model.metadata.activities.ActivityImpl;
import eske.model.metadata.activities.ActivityType;

import java.io.Serializable;

/**
 * Represents an observing campaign.
 */
public class CampaignImpl extends ActivityImpl implements RDFresource {

	private static final long serialVersionUID = 1L;

	/**
	 * Default constructor (for Hibernate).
	 */
	protected CampaignImpl() {
		super(ActivityType.CAMPAIGN);
	}

	/**
	 * Constructor creating a campaign.
	 */
	public CampaignImpl(Serializable identifier, Serializable version, String name) {
		// The name is stored here; description stays null until setDescription is called.
		super(ActivityType.CAMPAIGN, identifier, version, name);
	}

}
