package eske.drs.generation.impl;

import eske.service.query.impl.rdf.RDF;

/**
 * The $array element constructor consumes elements by param of 3 for:
 * 		1. ID
 * 		2. label
 * 		3. comment
 */
public class OwlInstanceRepositoryFromStringArrayImpl extends OwlInstanceRepositoryBaseImpl {

	public OwlInstanceRepositoryFromStringArrayImpl(String type, String[] array) {
		// An empty array gives an empty repository. A length that is not a multiple of three makes
		// the last partial row throw ArrayIndexOutOfBoundsException.
		for (int i=0; i<array.length; i+=3) {
			String id = array[i];
			String label = array[i+1];
			String comment = array[i+2];
			String uri = RDF.ESGNS + id;
			instances.add(new OwlInstanceImpl(uri, type, label, comment));
		}
	}

}
