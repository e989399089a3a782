package eske;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs a command-line job as its own program (a new JVM on this test's class path), as a user would.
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
        List<String> command = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "--add-opens", "java.base/java.lang=ALL-UNNAMED", "--add-opens", "java.base/java.util=ALL-UNNAMED"));
        for (String setting : settings) {
            command.add("-D" + setting);
        }
        command.addAll(Arrays.asList("-cp", System.getProperty("java.class.path"), main.getName()));
        command.addAll(Arrays.asList(args));
        dir.mkdirs();
        File log = File.createTempFile("run", ".log", dir);
        Process run = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).redirectOutput(log).start();
        assertTrue(main.getSimpleName() + " ends", run.waitFor(180, TimeUnit.SECONDS));
        String output = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertEquals(output, 0, run.exitValue());
        return output;
    }
}
