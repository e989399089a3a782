/*
 * Computes a range from midnight on the first day of a date's month up to midnight on that date
 * itself, using a GregorianCalendar in the default time zone and locale. Both ends are computed
 * once in the constructor, and the getters return them unchanged.
 */
package eske.service.report;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * A DateRange from the first day of the month of the given date up to the given date itself
 */
public class CurrentMonthDateRange implements DateRange {
    private Date startDate;
    private Date endDate;
    
    /**
     * The moment of construction serves as the given date.
     */
    public CurrentMonthDateRange() {
        // assume current date
        this(new Date());
    }
    
    public CurrentMonthDateRange(Date date) {
        // set start date
        GregorianCalendar startGregorianCalendar = new GregorianCalendar();
        startGregorianCalendar.setTime(date);
        startGregorianCalendar.set(GregorianCalendar.MILLISECOND, 0);
        startGregorianCalendar.set(GregorianCalendar.SECOND, 0);
        startGregorianCalendar.set(GregorianCalendar.MINUTE, 0);
        startGregorianCalendar.set(GregorianCalendar.HOUR_OF_DAY, 0);
        // DAY_OF_MONTH's actual minimum is 1, so the start moves to the first of the month; for
        // example, 15 March 14:30 gives 1 March 00:00.
        startGregorianCalendar.set(GregorianCalendar.DAY_OF_MONTH, 
            startGregorianCalendar.getActualMinimum(GregorianCalendar.DAY_OF_MONTH));
        this.startDate = startGregorianCalendar.getTime();

        // set end date
        GregorianCalendar endGregorianCalendar = new GregorianCalendar();
        endGregorianCalendar.setTime(date);
        endGregorianCalendar.set(GregorianCalendar.MILLISECOND, 0);
        endGregorianCalendar.set(GregorianCalendar.SECOND, 0);
        endGregorianCalendar.set(GregorianCalendar.MINUTE, 0);
        // The end keeps the given day but drops its time of day. A range built on 15 March 14:30
        // therefore ends at 15 March 00:00, and later times on that day fall past endDate.
        endGregorianCalendar.set(GregorianCalendar.HOUR_OF_DAY, 0);
        this.endDate = endGregorianCalendar.getTime();
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }
}
