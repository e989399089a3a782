/*
 * Fills a named report from request parameters and hands it to the injected export strategy, which
 * decides how the report is returned. The report is resolved by the "reportName" request parameter
 * through the shared ReportFactory instance, each parameter name it declares is copied from the
 * request, and the local gateway's identifier is added last.
 */
package eske.web.controllers.metrics;

import eske.model.GatewayImpl;
import eske.service.report.Report;
import eske.service.report.ReportFactory;
import eske.web.controllers.metrics.exportmanager.ExportManagerStrategy;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

public class DefaultReportController extends AbstractController {

    private final ExportManagerStrategy exportManagerStrategy;
    private final GatewayImpl gateway;

    public DefaultReportController(GatewayImpl gateway, ExportManagerStrategy exportManagerStrategy) {
        this.gateway = gateway;
        this.exportManagerStrategy = exportManagerStrategy;
    }

    @Override
    public ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response) {

        String reportName = request.getParameter("reportName");
        Report report = ReportFactory.getInstance().getReport(reportName);
        List<String> parameterNameList = report.getParameterNames();
        // A declared parameter that is absent from the request is passed on as null, since
        // getParameter returns null for unknown names.
        for (int i = 0; i < parameterNameList.size(); i++) {
            String parameterName = parameterNameList.get(i);
            String value = request.getParameter(parameterName);
            report.setParameter(parameterName, value);
        }
        // Set after the loop, so it replaces any "gateway_id" value the request supplied.
        report.setParameter("gateway_id", gateway.getIdentifier().toString());
        ModelAndView modelAndView = exportManagerStrategy.handleReportRequest(request, response, report);
        return modelAndView;

    }

}
