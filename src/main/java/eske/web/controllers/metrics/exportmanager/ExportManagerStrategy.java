/*
 * Renders a prepared report: HtmlExportManagerStrategy returns a view holding the filled report,
 * while PdfExportManagerStrategy writes the PDF to the response itself and returns null.
 */
package eske.web.controllers.metrics.exportmanager;

import eske.service.report.Report;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * The strategy interface.
 * 
 */
public interface ExportManagerStrategy {

    public ModelAndView handleReportRequest(HttpServletRequest parameterMap,
            HttpServletResponse httpServletResponse,
            Report report);
}
