package eske.model.metadata;

import eske.model.metadata.activities.ActivityType;
import eske.model.metadata.activities.project.Project;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Static helpers only; the private constructor blocks instantiation.
 */
public final class DatasetFilterImpl {
 
	/**
	 * Filter for collection of datasets by PublishedState.
	 * 
	 * @param state
	 * @param datasets
	 * @return A collection of datasets matching the predicate state. 
	 */
	public static Collection<Dataset> filter(PublishedState state, Collection<Dataset> datasets){
		// Returns a new list in the input's iteration order without modifying the input; empty
		// input gives an empty list.
		List<Dataset> result = new ArrayList<Dataset>();
		for (Dataset dataset : datasets) {
			// Identity comparison is exact for enum constants, and a null state matches datasets
			// whose state is null.
			if (state == dataset.getPublishedState()) {
				result.add(dataset);
			}
		}
		return result;
	}

	/**
	 * Filter for collection of datasets by PUBLISHED.
	 * 
	 * @param datasets
	 * @return A collection of datasets matching PUBLISHED. 
	 */
	public static Collection<Dataset> published(Collection<Dataset> datasets) {
		return filter(PublishedState.PUBLISHED, datasets);
	}
	

	/**
	 * Filter for collection of datasets by PRE_PUBLISHED.
	 * 
	 * @param datasets
	 * @return A collection of datasets matching PRE_PUBLISHED. 
	 */
	public static Collection<Dataset> prePublished(Collection<Dataset> datasets) {
		return filter(PublishedState.PRE_PUBLISHED, datasets);
	}

	/**
	 * Filter for collection of datasets by RETRACTED.
	 * 
	 * @param datasets
	 * @return A collection of datasets matching RETRACTED. 
	 */
	public static Collection<Dataset> retracted(Collection<Dataset> datasets) {
		return filter(PublishedState.RETRACTED, datasets);
	}
	
	/**
	 * @return True if the dataset is the dataset representation of its associated project.
	 */
	public static boolean isAProjectRepresentation(Dataset dataset) {
		boolean projectRepresentation = false;
		// The cast assumes any PROJECT activity is a Project.
		Project project = (Project)dataset.getActivity(ActivityType.PROJECT);
		if ((project != null) && (project.getDatasetRepresentation() != null)){
			// Both casts need DatasetImpl instances; a null identifier on the representation
			// throws NullPointerException.
			if(((DatasetImpl)project.getDatasetRepresentation()).getIdentifier()
					.equals( ((DatasetImpl) dataset).getIdentifier())) {
				projectRepresentation = true;
			}
		}
		return projectRepresentation;
	}
	
	
	public static Project getAssociatedProject(Dataset dataset) {
			// Can return null, so callers should check the result as isAProjectRepresentation
			// does.
			return (Project)dataset.getActivity(ActivityType.PROJECT);
	}
	
	private DatasetFilterImpl() {}
	
}
