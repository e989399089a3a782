/*
 * Orders datasets by name with String.compareTo, which is case-sensitive; a null name on either
 * dataset throws NullPointerException.
 */
package eske.model.metadata;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Comparator ordering Datasets by name.
 */
public class DatasetComparator implements Comparator<Dataset>, Serializable {

	private static final long serialVersionUID = 1L;

	public int compare(Dataset ds1, Dataset ds2) {
		return ds1.getName().compareTo(ds2.getName());
	}
}
