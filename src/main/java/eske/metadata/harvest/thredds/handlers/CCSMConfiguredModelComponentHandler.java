/*
 * Configures the inherited handler for CCSM by passing the curator service to the superclass and
 * then setting its dataset identifier, persistent identifier and simulation name prefixes.
 */
package eske.metadata.harvest.thredds.handlers;

import eske.service.metadata.api.curator.CuratorMetadataService;

public class CCSMConfiguredModelComponentHandler extends AbstractConfiguredModelComponentHandler {
	
	public CCSMConfiguredModelComponentHandler(CuratorMetadataService curatorMetadataService)
	{
		super(curatorMetadataService);
		setDatasetIdentifierStart("ucar.cgd.ccsm.");
		setPersistentIdentifierStart("model_ccsm_");
		setSimulationNameStart("CCSM run ");
	}
	
}
