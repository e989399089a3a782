package eske.service.report;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A report declared as a bean of report-factory-context.xml: its design (fileName, the Spring
 * resource location of a .jrxml file), its title (reportName) and the names of the request
 * parameters it takes. Parameters set on it are kept as given; getParameters hands out a new map
 * on every call (the engine adds its own entries to the map it fills with), holding them and the
 * title under "report_name".
 */
public class DefaultReport implements Report {

    private String fileName;

    private String reportName;

    private List<String> parameterNames = new ArrayList<String>();

    private final Map<String, Object> parameters = new HashMap<String, Object>();

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getReportName() {
        return reportName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public List<String> getParameterNames() {
        return parameterNames;
    }

    public void setParameterNames(List<String> parameterNames) {
        this.parameterNames = parameterNames;
    }

    public Map getParameters() {
        Map<String, Object> parameterMap = new HashMap<String, Object>(parameters);
        parameterMap.put("report_name", reportName);
        return parameterMap;
    }

    public void setParameter(String name, String value) {
        parameters.put(name, value);
    }
}
