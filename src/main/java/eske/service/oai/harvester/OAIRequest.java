package eske.service.oai.harvester;

/** 
 * 
 * Interface for OAI-PMH requests.
 * 
 */
public interface OAIRequest {
	/**
	 * Gives the request as a URL string to fetch.
	 */
	String toURLString();
}
