/*
 * Single-method callback that receives just a layer name string.
 */
package com.garralin.dgt.geodata.vct;

@FunctionalInterface
public interface LayerSkipedHander
{
	void invoke(String layerName) ;
}
