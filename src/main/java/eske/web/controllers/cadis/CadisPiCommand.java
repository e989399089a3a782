package eske.web.controllers.cadis;

/**
 * Backing object of {@link CadisPiPageController}: where the page is served from (for the links
 * the map loads its KML and images by) and the Google Maps API key for that host.
 */
public class CadisPiCommand {

	private String serverName;

	private String serverPort;

	private String serverUrl;

	private String mapKey;

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getServerPort() {
		return serverPort;
	}

	public void setServerPort(String serverPort) {
		this.serverPort = serverPort;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public String getMapKey() {
		return mapKey;
	}

	public void setMapKey(String mapKey) {
		this.mapKey = mapKey;
	}

}
