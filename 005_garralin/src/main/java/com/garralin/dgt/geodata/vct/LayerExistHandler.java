/*
 * Callback receiving a layer name and a LayerExistArgs whose overwrite flag it can set.
 */
package com.garralin.dgt.geodata.vct;

@FunctionalInterface
public interface LayerExistHandler
{
	void invoke(String layerName,LayerExistArgs e);
}
