/*
 * Describes a report by its file name and report name, with named parameters that are set as
 * strings and read back as a map.
 */
package eske.service.report;

import java.util.List;
import java.util.Map;

public interface Report {
    public String getFileName();
    public void setFileName(String fileName);
    public String getReportName();
    public void setReportName(String reportName);
    public List<String> getParameterNames();
    public Map getParameters();
    public void setParameter(String name, String value);
}
