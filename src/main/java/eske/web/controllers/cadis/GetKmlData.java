/*
 * Streams KML and image files from a base folder to the browser, chosen by the url query
 * parameter. handleRequestInternal parses the query string, rejects values containing ".." or "%",
 * and dispatches by suffix to one of two streaming methods. Both methods confine the path to the
 * base folder through resolveFile, set a content type, and copy the file to the response in
 * chunks. Failures are written back as short text messages. Every path returns null, so no view is
 * rendered.
 */
package eske.web.controllers.cadis;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.BaseCommandController;

/**
 * Sends files to the browser. 
 * 
 */
public class GetKmlData extends BaseCommandController {
	/**
	 * resolveFile joins this to the url by plain concatenation. For example, base /data and url
	 * /a.kml give /data/a.kml, while url a.kml would give /dataa.kml.
	 */
	String kmlBasePath = "";
	public GetKmlData(String kmlBasePath) {
		this.kmlBasePath = kmlBasePath;
	}

	public void init() {
	}

	protected ModelAndView handleRequestInternal(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		System.out.println("kml base path="+this.kmlBasePath);
		System.out.println("content type=" + response.getContentType());
		String queryString = request.getQueryString();
		if(queryString == null){
			PrintWriter wr = response.getWriter();
			wr.println("no input arguments...");
			return null;
		}
		
		// Break the query string into a property list
		Properties props = new Properties();
		// Same split rule as a form query: each pair is cut at its first '=', and a bare key maps
		// to an empty string.
		String[] params = queryString.split("&");
		for (String param : params) {
			String[] keyValue = param.split("=", 2);
			props.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
		}
		boolean success = false;
		System.out.println("props="+props);
		String url = "";
    	Object obj = props.get("url");
		if (obj != null) {
			url = (String)obj;
			// Reject path traversal and encoded characters
			if(url.contains("..") || url.contains("%")){
				PrintWriter wr = response.getWriter();
				wr.println("input argument error");
				return null;
			}
		}	
		// KML is checked first and matches anywhere in the url, so /a.kml.png takes the KML
		// branch. Images need an exact lowercase suffix. A url matching neither, including the
		// empty default when no url is given, gets an empty response.
		if(url.contains(".kml")){
		   success = processKmlRequest(url, response);
		   if(!success){
			   PrintWriter wr = response.getWriter();
			   wr.println("file missing or incorrect permissions.");
		   }
		}
		else if(url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".jpeg") ){
		   success = processImageRequest(url, response);
 		   if(!success){
			   PrintWriter wr = response.getWriter();
			   wr.println("file missing or incorrect permissions.");
		   }
		}
		return null;
	}
	
	/**
	 * Resolves the requested path against the base path, returning null if
	 * the resulting file lies outside the base folder.
	 */
	private File resolveFile(String url) {
		try {
			// Both sides are canonical, so "." segments and symbolic links are resolved before the
			// containment check.
			String basePath = new File(this.kmlBasePath).getCanonicalPath();
			File file = new File(this.kmlBasePath + url).getCanonicalFile();
			String filePath = file.getPath();
			// Comparing against the base plus a separator keeps sibling folders out. With base
			// /data, the file /data2/x.kml fails because it does not start with "/data/".
			String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			if (!filePath.equals(basePath) && !filePath.startsWith(basePrefix)) {
				return null;
			}
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private boolean processKmlRequest(String url,
			HttpServletResponse response) {
		File file = resolveFile(url);
		if(file == null || !file.canRead()){ 
			return false;
		}
		// The content type is set before the output stream is obtained and written.
		response.setContentType("application/vnd.google-earth.kml+xml");
		// Send KML file
		FileInputStream fis = null;
		try {
	        byte[] buffer = new byte[100000];
    		OutputStream os = response.getOutputStream();
    		fis = new FileInputStream(file);
    		// read returns -1 at end of file, which ends the loop. With this non-empty buffer each
    		// earlier call returns at least one byte.
    		int size = fis.read(buffer);
    		while (size > 0) {
    			os.write(buffer, 0, size);
    			size = fis.read(buffer);
    		}
    	}
    	catch (IOException e) {
    		e.printStackTrace();
    		return false;
    	}
    	finally {
    		if (fis != null) {
    			try { fis.close(); } catch (IOException e) { e.printStackTrace(); }
    		}
    	}
		return true;
		
	}

	private boolean processImageRequest(String url, HttpServletResponse response) {
		File file = resolveFile(url);
		if(file == null || !file.canRead()){ 
			return false;
		}
		// The caller only sends urls ending in .png, .jpg or .jpeg here, so one of these branches
		// always sets the type.
		if(url.endsWith(".png"))
			response.setContentType("image/png");
		else if(url.endsWith(".jpg") || url.endsWith(".jpeg"))
			response.setContentType("image/jpeg");
		// Send image file
		FileInputStream fis = null;
		try {
	        byte[] buffer = new byte[100000];
    		OutputStream os = response.getOutputStream();
    		fis = new FileInputStream(file);
    		int size = fis.read(buffer);
    		while (size > 0) {
    			os.write(buffer, 0, size);
    			size = fis.read(buffer);
    		}
    	}
    	catch (IOException e) {
    		e.printStackTrace();
    		return false;
    	}
    	finally {
    		if (fis != null) {
    			try { fis.close(); } catch (IOException e) { e.printStackTrace(); }
    		}
    	}
		return true;
	}
}
