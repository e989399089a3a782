/*
 * Sets the JVM-wide javax.net.ssl system properties so that later SSL connections in this process
 * use the given classpath key store or trust store, both with one fixed password.
 */
package eske.utils;

import java.io.IOException;

import org.springframework.core.io.ClassPathResource;

/**
 * Points the JVM's SSL key store and trust store at key store files on the classpath.
 */
public class KeystoreUtils {

    private static final String PASSWORD = "changeit";

    public static void setKeystore(String classpathResource) throws IOException {
        System.setProperty("javax.net.ssl.keyStore", path(classpathResource));
        System.setProperty("javax.net.ssl.keyStorePassword", PASSWORD);
    }

    public static void setTruststore(String classpathResource) throws IOException {
        System.setProperty("javax.net.ssl.trustStore", path(classpathResource));
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
    }

    private static String path(String classpathResource) throws IOException {
        // getFile needs the resource to be a plain file; for a resource inside a jar it throws
        // IOException, and the properties are left unset.
        return new ClassPathResource(classpathResource).getFile().getAbsolutePath();
    }
}
