/*
 * Compiles a JasperReports template named by a Report's file name and fills it with the Report's
 * parameters over a database connection taken from the DAO. getJasperPrint calls getJasperReport
 * first, so every fill recompiles the template from its source file. JRException and IOException
 * are rethrown wrapped in the unchecked JasperReportException.
 */
package eske.service.report.impl.spring;

import eske.dao.metrics.api.JasperReportDAO;
import eske.service.report.JasperReportException;
import eske.service.report.Report;
import eske.service.report.api.JasperReportService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;

import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.Resource;

public class JasperReportServiceImpl implements JasperReportService {
	
	private JasperReportDAO jasperReportDAO;
	
	/**
	 * Serves only to resolve a report's file name into a Spring Resource, so prefixes such as
	 * classpath: in the name are understood.
	 */
	private GenericApplicationContext genericApplicationContext = new GenericApplicationContext();

	public JasperReportServiceImpl(JasperReportDAO jasperReportDAO) {
		this.jasperReportDAO = jasperReportDAO;
	}

    public JasperPrint getJasperPrint(Report report) {
    	JasperPrint jasperPrint = null;
    	try {
    		JasperReport jasperReport = this.getJasperReport(report);
    		Connection connection = this.jasperReportDAO.getConnection();
    		if (connection == null) {
    			throw new JasperReportException("Database Connection is NULL.");
    		}
    		// The Report's parameter map fills the template's parameters; a DateRangeReport, for
    		// example, supplies start_date and end_date.
    		jasperPrint = JasperFillManager.fillReport(jasperReport, report.getParameters(), connection);
		} catch (JRException e) {
			throw new JasperReportException(e);
		} 
    	
    	return jasperPrint;
    }
    
    public JasperReport getJasperReport(Report report) {
    	JasperReport jasperReport = null;
    	
        Resource resource = this.genericApplicationContext.getResource(report.getFileName());
        try {
        	// getFile needs the resource to resolve to a file on the file system; otherwise it
        	// throws FileNotFoundException, which is wrapped like the other failures.
        	File file = resource.getFile();
			// try-with-resources closes the stream after compiling, even when compilation throws.
			try (FileInputStream fileInputStream = new FileInputStream(file)) {
				jasperReport = JasperCompileManager.compileReport(fileInputStream);
			}
		} catch (FileNotFoundException e) {
			throw new JasperReportException(e);
		} catch (IOException e) {
			throw new JasperReportException(e);
		} catch (JRException e) {
			throw new JasperReportException(e);
		}

        return jasperReport;
    }
}
