package eske.model.metadata.activities;

import eske.model.AbstractPersistableEntity;
import eske.model.RDFresource;
import eske.model.metadata.RdfIdBuilder;
import eske.utils.Epoch;

import java.io.Serializable;
import java.util.Date;

/**
 * Base class of the activities (projects, experiments, ensembles, campaigns). The activity type
 * is fixed by the subclass constructor. Equality is by identifier.
 */
public abstract class ActivityImpl extends AbstractPersistableEntity implements Activity, RDFresource {

	private static final long serialVersionUID = 1L;

	private ActivityType activityType;
	private String name;
	private String description;

	/**
	 * Constructor for Hibernate; identifier and name stay unset.
	 * @param activityType the type of the activity.
	 */
	protected ActivityImpl(ActivityType activityType) {
		super();
		this.activityType = activityType;
	}

	/**
	 * Constructor creating an activity.
	 * @param activityType the type of the activity.
	 * @param identifier the identifier (a UUID).
	 * @param version the version (an Integer), null for a new activity.
	 * @param name the name of the activity.
	 */
	protected ActivityImpl(ActivityType activityType, Serializable identifier, Serializable version, String name) {
		super(identifier, version);
		this.activityType = activityType;
		this.name = name;
	}

	public ActivityType getActivityType() {
		return this.activityType;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Built from the activity type and the name, so activities of different types may share a name.
	 */
	public String getRdfId() {
		return RdfIdBuilder.buildRdfId(this.activityType.name(), this.name);
	}

	/**
	 * No update time is recorded, so this is always the Epoch date.
	 */
	public Date getDateUpdated() {
		return Epoch.getDate();
	}

}
