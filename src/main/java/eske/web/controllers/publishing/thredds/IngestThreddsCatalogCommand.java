/*
 * Holds the values the THREDDS ingestion form binds and submits: an optional parent project or
 * starting dataset, the catalog URI and two limits. IngestThreddsCatalogController fills it in
 * formBackingObject and reads it back in onSubmit, where startingDatasetExists decides which of
 * the two targets the catalog is published under.
 */
package eske.web.controllers.publishing.thredds;

import eske.model.metadata.DatasetImpl;
import eske.model.metadata.activities.project.ProjectImpl;

/**
 * Form value object for starting ingestion of a THREDDS catalog.
 *
 * @see IngestThreddsCatalogController
 */
public class IngestThreddsCatalogCommand
{
    //Parent Project (if applicable)
    private ProjectImpl parentProject;
    
    //Starting Point for Catalog Traversal (if applicable)
    private DatasetImpl startingDataset;
    
    /**
     * Set true by formBackingObject whenever a projectId or a datasetId request parameter was
     * given, so on its own it does not tell which of the two was present.
     */
    private boolean parentProjectExists;
    /**
     * Set true only when a datasetId request parameter was given; onSubmit then publishes under
     * startingDataset instead of parentProject.
     */
    private boolean startingDatasetExists;
    
    //End Point Catalog (required)
    private String threddsURI;
    
    private String datasetId;
    
    /**
     * Both limits stay -1 unless the form binds a value, and onSubmit passes them unchanged to
     * publishThreddsCatalog.
     */
    private int numLevels = -1;
    
    private int numFiles = -1;

    public ProjectImpl getParentProject()
    {
        return parentProject;
    }

    public void setParentProject(ProjectImpl parentProject)
    {
        this.parentProject = parentProject;
    }

    public DatasetImpl getStartingDataset()
    {
        return startingDataset;
    }

    public void setStartingDataset(DatasetImpl startingDataset)
    {
        this.startingDataset = startingDataset;
    }

    public boolean isParentProjectExists()
    {
        return parentProjectExists;
    }

    public void setParentProjectExists(boolean parentProjectExists)
    {
        this.parentProjectExists = parentProjectExists;
    }

    public boolean isStartingDatasetExists()
    {
        return startingDatasetExists;
    }

    public void setStartingDatasetExists(boolean startingDatasetExists)
    {
        this.startingDatasetExists = startingDatasetExists;
    }

    public String getThreddsURI()
    {
        return threddsURI;
    }

    public void setThreddsURI(String threddsURI)
    {
        this.threddsURI = threddsURI;
    }

    public String getDatasetId()
    {
        return datasetId;
    }

    public void setDatasetId(String datasetId)
    {
        this.datasetId = datasetId;
    }

    public int getNumLevels() {
        return numLevels;
    }

    public void setNumLevels(int numLevels) {
        this.numLevels = numLevels;
    }

    public int getNumFiles() {
        return numFiles;
    }

    public void setNumFiles(int numFiles) {
        this.numFiles = numFiles;
    }
}
