package eske.model.metadata.activities.project;

import eske.model.RDFresource;
import eske.model.metadata.Dataset;
import eske.model.metadata.activities.ActivityImpl;
import eske.model.metadata.activities.ActivityType;

import java.io.Serializable;
import java.net.URI;

/**
 * Represents an umbrella description of one of more activities undertaken
 * to contribute to the creation of output datasets. A project is represented
 * by one dataset.
 */
public class ProjectImpl extends ActivityImpl implements Project, RDFresource {

	private static final long serialVersionUID = 1L;

	/**
	 * Both start null and are set independently; nothing here checks that projectURI identifies
	 * the dataset in datasetRepresentation.
	 */
	private URI projectURI;
	private Dataset datasetRepresentation;
	
	/**
	 * Default constructor 
	 */
	protected ProjectImpl() {
		// Both constructors fix the activity type to PROJECT; no setter here changes it.
		super(ActivityType.PROJECT);
	}
	
	/**
	 * Constructor creating a project <br/>
	 */
	public ProjectImpl(Serializable identifier, Serializable version, String name) {
		
		// Identifier, version and name go straight to ActivityImpl; this class adds no checks on
		// them.
		super(ActivityType.PROJECT, identifier, version, name);
	}

	/**
	 * Returns the identity of a dataset uniquely identifying this project.
	 * @return the identity of the dataset uniquely identifying this project.
	 */
	public URI getProjectURI() {
		return this.projectURI;
	}

	/**
	 * Sets the identity of a dataset uniquely identifying this project.
	 * @param projectURI the identity of the dataset uniquely identifying this project.
	 */
	public void setProjectURI(URI projectURI) {
		this.projectURI = projectURI;
	}

	/**
	 * Returns the dataset representing this project.
	 * @return the dataset representing this project.
	 */
	public Dataset getDatasetRepresentation() {
		return this.datasetRepresentation;
	}

	/**
	 * Sets the dataset representing this Project.
	 * @param datasetRepresentation the dataset representing this project.
	 */
	public void setDatasetRepresentation(Dataset datasetRepresentation) {
		this.datasetRepresentation = datasetRepresentation;
	}
	
}
