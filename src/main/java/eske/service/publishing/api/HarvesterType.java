/*
 * Six harvester type constants: NOT_SPECIFIED plus five named harvesters.
 */
package eske.service.publishing.api;

public enum HarvesterType {
	NOT_SPECIFIED, CCSM, PCM, CADIS, NARCCAP, IPCC
}
