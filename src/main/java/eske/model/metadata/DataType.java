/*
 * Enumerates the usage types a dataset can have, each with a readable long name for display.
 */
package eske.model.metadata;

/**
 * {@link Dataset} usage types.
 */
public enum DataType {

	UNKNOWN("Unknown"),
	GRID("Grid"),
	IMAGE("Image"),
	POINT("Point"),
	RADIAL("Radial"),
	STATION("Station"),
	SWATH("Swath"),
	TRAJECTORY("Trajectory"),
	MULTIPLE("Multiple"), // Supports multiple other types
	TRANSECT("Transect"),
	GRIDS_AND_VECTORS("Grids and Vectors"),
	VERTICAL_PROFILE("Vertical Profile");
	
	private DataType(String longName){
		this.longName = longName;
	}
	
	private String longName;
	
	/**
	 * Returns the display form, e.g. GRIDS_AND_VECTORS gives "Grids and Vectors".
	 */
	public String getLongName(){
		return this.longName;
	}
}
