/*
 * Backs the form for requesting records from a remote OAI repository: it holds the chosen dates,
 * times, repository, metadata prefix, project and record count, and builds the repository choices.
 * getRepositories maps each selectable repository name to the time it was last harvested,
 * defaulting to the epoch, by combining the gateways from the metadata service, the configured
 * repository names and the harvesting logs of the local gateway. All dates and times are formatted
 * in GMT by three shared formatters that each keep one SimpleDateFormat per thread.
 */
package eske.web.controllers.oai.harvester;

import eske.model.GatewayImpl;
import eske.model.oai.HarvestingLog;
import eske.service.metadata.api.MetadataService;
import eske.service.oai.harvester.api.OaiHarvestingLogService;
import eske.utils.Epoch;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.springframework.util.StringUtils;

public class GetRecordsCommand {
    private static final String GMT = "GMT";
    private String startDate;
    private String endDate;
    private String startTime;
    private String endTime;
    private String selectedRepository;
    private String selectedMetadata;
    private String selectedProject;
    private OaiHarvestingLogService oaiHarvestingLogService;
    private int numRecordsRequested = -1;
   private GatewayImpl localGateway;
   private MetadataService metadataService;
    /**
     * Shared by all instances and threads; each formatter gives every thread its own
     * SimpleDateFormat, since that class is not safe for concurrent use.
     */
    static final DateTimeFormatter DATE_TIME_FORMATTER = new DateTimeFormatter();
    static final DateFormatter DATE_FORMATTER = new DateFormatter();
    static final TimeFormatter TIME_FORMATTER = new TimeFormatter();
    /**
     * Names of the remote repositories that may be offered; a gateway whose name is missing here
     * is rejected by isValidGateway.
     */
    private List<String> oaiRepositories;


    public void setOaiHarvestingLogService(OaiHarvestingLogService oaiHarvestingLogService) {
        this.oaiHarvestingLogService = oaiHarvestingLogService;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getSelectedRepository() {
        return selectedRepository;
    }

    public void setSelectedRepository(String selectedRepository) {
        this.selectedRepository = selectedRepository;
    }

    /**
     * Recomputed on every call, so each read of this property queries both services again.
     */
    public Map<String, String> getRepositories() {
        return Collections.unmodifiableMap(getLastHarvestedDateTime());
    }

    public String getSelectedMetadata() {
        return selectedMetadata;
    }

    public void setSelectedMetadata(String selectedMetadata) {
        this.selectedMetadata = selectedMetadata;
    }

    public String getSelectedProject() {
        return selectedProject;
    }

    public void setSelectedProject(String selectedProject) {
        this.selectedProject = selectedProject;
    }

    public int getNumRecordsRequested() {
        return numRecordsRequested;
    }

    public void setNumRecordsRequested(int numRecordsRequested) {
        this.numRecordsRequested = numRecordsRequested;
    }
    
    public void setMetadataService(MetadataService metadataService) {
        this.metadataService = metadataService;
    }
    
    public void setLocalGateway(GatewayImpl localGateway) {
        this.localGateway = localGateway;        
    }

    /**
     * A gateway qualifies only if its OAI URL is set and prints as non-blank, its name differs
     * from the local gateway's, and its name is in the configured repository list.
     */
    private boolean isValidGateway(GatewayImpl gateway) {
        if (gateway != null) {
            if (gateway.getOaiRepositoryURL()!=null) {                                 
                if (!StringUtils.hasText(gateway.getOaiRepositoryURL() + "")) {                    
                    return false;
                }

                // don't display local
                if (localGateway.getName().equals(gateway.getName())) {
                    return false;
                }

                if (!oaiRepositories.contains(gateway.getName())) {
                    return false;
                }
                
                return true;
            }
        }
        return false;
    }
    
    /**
     * Rebuilt from the metadata service on each call and keyed by gateway name; with no metadata
     * service it is empty.
     */
    private Map<String, GatewayImpl> getGateways() {
        if (metadataService == null) {
            return Collections.EMPTY_MAP;
        }

        final Map<String, GatewayImpl> m = new HashMap<String, GatewayImpl>();
        for (final GatewayImpl gw : metadataService.findGateways()) {
            if (isValidGateway(gw)) {
                m.put(gw.getName(), gw);
            }

        }
        return m;
    }


    /**
     * Builds name-to-last-harvest strings in insertion order: the "Please select" placeholder
     * first, then every valid gateway with the epoch as default, then values from the logs. The
     * epoch default joins the date pattern, a space and the time pattern, which together match the
     * single date-time pattern used for logged values.
     */
    private Map<String, String> getLastHarvestedDateTime() {
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("Please select", getEpochDate() + " " + getEpochTime());

        for( String gatewayName : getGateways().keySet()) {
            map.put(gatewayName, getEpochDate() + " " + getEpochTime());
        }
        List<HarvestingLog> logs = oaiHarvestingLogService.listHarvestingLogs(localGateway);
        // Reverses the service's list in place; since later puts overwrite earlier ones, the log
        // that came first in the service's order is written last and supplies the shown time.
        Collections.reverse(logs);
        for (HarvestingLog log : logs) {
            // A log for a gateway not added above still gets an entry, appended after the others;
            // an existing key keeps its position.
            map.put(log.getRepositoryGateway().getName(), DATE_TIME_FORMATTER.format(log.getDateHarvested()));
        }
        return Collections.unmodifiableMap(map);
    }

   

    private String getEpochDate() {
        return DATE_FORMATTER.format(Epoch.getDate());
    }

    private String getEpochTime() {
        return TIME_FORMATTER.format(Epoch.getDate());
    }

    /**
     * Looks the name up among valid gateways only and returns the URL's string form.
     */
    String getRepositoryUrl(String repositoryName) {
        return getGateways().get(repositoryName).getOaiRepositoryURL() + "";
    }

    /**
     * Uses "yyyy/MM/dd HH:mmz" in GMT: a four-digit year, slash-separated month and day, a space,
     * 24-hour hours and minutes, then the zone name.
     */
    static class DateTimeFormatter {
        private static final ThreadLocal<SimpleDateFormat> DATE_PARSER_THREAD_LOCAL = new ThreadLocal<SimpleDateFormat>() {

            @Override
            protected SimpleDateFormat initialValue() {
                SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mmz");
                f.setTimeZone(TimeZone.getTimeZone(GMT));
                return f;
            }
        };

        public String format(Date date) {
            return DATE_PARSER_THREAD_LOCAL.get().format(date);
        }

        public Date parse(String date) throws ParseException {
            return DATE_PARSER_THREAD_LOCAL.get().parse(date);
        }

    }

    /**
     * Declares its own static thread-local under the same name, hiding the parent's; format and
     * parse are overridden so they use this date-only pattern instead of the inherited date-time
     * one.
     */
    static class DateFormatter extends DateTimeFormatter {
        private static final ThreadLocal<SimpleDateFormat> DATE_PARSER_THREAD_LOCAL = new ThreadLocal<SimpleDateFormat>() {

            @Override
            protected SimpleDateFormat initialValue() {
                SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd");
                f.setTimeZone(TimeZone.getTimeZone(GMT));
                return f;

            }
        };

        @Override
        public String format(Date date) {
            return DATE_PARSER_THREAD_LOCAL.get().format(date);
        }

        @Override
        public Date parse(String date) throws ParseException {
            return DATE_PARSER_THREAD_LOCAL.get().parse(date);
        }
    }

    /**
     * Time-only counterpart, built like DateFormatter but with the "HH:mmz" pattern in GMT.
     */
    static class TimeFormatter extends DateTimeFormatter {
        private static final ThreadLocal<SimpleDateFormat> DATE_PARSER_THREAD_LOCAL = new ThreadLocal<SimpleDateFormat>() {

            @Override
            protected SimpleDateFormat initialValue() {
                SimpleDateFormat f = new SimpleDateFormat("HH:mmz");
                f.setTimeZone(TimeZone.getTimeZone(GMT));
                return f;

            }
        };

        @Override
        public String format(Date date) {
            return DATE_PARSER_THREAD_LOCAL.get().format(date);
        }

        @Override
        public Date parse(String date) throws ParseException {
            return DATE_PARSER_THREAD_LOCAL.get().parse(date);
        }

    }

    /**
     * Supplies the list that isValidGateway consults.
     */
    public void setOaiRepositores(List<String> oaiRepositories) {
     this.oaiRepositories =oaiRepositories;
        
    }

}
