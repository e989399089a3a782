package eske.model.metadata.inventory;

/**
 * The vocabulary a standard name belongs to. Queries bind the type by its ordinal, so the order
 * of the constants must not change.
 */
public enum StandardNameType {

	/** Climate and Forecast (CF) standard names. */
	CF,
	/** GCMD science keywords. */
	GCMD,
	/** CCSM variable names. */
	CCSM;

	/**
	 * Finds the type whose name occurs in a vocabulary label, ignoring case; e.g. "CF-1.0" gives
	 * CF.
	 * 
	 * @param vocabulary a vocabulary label, such as a THREDDS variables vocabulary
	 * @return the first matching type, or null when the label is null or names no type
	 */
	public static StandardNameType contains(String vocabulary) {
		if (vocabulary == null) {
			return null;
		}
		String upperCaseVocabulary = vocabulary.toUpperCase();
		for (StandardNameType type : values()) {
			if (upperCaseVocabulary.contains(type.name())) {
				return type;
			}
		}
		return null;
	}
}
