package eske.model.metadata.activities;

/**
 * The kinds of activity a dataset can be associated with. A dataset holds at most one activity
 * of each type.
 */
public enum ActivityType {

	/** An umbrella project (see {@link eske.model.metadata.activities.project.Project Project}). */
	PROJECT,

	/** A modeling experiment. */
	EXPERIMENT,

	/** An ensemble of model runs. */
	ENSEMBLE,

	/** An observing campaign. */
	CAMPAIGN

}
