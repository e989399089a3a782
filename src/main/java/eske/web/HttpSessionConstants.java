package eske.web;

/**
 * Collection of Java HttpSession related names.
 */
public abstract class HttpSessionConstants {

  /** The eske session id. */
  public static final String ESKE_SESSIONID = "eske_sessionid";

  /** The eske accepted licensed datasets. */
  public static final String ESKE_ACCEPTED_LICENSED_DATASETS = "eske_accepted_licensed_datasets";

  /**
   * Instantiates a new http session constants.
   */
  private HttpSessionConstants() {
  }
}
