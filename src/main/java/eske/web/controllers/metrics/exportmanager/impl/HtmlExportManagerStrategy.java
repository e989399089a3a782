/*
 * Fills the report through the Jasper report service and hands the resulting JasperPrint to the
 * "metrics/metrics-report" view under the model key "jasperPrint". The request and response are
 * not touched, so all HTML output is left to that view.
 */
package eske.web.controllers.metrics.exportmanager.impl;

import eske.service.report.Report;
import eske.service.report.api.JasperReportService;
import eske.web.controllers.metrics.exportmanager.ExportManagerStrategy;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.jasperreports.engine.JasperPrint;

import org.springframework.web.servlet.ModelAndView;

public class HtmlExportManagerStrategy implements ExportManagerStrategy {

    private JasperReportService jasperReportService;

    public HtmlExportManagerStrategy(JasperReportService jasperReportService) {
        this.jasperReportService = jasperReportService;
    }

    public ModelAndView handleReportRequest(
            HttpServletRequest parameterMap,
            HttpServletResponse httpServletResponse, Report report) {

        // The report is filled anew on each request; nothing is kept in this class.
        JasperPrint jasperPrint = jasperReportService.getJasperPrint(report);
        return new ModelAndView("metrics/metrics-report", "jasperPrint", jasperPrint);
    }

}
