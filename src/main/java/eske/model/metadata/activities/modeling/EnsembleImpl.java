package eske.model.metadata.activities.modeling;

import eske.model.RDFresource;
import eske.model.metadata.activities.ActivityImpl;
import eske.model.metadata.activities.ActivityType;

import java.io.Serializable;

/**
 * Represents an ensemble of model runs.
 */
public class EnsembleImpl extends ActivityImpl implements Ensemble, RDFresource {

	private static final long serialVersionUID = 1L;

	/**
	 * Default constructor (for Hibernate).
	 */
	protected EnsembleImpl() {
		super(ActivityType.ENSEMBLE);
	}

	/**
	 * Constructor creating an ensemble.
	 */
	public EnsembleImpl(Serializable identifier, Serializable version, String name) {
		super(ActivityType.ENSEMBLE, identifier, version, name);
	}

}
