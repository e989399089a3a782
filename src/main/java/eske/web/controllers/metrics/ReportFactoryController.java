/*
 * Serves one report whose name is fixed when the controller is built, rather than taken from the
 * request. Each request fetches that report from the shared ReportFactory instance and passes it,
 * with the request and response, to the export strategy; unlike DefaultReportController, this
 * class copies no request parameters into the report.
 */
package eske.web.controllers.metrics;

import eske.service.report.Report;
import eske.service.report.ReportFactory;
import eske.web.controllers.metrics.exportmanager.ExportManagerStrategy;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

public class ReportFactoryController extends AbstractController {

    private final String reportName;
    private final ExportManagerStrategy exportManagerStrategy;

    public ReportFactoryController(String reportName, ExportManagerStrategy exportManagerStrategy) {
        this.reportName = reportName;
        this.exportManagerStrategy = exportManagerStrategy;
    }

    @Override
    public ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response) {

        Report report = ReportFactory.getInstance().getReport(reportName);
        ModelAndView modelAndView = exportManagerStrategy.handleReportRequest(request, response, report );
        return modelAndView;
    }

}
