/*
 * Abstract base for an axis belonging to a dataset or variable. The constructor passes the
 * identifier and owner to the persistable child base and keeps step, size, unit and type. The
 * getters, setters and has-checks then read and write those four nullable fields.
 */
package eske.model.metadata;

import eske.model.AbstractPersistableIdentifiableChild;
import eske.model.metadata.inventory.Unit;

import java.io.Serializable;

import org.safehaus.uuid.UUID;

/**
 * An individual axis component relevant to a dataset.
 */
public abstract class CoordinateAxisImpl extends
		AbstractPersistableIdentifiableChild implements CoordinateAxis {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Public no-args Constructor for extending classes.
	 */
	public CoordinateAxisImpl(){};
	
	/**
	 * Protected Constructor.
	 * 
	 * @param identifier
	 * @param datasetOrVariable
	 * @param step
	 * @param size
	 * @param unit
	 * @param type
	 */
	protected CoordinateAxisImpl(Serializable identifier, GeophysicalProperties datasetOrVariable, Double step, Double size, Unit unit, CoordinateType type){
		// Identifier and owning dataset or variable are handed to the base class; only the four
		// axis fields are set here.
		super(identifier, datasetOrVariable);
		this.step = step;
		this.size = size;
		this.unit = unit;
		this.type = type;
	}

	private Double step;
	private Double size;
	private Unit unit;
	private CoordinateType type;	

	public UUID getIdentifier() {
		// The cast assumes the internal identifier is a UUID; any other Serializable given to the
		// constructor makes this throw ClassCastException.
		return (UUID) getInternalIdentifier();
	}

	public Double getStep() {
		return step;
	}

	public void setStep(Double step) {
		this.step = step;
	}

	/**
	 * True only when a step has been set; with a null step getStep returns null, so callers check
	 * here first.
	 */
	public boolean hasStep() {
		if (step != null) {
			return true;
		} else {
			return false;
		}
	}

	public Double getSize() {
		return size;
	}

	public void setSize(Double size) {
		this.size = size;
	}

	public boolean hasSize() {
		if (size != null) {
			return true;
		} else {
			return false;
		}
	}

	public Unit getUnit() {
		return unit;
	}

	public void setUnit(Unit unit) {
		this.unit = unit;
	}

	public boolean hasUnit() {
		if (this.unit != null) {
			return true;
		} else {
			return false;
		}
	}

	public CoordinateType getType() {
		return type;
	}

	public void setType(CoordinateType type) {
		this.type = type;
	}

}
