package eske.dao.metrics.api;

import eske.model.metrics.Clickstream;

/**
 * Stores the clickstream records of web requests.
 */
public interface ClickstreamDAO {

    void storeClickstream(Clickstream clickstream);
}

