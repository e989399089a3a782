package eske.model.metadata.activities;

/**
 * Represents an activity undertaken to contribute to the creation of datasets,
 * such as a project, an experiment, an ensemble or a campaign.
 */
public interface Activity {

	/**
	 * Returns the type of this activity.
	 * @return the type of this activity.
	 */
	public ActivityType getActivityType();

	/**
	 * Returns the name of this activity.
	 * @return the name of this activity.
	 */
	public String getName();

	/**
	 * Returns the description of this activity.
	 * @return the description of this activity, may be null.
	 */
	public String getDescription();

	/**
	 * Sets the description of this activity.
	 * @param description the description of this activity.
	 */
	public void setDescription(String description);

}
