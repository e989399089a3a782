/*
 * Supplies the eight physical domain (realm) instances, typed as physical domains. Each row gives
 * ID, label and comment, with label and comment identical.
 */
package eske.drs.generation.impl;

import eske.service.query.impl.rdf.RDF;

public class OwlInstanceRealmRepositoryImpl extends OwlInstanceRepositoryFromStringArrayImpl {

	/**
	 * array of realm values: ID, label, comment
	 */
	private static final String[] instances = new String[] {
		"physicaldomain_atmosphere", "Atmosphere", "Atmosphere",
		"physicaldomain_ocean", "Ocean", "Ocean",
		"physicaldomain_land", "Land", "Land",
		"physicaldomain_landIce", "Land Ice", "Land Ice",
		"physicaldomain_seaIce", "Sea Ice", "Sea Ice",
		"physicaldomain_aerosol", "Aerosol", "Aerosol",
		"physicaldomain_atmosChem", "Atmospheric Chemistry", "Atmospheric Chemistry",
		"physicaldomain_ocnBgchem", "Ocean Biogeochemical", "Ocean Biogeochemical"
	};

	/**
	 * The parent reads the array in steps of three, so its length must stay a multiple of three.
	 */
	public OwlInstanceRealmRepositoryImpl() {
		super(RDF.ESG_PHYSICAL_DOMAIN, instances);
	}
}
