/*
 * Subclasses fill the protected list in their constructors. list() returns that same live list,
 * not a copy, so callers' changes affect the repository.
 */
package eske.drs.generation.impl;

import eske.drs.generation.api.OwlInstance;
import eske.drs.generation.api.OwlInstanceRepository;

import java.util.ArrayList;
import java.util.List;

public class OwlInstanceRepositoryBaseImpl implements OwlInstanceRepository {
	
	protected List<OwlInstance> instances = new ArrayList<OwlInstance>();
	
	public List<OwlInstance> list() {
		return instances;
	}

}
