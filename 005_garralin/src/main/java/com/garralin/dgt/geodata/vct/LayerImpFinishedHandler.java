/*
 * Callback reporting a layer name, total and successful counts, elapsed Duration, a success flag
 * and a message.
 */
package com.garralin.dgt.geodata.vct;

import java.time.Duration;

@FunctionalInterface
public interface LayerImpFinishedHandler
{
	void invoke(String layerName,
				int totalCount, int successCount, 
				Duration usedTime,
				boolean isSuccess, String message);
}
