package eske.metadata.complete.thredds;

import java.io.IOException;

import thredds.catalog.InvCatalog;

/**
 * A CatalogConnection encapsulates the knowledge required to
 * connect to a THREDDS catalog, and read the contents of the 
 * catalog into the InvCatalog data model.   
 */
public interface CatalogConnection {
  
  /**
   * Get the read InvCatalog model object. This method reads the 
   * XML catalog file from the required location and write to an 
   * InvCatalog model.  This method may be expensive and will
   * throw exceptions when errors occur.  Before using this method
   * it may be a better idea to use {@link #hasErrors()} to determine
   * if the construction of the returned model was successful.
   * 
   * @return the loaded, read InvCatalog model object
   * 
   * @throws IOException
   */
  public InvCatalog getInvCatalog() throws IOException;
  
  /**
   * Get the source content of the THREDDS catalog. The reading
   * of the catalog might be expensive.  Before using this method
   * it may be a better idea to use {@link #hasErrors()} to determine
   * if the construction of the returned model was successful.    
   * 
   * @return the XML for the THREDDS catalog
   * 
   * @throws IOException
   */
  public String getSourceXML() throws IOException;
  
  /**
   * Whether or not the construction of the InvCatalog model is successful.
   * If there is an error, this method may be true when this instance of 
   * DefaultCatalogConnection was created, but a check on the 
   * InvCatalog should return false.
   * @return true if loading or checking the catalog failed
   */
  public boolean hasErrors();
  
  /**
   * The reason for a false poisitive on the invcatalog model {@link #hasErrors()}.  
   * If everything is fine, this should return null. 
   * @return the error message, or null
   */
  public String getErrorMessage();
}
