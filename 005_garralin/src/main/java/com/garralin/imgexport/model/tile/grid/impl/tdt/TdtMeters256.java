/*
 * Spring component "tdt_meter_base256", a quadtree grid configured in its constructor through the
 * three-argument inherited init with 256, 0 and meter units.
 */
package com.garralin.imgexport.model.tile.grid.impl.tdt;

import com.garralin.imgexport.model.tile.grid.GridUnitManager;
import com.garralin.imgexport.model.tile.grid.impl.QuadtreeImpl;

import org.springframework.stereotype.Component;

/**
 * 天地图 投影 米制 金字塔
 */
@Component("tdt_meter_base256")
public class TdtMeters256 extends QuadtreeImpl {
	
	
	public TdtMeters256() {
		super();
		init(256, 0, GridUnitManager.GridUnit.meter);
	}
	
	

	
	
	

}
