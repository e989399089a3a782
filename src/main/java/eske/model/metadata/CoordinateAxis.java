/*
 * Contract for one axis of a dataset: a UUID identifier, an optional step, size and unit, each
 * with a has-check for whether it is set, and a coordinate type.
 */
package eske.model.metadata;

import eske.model.metadata.inventory.Unit;

import org.safehaus.uuid.UUID;

/**
 * An individual axis component relevant to a dataset.
 */
public interface CoordinateAxis {

	public UUID getIdentifier();

	public Double getStep();

	public void setStep(Double step);

	public boolean hasStep();

	public Double getSize();

	public void setSize(Double size);

	public boolean hasSize();

	public Unit getUnit();

	public void setUnit(Unit unit);

	public boolean hasUnit();

	public CoordinateType getType();

	public void setType(CoordinateType type);

}
