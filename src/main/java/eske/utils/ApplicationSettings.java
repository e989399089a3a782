package eske.utils;

import java.io.IOException;
import java.util.Properties;

import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.support.PropertiesLoaderUtils;

/**
 * The settings of the gateway (eske/applications/gateway/application.properties) for code that
 * reads them without a Spring context, such as the remote service clients. As in the contexts, a
 * JVM system property of the same name wins.
 */
public final class ApplicationSettings {

    public static final String LOCATION = "eske/applications/gateway/application.properties";

    private ApplicationSettings() {
    }

    /**
     * @throws IllegalStateException when the setting is missing
     */
    public static String get(String key) {
        String value = System.getProperty(key);
        if (value == null) {
            try {
                Properties settings = PropertiesLoaderUtils.loadProperties(new ClassPathResource(LOCATION));
                value = settings.getProperty(key);
            } catch (IOException e) {
                throw new IllegalStateException("The settings " + LOCATION + " cannot be read", e);
            }
        }
        if (value == null) {
            throw new IllegalStateException("No setting " + key + " in " + LOCATION);
        }
        return value.trim();
    }
}
