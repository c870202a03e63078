/*
 * Registers "tdt_degrees_base1024" as a Spring component, a quadtree grid whose constructor hands
 * 1024, 512, 2 and degree units to the inherited init.
 */
package com.garralin.imgexport.model.tile.grid.impl.tdt;

import com.garralin.imgexport.model.tile.grid.GridUnitManager;
import com.garralin.imgexport.model.tile.grid.impl.QuadtreeImpl;

import org.springframework.stereotype.Component;

@Component("tdt_degrees_base1024")
public class TdtDegrees1024 extends QuadtreeImpl {
	
	
	public TdtDegrees1024() {
		super();
		init(1024, 512, 2, GridUnitManager.GridUnit.degrees);
	}
	
	

	
	
	

}
