package eske.model.metadata;

/**
 * Description of CADIS related dataset and metadata properties. 
 *  
 */
public class CadisPropertiesImpl implements CadisProperties {

	/* CADIS resolution type, default = UNKNOWN */
	private CadisResolutionType cadisResolutionType = CadisResolutionType.RESOLUTION_UNKNOWN;

	public CadisResolutionType getCadisResolutionType() {
		return this.cadisResolutionType;
	}

	/**
	 * Accepts null, which replaces the UNKNOWN default, so the getter can then return null.
	 */
	public void setCadisResolutionType(CadisResolutionType cadisResolutionType) {
		this.cadisResolutionType = cadisResolutionType;
	}
	
}
