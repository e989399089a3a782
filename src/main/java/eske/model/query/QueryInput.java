package eske.model.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A semantic query: the product (result type) searched, the constraints as facet key to values,
 * and the page (offset, limit). Also the command object of the query forms.
 */
public class QueryInput implements Serializable {

	private static final long serialVersionUID = 1L;

	private String product;
	private final Map<String, List<String>> constraints = new LinkedHashMap<String, List<String>>();
	private int offset = 0;
	private int limit = 10;

	/**
	 * For form binding; the product is set afterwards.
	 */
	public QueryInput() {
	}

	public QueryInput(String product) {
		this.product = product;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	/**
	 * Constraints in the order their keys were first added. Read-only view.
	 */
	public Map<String, List<String>> getConstraints() {
		return Collections.unmodifiableMap(constraints);
	}

	/**
	 * Appends the values to the key's list, creating it (empty if values is empty). The values
	 * are copied.
	 */
	public void addConstraint(String key, List<String> values) {
		List<String> list = getOrCreate(key);
		if (values != null)
			list.addAll(values);
	}

	/**
	 * Appends one value to the key's list, creating it.
	 */
	public void addConstraint(String key, String value) {
		getOrCreate(key).add(value);
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	@Override
	public String toString() {
		return "QueryInput product=" + product + " constraints=" + constraints + " offset=" + offset + " limit=" + limit;
	}

	private List<String> getOrCreate(String key) {
		List<String> list = constraints.get(key);
		if (list == null) {
			list = new ArrayList<String>();
			constraints.put(key, list);
		}
		return list;
	}
}
