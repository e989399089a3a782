package eske.model.metadata;

/**
 * Description of CADIS related dataset and metadata properties.
 *  
 */
public interface CadisProperties {
	/**
	 * CadisPropertiesImpl returns RESOLUTION_UNKNOWN until a value is set.
	 */
	public CadisResolutionType getCadisResolutionType();
	public void setCadisResolutionType(CadisResolutionType cadisResolution);
}
