/*
 * Links a THREDDS dataset to the project named by its project property. findProject first searches
 * the activities already associated with the dataset. Only when none matches is a project built
 * from the name and associated, and a null from the builder leaves the dataset unchanged.
 */
package eske.metadata.harvest.thredds.handlers;

import eske.metadata.complete.PublishingResult;
import eske.model.metadata.Dataset;
import eske.model.metadata.activities.Activity;
import eske.model.metadata.activities.ActivityType;
import eske.model.metadata.activities.project.Project;
import eske.model.metadata.activities.project.builder.ProjectBuilder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import thredds.catalog.InvDataset;

public class BasicProjectHandler implements DatasetMetadataHandler
{
	private static final Log LOG = LogFactory.getLog(BasicProjectHandler.class);

	private ProjectBuilder projectBuilder;

	public static final String THREDDS_PROPERTY_NAME = "project";

	public BasicProjectHandler(ProjectBuilder projectBuilder)
	{
		this.projectBuilder = projectBuilder;
	}

	@Override
	public void process(InvDataset threddsDataset, Dataset dataset, PublishingResult publishingResult)
	{
		String projectString = threddsDataset.findProperty(THREDDS_PROPERTY_NAME);

		if (projectString != null && !projectString.isEmpty())
		{
			LOG.debug("Found thredds project: " + projectString);

			Project project = null;

			project = findProject(dataset, projectString);
			if (project == null)
			{
				project = projectBuilder.build(projectString);
				if (project != null)
				{
					LOG.debug("associating project: " + project);
					dataset.associateActivity(project);
				}
			}
		}
	}

	protected Project findProject(Dataset dataset, String projectName)
	{
		Project result = null;
		for (Activity activity : dataset.getAllActivities())
		{
			if (activity.getActivityType() == ActivityType.PROJECT)
			{
				// Matches when the names are equal ignoring case, or when the activity name begins
				// with the property value, case-sensitively; for example "CMIP" matches an
				// activity named "CMIP5". The first match in iteration order wins.
				if (projectName.equalsIgnoreCase(activity.getName()) || activity.getName().startsWith(projectName))
				{
					result = (Project) activity;
					LOG.debug("found project in hierarcy: " + result);
					break;
				}
			}
		}
		return result;
	}

}
