/*
 * Runs each tool's main, reads the SQL file it writes in the working directory, and splits it into
 * blocks on blank lines. Each block must have eight statements in a fixed order. The first four
 * are the simulation, its identifier, its model component row and its model row. The last four are
 * the dataset, its identifier, the dataset row tying it to the parent and the simulation, and its
 * descriptive metadata. Across blocks, ids must be unique, the display order must equal the block
 * index, and run names must be sorted from the given first run to the last.
 */
package eske.main.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Both seed-SQL tools write one block of eight statements per run, in sorted order, each block
 * tying its dataset to its own simulation and to the fixed parent dataset.
 */
public class ParentDatasetsSqlTest {

    /**
     * Captures the dataset id, parent id, model component id and display order; the ids are
     * 36-character strings of lowercase hex digits and dashes, and the state id is fixed at 1.
     */
    private static final Pattern DATASET = Pattern.compile(
            "INSERT INTO metadata.dataset \\(id, parent_dataset_id, dataset_state_id, model_component_id, parent_display_order\\)"
            + " VALUES \\('([-0-9a-f]{36})', '([-0-9a-f]{36})', 1, '([-0-9a-f]{36})', (\\d+)\\);");

    @Test
    public void ccsmScriptHasABlockPerRun() throws Exception {
        PublishCCSMParentDatasets.main(new String[0]);
        // 139 CCSM runs, from b30.004 to b40.007b, all under the given parent dataset.
        checkScript("static-test-data-ccsm.sql", 139, "CCSM", "model_ccsm_", "ucar.cgd.ccsm.",
                "e89a2292-c13e-45f2-93b0-655ea9c2d6a0", "b30.004", "b40.007b");
    }

    @Test
    public void pcmScriptHasABlockPerRun() throws Exception {
        PublishPCMParentDatasets.main(new String[0]);
        // 115 PCM runs, from B04.10 to B07.77.
        checkScript("static-test-data-pcm.sql", 115, "PCM", "model_pcm_", "ucar.cgd.pcm.",
                "9caf50ee-a943-4cdd-b229-7b44d5e4249b", "B04.10", "B07.77");
    }

    private void checkScript(String file, int runs, String model, String modelPid, String datasetPid,
            String parent, String firstRun, String lastRun) throws Exception {
        String script = new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8);
        // Blocks are separated by blank lines; a file with "\r\n" endings would yield a single
        // block and fail the count.
        String[] blocks = script.split("\n\n");
        assertEquals(runs, blocks.length);
        Set<String> ids = new HashSet<String>();
        List<String> names = new ArrayList<String>();
        for (int order = 0; order < runs; order++) {
            // trim drops the line breaks around a block before it is split into its statements.
            String[] lines = blocks[order].trim().split("\n");
            assertEquals(8, lines.length);
            // The first statement names the simulation "<model> run <run>"; for "CCSM run
            // b30.004", group 1 is the simulation id and group 2 is b30.004.
            Matcher m = Pattern.compile("VALUES \\('([-0-9a-f]{36})', '" + model + " run ([^']+)', '").matcher(lines[0]);
            assertTrue(lines[0], m.find());
            String simulation = m.group(1);
            String run = m.group(2);
            // Run names must have no surrounding spaces, since they are pasted into the
            // identifiers checked below.
            assertEquals(run.trim(), run);
            names.add(run);
            assertTrue(lines[1].contains("('" + modelPid + run + "', 0, '" + simulation + "')"));
            assertTrue(lines[2].startsWith("INSERT INTO curator.model_component") && lines[2].contains("('" + simulation + "', true,"));
            assertEquals("INSERT INTO curator.model (id) values ('" + simulation + "');", lines[3]);
            // The seventh statement is matched before the fifth and sixth, because its dataset id
            // is needed to check them.
            Matcher d = DATASET.matcher(lines[6]);
            assertTrue(lines[6], d.matches());
            String dataset = d.group(1);
            assertTrue(lines[4].contains("('" + dataset + "', '" + model + " run " + run + " data', '"));
            assertTrue(lines[5].contains("('" + datasetPid + run + "', 0, '" + dataset + "')"));
            assertEquals(parent, d.group(2));
            assertEquals(simulation, d.group(3));
            // parent_display_order must equal the 0-based block index.
            assertEquals(order, Integer.parseInt(d.group(4)));
            assertEquals("INSERT INTO metadata.descriptive_metadata(id) VALUES ('" + dataset + "');", lines[7]);
            // Set.add returns false on a repeat, so a simulation or dataset id reused anywhere
            // fails here.
            assertTrue(ids.add(simulation) && ids.add(dataset));
            // every quote opens and closes within the statement
            for (String line : lines) {
                // Doubled quotes are escapes and are removed first; the quotes left must be even.
                // For 'O''Neil', removing '' leaves 'ONeil', with 2 quotes.
                assertEquals(line, 0, line.replace("''", "").replaceAll("[^']", "").length() % 2);
            }
        }
        List<String> sorted = new ArrayList<String>(names);
        java.util.Collections.sort(sorted);
        // The run names must already be in String sort order.
        assertEquals(sorted, names);
        assertEquals(firstRun, names.get(0));
        assertEquals(lastRun, names.get(runs - 1));
    }
}
