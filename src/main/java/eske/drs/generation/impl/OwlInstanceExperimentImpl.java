package eske.drs.generation.impl;

/**
 * An experiment individual: an OWL instance with the experiment's number (e.g. "3.2" or "6.2a")
 * and short name (e.g. "historical").
 */
public class OwlInstanceExperimentImpl extends OwlInstanceImpl {

	private final String number;
	private final String shortName;

	public OwlInstanceExperimentImpl(String uri, String type, String label, String comment, String number, String shortName) {
		super(uri, type, label, comment);
		this.number = number;
		this.shortName = shortName;
	}

	public String getNumber() {
		return number;
	}

	public String getShortName() {
		return shortName;
	}
}
