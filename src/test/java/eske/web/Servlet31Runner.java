package eske.web;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import org.junit.runner.notification.RunNotifier;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.InitializationError;

/**
 * Runs a test class that starts Jetty 9.4 in the test's JVM. Jetty needs the Servlet 3.1 API, while the program
 * is built on the Servlet 2.5 API, which comes first on the test class path; so the class is loaded, with
 * everything but JUnit, by a class loader of the same class path that has the Servlet 3.1 API instead.
 */
public class Servlet31Runner extends BlockJUnit4ClassRunner {

    public Servlet31Runner(Class<?> testClass) throws InitializationError {
        super(load(testClass));
    }

    @Override
    public void run(RunNotifier notifier) {
        Thread thread = Thread.currentThread();
        ClassLoader before = thread.getContextClassLoader();
        thread.setContextClassLoader(getTestClass().getJavaClass().getClassLoader());
        try {
            super.run(notifier);
        } finally {
            thread.setContextClassLoader(before);
        }
    }

    private static Class<?> load(Class<?> testClass) throws InitializationError {
        List<URL> servlet31 = new ArrayList<URL>();
        List<URL> others = new ArrayList<URL>();
        try {
            for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
                String name = new File(entry).getName();
                if (name.startsWith("javax.servlet-api-3.")) {
                    servlet31.add(new File(entry).toURI().toURL());
                } else if (!name.equals("servlet-api-2.5.jar")) {
                    others.add(new File(entry).toURI().toURL());
                }
            }
        } catch (MalformedURLException e) {
            throw new InitializationError(e);
        }
        if (servlet31.isEmpty()) {
            throw new InitializationError("The Servlet 3.1 API (javax.servlet-api) is not on the class path");
        }
        servlet31.addAll(others);
        final ClassLoader junit = Servlet31Runner.class.getClassLoader();
        ClassLoader loader = new URLClassLoader(servlet31.toArray(new URL[servlet31.size()]),
                ClassLoader.getSystemClassLoader().getParent()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (name.startsWith("org.junit.") || name.startsWith("junit.") || name.startsWith("org.hamcrest.")) {
                    return junit.loadClass(name);
                }
                return super.loadClass(name, resolve);
            }
        };
        try {
            return loader.loadClass(testClass.getName());
        } catch (ClassNotFoundException e) {
            throw new InitializationError(e);
        }
    }
}
