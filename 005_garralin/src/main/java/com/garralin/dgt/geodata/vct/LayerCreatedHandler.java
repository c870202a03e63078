/*
 * Callback reporting a layer name, whether that layer was created, and a message.
 */
package com.garralin.dgt.geodata.vct;

@FunctionalInterface
public interface LayerCreatedHandler
{
	void invoke(String layerName, boolean isCreated, String message) ;
}
