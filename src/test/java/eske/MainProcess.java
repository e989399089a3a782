package eske;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs a command-line job as its own program (a new JVM on this test's class path), as a user would,
 * or in this JVM for what it prints.
 */
public final class MainProcess {

    private MainProcess() {
    }

    /**
     * Runs the main class in the directory with the settings ("key=value", passed as -D) and arguments;
     * fails unless it ends with exit code 0.
     * @return what the program printed (standard output and error).
     */
    public static String run(File dir, List<String> settings, Class<?> main, String... args) throws Exception {
        return run(dir, settings, 0, 180, main.getName(), args);
    }

    /**
     * Runs the main class of the name as {@link #run(File, List, Class, String...)} does; fails unless it ends
     * within the seconds, with the exit code (0, or any non-zero one for 1).
     */
    public static String run(File dir, List<String> settings, int exitCode, int seconds, String main, String... args)
            throws Exception {
        List<String> command = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "--add-opens", "java.base/java.lang=ALL-UNNAMED", "--add-opens", "java.base/java.util=ALL-UNNAMED"));
        for (String setting : settings) {
            command.add("-D" + setting);
        }
        command.addAll(Arrays.asList("-cp", System.getProperty("java.class.path"), main));
        command.addAll(Arrays.asList(args));
        dir.mkdirs();
        File log = File.createTempFile("run", ".log", dir);
        Process run = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).redirectOutput(log).start();
        assertTrue(main + " ends", run.waitFor(seconds, TimeUnit.SECONDS));
        String output = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertEquals(output, exitCode, Math.min(run.exitValue(), 1));
        return output;
    }

    /**
     * Runs the main of the class in this JVM with the arguments.
     * @return what it printed to standard output.
     */
    public static String printedBy(Class<?> main, String... args) throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            main.getMethod("main", String[].class).invoke(null, (Object) args);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw (Exception) e.getCause();
        } finally {
            System.setOut(stdout);
        }
        return printed.toString();
    }
}
