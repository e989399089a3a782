/*
 * Spring form controller that prepares a command object for the page. formBackingObject fills a
 * CadisPiCommand with the request's server name, port and full URL. It also adds a map key, picked
 * by matching the request URL against configured host strings. The key map, NCL location and KML
 * URL base arrive through setters, and the key map must be set before any request because
 * applyGoogleAPIKey iterates it. A static helper reads an image file name from a georeferencing
 * text file in a session folder.
 */
package eske.web.controllers.cadis;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

/**
 * Does page set up for the Cadis project
 */
public class CadisPiPageController extends SimpleFormController {
	private String nclLocation;
	private String kmlUrlBase;
	public Map<String, String> GoogleMapAPIKeys = null;

	public CadisPiPageController() {
		setCommandClass(CadisPiCommand.class);
	}

	public void init() {
	}

	protected Object formBackingObject(HttpServletRequest request)
			throws Exception {
		CadisPiCommand command = new CadisPiCommand();
		applyGoogleAPIKey(request, command);
		command.setServerName(request.getServerName());
		// The numeric port becomes a string by concatenation with an empty string, e.g. 8080
		// becomes "8080".
		command.setServerPort("" + request.getServerPort());
		command.setServerUrl(request.getRequestURL().toString());
		return command;
	}

	/**
	 * Called upon clicking Submit button. 
	 */
	protected ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {
		response.getWriter();
		String queryString = request.getQueryString();
		// Break it into a property list
		Properties props = new Properties();
		// A missing query string gives no parameters. Each pair is split at its first '=' only, so
		// "a=b=c" gives key a with value "b=c", and a bare "a" maps to an empty string.
		String[] params = queryString == null ? new String[0] : queryString.split("&");
		for (String param : params) {
			String[] keyValue = param.split("=", 2);
			props.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
		}
		return null;
	}

	public void setNclLocation(String nclLocation) {
		this.nclLocation = nclLocation;
	}
	
	public void setKmlUrlBase(String kmlUrlBase) {
		this.kmlUrlBase = kmlUrlBase;
	}


	/**
	 * Reads only the first line of georeferencing.txt under the given path and returns its second
	 * space-separated token. For example, a first line "img scene.png" returns scene.png. An empty
	 * file, a single-token line or any exception gives "unknownFile".
	 */
	public static String readImageFileName(String inputSessionPath) {
		String georeferencingFileName = inputSessionPath + "/georeferencing.txt";
		File file = new File(georeferencingFileName);
		BufferedReader input =  null;
		try {
			input = new BufferedReader(new FileReader(file));
			String line = null;
			line = input.readLine();
			if (line == null || line.equals(""))
				return "unknownFile";
			String[] arg = line.split(" ");
			if(arg.length < 2)
				return "unknownFile";
			return arg[1];
		} catch (Exception e) {
			e.printStackTrace();
			return "unknownFile";
		} finally {
			// Closing in finally releases the reader on every return path, including the early
			// unknownFile returns.
			if (input != null) {
				try {
					input.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	/**
	 * Spring dependency that sets the Google Map API keys
	 */
	public void setGoogleMapAPIKeys(Map<String, String> googleMapAPIKeys) {
		this.GoogleMapAPIKeys = googleMapAPIKeys;
	}
	
	/**
	 * Based on the server URL, assign the Google Map API key
	 */
	private void applyGoogleAPIKey(HttpServletRequest request,
			CadisPiCommand command) {
		StringBuffer url = request.getRequestURL();
		// Matching is by substring, and the loop stops at the first hit. When several host strings
		// occur in the URL, the map's iteration order decides which key is used. With no match,
		// the command's map key is left unset.
		for(String hostString : GoogleMapAPIKeys.keySet()){
			if(url.indexOf(hostString)!=-1){
				String mapKey = GoogleMapAPIKeys.get(hostString);
				command.setMapKey(mapKey);
				System.out.println("applyGoogleApiKey host: "+hostString);
				break;
			}
		}
	}
}
