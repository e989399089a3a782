/*
 * Checks the date ranges behind the month and year reports, then fills the login-count reports in
 * the real context and checks their counts at the edges of those ranges. A month range runs from
 * the first day of the given date's month to that date, and a year range covers the twelve
 * complete months before it. Both range ends fall at midnight. The report test stores one user and
 * five logins placed relative to today, each just inside or just outside a range edge. It then
 * reads each filled report as one string of its texts and matches the endings.
 */
package eske.service.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import eske.TestContexts;
import eske.dao.security.api.UserDAO;
import eske.model.GatewayImpl;
import eske.model.metrics.UserLoginType;
import eske.model.security.User;
import eske.service.metrics.api.UserMetricsService;
import eske.service.report.api.JasperReportService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;

import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The date ranges of the month and year reports, and the reports' counts at their edges.
 */
public class DateRangeReportsTest {

    private static Date date(String text) throws ParseException {
        // Parsed in the default time zone, so expected midnights are local midnights like the ones
        // the ranges compute.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text);
    }

    @Test
    public void aMonthRunsFromItsFirstDayToTheGivenDayAtMidnight() throws Exception {
        // 18:30 on the last day of March: the start moves to the 1st and the end is cut to
        // midnight of the 31st.
        DateRange march = new CurrentMonthDateRange(date("2024-03-31 18:30:00"));
        assertEquals(date("2024-03-01 00:00:00"), march.getStartDate());
        assertEquals(date("2024-03-31 00:00:00"), march.getEndDate());
        // One second past the first midnight of the month gives a range whose start and end are
        // the same instant.
        DateRange first = new CurrentMonthDateRange(date("2024-03-01 00:00:01"));
        assertEquals(date("2024-03-01 00:00:00"), first.getStartDate());
        assertEquals(date("2024-03-01 00:00:00"), first.getEndDate());
    }

    @Test
    public void aYearIsTheTwelveCompleteMonthsBeforeTheGivenMonth() throws Exception {
        // From 31 March 2024 the range runs from 1 March 2023 to 29 February 2024, so the end is
        // the last day of the previous month, leap day included.
        DateRange leap = new CurrentYearDateRange(date("2024-03-31 18:30:00"));
        assertEquals(date("2023-03-01 00:00:00"), leap.getStartDate());
        assertEquals(date("2024-02-29 00:00:00"), leap.getEndDate());
        // In January the range falls wholly in the previous year, 1 January to 31 December 2024.
        DateRange january = new CurrentYearDateRange(date("2025-01-15 09:00:00"));
        assertEquals(date("2024-01-01 00:00:00"), january.getStartDate());
        assertEquals(date("2024-12-31 00:00:00"), january.getEndDate());
    }

    /** Midnight of a day of the month that is monthsBack before this one (0: this one); day 0 is its last day. */
    private static Date day(int monthsBack, int day) {
        GregorianCalendar calendar = new GregorianCalendar();
        // Starting from day 1 means moving back whole months never runs past the end of a shorter
        // month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, -monthsBack);
        // Day 0 takes the month's actual length, e.g. day(1, 0) in March gives the last day of
        // February.
        calendar.set(Calendar.DAY_OF_MONTH, day == 0 ? calendar.getActualMaximum(Calendar.DAY_OF_MONTH) : day);
        // Clearing every field below the day makes the result an exact local midnight, comparable
        // with the range edges.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    private static String month(Date date) {
        return new SimpleDateFormat("yyyy-MM").format(date);
    }

    @Test
    public void loginReportsCountThisMonthSoFarAndTheTwelveMonthsUpToThisOne() throws Exception {
        final ClassPathXmlApplicationContext context = TestContexts.startMainContext();
        try {
            final User user = new User((GatewayImpl) context.getBean("gateway"), "ann", "secret", "Ann", "Able",
                    "ann@localhost");
            TestContexts.inTransaction(context, new Runnable() {
                public void run() {
                    ((UserDAO) context.getBean("userDAO")).storeUser(user);
                }
            });
            // 86,400,000 ms less one second, 86,399,000 ms, so adding it to a midnight gives
            // 23:59:59 that day.
            long lastSecond = 1000L * 60 * 60 * 24 - 1000L;
            // Two logins this month, one at the last second of last month, one on the first day of
            // the month eleven back, and one at the last second of the month twelve back. That
            // gives a month count of 2 and, with the last one outside the year, a year count of 4.
            Date[] logins = { new Date(), day(0, 1), new Date(day(1, 0).getTime() + lastSecond), day(11, 1),
                    new Date(day(12, 0).getTime() + lastSecond) };
            UserMetricsService metrics = (UserMetricsService) context.getBean("userMetricsService");
            for (Date login : logins) {
                metrics.storeUserLogin(user, login, UserLoginType.WEB_APPLICATION_LOGIN);
            }

            // Month graph and chart both count only the two logins of this month.
            assertTrue(text(context, "userLoginCountMonthGraph").endsWith("|Total|2|"));
            assertTrue(text(context, "userLoginCountMonthChart").endsWith("|ann|2|Total|2|"));
            // The login at the end of the month twelve back falls outside the year, leaving 4.
            assertTrue(text(context, "userLoginCountYearChart").endsWith("|ann|4|Total|4|"));
            String year = text(context, "userLoginCountYearGraph");
            // The year graph lists months oldest first with their counts, and no other month
            // appears between these three.
            assertTrue(year, year.endsWith("|" + month(day(11, 1)) + "|1|" + month(day(1, 1)) + "|1|"
                    + month(day(0, 1)) + "|2|Total|4|"));
            // The graph labels its range from the first day eleven months back to this month's
            // last day.
            assertTrue(year, year.contains("|From " + new SimpleDateFormat("yyyy-MM-dd").format(day(11, 1)) + " to "
                    + new SimpleDateFormat("yyyy-MM-dd").format(day(0, 0)) + "|"));
        } finally {
            context.close();
        }
    }

    /** The texts of the report filled as the program fills it, joined by "|". */
    private static String text(ClassPathXmlApplicationContext context, final String reportName) {
        final JasperReportService reports = (JasperReportService) context.getBean("jasperReportService");
        // The report is filled inside one transaction of the context's template, and the result is
        // taken out of it.
        JasperPrint print = ((TransactionTemplate) context.getBean("transactionTemplate")).execute(
                new TransactionCallback<JasperPrint>() {
                    public JasperPrint doInTransaction(TransactionStatus status) {
                        return reports.getJasperPrint(ReportFactory.getInstance().getReport(reportName));
                    }
                });
        return texts(print);
    }

    /** The texts of a filled report, joined by "|". */
    public static String texts(JasperPrint print) {
        // Pages and their elements are walked in order, and only text elements are kept. Each text
        // is preceded by '|' and a final '|' closes the string, so assertions can match whole
        // cells such as "|Total|2|". A print without texts gives "|".
        StringBuilder texts = new StringBuilder();
        for (Object page : print.getPages()) {
            for (Object element : ((JRPrintPage) page).getElements()) {
                if (element instanceof JRPrintText) {
                    texts.append('|').append(((JRPrintText) element).getText());
                }
            }
        }
        return texts.append('|').toString();
    }
}
