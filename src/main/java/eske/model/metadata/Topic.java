package eske.model.metadata;

import eske.model.RDFresource;

import java.util.Collection;

/**
 * A named subject (discipline, keyword, ISO category, realm) in a {@link Taxonomy}, attached to
 * datasets.
 */
public interface Topic extends RDFresource {

	public String getName();

	public Taxonomy getType();

	/**
	 * @return the datasets that carry this topic (the back links), read-only.
	 */
	public Collection<Dataset> getDatasets();

	/**
	 * Records a dataset that carries this topic; called by Dataset.addTopic.
	 */
	public void addBackLink(Dataset dataset);

	/**
	 * Forgets a dataset that no longer carries this topic; called by Dataset.removeTopic.
	 */
	public void removeBackLink(Dataset dataset);

}
