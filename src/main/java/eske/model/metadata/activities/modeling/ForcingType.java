package eske.model.metadata.activities.modeling;

/**
 * The kinds of forcing applied to a model run. The constant name is also used as the name of
 * forcings created from legacy CMIP3 records.
 */
public enum ForcingType {

	WIND_FORCING,
	OZONE_FORCING,
	CARBON_SCALING,
	SOLAR_FORCING,
	GREEN_HOUSE_GASES,
	VOLCANO_FORCING,
	SOX_EMISSIONS

}
