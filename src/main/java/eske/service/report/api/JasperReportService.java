package eske.service.report.api;

import eske.service.report.Report;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;

public interface JasperReportService {
    public static final String SPRING_CONTEXT = "jasperReportService";

    /**
     * Generate a <code>JasperPrint</code> object using the specified <code>Report</code> object data
     * @param report    report to fill
     * @return <code>JasperPrint</code> object.
     */
    public JasperPrint getJasperPrint(Report report);
    
    /**
     * Returns the compiled template for the report's file name. getJasperPrint fills that template
     * with data.
     */
    public JasperReport getJasperReport(Report report);
}
