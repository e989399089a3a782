package eske.model.metadata.activities.modeling;

import eske.model.RDFresource;
import eske.model.metadata.activities.ActivityImpl;
import eske.model.metadata.activities.ActivityType;

import java.io.Serializable;

/**
 * Represents a modeling experiment. Model components refer to the experiments they were run for.
 */
public class ExperimentImpl extends ActivityImpl implements Experiment, RDFresource {

	private static final long serialVersionUID = 1L;

	private String shortName;
	private String experimentNumber;
	/** Local name of the experiment's ontology URI; experiments are looked up by it. */
	private String uri;

	/**
	 * Default constructor (for Hibernate).
	 */
	protected ExperimentImpl() {
		super(ActivityType.EXPERIMENT);
	}

	/**
	 * Constructor creating an experiment.
	 */
	public ExperimentImpl(Serializable identifier, Serializable version, String name) {
		super(ActivityType.EXPERIMENT, identifier, version, name);
	}

	public String getShortName() {
		return this.shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getExperimentNumber() {
		return this.experimentNumber;
	}

	public void setExperimentNumber(String experimentNumber) {
		this.experimentNumber = experimentNumber;
	}

	/**
	 * @return the local name of the experiment's ontology URI.
	 */
	public String getUri() {
		return this.uri;
	}

	/**
	 * @param uri the local name of the experiment's ontology URI.
	 */
	public void setUri(String uri) {
		this.uri = uri;
	}

}
