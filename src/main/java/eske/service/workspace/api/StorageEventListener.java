package eske.service.workspace.api;

/**
 * Receives notification of storage request and item events.
 */

public interface StorageEventListener {
  /**
   * requestCompleted events carry only the request; item, capability name and path are null.
   */
  public void requestCompleted(StorageEvent event);
  public void itemExposed(StorageEvent event);
  public void itemExpired(StorageEvent event);

}
