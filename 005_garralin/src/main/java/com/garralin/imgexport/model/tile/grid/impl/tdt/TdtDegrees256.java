/*
 * Registers "tdt_degrees_base256" as a Spring component, a quadtree grid configured in its
 * constructor through the three-argument inherited init with 256, 1 and degrees.
 */
package com.garralin.imgexport.model.tile.grid.impl.tdt;

import com.garralin.imgexport.model.tile.grid.GridUnitManager;
import com.garralin.imgexport.model.tile.grid.impl.QuadtreeImpl;

import org.springframework.stereotype.Component;

@Component("tdt_degrees_base256")
public class TdtDegrees256 extends QuadtreeImpl {
	
	
	public TdtDegrees256() {
		super();
		init(256, 1, GridUnitManager.GridUnit.degrees);
	}
	
	

	
	
	

}
