package eske.model.metadata.activities.modeling;

import eske.model.metadata.activities.Activity;

/**
 * Represents an ensemble of model runs.
 */
public interface Ensemble extends Activity {

}
