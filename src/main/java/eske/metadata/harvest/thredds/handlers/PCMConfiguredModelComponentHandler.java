package eske.metadata.harvest.thredds.handlers;

import eske.service.metadata.api.curator.CuratorMetadataService;

/**
 * An implementation of <code>AbstractConfiguredModelComponentHandler</code> which processes the metadata for the PCM model from THREDDS
 */
public class PCMConfiguredModelComponentHandler extends AbstractConfiguredModelComponentHandler {
	
	/**
	 * Sets the PCM identifier and simulation name starts; the trailing dot, underscore and space
	 * are part of each value.
	 */
	public PCMConfiguredModelComponentHandler(CuratorMetadataService curatorMetadataService)
	{
		super(curatorMetadataService);
		setDatasetIdentifierStart("ucar.cgd.pcm.");
		setPersistentIdentifierStart("model_pcm_");
		setSimulationNameStart("PCM run ");
	}
}
