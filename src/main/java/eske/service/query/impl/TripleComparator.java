/*
 * Orders triples by subject, then predicate, then value, each compared with its own compareTo; the
 * first non-zero result decides.
 */
package eske.service.query.impl;

import eske.model.query.Triple;

import java.io.Serializable;
import java.util.Comparator;

public class TripleComparator implements Comparator<Triple>, Serializable {

	private static final long serialVersionUID = 1L;

	public int compare(Triple t1, Triple t2) {

		int i = t1.getSubject().compareTo(t2.getSubject());
		if (i != 0)
			return i;

		i = t1.getPredicate().compareTo(t2.getPredicate());
		if (i != 0)
			return i;

		return t1.getValue().compareTo(t2.getValue());
	}
}
