/*
 * Spring component "tdt_meter_base512", a quadtree grid configured in its constructor through the
 * three-argument inherited init with 512, 1 and meter units.
 */
package com.garralin.imgexport.model.tile.grid.impl.tdt;

import com.garralin.imgexport.model.tile.grid.GridUnitManager;
import com.garralin.imgexport.model.tile.grid.impl.QuadtreeImpl;

import org.springframework.stereotype.Component;

/***
 * 天地图 投影 米制 金字塔
 */
@Component("tdt_meter_base512")
public class TdtMeters512 extends QuadtreeImpl {
	
	public TdtMeters512() {
		super();
		init(512, 1, GridUnitManager.GridUnit.meter);
	}
	
	

	
	
	

}
