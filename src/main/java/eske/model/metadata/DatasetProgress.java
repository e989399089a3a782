/*
 * Defines the four progress stages of data collection, each carrying a display label and a longer
 * description that callers read through getters.
 */
package eske.model.metadata;

/**
 * Progress of the collection of the data.
 */
public enum DatasetProgress {
	NONE("Not Assigned", "Dataset state not assigned."),
	PLANNED("Planned", "Dataset in planning stage."),
	IN_WORK("In Work", "Dataset actively being collected/analyzed."),
	COMPLETE("Completed", "Dataset fully collected/analyzed.");
	
	private String name;
    private String description;
    
	/**
	 * Returns the display label, not the constant identifier that Enum.name() gives; IN_WORK
	 * yields "In Work".
	 */
	public String getName(){ return name; }
	public String getDescription() { return description;}
	
    DatasetProgress(String name, String description) {
    	this.name = name;
    	this.description = description;
    }

}
