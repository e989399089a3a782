package eske.model.metadata;

/**
 * Builds the local names ("RDF ids") of resources published to the triple store.
 */
public final class RdfIdBuilder {

	private RdfIdBuilder() {
	}

	/**
	 * Builds "type_name" from the simple class name, lower-cased, and the name.
	 * Hibernate proxy suffixes ("_$$_...") are dropped from the class name.
	 */
	public static String buildRdfId(Class type, String name) {
		String typeName = type.getSimpleName();
		int proxy = typeName.indexOf("_$$");
		if (proxy > 0) {
			typeName = typeName.substring(0, proxy);
		}
		return buildRdfId(typeName, name);
	}

	/**
	 * Builds "type_name", lower-cased and normalized; e.g. ("Contact", "Ann_Lee") gives "contact_ann_lee".
	 */
	public static String buildRdfId(String type, String name) {
		return normalize(new StringBuilder(type).append("_").append(name).toString().toLowerCase());
	}

	/**
	 * Makes a valid local name: every character other than a letter, digit, '_', '-' or '.'
	 * becomes '_', and a leading character that is not a letter or '_' is preceded by '_'.
	 */
	public static String normalize(String id) {
		StringBuilder result = new StringBuilder(id.length() + 1);
		for (int i = 0; i < id.length(); i++) {
			char c = id.charAt(i);
			if (Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.') {
				result.append(c);
			} else {
				result.append('_');
			}
		}
		if (result.length() == 0 || !(Character.isLetter(result.charAt(0)) || result.charAt(0) == '_')) {
			result.insert(0, '_');
		}
		return result.toString();
	}
}
