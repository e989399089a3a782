/*
 * Fixed simulation states exposed as RDF resources, with each constant's lowercase label used as
 * its string form, its name and the suffix of its RDF id. The remaining resource methods return
 * constants: the epoch date, a null description, active and not persisted.
 */
package eske.model.metadata.curator;

import eske.model.RDFresource;
import eske.utils.Epoch;

import java.util.Date;

import org.safehaus.uuid.UUID;
import org.safehaus.uuid.UUIDGenerator;

/**
 * Enumeration of all possible Simulation status values.
 */
public enum SimulationStatus implements RDFresource {
	
	PROPOSED       ("proposed"),
	PENDING       ("pending"),
	RUNNING       ("running"),
	SUSPENDED     ("suspended"),
	FAILED        ("failed"),
	RESTARTED     ("restarted"),
	COMPLETED     ("completed"),
	ABANDONED     ("abandoned");
	
	/** A string representation of this simulation status. */ 
	private final String simulationStatus;
	
	/** Constructor */
	SimulationStatus(String simulationStatus) {
		this.simulationStatus = simulationStatus;
	}
	
	/** {@inheritDoc} */
	public String toString() {
		return this.simulationStatus;
	}

	public Date getDateUpdated() {
		return Epoch.getDate();
	}

	/* There is no description for SimulationStatus. */
	public String getDescription() {
		return null;
	}

	public UUID getIdentifier() {
		// Generates a new random UUID on every call, so one constant gets a different identifier
		// each time.
		return UUIDGenerator.getInstance().generateRandomBasedUUID();
	}

	public String getName() {
		return simulationStatus;
	}

	public String getRdfId() {
		// For example, RUNNING yields "simulationstatus_running".
		return "simulationstatus_" + simulationStatus;
	}

	public boolean isActive() {
		return true;
	}

	public boolean isPersisted() {
		return false;
	}
	
}
