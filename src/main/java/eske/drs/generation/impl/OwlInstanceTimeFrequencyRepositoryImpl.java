/*
 * Supplies the eight time frequency instances, from yearly to fixed, typed as time frequencies,
 * each with a label equal to its comment.
 */
package eske.drs.generation.impl;

import eske.service.query.impl.rdf.RDF;

public class OwlInstanceTimeFrequencyRepositoryImpl extends OwlInstanceRepositoryFromStringArrayImpl {

	/**
	 * array of time frequency values: ID, label, comment
	 */
	private static final String[] instances = new String[] {
		"timefrequency_yr", "Yearly", "Yearly",
		"timefrequency_mon", "Monthly", "Monthly",
		"timefrequency_day", "Daily", "Daily",
		"timefrequency_6hr", "6-Hourly", "6-Hourly",
		"timefrequency_3hr", "3-Hourly", "3-Hourly",
		"timefrequency_subhr", "Sub-Hourly", "Sub-Hourly",
		"timefrequency_monclim", "Climatology Monthly Mean", "Climatology Monthly Mean",
		"timefrequency_fx", "Fixed", "Fixed"
	};

	/**
	 * The parent reads the rows three strings at a time, keeping table order.
	 */
	public OwlInstanceTimeFrequencyRepositoryImpl() {
		super(RDF.ESG_TIME_FREQUENCY, instances);
	}
}
