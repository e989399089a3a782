/*
 * Parses a ListSets reply at construction into set objects, kept in document order and returned by
 * getListSets without copying.
 */
package eske.service.oai.harvester;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * The sets a repository lists.
 */
public class ListSetsResponse extends AbstractOAIResponse {

	private final List<OAISet> sets = new ArrayList<OAISet>();

	ListSetsResponse(Element root) {
		super(root);
		for (Element setEl : getVerbChildren("ListSets", "set")) {
			// Name and spec are trimmed texts, null when absent; setDescription is passed as the
			// element itself, or null when absent.
			sets.add(new OAISet(setEl.getChildTextTrim("setName", getNamespace()), setEl.getChildTextTrim("setSpec",
					getNamespace()), setEl.getChild("setDescription", getNamespace())));
		}
	}

	public List<OAISet> getListSets() {
		return sets;
	}
}
