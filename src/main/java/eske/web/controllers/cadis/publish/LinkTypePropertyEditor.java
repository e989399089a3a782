package eske.web.controllers.cadis.publish;

import eske.model.metadata.LinkType;

import java.beans.PropertyEditorSupport;

import org.springframework.util.StringUtils;

/**
 * Converts between a link type the command offers (its getLinkTypes) and its name; an empty text is
 * no type. Any other name is refused (IllegalArgumentException, a binding error).
 */
public class LinkTypePropertyEditor extends PropertyEditorSupport {
	private CadisCommand command;

	public LinkTypePropertyEditor(CadisCommand command) {
		this.command = command;
	}

	public void setAsText(String text) {
		if (!StringUtils.hasText(text)) {
			setValue(null);
			return;
		}
		for (LinkType linkType : command.getLinkTypes()) {
			if (linkType.name().equals(text.trim())) {
				setValue(linkType);
				return;
			}
		}
		throw new IllegalArgumentException(new StringBuilder("Not offered: ").append(text).toString());
	}

	public String getAsText() {
		LinkType linkType = (LinkType) getValue();
		return linkType == null ? "" : linkType.name();
	}
}
