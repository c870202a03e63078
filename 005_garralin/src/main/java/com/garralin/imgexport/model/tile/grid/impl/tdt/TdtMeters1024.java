/*
 * Spring component "tdt_meter_base1024", a quadtree grid configured once in its constructor by
 * calling the inherited init with 1024, 512, 1 and meter units.
 */
package com.garralin.imgexport.model.tile.grid.impl.tdt;

import com.garralin.imgexport.model.tile.grid.GridUnitManager;
import com.garralin.imgexport.model.tile.grid.impl.QuadtreeImpl;

import org.springframework.stereotype.Component;

/**
 * 天地图 投影 米制 金字塔
 */
@Component("tdt_meter_base1024")
public class TdtMeters1024 extends QuadtreeImpl {
	
	
	public TdtMeters1024() {
		super();
		init(1024, 512, 1, GridUnitManager.GridUnit.meter);
	}
	
	

	
	
	

}
