/*
 * Single-method callback that receives just a layer name string.
 */
package com.garralin.dgt.geodata.vct;

@FunctionalInterface
public interface LayerOverwritedHander
{
	void invoke(String layerName) ;
}
