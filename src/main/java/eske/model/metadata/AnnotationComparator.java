package eske.model.metadata;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Provides a descending Comparator for Annotation based on timestamp.
 * 
 */
public class AnnotationComparator implements Comparator, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Sorts newest first. Arguments that are not Annotations throw ClassCastException, and a null
	 * timestamp on the second argument throws NullPointerException.
	 */
	public int compare(Object obj1, Object obj2) {
		Annotation a1 = (Annotation) obj1;
		Annotation a2 = (Annotation) obj2;
		return a2.getTimestamp().compareTo(a1.getTimestamp()); // Descending by date.
	}
	
}
