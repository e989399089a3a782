package eske.model.metadata.builder;

import eske.model.metadata.DataFormat;

/**
 * Represents something responsible for building dataFormats.
 */
public interface DataFormatBuilder {
	
	/**
	 * Builds a dataFormat using the specified <code>name</code>.<br/>
	 * Builds a dataFormat or returns an existing dataFormat.
	 *  
	 * @param name the name of the dataFormat to be built.
	 * @return a DataFormat represented by the specified <code>name</code>.
	 */
	DataFormat build(String name);
	
}
