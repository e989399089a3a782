package eske.web.controllers;

/**
 * Collection of commonly used session parameter names.
 * 
 */
public abstract class SessionParameterConstants {

  /** The Workspace identifier. */
  public static final String WORKSPACE_ID = "workspaceId";

  /** The Product faceted search attribute name. */
  public static final String ATTRIBUTE_PRODUCT_FACETS = "productFacets";

}
