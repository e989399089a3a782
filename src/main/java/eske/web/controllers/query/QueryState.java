package eske.web.controllers.query;

import eske.model.query.Facet;
import eske.model.query.QueryInput;
import eske.utils.MapUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

/**
 * Stores the current state of the query generation
 * implemented as a sort of internal state machine.
 */
public class QueryState {

  /** Selected Product */
  private String product;

  /** Constrained product facets */
  private LinkedHashMap<String, String> constrainedProductFacets = new LinkedHashMap<String, String>();

  /** Product constraints */
  private Map<String, String> productConstraints;

  /** Facets selected by the User */
  private final LinkedHashMap<String, Map<Facet, String>> userFacetsAvailableOptions = new LinkedHashMap<String, Map<Facet, String>>();

  /** Selected options for each user facet */
  private final LinkedHashMap<String, List<String>> userFacetsSelectedOptions = new LinkedHashMap<String, List<String>>();

  /** Full text form input */
  private String text;

  /** Offset to be used in query */
  private int offset = 0;

  /** Limit to be used in query */
  private int limit = 10;


  /** Unique Constructor */
  QueryState(String product, Map<String, String> productConstraints) {
    // Both are required up front because getQueryInput and print read product and
    // productConstraints without null checks.
    Assert.notNull(product, "Invalid null product");
    Assert.notNull(productConstraints, "Invalid null product constraints for product=" + product);
    this.product = product;
    this.productConstraints = productConstraints;
  }

  /** Adds a new facet to the QueryState */
  public synchronized void addUserFacet(String facet) { 
    // Only facets currently in the constrained product set can be added. Re-adding a present facet
    // empties its options and selections but keeps its position, because put on an existing
    // LinkedHashMap key does not change the order.
    Assert.isTrue(this.constrainedProductFacets.containsKey(facet), "User selected facet: " + facet + " is incompatible with current product/costraints");
    // The two user-facet maps must always hold the same keys in the same order. Every mutator
    // updates both, and print, resetUserFacets and getNumberOfUserFacets rely on this.
    this.userFacetsAvailableOptions.put(facet, new LinkedHashMap<Facet, String>());
    this.userFacetsSelectedOptions.put(facet, new ArrayList<String>());
  }

  /** Returns the key of the first constrain product facet */
  public synchronized String getFirstConstrainedProductFacet() {
    if (this.getConstrainedProductFacets().isEmpty()) {
      return null;
    }
    return this.getConstrainedProductFacets().keySet().iterator().next();
  }

  /** Initialize user facets */
  public synchronized void initUserFacets() {
    this.userFacetsAvailableOptions.clear();
    this.userFacetsSelectedOptions.clear();
  }

  /** Returns the selected option for the given facet */
  public synchronized String getUserSelectedOption(String facetKey) {
    String option = null;
    if (this.userFacetsSelectedOptions.containsKey(facetKey)) {
      List<String> options = this.userFacetsSelectedOptions.get(facetKey);
      // Returns only the first selected option. It returns null when the facet is unknown or
      // nothing is selected.
      if (!options.isEmpty()) {
        option = options.get(0);
      }
    }
    return option;
  }

  /** Generates the QueryInput corresponding to the current state */
  public synchronized QueryInput getQueryInput() {
    QueryInput queryInput = new QueryInput(this.product);
    // Every user facet is added, including ones with an empty selection list. Product constraints
    // are added after them, then the text.
    for (String selectedFacet : this.userFacetsSelectedOptions.keySet()) {
      queryInput.addConstraint(selectedFacet, this.userFacetsSelectedOptions.get(selectedFacet));
    }
    for (String productConstraint : this.productConstraints.keySet()) {
      queryInput.addConstraint(productConstraint, this.productConstraints.get(productConstraint));
    }

    // Addes also full text form input
    if (StringUtils.hasText(this.text)) {
      // The text is stored under "hasText", the same key the simple controller uses for its text
      // constraint.
      queryInput.addConstraint(QueryStateFactory.PARAM_TEXT, this.text);
    }

    // Sets offset and limit
    queryInput.setOffset(this.offset);
    queryInput.setLimit(this.limit);
    return queryInput;
  }

  /** Sets the options for the chosen facet */
  public synchronized void setOptions(String facet, Map<Facet, String> facetOptions) {
    // Example with order A,B,C and setOptions(B): A is untouched, B's options are replaced and its
    // selection cleared, and C's options and selection are cleared. An unknown facet changes
    // nothing.
    boolean found = false;
    for (String fkey : this.userFacetsAvailableOptions.keySet()) {
      if (found) {
        this.userFacetsAvailableOptions.get(fkey).clear();
      }
      if (fkey.equals(facet)) {
        // The stored map is refilled in place rather than replaced, so maps already returned by
        // getAvailableOptions stay in step.
        Map<Facet, String> _facetOptions = this.userFacetsAvailableOptions.get(fkey);
        _facetOptions.clear();
        for (Facet key : facetOptions.keySet()) {
          _facetOptions.put(key, facetOptions.get(key));
        }
        found = true;
      }
      if (found) {
        this.userFacetsSelectedOptions.put(fkey, new ArrayList<String>());
      }
    }
  }

  /** Remove a given facet */
  public synchronized void removeFacet(String facet) {
    this.userFacetsAvailableOptions.remove(facet);
    this.userFacetsSelectedOptions.remove(facet);
  }

  /** Remove all facet options and user selected options */
  public synchronized void resetUserFacets() {
    for (String facet : userFacetsAvailableOptions.keySet()) {
      this.userFacetsAvailableOptions.get(facet).clear();
      this.userFacetsSelectedOptions.put(facet, new ArrayList<String>());
    }
  }

  /** Resets the state clering the current facet choices starting from a given facet included included */
  public synchronized void resetFromFacet(String firstFacet) {
    // The given facet is included. A facet not present clears nothing.
    boolean found = false;
    for (String facet : userFacetsAvailableOptions.keySet()) {
      if (facet.equals(firstFacet)) {
        found = true;
      }
      if (found) {
        this.userFacetsAvailableOptions.get(facet).clear();
        // A new list is stored instead of calling clear(), because selectOption stores a
        // fixed-size Arrays.asList list, and clear() on that list throws
        // UnsupportedOperationException.
        this.userFacetsSelectedOptions.put(facet, new ArrayList<String>());
      }
    }
  }

  /** Returns the number of user facets */
  public synchronized int getNumberOfUserFacets() {
    // This check runs only when the JVM has assertions enabled.
    assert this.userFacetsAvailableOptions.size() == this.userFacetsSelectedOptions.size();
    return this.userFacetsAvailableOptions.size();
  }

  /** Returns the number of user selected facets */
  public synchronized int getNumberOfUserSelectedFacets() {
    int nsel = 0;
    for (String facet : this.userFacetsSelectedOptions.keySet()) {
      if (this.userFacetsSelectedOptions.get(facet).size() > 0) { 
        nsel++;
      }
    }
    return nsel;
  }

  /** Returns the set of facet in this state */
  public synchronized Set<String> getUserFacets() {
    // This is a live key view of the state, not a copy. Removing through it changes the state.
    return this.userFacetsAvailableOptions.keySet();
  }

  /** Returns the available options of all user facets */
  public synchronized Map<String, Map<Facet, String>> getUserFacetsAvailableOptions() {
    return this.userFacetsAvailableOptions;
  }

  /** Moves the given facet to the left by one position */
  public synchronized void moveLeft(String facet) {
    // TODO: better use of exceptions
    try {
      // Both maps are moved so their orders stay aligned. Any exception is swallowed, so the
      // caller gets no signal.
      MapUtils.moveLeft(this.userFacetsAvailableOptions, facet);
      MapUtils.moveLeft(this.userFacetsSelectedOptions, facet);
    } catch (Exception e) {
      // Shuld not happen
    }
  }

  /** Moves the given facet to the right by one position */
  public synchronized void moveRight(String facet) {
    // TODO: better use of exceptions
    try {
      MapUtils.moveRight(this.userFacetsAvailableOptions, facet);
      MapUtils.moveRight(this.userFacetsSelectedOptions, facet);
    } catch (Exception e) {
      // Shuld not happen
    }
  }

  /** Adds new selected options to the facet given a list of option labels */
  public synchronized void selectOptions(String facet, List<String> selectedOptions) throws Exception {

    Assert.isTrue(this.userFacetsAvailableOptions.containsKey(facet), "Invalid selected facet key=" + facet + " for " + this.print().toString());

    // Check for consistency
    for (String selectedOption : selectedOptions) {
      // The lookup uses a Facet built from the label with empty other fields. It matches only if
      // Facet equality ignores those fields.
      Assert.isTrue(this.userFacetsAvailableOptions.get(facet).containsKey(new Facet(selectedOption, "", "")), "Invalid selected facet key=" + facet);
    }

    // Add selected facet options
    if (this.userFacetsSelectedOptions.containsKey(facet)) {
      // The caller's list is stored as is, not copied.
      this.userFacetsSelectedOptions.put(facet, selectedOptions);
      // Later facets lose their options and selections, because those were computed under the old
      // choice. Example: selecting in A of A,B,C resets B and C.
      String nextFacet = this.getNextFacet(facet);
      if (nextFacet != null) {
        this.resetFromFacet(nextFacet);
      }
    }
  }

  /** Selects the single option with the given label for the facet */
  public synchronized void selectOption(String facet, String option) throws Exception {
    // Arrays.asList gives a fixed-size list.
    List<String> options = Arrays.asList(option);
    this.selectOptions(facet, options);
  }

  /** Returns the key of the next facet */
  public synchronized String getNextFacet(String facet) {
    try {
      // Any exception from MapUtils becomes null, the same result a caller sees when there is no
      // next facet.
      return MapUtils.getNextKey(this.userFacetsAvailableOptions, facet);
    } catch (Exception e) {
      return null;
    }
  }

  /** Returns the key of the previous facet */
  public synchronized String getPrevFacet(String facet) {
    try {
      return MapUtils.getPrevKey(this.userFacetsAvailableOptions, facet);
    } catch (Exception e) {
      return null;
    }
  }

  /** Returns the position of the given facet in the ordered sequence of facets */
  public synchronized int getFacetIndex(String facet) throws Exception {
    return MapUtils.getIndexForKey(this.userFacetsAvailableOptions, facet);
  }

  /** Returns the set of available options for the given facet */
  public synchronized Map<Facet, String> getAvailableOptions(String facet) {
    return this.userFacetsAvailableOptions.get(facet);
  }

  /** Pretty-print of the object */
  public synchronized StringBuilder print() {
    StringBuilder sb = new StringBuilder();
    sb.append("\nQueryState -->");
    sb.append("\nProduct: ").append(this.product).append("\nProduct facets:");
    for (String fkey : this.constrainedProductFacets.keySet()) {
      sb.append(" \n\tfacet key=").append(fkey).append(", facet label=").append(this.constrainedProductFacets.get(fkey));
    }
    sb.append("\nProduct constraints:");
    for (String fkey : this.productConstraints.keySet()) {
      sb.append(" ").append(fkey).append("=").append(this.productConstraints.get(fkey));
    }
    for (String fkey : this.userFacetsAvailableOptions.keySet()) {

      //print facet options
      sb.append("\nFacet: ").append(fkey).append(" number of options: ").append(this.userFacetsAvailableOptions.get(fkey).size()).append(" options selected: ");
      for (String opsel : this.userFacetsSelectedOptions.get(fkey)) {
        sb.append(opsel).append(" ");
      }
    }
    sb.append("\nOffset=").append(this.offset).append(" Limit=").append(this.limit);
    return sb;
  }


  /** Getters */
  public synchronized String getProduct() {
    return product;
  }

  public synchronized LinkedHashMap<String, String> getConstrainedProductFacets() {
    return constrainedProductFacets;
  }

  public synchronized LinkedHashMap<String, List<String>> getUserFacetsSelectedOptions() {
    return userFacetsSelectedOptions;
  }

  /** Setters */
  public void setOffset(int offset) {
    this.offset = offset;
  }

  public void setLimit(int limit) {
    this.limit = limit;
  }

  /** Getters */
  public int getOffset() {
    return offset;
  }

  public int getLimit() {
    return limit;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }


}
