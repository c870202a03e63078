/*
 * Registers the Spring component "tdt_degrees_base32768", a quadtree grid whose settings are fixed
 * in its constructor by passing 32768, 256, 1 and degree units to the inherited init.
 */
package com.garralin.imgexport.model.tile.grid.impl.tdt;

import com.garralin.imgexport.model.tile.grid.GridUnitManager;
import com.garralin.imgexport.model.tile.grid.impl.QuadtreeImpl;

import org.springframework.stereotype.Component;

@Component("tdt_degrees_base32768")
public class BundleDegrees extends QuadtreeImpl {
	
	
	public BundleDegrees() {
		super();
		init(32768, 256, 1, GridUnitManager.GridUnit.degrees);
	}
	
	

	
}
