/*
 * Turns a DIF Project element into a project. The required Short_Name child names it through the
 * project factory, and an optional Long_Name child becomes its description.
 */
package eske.service.oai.repository.impl.dif;

import eske.model.metadata.activities.project.ProjectImpl;
import eske.model.metadata.activities.project.factory.ProjectFactory;
import eske.model.metadata.activities.project.factory.impl.ProjectFactoryImpl;
import eske.service.oai.exceptions.OaiHarvesterXmlParsingException;
import eske.service.oai.repository.api.OaiXmlDeserializer;

import org.jdom.Element;

/**
 * A DIF Project as a project named by its short name, described by its long name.
 */
public class DIFProjectDeserializer implements OaiXmlDeserializer {

	private final ProjectFactory projectFactory = new ProjectFactoryImpl();

	public ProjectImpl deserialize(Element projectEl) throws OaiHarvesterXmlParsingException {
		// The factory's result is cast to ProjectImpl so it can be returned as this method's type.
		ProjectImpl project = (ProjectImpl) projectFactory.createProject(DIF.getRequiredChildText(projectEl,
				"Short_Name"));
		String longName = DIF.getChildText(projectEl, "Long_Name");
		// Without a Long_Name, the description stays as the factory left it.
		if (longName != null) {
			project.setDescription(longName);
		}
		return project;
	}
}
