package eske.web.controllers;

/**
 * Collection of commonly used Java HttpServletRequest attribute names.
 * 
 */
public abstract class RequestAttributeConstants {

  /** The dataset identifier. */
  public static final String DATASET = "dataset";

  /** The project identifier. */
  public static final String PROJECT = "project";

  /** The user agent object. */
  public static final String USER_AGENT = "userAgent";
}
