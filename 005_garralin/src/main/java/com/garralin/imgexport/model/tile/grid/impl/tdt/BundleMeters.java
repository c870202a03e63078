/*
 * Registers the Spring component "tdt_meter_base32768", a quadtree grid set up once in its
 * constructor by calling the inherited init with 32768, 256, 0 and meter units.
 */
package com.garralin.imgexport.model.tile.grid.impl.tdt;

import com.garralin.imgexport.model.tile.grid.GridUnitManager;
import com.garralin.imgexport.model.tile.grid.impl.QuadtreeImpl;

import org.springframework.stereotype.Component;

@Component("tdt_meter_base32768")
public class BundleMeters extends QuadtreeImpl {
	
	
	public BundleMeters() {
		super();
		init(32768, 256, 0, GridUnitManager.GridUnit.meter);
	}
	
	

	
}
