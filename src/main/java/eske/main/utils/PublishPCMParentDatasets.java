/*
 * Builds a SQL seed script that registers one simulation and one output dataset per run code in a
 * fixed table of run codes and descriptions. main fills the shared static map through
 * addNameDescription, copies it into a sorted map, and writes a block of INSERT statements for
 * each entry to a file in the working directory. Each block pairs two freshly generated random
 * UUIDs, one for the simulation and one for its dataset, and the dataset rows point back to the
 * simulation UUID. The running index of the sorted loop becomes each dataset's display order under
 * a single fixed parent dataset.
 */
package eske.main.utils;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.safehaus.uuid.UUID;
import org.safehaus.uuid.UUIDGenerator;

/**
 * Command-line generator with no instance state; everything runs from the static main method.
 */
public class PublishPCMParentDatasets
{

	/**
	 * Run code to description, filled only by addNameDescription. Its iteration order is
	 * unspecified, so main sorts it before use. The values are pasted into SQL string literals
	 * without escaping.
	 */
	private static final Map<String, String> DATASET_NAME_DESCRIPTION = new HashMap<>();

	/**
	 * Relative path, so the script lands in the process's working directory, and FileWriter
	 * replaces any existing file of that name.
	 */
	private static final String OUTPUT_FILE = "static-test-data-pcm.sql";

	/**
	 * Output is the file plus a "Done" line on standard output. An IOException from opening or
	 * writing the file ends the run with that exception.
	 */
	public static void main(String[] args) throws IOException
	{
		// Zero-based position of the current entry in sorted order, written as
		// parent_display_order.
		int loopCount = 0;

		// Must run before the TreeMap copy, or the copy would be empty and the file would hold no
		// statements. A second call only overwrites the same keys, so the entry count stays the
		// same.
		addNameDescription();

		BufferedWriter fileOut = new BufferedWriter(new FileWriter(OUTPUT_FILE));

		// TreeMap orders keys by String comparison, which fixes the display order. For example,
		// "B07.53a" comes before "B07.53b", and "B07.73" comes before "B07.73b" because a shorter
		// prefix sorts first.
		Map<String, String> sortedMap = new TreeMap<>(DATASET_NAME_DESCRIPTION);

		for (Map.Entry<String, String> keyValuePair : sortedMap.entrySet())
		{
			// Two new UUIDs per entry, so every run of the program writes different ids. The
			// script is therefore not stable between runs, and loading two outputs creates
			// separate rows for the same run codes.
			UUID simulationUUID = UUIDGenerator.getInstance().generateRandomBasedUUID();
			UUID datasetUUID = UUIDGenerator.getInstance().generateRandomBasedUUID();

			// Simulation resource row, named by prefixing the run code, for example "PCM run
			// B04.10". Its id is reused as the foreign key in the identifier, model_component,
			// model and dataset rows that follow.
			fileOut.write("INSERT INTO metadata.resource (id, name, description, type_id) VALUES ('" + simulationUUID + "', 'PCM run " + keyValuePair.getKey() + "', '" + keyValuePair.getValue() + "', 2);\n");

			// model simulation
			fileOut.write("INSERT INTO metadata.persistent_identifier(identifier, type_id, resource_id) values ('model_pcm_" + keyValuePair.getKey() + "', 0, '" + simulationUUID + "');\n");

			// The simulation is marked configured and linked to one fixed unconfigured component
			// id shared by every entry. software_version is written as the unquoted numeric
			// literal 1.0.
			fileOut.write("INSERT INTO curator.model_component (id, configured, unconfigured_model_component_id, software_version) values ('" + simulationUUID + "', true, '34dae864-2a74-4fe2-91c1-a0bb92e56cbe', 1.0);\n");
			// The model row only carries the simulation id, so it must follow the model_component
			// row with the same id if the schema links them.
			fileOut.write("INSERT INTO curator.model (id) values ('" + simulationUUID + "');\n");

			// model simulation output dataset
			fileOut.write("INSERT INTO metadata.resource (id, name, description, type_id) VALUES ('" + datasetUUID + "', 'PCM run " + keyValuePair.getKey() + " data', '" + keyValuePair.getValue() + "', 2);\n");
			// Dataset identifier built from the run code, for example "ucar.cgd.pcm.B04.10". Two
			// run codes that differ only after the prefix still give distinct identifiers.
			fileOut.write("INSERT INTO metadata.persistent_identifier (identifier, type_id, resource_id) values ('ucar.cgd.pcm." + keyValuePair.getKey() + "', 0, '" + datasetUUID + "');\n");
			// Every dataset gets the same fixed parent id and state 1, and its model_component_id
			// ties it to the simulation written above. With loopCount, the first sorted key B04.10
			// gets display order 0, B04.16 gets 1, and so on.
			fileOut.write("INSERT INTO metadata.dataset (id, parent_dataset_id, dataset_state_id, model_component_id, parent_display_order) VALUES ('" + datasetUUID + "', '9caf50ee-a943-4cdd-b229-7b44d5e4249b', 1, '" + simulationUUID + "', " + loopCount + ");\n");
			// Empty descriptive_metadata row keyed by the dataset id, so each dataset has a
			// matching row there.
			fileOut.write("INSERT INTO metadata.descriptive_metadata(id) VALUES ('" + datasetUUID + "');\n");
			// Blank line between entries to keep each block readable in the script.
			fileOut.write("\n");

			// Incremented only after the whole block is written, so the first entry gets order 0.
			loopCount++;

		}

		// close on BufferedWriter also flushes; the explicit flush just makes the order plain.
		// Without close, buffered statements at the end could be lost.
		fileOut.flush();
		fileOut.close();

		System.out.println("Done");
	}

	/**
	 * Fills the shared map with a fixed list of run codes. HashMap.put replaces on a repeated key,
	 * so a duplicate code would keep only its last description and yield one block in the output.
	 */
	private static void addNameDescription()
	{
		// Keys become part of resource names and identifiers, and descriptions are copied verbatim
		// into SQL literals. A description must therefore not hold a lone single quote.
		DATASET_NAME_DESCRIPTION.put("B04.10", "Present-day (1990 conditions) control run");
		DATASET_NAME_DESCRIPTION.put("B04.16", "1% per year increasing CO2 to doubling");
		DATASET_NAME_DESCRIPTION.put("B04.19", "0.5% per year increasing CO2 to doubling");
		DATASET_NAME_DESCRIPTION.put("B04.23", "1% per year increasing CO2 to quadrupling");
		DATASET_NAME_DESCRIPTION.put("B04.29", "1% per year increasing CO2 to doubling");
		DATASET_NAME_DESCRIPTION.put("B04.30", "1% per year increasing CO2 to doubling");
		DATASET_NAME_DESCRIPTION.put("B04.33", "1% per year increasing CO2to do3ubling");
		DATASET_NAME_DESCRIPTION.put("B04.34", "1% per year increasing CO2 to doubling");

		DATASET_NAME_DESCRIPTION.put("B05.02", "1870 fully coupled equilibrium run");
		DATASET_NAME_DESCRIPTION.put("B05.03", "Historical 1870-1999 GHG, Sulfate, Ozone forcing");
		DATASET_NAME_DESCRIPTION.put("B05.08", "Historical 1960-2000 GHG, Sulfate, Ozone forcing");
		DATASET_NAME_DESCRIPTION.put("B05.09", "Historical 1870-1999 GHG, Sulfate, Ozone forcing");
		DATASET_NAME_DESCRIPTION.put("B05.12", "IPCC IS92a Business-As-Usual future scenario");
		DATASET_NAME_DESCRIPTION.put("B05.13", "IPCC IS92a Stabilization future scenario");
		DATASET_NAME_DESCRIPTION.put("B05.14", "Solar variability historical experiment");
		DATASET_NAME_DESCRIPTION.put("B05.15", "IPCC IS92a Business-As-Usual future scenario");
		DATASET_NAME_DESCRIPTION.put("B05.16", "IPCC IS92a Stabilization future scenario");
		DATASET_NAME_DESCRIPTION.put("B05.17", "Historical 1870-2000 GHG, Sulfate, Ozone forcing");
		DATASET_NAME_DESCRIPTION.put("B05.18", "IPCC IS92a Business-As-Ususal Future Scenario Run from B05.17");
		DATASET_NAME_DESCRIPTION.put("B05.19", "IPCC IS92a Stabilization future scenario");

		DATASET_NAME_DESCRIPTION.put("B06.05", "Historical 1871-1999 GHG, Sulfate, Ozone forcing");
		DATASET_NAME_DESCRIPTION.put("B06.07", "IPCC IS92a Stabilization future scenario");
		DATASET_NAME_DESCRIPTION.put("B06.08", "Historical 1870-1999 GHG, Sulfate, Ozone forcing");
		DATASET_NAME_DESCRIPTION.put("B06.09", "IPCC IS92a Business-As-Ususal Future Scenario Run from B06.08");
		DATASET_NAME_DESCRIPTION.put("B06.10", "IPCC IS92a Stabilization future scenario");
		DATASET_NAME_DESCRIPTION.put("B06.11", "Solar variability historical experiment");
		DATASET_NAME_DESCRIPTION.put("B06.12", "Historical 1870-1999 GHG, Sulfate, Ozone forcing");
		DATASET_NAME_DESCRIPTION.put("B06.16", "Solar variability historical experiment");
		DATASET_NAME_DESCRIPTION.put("B06.18", "1870 fully coupled equilibrium run");
		DATASET_NAME_DESCRIPTION.put("B06.19", "Solar variability historical experiment");
		DATASET_NAME_DESCRIPTION.put("B06.20", "IPCC A2 Scenario");
		DATASET_NAME_DESCRIPTION.put("B06.21", "IPCC SRES B2 Scenario");
		DATASET_NAME_DESCRIPTION.put("B06.22", "Historical 1870-1999 GHG, Sulfate, Ozone forcing");
		DATASET_NAME_DESCRIPTION.put("B06.23", "Historical 1870-1999 GHG, Sulfate, Ozone forcing");
		DATASET_NAME_DESCRIPTION.put("B06.27", "Historical 1870-1999 GHG, Sulfate, Ozone forcing");
		DATASET_NAME_DESCRIPTION.put("B06.28", "Historical 1870-1999 GHG, Sulfate, Ozone forcing");
		DATASET_NAME_DESCRIPTION.put("B06.29", "Greenhouse Gas Only Historical");
		DATASET_NAME_DESCRIPTION.put("B06.36", "Solar Variability Historical (Solar and Ozone)");
		DATASET_NAME_DESCRIPTION.put("B06.37", "IPCC IS92a Business-As-Ususal Future Scenario Run from B06.05");
		DATASET_NAME_DESCRIPTION.put("B06.38", "1870 fully coupled equilibrium run");
		DATASET_NAME_DESCRIPTION.put("B06.39", "Business-As-Usual Future Scenario 2100-2200");
		DATASET_NAME_DESCRIPTION.put("B06.41", "Stabilization Future Scenario 2100-2200");
		DATASET_NAME_DESCRIPTION.put("B06.44", "ACPI");
		DATASET_NAME_DESCRIPTION.put("B06.45", "ACPI");
		DATASET_NAME_DESCRIPTION.put("B06.46", "ACPI");
		DATASET_NAME_DESCRIPTION.put("B06.47", "ACPI");
		DATASET_NAME_DESCRIPTION.put("B06.57", "VSGSuOz1");
		DATASET_NAME_DESCRIPTION.put("B06.59", "1890-2000 volcano run");
		DATASET_NAME_DESCRIPTION.put("B06.60", "1890-2000 volcano run");
		DATASET_NAME_DESCRIPTION.put("B06.61", "1890-2000 volcano run");
		DATASET_NAME_DESCRIPTION.put("B06.62", "1870 fully coupled equilibrium run");
		DATASET_NAME_DESCRIPTION.put("B06.66", "1890-2000 volcano plus solar run");
		DATASET_NAME_DESCRIPTION.put("B06.67", "1890-2000 volcano plus solar run");
		DATASET_NAME_DESCRIPTION.put("B06.68", "1890-2000 volcano plus solar run");
		DATASET_NAME_DESCRIPTION.put("B06.69", "1890-2000 volcano plus solar run");
		DATASET_NAME_DESCRIPTION.put("B06.74", "Solar Variability Historical (Solar and Ozone)");
		DATASET_NAME_DESCRIPTION.put("B06.75", "Solar Variability Historical (Solar and Ozone)");
		DATASET_NAME_DESCRIPTION.put("B06.76", "Solar Variability Historical (Solar and Ozone)");
		DATASET_NAME_DESCRIPTION.put("B06.77", "1890-2000 volcano only run");
		DATASET_NAME_DESCRIPTION.put("B06.78", "1890-2000 volcano only run");
		DATASET_NAME_DESCRIPTION.put("B06.79", "1890-2000 volcano only run");
		DATASET_NAME_DESCRIPTION.put("B06.81", "1890-2000 volcano only run");
		DATASET_NAME_DESCRIPTION.put("B06.84", "1890-2000 volcano plus solar plus ozone run");
		DATASET_NAME_DESCRIPTION.put("B06.85", "Historical 1880-2000 GHG, sulfate forcing");
		DATASET_NAME_DESCRIPTION.put("B06.86", "1890-2000 volcano plus solar plus ozone run");
		DATASET_NAME_DESCRIPTION.put("B06.87", "1890-2000 volcano plus solar plus ozone run");
		DATASET_NAME_DESCRIPTION.put("B06.96", "Historical 1880-1960 GHG, sulfate forcing");
		DATASET_NAME_DESCRIPTION.put("B06.97", "Historical 1870-2000 GHG, sulfate forcing");
		DATASET_NAME_DESCRIPTION.put("B06.98", "Historical 1870-1950 GHG, sulfate forcing");

		// The doubled apostrophe is SQL's escape for a quote inside a string literal. Since main
		// adds no escaping, the value must already be in escaped form here.
		DATASET_NAME_DESCRIPTION.put("B07.03", "Dana''s 1998 control cases");
		DATASET_NAME_DESCRIPTION.put("B07.04", "Dana''s 1998 control cases");
		DATASET_NAME_DESCRIPTION.put("B07.05", "Dana''s 1998 control cases");
		DATASET_NAME_DESCRIPTION.put("B07.06", "Dana''s 1998 control cases");
		DATASET_NAME_DESCRIPTION.put("B07.07", "Dana''s 1998 control cases");
		DATASET_NAME_DESCRIPTION.put("B07.08", "IPCC A1B Scenario");
		DATASET_NAME_DESCRIPTION.put("B07.10", "Historical 1870-2000 GHG forcing");
		DATASET_NAME_DESCRIPTION.put("B07.11", "Historical 1870-2000 GHG forcing");
		DATASET_NAME_DESCRIPTION.put("B07.12", "Historical 1870-2000 GHG forcing");
		DATASET_NAME_DESCRIPTION.put("B07.13", "Historical 1870-2000 GHG forcing");
		DATASET_NAME_DESCRIPTION.put("B07.14", "1870-2000 historical Sulfate forcing");
		DATASET_NAME_DESCRIPTION.put("B07.15", "1870-2000 historical Sulfate forcing");
		DATASET_NAME_DESCRIPTION.put("B07.16", "1870-2000 historical Sulfate forcing");
		DATASET_NAME_DESCRIPTION.put("B07.17", "1870-2000 historical Sulfate forcing");
		DATASET_NAME_DESCRIPTION.put("B07.19", "No forcings");
		DATASET_NAME_DESCRIPTION.put("B07.20", "No forcings");
		DATASET_NAME_DESCRIPTION.put("B07.21", "No forcings");
		DATASET_NAME_DESCRIPTION.put("B07.22", "No forcings");
		DATASET_NAME_DESCRIPTION.put("B07.24", "1890-2000 volcano plus solar plus ozone run");
		DATASET_NAME_DESCRIPTION.put("B07.25", "Historical 1870-2000 Ozone forcing");
		DATASET_NAME_DESCRIPTION.put("B07.26", "Historical 1870-2000 Ozone forcing");
		DATASET_NAME_DESCRIPTION.put("B07.27", "Historical 1870-2000 Ozone forcing");
		DATASET_NAME_DESCRIPTION.put("B07.28", "Historical 1870-2000 Ozone forcing");
		DATASET_NAME_DESCRIPTION.put("B07.29", "Solar only with fixed 1890 ozone");
		DATASET_NAME_DESCRIPTION.put("B07.30", "Solar only with fixed 1890 ozone");
		DATASET_NAME_DESCRIPTION.put("B07.31", "Solar only with fixed 1890 ozone");
		DATASET_NAME_DESCRIPTION.put("B07.32", "Solar only with fixed 1890 ozone");
		DATASET_NAME_DESCRIPTION.put("B07.33", "Historical 1870-1999 GHG, Sulfate, Ozone forcing");
		// Letter-suffixed codes are separate keys. They sort right after their unsuffixed form, if
		// one exists, and each gets its own simulation and dataset.
		DATASET_NAME_DESCRIPTION.put("B07.53a", "Rerun of IPCC A2 scenario with 6-hourly data");
		DATASET_NAME_DESCRIPTION.put("B07.53b", "Rerun of IPCC A2 scenario with 6-hourly data");
		DATASET_NAME_DESCRIPTION.put("B07.57a", "PCM B07.57a IPCC B1 scenario");
		DATASET_NAME_DESCRIPTION.put("B07.57d", "PCM B07.57d IPCC B1 scenario");
		DATASET_NAME_DESCRIPTION.put("B07.58", "PCM1 SRESB1 run6");
		DATASET_NAME_DESCRIPTION.put("B07.70a", "PCM SRESA1B run 2");
		DATASET_NAME_DESCRIPTION.put("B07.70b", "PCM SRESA1B run 3");
		DATASET_NAME_DESCRIPTION.put("B07.70c", "PCM SRESA1B run 4");
		DATASET_NAME_DESCRIPTION.put("B07.71b", "PCM1 SRESB1 run2");
		DATASET_NAME_DESCRIPTION.put("B07.71c", "PCM1 SRESB1 run 3");
		DATASET_NAME_DESCRIPTION.put("B07.72a", "PCM IPCC A2");
		DATASET_NAME_DESCRIPTION.put("B07.72b", "PCM IPCC A2");
		DATASET_NAME_DESCRIPTION.put("B07.72c", "PCM IPCC A2");
		DATASET_NAME_DESCRIPTION.put("B07.73", "Historical 1870-1999 GHG, Sulfate, Ozone forcing");
		DATASET_NAME_DESCRIPTION.put("B07.73b", "Commitment scenario 2");
		DATASET_NAME_DESCRIPTION.put("B07.73c", "Commitment scenario 3");
		DATASET_NAME_DESCRIPTION.put("B07.76", "SRESA1B");
		// Last entry in insertion order, but output order is decided by the TreeMap sort, not by
		// the order of these calls.
		DATASET_NAME_DESCRIPTION.put("B07.77", "PCM1 SRESB1 run4");
	}
}
