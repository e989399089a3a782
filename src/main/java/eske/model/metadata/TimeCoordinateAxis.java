package eske.model.metadata;

import java.util.Date;

/**
 * The time axis of a dataset (type TIME), bounded by start and end dates.
 */
public interface TimeCoordinateAxis extends CoordinateAxis {

	public Date getStart();

	public void setStart(Date start);

	public Date getEnd();

	public void setEnd(Date end);

}
