package eske;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Starts the program's real contexts for tests, each on a fresh in-memory database.
 */
public final class TestContexts {

    public static final String MAIN_CONTEXT = "classpath:eske/applications/gateway/application-context-main.xml";

    private TestContexts() {
    }

    public static ClassPathXmlApplicationContext startMainContext(String... moreContexts) {
        System.setProperty("jdbc.url", "jdbc:h2:mem:eske" + System.nanoTime() + ";DB_CLOSE_DELAY=-1");
        System.setProperty("triplestore.dataDir", "");
        String[] locations = new String[moreContexts.length + 1];
        locations[0] = MAIN_CONTEXT;
        System.arraycopy(moreContexts, 0, locations, 1, moreContexts.length);
        return new ClassPathXmlApplicationContext(locations);
    }
}
