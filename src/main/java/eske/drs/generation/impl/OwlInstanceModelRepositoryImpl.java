/*
 * Registers two placeholder model components, three strings each, typed as unconfigured model
 * components.
 */
package eske.drs.generation.impl;

import eske.service.query.impl.rdf.RDF;

public class OwlInstanceModelRepositoryImpl extends OwlInstanceRepositoryFromStringArrayImpl {
	
	/**
	 * array of model values: ID, label, comment
	 */
	private static final String[] instances = new String[]{
		"modelcomponent_inst_model_A", "Model A (Institution A)", "This is Model A by Institution A",
		"modelcomponent_inst_model_B", "Model B (Institution B)", "This is Model B by Institution B",
	};

	/**
	 * Inside this class, instances names the static array, which hides the inherited list. The
	 * parent constructor uses the array to fill that list.
	 */
	public OwlInstanceModelRepositoryImpl() {
		super(RDF.ESG_UNCONFIGURED_MODEL_COMPONENT, instances);
	}
}
