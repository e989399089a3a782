/*
 * Declares how a Unit is obtained from a symbol: a settable UnitFactory, a separate root factory,
 * and a call that clears a cache.
 */
package eske.model.metadata.inventory.builder;

import eske.model.metadata.inventory.Unit;
import eske.model.metadata.inventory.factory.UnitFactory;

public interface UnitBuilder {
	
	public Unit build(String unitSymbol);
	
	public UnitFactory getRootUnitFactory();
	
	public void setUnitFactory(UnitFactory unitFactory);
	
	public UnitFactory getUnitFactory();
	
	public void clearCache();
}
