/*
 * Source of ontology individuals, returned together as one list.
 */
package eske.drs.generation.api;

import java.util.List;

public interface OwlInstanceRepository {

	List<OwlInstance> list();
	
}
