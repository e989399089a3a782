package eske.model.metadata.activities.project;

import eske.model.metadata.Dataset;
import eske.model.metadata.activities.Activity;

import java.net.URI;

/**
 * Represents an umbrella description of one of more activities undertaken
 * to contribute to the creation of output datasets. A project is represented
 * by one dataset.
 */
public interface Project extends Activity {

	/**
	 * Returns the identity of a dataset uniquely identifying this project.
	 * @return the identity of the dataset uniquely identifying this project.
	 */
	public URI getProjectURI();
	
	/**
	 * Sets the identity of a dataset uniquely identifying this project.
	 * @param projectURI the identity of the dataset uniquely identifying this project.
	 */
	public void setProjectURI(URI projectURI);
	
	/**
	 * Returns the dataset representing this project.
	 * @return the dataset representing this project.
	 */
	public Dataset getDatasetRepresentation();

	/**
	 * Sets the dataset representing this Project.
	 * @param datasetRepresentation the dataset representing this project.
	 */
	public void setDatasetRepresentation(Dataset datasetRepresentation);
	
}
