/*
 * Registers "tdt_degrees_base512" as a Spring component, a quadtree grid configured in its
 * constructor through the three-argument inherited init with 512, 2 and degrees.
 */
package com.garralin.imgexport.model.tile.grid.impl.tdt;

import com.garralin.imgexport.model.tile.grid.GridUnitManager;
import com.garralin.imgexport.model.tile.grid.impl.QuadtreeImpl;

import org.springframework.stereotype.Component;

@Component("tdt_degrees_base512")
public class TdtDegrees512 extends QuadtreeImpl {
	
	
	public TdtDegrees512() {
		super();
		init(512, 2, GridUnitManager.GridUnit.degrees);
	}
	
	

	
	
	

}
