package eske.model.metadata;

import eske.model.RDFresource;

/**
 * A named geographic location keyword of a {@link Taxonomy} (GCMD locations).
 */
public interface Location extends RDFresource {

	public String getName();

	public Taxonomy getType();

}
