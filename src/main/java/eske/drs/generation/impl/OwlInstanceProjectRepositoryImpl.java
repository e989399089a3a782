/*
 * Supplies the single CMIP5 project instance, typed as a project, through the three-column array
 * repository.
 */
package eske.drs.generation.impl;

import eske.service.query.impl.rdf.RDF;

public class OwlInstanceProjectRepositoryImpl extends OwlInstanceRepositoryFromStringArrayImpl {

	private static final String[] instances = new String[]{
		"project_cmip5", "CMIP5/IPCC AR5", "5th Coupled Model Intercomparison Project (IPCC AR5)"
	};

	public OwlInstanceProjectRepositoryImpl() {
		super(RDF.ESG_PROJECT, instances);
	}
}
