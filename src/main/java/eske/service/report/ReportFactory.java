package eske.service.report;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/** 
 * The purpose of ReportFactory is to define a common location
 * for the various Report names. The code will always refer to a
 * report by the constants defined in the static constants below.
 * 
 * The constant maps to the value of the bean in the spring configuration
 * file found at classpath:eske/service/report/report-factory-context.xml
 */
public final class ReportFactory  {
	
	private static ReportFactory reportFactory;
    
    /**
     * Built once, when getInstance first creates the factory. Its non-lazy singleton beans from
     * that file are created at that point.
     */
    private final ApplicationContext applicationContext = 
        new ClassPathXmlApplicationContext("classpath:eske/service/report/report-factory-context.xml");

    // dataset file download graph
    public static final String DATASET_FILE_DOWNLOAD_MONTH_CHART = "datasetFileDownloadMonthChart";
    public static final String DATASET_FILE_DOWNLOAD_YEAR_CHART = "datasetFileDownloadYearChart";
    public static final String DATASET_FILE_DOWNLOAD_COUNT_MONTH_GRAPH = "datasetFileDownloadCountMonthGraph";
    public static final String DATASET_FILE_DOWNLOAD_COUNT_YEAR_GRAPH = "datasetFileDownloadCountYearGraph";
    public static final String DATASET_FILE_DOWNLOAD_SUM_MONTH_GRAPH = "datasetFileDownloadSumMonthGraph";
    public static final String DATASET_FILE_DOWNLOAD_SUM_YEAR_GRAPH = "datasetFileDownloadSumYearGraph";

    // file download graph 
    public static final String FILE_DOWNLOAD_MONTH_CHART = "fileDownloadMonthChart";
    public static final String FILE_DOWNLOAD_YEAR_CHART = "fileDownloadYearChart";
    public static final String FILE_DOWNLOAD_COUNT_MONTH_GRAPH = "fileDownloadCountMonthGraph";
    public static final String FILE_DOWNLOAD_COUNT_YEAR_GRAPH = "fileDownloadCountYearGraph";
    public static final String FILE_DOWNLOAD_SUM_MONTH_GRAPH = "fileDownloadSumMonthGraph";
    public static final String FILE_DOWNLOAD_SUM_YEAR_GRAPH = "fileDownloadSumYearGraph";
    
    // user login graph 
    public static final String USER_LOGIN_MONTH_CHART = "userLoginCountMonthChart";
    public static final String USER_LOGIN_MONTH_GRAPH = "userLoginCountMonthGraph";
    public static final String USER_LOGIN_YEAR_CHART = "userLoginCountYearChart";
    public static final String USER_LOGIN_YEAR_GRAPH = "userLoginCountYearGraph";
    
    /**
     * Constructor is private to restrict instantiation to the getInstance() method
     */
    private ReportFactory() {
        // constructor is private to only allow instantiation from the getInstance() method.
    }
    
    /**
     * reportName must be a bean id in the context file, normally one of the constants above. An
     * unknown name makes getBean throw, and a bean that is not a Report fails the cast. Whether
     * each call returns a new Report depends on the bean's scope in that file.
     */
    public Report getReport(String reportName) {
        Report report = (Report) this.applicationContext.getBean(reportName);
        return report;
    }
    
    /**
     * Creates the factory, and with it the context, on the first call. Later calls return the same
     * instance.
     */
    public static synchronized ReportFactory getInstance() {
        if (reportFactory == null) {
            reportFactory = new ReportFactory();
        }
        
        return reportFactory;
    }
}
