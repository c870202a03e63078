/*
 * Callback that receives a layer name and a BeforeLayerImpArgs whose Cancel flag it can set.
 */
package com.garralin.dgt.geodata.vct;

@FunctionalInterface
public interface BeforeLayerImpHandler
{	
	void invoke(String layerName,BeforeLayerImpArgs e) ;
}
