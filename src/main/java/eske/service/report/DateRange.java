package eske.service.report;

import java.util.Date;

/**
 * A <code>Date</code> range inclusive of both the start and end dates
 */
public interface DateRange {
    /**
     * Both dates are inclusive. The implementations here truncate them to midnight.
     */
    public Date getStartDate();
    public Date getEndDate();
}
