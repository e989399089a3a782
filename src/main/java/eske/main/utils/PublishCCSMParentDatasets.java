/*
 * Generates a SQL script of INSERT statements that registers a fixed list of CCSM runs, each as a
 * simulation and a dataset. The run list lives in a static map that main fills through
 * addNameDescription and then copies into a sorted map. For each run in key order it makes two
 * random UUIDs, writes eight statements tying them to the run's key and description, and counts
 * the runs to set each dataset's display order. The result goes to a file in the working
 * directory, and the ids differ on every run of the program.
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
 * Used only through its static main, so no instance state exists and the static map is the only
 * data the two methods share.
 */
public class PublishCCSMParentDatasets {
	
	/**
	 * Maps run key to free-text description and is empty until addNameDescription runs; a HashMap
	 * gives no iteration order, so main sorts a copy before numbering the runs.
	 */
	private static final Map<String, String> DATASET_NAME_DESCRIPTION = new HashMap<String, String>();
	/**
	 * Relative path, resolved against the process working directory; FileWriter truncates any
	 * existing file of this name and writes in the platform default charset.
	 */
	private static final String OUTPUT_FILE = "static-test-data-ccsm.sql";

	/**
	 * Command-line arguments are ignored, and any IOException from opening or writing the file
	 * propagates out of main, so a failed run prints nothing.
	 */
	public static void main(String[] args) throws IOException {
		
		// Counter for the planned order of the data sets
		int loopCount = 0;
		
		// Must come before the TreeMap copy below, because that copy takes a snapshot of the
		// entries at construction and later puts would not reach the loop.
		PublishCCSMParentDatasets.addNameDescription();
		
		// Create the output file
		BufferedWriter fileOut = new BufferedWriter(new FileWriter(OUTPUT_FILE));
		
		// Retrieve and sort the names of the CCSM runs 
		// and loop through them
		Map<String, String> sortedMap = new TreeMap<String, String>(DATASET_NAME_DESCRIPTION);
		// TreeMap orders keys by String natural order, character by character, so a key precedes
		// any longer key it prefixes: "b30.004" (order 0), "b30.009" (1), "b30.020" (2),
		// "b30.020.ES01" (3). This ordering alone fixes each run's parent_display_order.
		for (Map.Entry<String, String> keyValuePair : sortedMap.entrySet()) {

			// Generate a random UUID for each Simulation and Data Set Version
			UUID simulationUUID = UUIDGenerator.getInstance().generateRandomBasedUUID();
			// New UUIDs on every execution mean two generated scripts never share ids for the same
			// run, while the persistent identifiers built from the key repeat. The simulation UUID
			// is reused as the id of its resource, model_component and model rows and as the
			// dataset's model_component_id; the dataset UUID keys the second resource, the dataset
			// and descriptive_metadata rows. Keys and descriptions are placed between single
			// quotes as they stand, so they must contain no quote character. For key "b30.004" the
			// names become "CCSM run b30.004" and "CCSM run b30.004 data", and the identifiers
			// "model_ccsm_b30.004" and "ucar.cgd.ccsm.b30.004".
			UUID datasetUUID = UUIDGenerator.getInstance().generateRandomBasedUUID();
			
			// Insert Resource record for Simulation
			fileOut.write("INSERT INTO metadata.resource (id, name, description, type_id) VALUES ('" + simulationUUID + "', 'CCSM run " + keyValuePair.getKey() + "', '" + keyValuePair.getValue() + "', 2);\n");

			//Insert Persistent Identifier record for Simulation
			fileOut.write("INSERT INTO metadata.persistent_identifier(identifier, type_id, resource_id)"
					+ " values ('model_ccsm_" + keyValuePair.getKey() + "', 0, '" + simulationUUID + "');\n");

			// Insert Model Component entry
			fileOut.write("INSERT INTO curator.model_component (id, configured, unconfigured_model_component_id, software_version)"
					+ " values ('" + simulationUUID + "', true, '37bd04e3-16e6-4eb7-8818-71ecb59d8cdf', 3.0);\n");

			// Insert Model entry
			fileOut.write("INSERT INTO curator.model (id) values ('" + simulationUUID + "');\n");

			// Insert Resource record for Dataset Version
			fileOut.write("INSERT INTO metadata.resource (id, name, description, type_id)"
					+ " VALUES ('" + datasetUUID + "', 'CCSM run " + keyValuePair.getKey() + " data', '" + keyValuePair.getValue() + "', 2);\n");

			//Insert Persistent Identifier record for Dataset Version
			fileOut.write("INSERT INTO metadata.persistent_identifier (identifier, type_id, resource_id)"
					+ " values ('ucar.cgd.ccsm." + keyValuePair.getKey() + "', 0, '" + datasetUUID + "');\n");

			// Insert Data Set record
			fileOut.write("INSERT INTO metadata.dataset (id, parent_dataset_id, dataset_state_id, model_component_id, parent_display_order)"
					+ " VALUES ('" + datasetUUID + "', 'e89a2292-c13e-45f2-93b0-655ea9c2d6a0', 1, '" + simulationUUID + "', " + loopCount + ");\n");
			
			// Insert empty Descriptive Metadata record
			fileOut.write("INSERT INTO metadata.descriptive_metadata(id) VALUES ('" + datasetUUID + "');\n");
			
			// A blank line closes each run's block of eight statements, so the script reads as one
			// block per key.
			fileOut.write("\n");
			
			// Incremented only after the dataset row is written, so with N keys the display orders
			// run 0 to N-1 in sorted key order; all datasets name the same fixed parent id, so
			// this number ranks them among their siblings.
			loopCount++;
		}	
		// Statements sit in the BufferedWriter's buffer until flushed, so without this flush or
		// the close the end of the script could be missing from the file.
		fileOut.flush();
		// Releases the file handle; the writer cannot be used after this.
		fileOut.close();
		
		// Reached only when every write, the flush and the close succeeded, so its absence signals
		// an incomplete file.
		System.out.println("Done");
	}
	
	
	/**
	 * Puts the number/ name value pairs in the HashMap
	 */
	private static void addNameDescription() {
		
		// Each key appears verbatim in both names and both persistent identifiers written by main,
		// and each description is copied into both resource rows.
		DATASET_NAME_DESCRIPTION.put("b30.004", "CCSM 3.0 1990 control run, resolution at T42_gx1v3");
		DATASET_NAME_DESCRIPTION.put("b30.009", "CCSM 3.0 1990 control run, resolution: T85_gx1v3");
		DATASET_NAME_DESCRIPTION.put("b30.020", "CCSM 3.0 pre-industrial control experiment");
		// Suffixed keys such as this one sort directly after their base key "b30.020" and before
		// "b30.020.ES02", so related runs get adjacent display orders.
		DATASET_NAME_DESCRIPTION.put("b30.020.ES01", "CCSM 3.0 pre-industrial control experiment");
		DATASET_NAME_DESCRIPTION.put("b30.020.ES02", "CCSM 3.0 pre-industrial control experiment");
		DATASET_NAME_DESCRIPTION.put("b30.025.ES01", "CCSM 3.0 1% increasing CO2 run, T42_gx1v3");
		DATASET_NAME_DESCRIPTION.put("b30.025a.ES01", "CCSM 3.0 2x CO2 run, T42_gx1v3");
		DATASET_NAME_DESCRIPTION.put("b30.025b.ES01", "CCSM 3.0 4x CO2 run, T42_gx1v3");
		DATASET_NAME_DESCRIPTION.put("b30.026", "1% per year increasing CO2, resolution: t85_gx1v3");
		DATASET_NAME_DESCRIPTION.put("b30.026.ES01", "CCSM 1%/year CO2 increase experiment, to 2x");
		DATASET_NAME_DESCRIPTION.put("b30.026a.ES01", "CCSM 1%/year CO2 increase experiment, to 2x");
		DATASET_NAME_DESCRIPTION.put("b30.026b", "CCSM 3.0 4x CO2 run, T85_gx1v3");
		DATASET_NAME_DESCRIPTION.put("b30.030a", "CCSM 3 climate of the 20th Century experiment");
		DATASET_NAME_DESCRIPTION.put("b30.030b", "CCSM 3 climate of the 20th Century experiment");
		DATASET_NAME_DESCRIPTION.put("b30.030b.ES01", "CCSM 3 climate of the 20th Century experiment");
		DATASET_NAME_DESCRIPTION.put("b30.030c", "CCSM 3 climate of the 20th Century experiment");
		DATASET_NAME_DESCRIPTION.put("b30.030d", "CCSM 3 climate of the 20th Century experiment");
		DATASET_NAME_DESCRIPTION.put("b30.030e", "CCSM 3 climate of the 20th Century experiment");
		DATASET_NAME_DESCRIPTION.put("b30.030f.ES01", "CCSM 3 climate of the 20th Century experiment");
		DATASET_NAME_DESCRIPTION.put("b30.030g.ES01", "CCSM 3 climate of the 20th Century experiment");
		DATASET_NAME_DESCRIPTION.put("b30.030h", "CCSM 3 climate of the 20th Century experiment");
		DATASET_NAME_DESCRIPTION.put("b30.030h.ES01", "CCSM 3 climate of the 20th Century experiment");
		DATASET_NAME_DESCRIPTION.put("b30.031", "CCSM 3.0 1990 control run, resolution: T31_gx3v5");
		DATASET_NAME_DESCRIPTION.put("b30.032", "CCSM 3.0 1% increasing CO2 run, T31_gx3v5");
		DATASET_NAME_DESCRIPTION.put("b30.032a", "CCSM 3.0 2x CO2 run, T31_gx3v5");
		DATASET_NAME_DESCRIPTION.put("b30.032b", "CCSM 3.0 4x CO2 run, T31_gx3v5");
		DATASET_NAME_DESCRIPTION.put("b30.036a", "CCSM 3 commitment scenario");
		DATASET_NAME_DESCRIPTION.put("b30.036b", "CCSM 3 commitment scenario");
		DATASET_NAME_DESCRIPTION.put("b30.036b.ES01", "CCSM 3 commitment scenario");
		DATASET_NAME_DESCRIPTION.put("b30.036c", "CCSM 3 commitment scenario");
		DATASET_NAME_DESCRIPTION.put("b30.036d", "CCSM 3 commitment scenario");
		DATASET_NAME_DESCRIPTION.put("b30.036e", "CCSM 3 commitment scenario");
		DATASET_NAME_DESCRIPTION.put("b30.036f.ES01", "CCSM 3 commitment scenario");
		DATASET_NAME_DESCRIPTION.put("b30.036g.ES01", "CCSM 3 commitment scenario");
		DATASET_NAME_DESCRIPTION.put("b30.040a", "CCSM 3 SRES A1B");
		DATASET_NAME_DESCRIPTION.put("b30.040b", "CCSM 3 SRES A1B 720 ppm stabilization experiment");
		DATASET_NAME_DESCRIPTION.put("b30.040b.ES01", "CCSM 3 SRES A1B 720 ppm stabilization experiment");
		DATASET_NAME_DESCRIPTION.put("b30.040c", "CCSM 3 SRES A1B 720 ppm stabilization experiment");
		DATASET_NAME_DESCRIPTION.put("b30.040d", "CCSM 3 SRES A1B 720 ppm stabilization experiment");
		DATASET_NAME_DESCRIPTION.put("b30.040e", "CCSM 3 SRES A1B 720 ppm stabilization experiment");
		DATASET_NAME_DESCRIPTION.put("b30.040f.ES01", "CCSM 3 SRES A1B 720 ppm stabilization experiment");
		DATASET_NAME_DESCRIPTION.put("b30.040g", "CCSM3 SRES A1B 720 ppm stabilization experiment");
		DATASET_NAME_DESCRIPTION.put("b30.040g.ES01", "CCSM 3 SRES A1B 720 ppm stabilization experiment");
		DATASET_NAME_DESCRIPTION.put("b30.041a", "CCSM SRES B1 550 ppm stabilization experiment");
		DATASET_NAME_DESCRIPTION.put("b30.041b", "CCSM SRES B1 550 ppm stabilization experiment");
		DATASET_NAME_DESCRIPTION.put("b30.041b.ES01", "CCSM SRES B1 550 ppm stabilization experiment");
		DATASET_NAME_DESCRIPTION.put("b30.041c", "CCSM SRES B1 550 ppm stabilization experiment");
		DATASET_NAME_DESCRIPTION.put("b30.041d", "CCSM SRES B1 550 ppm stabilization experiment");
		DATASET_NAME_DESCRIPTION.put("b30.041e", "CCSM SRES B1 550 ppm stabilization experiment");
		DATASET_NAME_DESCRIPTION.put("b30.041f.ES01", "CCSM SRES B1 550 ppm stabilization experiment");
		DATASET_NAME_DESCRIPTION.put("b30.041g", "CCSM SRES B1 550 ppm stabilization experiment");
		DATASET_NAME_DESCRIPTION.put("b30.041g.ES01", "CCSM SRES B1 550 ppm stabilization experiment");
		DATASET_NAME_DESCRIPTION.put("b30.042a", "CCSM SRES A2 experiment");
		DATASET_NAME_DESCRIPTION.put("b30.042b", "CCSM SRES A2 experiment");
		DATASET_NAME_DESCRIPTION.put("b30.042c", "CCSM SRES A2 experiment");
		DATASET_NAME_DESCRIPTION.put("b30.042d", "CCSM SRES A2 experiment");
		DATASET_NAME_DESCRIPTION.put("b30.042e", "CCSM SRES A2 experiment");
		DATASET_NAME_DESCRIPTION.put("b30.042g", "CCSM SRES A2 experiment");		
		// Inserting this key after the b30.042 group has no effect on where it lands; sorting
		// places it after "b30.042g" because '3' follows '2' in the fifth-from-last position.
		DATASET_NAME_DESCRIPTION.put("b30.043", "CCSM 3.0 1870 control run, T42_gx1v3");
		DATASET_NAME_DESCRIPTION.put("b30.044a", "CCSM 3 SRES A1B 720 ppm stabilization experiment");
		DATASET_NAME_DESCRIPTION.put("b30.044b", "CCSM 3 SRES A1B 720 ppm stabilization experiment");
		DATASET_NAME_DESCRIPTION.put("b30.044b.ES01", "CCSM 3 SRES A1B 720 ppm stabilization experiment");
		DATASET_NAME_DESCRIPTION.put("b30.044c", "CCSM 3 SRES A1B 720 ppm stabilization experiment");
		DATASET_NAME_DESCRIPTION.put("b30.044d", "CCSM 3 SRES A1B 720 ppm stabilization experiment");
		DATASET_NAME_DESCRIPTION.put("b30.044e", "CCSM 3 SRES A1B 720 ppm stabilization experiment");
		DATASET_NAME_DESCRIPTION.put("b30.044f.ES01", "CCSM 3 SRES A1B 720 ppm stabilization experiment");
		DATASET_NAME_DESCRIPTION.put("b30.044g.ES01", "CCSM 3 SRES A1B 720 ppm stabilization experiment");
		DATASET_NAME_DESCRIPTION.put("b30.045a", "CCSM SRES B1 550 ppm stabilization experiment");
		DATASET_NAME_DESCRIPTION.put("b30.045b", "CCSM SRES B1 550 ppm stabilization experiment");
		DATASET_NAME_DESCRIPTION.put("b30.045b.ES01", "CCSM SRES B1 550 ppm stabilization experiment");
		DATASET_NAME_DESCRIPTION.put("b30.045c", "CCSM SRES B1 550 ppm stabilization experiment");
		DATASET_NAME_DESCRIPTION.put("b30.045f.ES01", "CCSM SRES B1 550 ppm stabilization experiment");
		DATASET_NAME_DESCRIPTION.put("b30.045g.ES01", "CCSM SRES B1 550 ppm stabilization experiment");
		DATASET_NAME_DESCRIPTION.put("b30.048", "CCSM3.0 1870 control run, T31_gx3v5");
		DATASET_NAME_DESCRIPTION.put("b30.053a", "Black Carbon run");
		DATASET_NAME_DESCRIPTION.put("b30.053b", "Black Carbon run");
		DATASET_NAME_DESCRIPTION.put("b30.053c", "Black Carbon run");
		DATASET_NAME_DESCRIPTION.put("b30.053d", "Black Carbon run");
		DATASET_NAME_DESCRIPTION.put("b30.053e", "Black Carbon run");
		DATASET_NAME_DESCRIPTION.put("b30.053f", "Black Carbon run");
		DATASET_NAME_DESCRIPTION.put("b30.054", "CVWG T42 large-member");
		DATASET_NAME_DESCRIPTION.put("b30.060", "CVWG T42 A1B large-member");
		DATASET_NAME_DESCRIPTION.put("b30.063", "PI Control");
		DATASET_NAME_DESCRIPTION.put("b30.071", "PD Control");
		DATASET_NAME_DESCRIPTION.put("b30.072a", "Natural Forcing Run");
		DATASET_NAME_DESCRIPTION.put("b30.072b", "Natural Forcing Run");
		DATASET_NAME_DESCRIPTION.put("b30.072c", "Natural Forcing Run");
		DATASET_NAME_DESCRIPTION.put("b30.072d", "Natural Forcing Run");
		DATASET_NAME_DESCRIPTION.put("b30.072e", "Natural Forcing Run");
		DATASET_NAME_DESCRIPTION.put("b30.073", "PD Control - Validation run for phoenix");
		DATASET_NAME_DESCRIPTION.put("b30.074a", "T42 20c3m Validation run on bassi");
		// Hyphen (code 45) sorts before lowercase letters, so all thirty "b30.075-NN" keys come
		// before "b30.075a"; the two-digit padding keeps them in numeric order, e.g. "b30.075-02"
		// before "b30.075-10", where "b30.075-2" would have sorted after "b30.075-10".
		DATASET_NAME_DESCRIPTION.put("b30.075-01", "CCSM 3 SRES A1B T42, 30-member ensemble");
		DATASET_NAME_DESCRIPTION.put("b30.075-02", "CCSM 3 SRES A1B T42, 30-member ensemble");
		DATASET_NAME_DESCRIPTION.put("b30.075-03", "CCSM 3 SRES A1B T42, 30-member ensemble");
		DATASET_NAME_DESCRIPTION.put("b30.075-04", "CCSM 3 SRES A1B T42, 30-member ensemble");
		DATASET_NAME_DESCRIPTION.put("b30.075-05", "CCSM 3 SRES A1B T42, 30-member ensemble");
		DATASET_NAME_DESCRIPTION.put("b30.075-06", "CCSM 3 SRES A1B T42, 30-member ensemble");
		DATASET_NAME_DESCRIPTION.put("b30.075-07", "CCSM 3 SRES A1B T42, 30-member ensemble");
		DATASET_NAME_DESCRIPTION.put("b30.075-08", "CCSM 3 SRES A1B T42, 30-member ensemble");
		DATASET_NAME_DESCRIPTION.put("b30.075-09", "CCSM 3 SRES A1B T42, 30-member ensemble");
		DATASET_NAME_DESCRIPTION.put("b30.075-10", "CCSM 3 SRES A1B T42, 30-member ensemble");
		DATASET_NAME_DESCRIPTION.put("b30.075-11", "CCSM 3 SRES A1B T42, 30-member ensemble");
		DATASET_NAME_DESCRIPTION.put("b30.075-12", "CCSM 3 SRES A1B T42, 30-member ensemble");
		DATASET_NAME_DESCRIPTION.put("b30.075-13", "CCSM 3 SRES A1B T42, 30-member ensemble");
		DATASET_NAME_DESCRIPTION.put("b30.075-14", "CCSM 3 SRES A1B T42, 30-member ensemble");
		DATASET_NAME_DESCRIPTION.put("b30.075-15", "CCSM 3 SRES A1B T42, 30-member ensemble");
		DATASET_NAME_DESCRIPTION.put("b30.075-16", "CCSM 3 SRES A1B T42, 30-member ensemble");
		DATASET_NAME_DESCRIPTION.put("b30.075-17", "CCSM 3 SRES A1B T42, 30-member ensemble");
		DATASET_NAME_DESCRIPTION.put("b30.075-18", "CCSM 3 SRES A1B T42, 30-member ensemble");
		DATASET_NAME_DESCRIPTION.put("b30.075-19", "CCSM 3 SRES A1B T42, 30-member ensemble");
		DATASET_NAME_DESCRIPTION.put("b30.075-20", "CCSM 3 SRES A1B T42, 30-member ensemble");
		DATASET_NAME_DESCRIPTION.put("b30.075-21", "CCSM 3 SRES A1B T42, 30-member ensemble");
		DATASET_NAME_DESCRIPTION.put("b30.075-22", "CCSM 3 SRES A1B T42, 30-member ensemble");
		DATASET_NAME_DESCRIPTION.put("b30.075-23", "CCSM 3 SRES A1B T42, 30-member ensemble");
		DATASET_NAME_DESCRIPTION.put("b30.075-24", "CCSM 3 SRES A1B T42, 30-member ensemble");
		DATASET_NAME_DESCRIPTION.put("b30.075-25", "CCSM 3 SRES A1B T42, 30-member ensemble");
		DATASET_NAME_DESCRIPTION.put("b30.075-26", "CCSM 3 SRES A1B T42, 30-member ensemble");
		DATASET_NAME_DESCRIPTION.put("b30.075-27", "CCSM 3 SRES A1B T42, 30-member ensemble");
		DATASET_NAME_DESCRIPTION.put("b30.075-28", "CCSM 3 SRES A1B T42, 30-member ensemble");
		DATASET_NAME_DESCRIPTION.put("b30.075-29", "CCSM 3 SRES A1B T42, 30-member ensemble");
		DATASET_NAME_DESCRIPTION.put("b30.075-30", "CCSM 3 SRES A1B T42, 30-member ensemble");
		DATASET_NAME_DESCRIPTION.put("b30.075a", "T42 A1B validation on phoenix");
		// These five keys share one description, so their rows differ only in key, UUIDs and
		// display order.
		DATASET_NAME_DESCRIPTION.put("b30.090a", "Antropogenic Forcing run");
		DATASET_NAME_DESCRIPTION.put("b30.090b", "Antropogenic Forcing run");
		DATASET_NAME_DESCRIPTION.put("b30.090c", "Antropogenic Forcing run");
		DATASET_NAME_DESCRIPTION.put("b30.090d", "Antropogenic Forcing run");
		DATASET_NAME_DESCRIPTION.put("b30.090e", "Antropogenic Forcing run");
		DATASET_NAME_DESCRIPTION.put("b30.099a", "CCSM 3 SRES A1FI");
		// Descriptions may be long and contain commas, since each is written as one quoted SQL
		// string literal.
		DATASET_NAME_DESCRIPTION.put("b30.102a", "CCSM 3 climate of the 20th Century experiment, sulfate direct forcing ONLY");
		DATASET_NAME_DESCRIPTION.put("b30.102b", "CCSM 3 climate of the 20th Century experiment, sulfate direct forcing ONLY");
		DATASET_NAME_DESCRIPTION.put("b30.216a", "CCSM 3 climate of the 20th Century experiment, greenhouse gas forcing ONLY");
		DATASET_NAME_DESCRIPTION.put("b30.216b", "CCSM 3 climate of the 20th Century experiment, greenhouse gas forcing ONLY");
		DATASET_NAME_DESCRIPTION.put("b30.217a", "CCSM 3 climate of the 20th Century experiment, solar forcing ONLY");
		DATASET_NAME_DESCRIPTION.put("b30.217b", "CCSM 3 climate of the 20th Century experiment, solar forcing ONLY");
		DATASET_NAME_DESCRIPTION.put("b30.218a", "CCSM 3 climate of the 20th Century experiment, volcanic forcing ONLY");
		DATASET_NAME_DESCRIPTION.put("b30.218b", "CCSM 3 climate of the 20th Century experiment, volcanic forcing ONLY");
		DATASET_NAME_DESCRIPTION.put("b30.219a", "CCSM 3 climate of the 20th Century experiment, ozone forcing ONLY");
		DATASET_NAME_DESCRIPTION.put("b30.219b", "CCSM3 climate of the 20th Century experiment, ozone forcing ONLY");
		// The only key with the "b40" prefix; since '4' sorts after '3', it follows every "b30"
		// key and receives the largest display order.
		DATASET_NAME_DESCRIPTION.put("b40.007b", "CCSM 4.0 2005 control run, resolution: FV ~0.5d, gx1");
	}
}
