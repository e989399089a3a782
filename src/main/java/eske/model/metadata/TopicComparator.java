package eske.model.metadata;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders topics by name, ignoring case; topics without a name come first.
 */
public class TopicComparator implements Comparator<Topic>, Serializable {

	private static final long serialVersionUID = 1L;

	public int compare(Topic topic1, Topic topic2) {
		String name1 = topic1.getName();
		String name2 = topic2.getName();
		if (name1 == null) {
			return name2 == null ? 0 : -1;
		}
		if (name2 == null) {
			return 1;
		}
		int result = name1.compareToIgnoreCase(name2);
		// names equal but for case keep a fixed order
		if (result == 0) {
			result = name1.compareTo(name2);
		}
		return result;
	}

}
