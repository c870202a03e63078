/*
 * Callback receiving a layer name and a LayerCheckArgs that holds the layer and a Cancel flag.
 */
package com.garralin.dgt.geodata.vct;

@FunctionalInterface
public interface LayerFieldCheckHandler
{
	void invoke(String layerName,LayerCheckArgs e);
}
