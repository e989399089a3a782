package eske.model.metadata;

import eske.model.AbstractPersistableEntity;
import eske.model.RDFresource;
import eske.utils.Epoch;

import java.util.Date;

import org.safehaus.uuid.UUID;

/**
 * EDM DataProductType - lov to define dataProductType within a dataset
 *
 */
public class DataProductType extends AbstractPersistableEntity implements RDFresource {

	private static final long serialVersionUID = 1L;
	
	/**
	 * This is the only constructor that passes false to the base class; the name-taking
	 * constructors use its implicit no-args constructor.
	 */
	public DataProductType(){
		super(false);
	}
	
	/**
	 * Constructor taking a name. Description is not required.
	 * 
	 * @param name
	 */
	public DataProductType(String name){
		// Description stays null here.
		setName(name);
	}

	/**
	 * Constructor taking a name and description.
	 * 
	 * @param name
	 * @param description
	 */
	public DataProductType(String name, String description){
		setName(name);
		setDescription(description);
	}

	/**
	 * Constructor where identifier and version can be specified.
	 * 
	 * @param name
	 * @param description
	 * @param identifier
	 * @param version
	 */
	public DataProductType(String name, String description, UUID identifier, Integer version){
		// Lets a caller supply an existing identifier and version instead of relying on the base
		// class defaults.
		super(identifier, version);
		setName(name);
		setDescription(description);
	}
	
	private String name; // name of this data product type
	private String description; // description
	
	public String getRdfId(){
		// The RDF id depends only on the class and the name, so renaming changes the id and two
		// types with equal names share one.
		return RdfIdBuilder.buildRdfId(this.getClass(), this.name);
	}
	
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append(getClass().getName()).append(": ");
		buffer.append("id=").append(getIdentifier());
		buffer.append(" name=").append(getName());
		buffer.append(" description=").append(getDescription());
		return buffer.toString();
	}

	public String getName() {
		return name;
	}

	/**
	 * Always returns the Epoch date; the setters do not record any update time.
	 */
	public Date getDateUpdated() {
		return Epoch.getDate();
	}

	public void setName(String name) {
		this.name = name;
		
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
		
	}

}
