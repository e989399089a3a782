package eske.model.metadata.activities.modeling;

import eske.model.metadata.activities.Activity;

/**
 * Represents a modeling experiment, e.g. a CMIP experiment such as "historical" (number 3.2).
 */
public interface Experiment extends Activity {

	/**
	 * Returns the short name of this experiment.
	 * @return the short name of this experiment, e.g. "historical".
	 */
	public String getShortName();

	/**
	 * Returns the experiment number. It is a string since numbers such as "5.4-1" or "6.2a" occur.
	 * @return the experiment number.
	 */
	public String getExperimentNumber();

}
