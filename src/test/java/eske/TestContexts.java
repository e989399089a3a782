package eske;

import java.io.File;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Starts the program's real contexts for tests, each on a fresh in-memory database. It must not refer to
 * web or Jetty classes: the tests Servlet31Runner runs load it in their own class loader, the others in
 * the system one.
 */
public final class TestContexts {

    public static final String MAIN_CONTEXT = "classpath:eske/applications/gateway/application-context-main.xml";

    private TestContexts() {
    }

    public static ClassPathXmlApplicationContext startMainContext(String... moreContexts) {
        return startMainContextOn(useFreshDatabase(), moreContexts);
    }

    /**
     * Starts the main context, and the more contexts, on the database; jdbc.url stays set to it, for the
     * mains run in this JVM.
     */
    public static ClassPathXmlApplicationContext startMainContextOn(String jdbcUrl, String... moreContexts) {
        System.setProperty("jdbc.url", jdbcUrl);
        String[] locations = new String[moreContexts.length + 1];
        locations[0] = MAIN_CONTEXT;
        System.arraycopy(moreContexts, 0, locations, 1, moreContexts.length);
        return new ClassPathXmlApplicationContext(locations);
    }

    /**
     * Sets jdbc.url to a fresh in-memory database, and the triple store in memory; returns the database's URL.
     */
    public static String useFreshDatabase() {
        String jdbcUrl = "jdbc:h2:mem:eske" + System.nanoTime() + ";DB_CLOSE_DELAY=-1";
        System.setProperty("jdbc.url", jdbcUrl);
        System.setProperty("triplestore.dataDir", "");
        return jdbcUrl;
    }

    /**
     * The project directory (holding src/main/webapp): the working directory or one above it, or one above
     * the classpath's settings.
     */
    public static File projectDirectory() throws Exception {
        File[] starts = { new File("").getAbsoluteFile(),
                new File(TestContexts.class.getResource("/eske/applications/gateway/application.properties").toURI()) };
        for (File start : starts) {
            for (File up = start; up != null; up = up.getParentFile()) {
                if (new File(up, "src/main/webapp/WEB-INF/web.xml").isFile()) {
                    return up;
                }
            }
        }
        throw new IllegalStateException("src/main/webapp not found");
    }

    /**
     * Runs the work in a transaction of the context's transactionTemplate.
     */
    public static void inTransaction(ApplicationContext context, final Runnable work) {
        ((TransactionTemplate) context.getBean("transactionTemplate")).execute(new TransactionCallbackWithoutResult() {
            protected void doInTransactionWithoutResult(TransactionStatus status) {
                work.run();
            }
        });
    }
}
