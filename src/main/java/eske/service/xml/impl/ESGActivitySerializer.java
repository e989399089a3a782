/*
 * Turns a collection of activities into one document. Each activity becomes a child of the ESG
 * root, named after its activity type in lower case, with a name attribute and an optional
 * description element.
 */
package eske.service.xml.impl;

import eske.model.AbstractPersistableEntity;
import eske.model.metadata.activities.ActivityImpl;
import eske.service.xml.XmlParameters;

import java.util.Collection;

import org.jdom.Document;
import org.jdom.Element;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

public class ESGActivitySerializer extends AbstractXmlSerializerImpl {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Document serialize(
			final Collection<? extends AbstractPersistableEntity> objects) {
		Element rootEl = new Element(XmlParameters.PREFIX,
				XmlParameters.NAMESPACE_ESG_CET);
		for (final AbstractPersistableEntity object : objects) {
			// Any entity that is not an activity fails this Spring assertion with an
			// IllegalArgumentException, so a mixed collection is rejected, not skipped.
			Assert.isInstanceOf(ActivityImpl.class, object);
			final ActivityImpl activity = (ActivityImpl) object;
			final String activityType = activity.getActivityType().name()
					.toLowerCase();
			final Element acitivityEl = new Element(activityType,
					XmlParameters.NAMESPACE_ESG_CET);
			acitivityEl.setAttribute(XmlParameters.NAME, activity.getName());

			// A null, empty or whitespace-only description produces no description element.
			if (StringUtils.hasText(activity.getDescription())) {
				acitivityEl.addContent(this.buildElement(
						XmlParameters.DESCRIPTION, activity.getDescription()));
			}

			rootEl.addContent(acitivityEl);
		}
		return new Document(rootEl);
	}
}
