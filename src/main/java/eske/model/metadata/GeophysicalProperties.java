package eske.model.metadata;

import eske.model.AbstractPersistableChild;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.collections.collection.UnmodifiableCollection;

/**
 * Geophysical description of a dataset: its coordinate axes (latitude, longitude, vertical,
 * time).
 */
public class GeophysicalProperties extends AbstractPersistableChild {

	private static final long serialVersionUID = 1L;

	/** axes in the order they were added */
	private Collection<CoordinateAxis> coordinateAxesReference = new ArrayList<CoordinateAxis>();

	/**
	 * For Hibernate; leaves the parent dataset unset.
	 */
	protected GeophysicalProperties() {
		super();
	}

	public GeophysicalProperties(Dataset dataset) {
		super(dataset);
	}

	/**
	 * @return a read-only view of the axes, reflecting later additions.
	 */
	public Collection<CoordinateAxis> getCoordinateAxes() {
		return UnmodifiableCollection.decorate(coordinateAxesReference);
	}

	/**
	 * Appends an axis; an axis already held is not added twice.
	 */
	public void addCoordinateAxis(CoordinateAxis coordinateAxis) {
		if (!coordinateAxesReference.contains(coordinateAxis)) {
			coordinateAxesReference.add(coordinateAxis);
		}
	}

}
