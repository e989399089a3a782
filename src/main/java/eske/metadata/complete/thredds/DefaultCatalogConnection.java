package eske.metadata.complete.thredds;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;

import org.springframework.util.Assert;

import thredds.catalog.InvCatalog;
import thredds.catalog.InvCatalogFactory;

/**
 * The purpose of this class is to encapsulate the knowledge required to connect to
 * a THREDDS catalog, and read the contents of the catalog into the InvCatalog data
 * model.
 * <p>
 * The reading of the catalog is done lazily, e.g. the contents of the catalog
 * is only read when requested.
 * </p>
 * 
 */
public class DefaultCatalogConnection implements CatalogConnection {
	
    /**
     * the location of the thredds catalog
     */
    private URI catalogURI = null; 
    
    /**
     * The model object for the thredds catalog
     */
    private InvCatalog catalog = null;
    
    /**
     * The source for the thredds catalog
     */
    private String source = null;
    
    /**
     * An exception that occurred when reading the catalog
     */
    private IOException loadException = null;
    
    /**
     * Whether or not the catalog content has been loaded 
     */
    private boolean catalogLoaded = false;
    
    /**
     * If there is a problem with catalog, this String should have content
     */
    private String checkString = null;
    
    /**
     * Construct a connection to the specified catalog. 
     * 
     * <p>The connection might not be in a valid state, 
     * {@link #hasErrors()} and {@link #getErrorMessage()} can be used 
     * to determine the validity of the catalog and the error.
     *  
     * @param catalogURI The URI of the thredds catalog
     */
    public DefaultCatalogConnection(URI catalogURI) {
        Assert.notNull(catalogURI, "catalogURI must not be null");
    	this.catalogURI = catalogURI;
    }

    /**
     * This call will load and read the thredds catalog source if that
     * has not already occured.  This may result in a thrown IOException
     * if the URI entered is not valid.
     * Use {@link #hasErrors()} and {@link #getErrorMessage()}
     * to check the validity of the models from this connection.   
     */
    public InvCatalog getInvCatalog() throws IOException {
    	loadCatalog();
        return catalog;
    }
    
    /**
     * Return the XML for the thredds catalog. If there is a problem with 
     * the catalog this may result in a thrown IOException.
     */
    public String getSourceXML() throws IOException {
    	loadCatalog();
        return source;    	
    }

    /**
     * Has an error occurred either on the construction of the thredds catalog
     * mode or on the inspection of the model.
     */
	public boolean hasErrors() {
		boolean error = false;
        // A fetch failure and a failed integrity check both count as errors, but only the check
        // message is returned by getErrorMessage.
        if (loadException != null || checkString != null) {
        	error = true;
        }
		return error;
	}
	
	/**
	 * Send back the error message.
	 */
	public String getErrorMessage() {
		// Null when loading failed with an IOException; that failure is reported only by
		// rethrowing from the getters.
		return checkString;
	}
    
    /**
     * Load the thredds catalog.  This is only done one time, state will
     * be maintained.
     * 
     * @throws IOException
     */
    protected void loadCatalog() throws IOException {
        // The first call fetches and runs both hooks; later calls never refetch and rethrow the
        // same stored exception if the first fetch failed.
        if (catalogLoaded) {
        	if (loadException != null) {
        		throw loadException;
        	}
        } else {
            //Fire up the pre-fetch hook
            firePreLoad();
            //Fetch the catalog content, capture any errors
            try {
              fetch();
            } catch(IOException exception) {
              // Captured rather than thrown at once, so postLoad still runs and the failure is
              // remembered for later calls.
              loadException = exception;
            }
            
            //Fire up the post-fetch hook
            firePostLoad();
            // Set even after a failure, so a bad URI is never retried by this instance.
            catalogLoaded = true;
            //Throw a caught exception if present.
            if(loadException != null) throw loadException;
        }    
    }

    /**
     * Fire up the pre-load extension hook
     */
    private void firePreLoad() {
      preLoad();
    }
    
    /**
     * Fire up the post-load extension hook
     */
    private void firePostLoad() {
      postLoad();
    }

    /**
     * Post-fetch hook method.
     */
    protected void postLoad() {}

    /**
     * Pre-fetch hook method.
     */
    protected void preLoad() {}

    private void fetch() throws IOException {
        // If reading the source fails, catalog stays null; if parsing fails, the source text is
        // already kept.
        source = fetchCatalogSource(catalogURI);
        catalog = fetchInvCatalog(source);
    }
    
    /**
     * Load the text content from the required catalogURI
     * 
     * @param catalogURI
     * @return the catalog source text
     * @throws IOException
     */
    private String fetchCatalogSource(URI catalogURI) throws IOException {
        // Set up to load the from the URIs source
        URL url = catalogURI.toURL();
        URLConnection connection = url.openConnection();
        // Bypasses cached copies so the current catalog content is read.
        connection.setUseCaches(false);
        InputStream inputStream = connection.getInputStream();
        StringBuilder sb = new StringBuilder();
        try {
        
        // Decodes as UTF-8, matching the encoding the parse below uses to re-encode the text.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        String line = null;
        // readLine drops line terminators; each line is rejoined with a single newline, so CRLF
        // input comes back with LF only.
        while ((line = reader.readLine()) != null)
        {
           sb.append(line + "\n");
        }
        } finally {
        inputStream.close();
        }
        
        return sb.toString();
    }
    
    /**
     * Load the InvCatalog from the source String. Also check the
     * InvCatalog for integrity
     * 
     * @param source
     * @return the read catalog, or null if source is null
     * @throws IOException
     */
    private InvCatalog fetchInvCatalog(String source) throws IOException {
    	InvCatalog result = null;
		// Set up to load the catalog from the source
		if (source != null) {
			InputStream inputStream = new ByteArrayInputStream(source.getBytes("UTF-8"));
			InvCatalogFactory factory = new InvCatalogFactory("default", true);
			result = factory.readXML(inputStream, catalogURI);
			StringBuilder buff = new StringBuilder();
			// check appends its findings to buff; a false result keeps them as the error message,
			// but the catalog is still returned.
			if (!result.check(buff)) {
				checkString = buff.toString();
			}
		}
		return result;
    } 
}
