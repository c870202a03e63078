/*
 * Callback receiving a layer name and a feature count.
 */
package com.garralin.dgt.geodata.vct;

@FunctionalInterface
public interface LayerImpStartHandler
{
	void invoke(String layerName, int featureCount) ;
}
