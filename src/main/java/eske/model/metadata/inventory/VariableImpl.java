package eske.model.metadata.inventory;

import eske.model.AbstractPersistableEntity;
import eske.model.metadata.DatasetVersion;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A variable belonging to a dataset version.
 */
public class VariableImpl extends AbstractPersistableEntity implements Variable {

	private static final long serialVersionUID = 1L;

	/** the dataset version the variable belongs to */
	private DatasetVersion datasetVersion;
	private String name;
	private String description;
	private Unit units;
	private Set<StandardName> standardNames = new HashSet<StandardName>();

	/**
	 * For Hibernate.
	 */
	protected VariableImpl() {
		super();
	}

	/**
	 * @param identifier the new variable's identifier (a UUID)
	 * @param datasetVersion the dataset version the variable belongs to
	 * @param name the variable name
	 * @param standardNames the initial standard names; may be null
	 */
	public VariableImpl(Serializable identifier, DatasetVersion datasetVersion, String name,
			Set<StandardName> standardNames) {
		super(identifier, null);
		this.datasetVersion = datasetVersion;
		this.name = name;
		if (standardNames != null) {
			this.standardNames.addAll(standardNames);
		}
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Unit getUnits() {
		return units;
	}

	public void setUnits(Unit units) {
		this.units = units;
	}

	public Set<StandardName> getStandardNames() {
		return Collections.unmodifiableSet(standardNames);
	}

	public void addStandardName(StandardName standardName) {
		standardNames.add(standardName);
	}

	@Override
	public String toString() {
		return name;
	}
}
