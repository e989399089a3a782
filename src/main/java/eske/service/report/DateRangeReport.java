package eske.service.report;

import java.util.Map;

/**
 * A Report class that contains common Report parameters that pertain to a date range report.
 */
public class DateRangeReport extends DefaultReport {
    private DateRange dateRange;
    
    public DateRangeReport(DateRange dateRange) {
        this.dateRange = dateRange;
    }
    
    /**
     * Writes into the map returned by the superclass, so that map must accept put. Same-named keys
     * are overwritten, and the dates are read on every call.
     */
    @Override
    public Map getParameters() {
        Map parameterMap = super.getParameters();
        parameterMap.put("start_date", this.dateRange.getStartDate());
        parameterMap.put("end_date", this.dateRange.getEndDate());
        return parameterMap;
    }
}
