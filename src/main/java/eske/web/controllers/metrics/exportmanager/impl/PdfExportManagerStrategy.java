/*
 * Sends a report to the browser as a PDF download. The report is filled first, then the content
 * type, a file name and no-cache headers are set, and only then is the PDF written straight to the
 * response output stream.
 */
package eske.web.controllers.metrics.exportmanager.impl;

import eske.service.report.Report;
import eske.service.report.api.JasperReportService;
import eske.web.controllers.metrics.exportmanager.ExportManagerStrategy;
import eske.web.controllers.metrics.exportmanager.ExportManagerStrategyException;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperPrint;

import org.springframework.web.servlet.ModelAndView;

public class PdfExportManagerStrategy implements ExportManagerStrategy {

    private JasperReportService jasperReportService;

    public PdfExportManagerStrategy(JasperReportService jasperReportService) {
        this.jasperReportService = jasperReportService;
    }

    public ModelAndView handleReportRequest(HttpServletRequest httpServletRequest,
            HttpServletResponse httpServletResponse,
            Report report) {

        JasperPrint jasperPrint = jasperReportService.getJasperPrint(report);

        // Headers are set before any body byte is written, because once the output stream commits
        // the response they can no longer change.
        httpServletResponse.setContentType("application/pdf");
        // For a report whose getFileName returns "usage", the browser is asked to save the body as
        // usage.pdf.
        httpServletResponse.setHeader("Content-Disposition", new StringBuilder(" attachment; filename=\"")
                .append(report.getFileName()).append(".pdf\"").toString());
        httpServletResponse.addHeader("Pragma", "no-cache");
        httpServletResponse.addHeader("Cache-Control",
                "no-cache, no-store, must-revalidate, max-age=0, proxy-revalidate, no-transform, private");
        try {
            JasperExportManager.exportReportToPdfStream(jasperPrint, httpServletResponse.getOutputStream());
        } catch (IOException e) {
            // The interface declares no checked exceptions, so I/O and Jasper failures are
            // rethrown inside the runtime ExportManagerStrategyException.
            throw new ExportManagerStrategyException(e);
        } catch (JRException e) {
            throw new ExportManagerStrategyException(e);
        }

        // Returning null tells Spring the response is already written, so no view is rendered.
        return null;
    }

}
