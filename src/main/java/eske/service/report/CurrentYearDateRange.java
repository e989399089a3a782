package eske.service.report;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * A DateRange covering the twelve complete months that precede
 * the month of the date provided in the constructor.
 */
public class CurrentYearDateRange implements DateRange {
    private Date startDate;
    private Date endDate;
    
    public CurrentYearDateRange() {
        // assume current date
        this(new Date());
    }
    
    /**
     * For a date in month M, start is day 1 of M one year earlier and end is the last day of M-1
     * at midnight. That is twelve whole months, using the default time zone.
     */
    public CurrentYearDateRange(Date date) {
        // set start date: the first day of the same month one year
        // before the date parameter.
        GregorianCalendar startGregorianCalendar = new GregorianCalendar();
        startGregorianCalendar.setTime(date);
        startGregorianCalendar.set(GregorianCalendar.MILLISECOND, 0);
        startGregorianCalendar.set(GregorianCalendar.SECOND, 0);
        startGregorianCalendar.set(GregorianCalendar.MINUTE, 0);
        startGregorianCalendar.set(GregorianCalendar.HOUR_OF_DAY, 0);
        startGregorianCalendar.add(GregorianCalendar.YEAR, -1);
        startGregorianCalendar.set(GregorianCalendar.DAY_OF_MONTH, 
                startGregorianCalendar.getActualMinimum(GregorianCalendar.DAY_OF_MONTH));
        this.startDate = startGregorianCalendar.getTime();

        // set end date: the last day of the previous month relative to the 
        // month specified by the Date parameter.
        GregorianCalendar endGregorianCalendar = new GregorianCalendar();
        endGregorianCalendar.setTime(date);
        endGregorianCalendar.set(GregorianCalendar.MILLISECOND, 0);
        endGregorianCalendar.set(GregorianCalendar.SECOND, 0);
        endGregorianCalendar.set(GregorianCalendar.MINUTE, 0);
        endGregorianCalendar.set(GregorianCalendar.HOUR_OF_DAY, 0);
        // The month must go back before the maximum is read. Setting day 30 in April first and
        // then subtracting a month would give March 30 and drop March 31.
        endGregorianCalendar.add(GregorianCalendar.MONTH, -1);
        endGregorianCalendar.set(GregorianCalendar.DAY_OF_MONTH, 
                endGregorianCalendar.getActualMaximum(GregorianCalendar.DAY_OF_MONTH));
        this.endDate = endGregorianCalendar.getTime();
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }
}
