package eske.service.oai.harvester;

/**
 * Marker interface for all responses from a call to the harvester.
 * Factory methods will produce the various subclasses objects depending on the kind of
 * response the corresponding call to the harvester produces.
 * 
 */
public interface OAIResponse {
}
