/*
 * Builds the fixed catalogue of CMIP5 experiments from a flat constant table with five strings per
 * experiment. The constructor walks the table row by row. For each row it prefixes the ID with the
 * ESG namespace to form the URI and appends one experiment object to the list inherited from the
 * base repository, which list() then hands out. Every experiment gets the same RDF type. The short
 * name and number each one carries are what the experiment serializer later adds as extra triples.
 */
package eske.drs.generation.impl;

import eske.service.query.impl.rdf.RDF;

/**
 * Extends the base repository directly rather than the three-column string-array repository,
 * because its rows carry two extra columns that a plain OwlInstanceImpl cannot hold.
 */
public class OwlInstanceExperimentRepositoryImpl extends OwlInstanceRepositoryBaseImpl {

	/**
	 * array of experiment values: ID, short name, label, comment, number
	 */
	private static final String[] array = new String[]{
		"experiment_cmip5_1.1", "decadalXXXX", "10- or 30-year run initialized in year XXXX", "Decadal hindcasts/predictions, some extended to 30 years", "1.1",
		"experiment_cmip5_1.3", "noVolcano", "Volcano-free hindcasts", "Hindcasts but without volcanoes", "1.3",
		"experiment_cmip5_1.4", "volcano2010", "Prediction with 2010 volcano", "Pinatubo-like eruption imposed", "1.4",
		"experiment_cmip5_1.6", "**", "Chemistry-focused runs", "Near-term runs with enhanced chemistry/aerosol models", "1.6",
		"experiment_cmip5_3.1", "piControl", "Pre-industrial control", "Coupled atmosphere/ocean control run", "3.1",
		"experiment_cmip5_3.2", "historical", "Historical", "Simulation of recent past (1850-2005)", "3.2",
		"experiment_cmip5_3.4", "midHolocene", "MidHolocene", "Consistent with PMIP, impose Mid-Holocene conditions", "3.4",
		"experiment_cmip5_3.5", "lgm", "Last glacial maximum", "Consistent with PMIP, impose last glacial maximum conditions", "3.5",
		"experiment_cmip5_3.6", "past1000", "Last millennium", "Consistent with PMIP, impose forcing for 850-1850", "3.6",
		"experiment_cmip5_4.1", "rcp45", "RCP4.5", "Future projection (2006-2100) forced by RCP4.5", "4.1",
		"experiment_cmip5_4.2", "rcp85", "RCP8.5", "Future projection  (2006-2100) forced by RCP8.5", "4.2",
		"experiment_cmip5_4.3", "rcp2x", "RCP2.X", "Future projection (2006-2100) forced by RCP2.X", "4.3",
		"experiment_cmip5_4.4", "rcp6", "RCP6", "Future projection (2006-2100) forced by RCP6", "4.4",
		"experiment_cmip5_5.1", "esmControl", "ESM pre-industrial control", "As in expt. 3.1, but emissions-forced (with atmospheric CO2 determined by model)", "5.1",
		"experiment_cmip5_5.2", "esmHistorical", "ESM historical", "As in expt. 3.2, but emissions-forced (with atmospheric CO2 determined by model", "5.2",
		"experiment_cmip5_5.3", "esmRcp85", "ESM RCP8.5", "As in expt. 4.2, but emissions-forced (with atmospheric CO2 determined by model)", "5.3",
		"experiment_cmip5_5.4-1", "esmFixClim1", "ESM fixed climate 1", "Radiation code 'sees' control CO2, but carbon cycle sees 1%/yr rise", "5.4-1",
		"experiment_cmip5_5.4-2", "esmFixClim2", "ESM fixed climate 2", "Radiation code 'sees' control CO2, but carbon cycle sees historical followed by RCP4.5 rise in CO2", "5.4-2",
		"experiment_cmip5_5.5-1", "esmFdbk1", "ESM feedback 1", "Carbon cycle 'sees' control CO2, but radiation sees 1%/yr rise", "5.5-1",
		"experiment_cmip5_5.5-2", "esmFdbk2", "ESM feedback 2", "Carbon cycle 'sees' control CO2, but radiation sees historical followed", "5.5-2",
		"experiment_cmip5_6.1", "1pctCo2", "1 percent per year CO2", "Imposed 1%/yr increase in CO2 to quadrupling", "6.1",
		"experiment_cmip5_6.3", "abrupt4xco2", "Abrupt 4XCO2", "Impose an instantaneous quadrupling of CO2, then hold fixed", "6.3",
		"experiment_cmip5_7.1", "historicalNat", "Natural-only", "Historical simulation but with natural forcing only", "7.1",
		"experiment_cmip5_7.2", "historicalGhg", "GHG-only", "Historical simulation but with greenhouse gas forcing only", "7.2",
		"experiment_cmip5_7.3", "historical???", "Other-only", "Historical simulation but with other individual forcing agents", "7.3",
		"experiment_cmip5_3.3", "amip", "AMIP", "AMIP (1979- at least 2008)", "3.3",
		"experiment_cmip5_2.1", "sst2030", "2030 time-slice", "Conditions for 2026-2035 imposed", "2.1",
		"experiment_cmip5_6.2a", "sstClim", "Control SST climatology", "AMIP-style experiment with control run climatological SSTs & sea ice ", "6.2a",
		"experiment_cmip5_6.2b", "sstClim4xco2", "CO2 forcing", "As in expt. 6.2a, but with 4XCO2 imposed", "6.2b",
		"experiment_cmip5_6.4a", "sstClimAerosol", "All aerosol forcing", "As in expt. 6.2a, but with aerosols from year 2000 of expt. 3.2", "6.4a",
		"experiment_cmip5_6.4b", "sstClimSulfate", "Sulfate aerosol forcing", "As in expt. 6.2a, but with sulfate aerosols from year 2000 of expt. 3.2", "6.4b",
		"experiment_cmip5_6.5", "amip4xco2", "4xCO2 AMIP", "AMIP (1979-2008) conditions (expt. 3.3) but with 4xCO2", "6.5",
		"experiment_cmip5_6.6", "amipFuture", "AMIP plus patterned anomaly", "Consistent with CFMIP, patterned SST anomalies added to AMIP", "6.6",
		"experiment_cmip5_6.7a", "aquaControl", "Aqua planet control", "Consistent with CFMIP, zonally uniform SSTs for ocean-covered earth", "6.7a",
		"experiment_cmip5_6.7b", "aqua4xco2", "4xCO2 aqua planet", "As in expt. 6.7a, but with 4XCO2", "6.7b",
		"experiment_cmip5_6.7c", "aqua4K", "Aqua planet plus 4K anomaly", "As in expt. 6.7a, but with a uniform 4K increase in SST", "6.7c",
		"experiment_cmip5_6.8", "amip4K", "AMIP plus 4K anomaly", "As in expt. 3.3, but with a uniform 4K increase in SST", "6.8"
	};

	/**
	 * Runs after the base class field initializer, so instances is already an empty list here.
	 * Each new repository object rebuilds its own list from the same static table.
	 */
	public OwlInstanceExperimentRepositoryImpl() {
		// Steps five entries at a time, so the table length must be a multiple of five. Otherwise
		// a partial last row makes one of the i+n reads throw ArrayIndexOutOfBoundsException. List
		// order follows table order, not experiment number: 3.3 and 2.1 appear near the end.
		for (int i=0; i<array.length; i+=5) {
			String id = array[i];
			String shortName = array[i+1];
			String label = array[i+2];
			String comment = array[i+3];
			String number = array[i+4];
			// For the row starting "experiment_cmip5_3.2", the URI is RDF.ESGNS followed by that
			// ID, the label is "Historical", the short name "historical" and the number "3.2".
			String uri = RDF.ESGNS + id;
			// The constructor order differs from the table order. The table gives ID, short name,
			// label, comment, number, while the call takes URI, type, label, comment, number,
			// short name. Keep both in step when adding a column.
			instances.add(new OwlInstanceExperimentImpl(uri, RDF.ESG_EXPERIMENT, label, comment, number, shortName));
		}
	}
}
