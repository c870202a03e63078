/*
 * A quadtree grid set up from a base, a starting level and a unit name. Any name other than
 * "degrees", in any case, selects meters.
 */
package com.garralin.dgt.geodata.annosimplify.grid;

import com.garralin.imgexport.model.tile.grid.GridUnitManager;
import com.garralin.imgexport.model.tile.grid.impl.QuadtreeImpl;

public class AnnoGrid extends QuadtreeImpl{
	public AnnoGrid(Integer base,int beginLevel, String unit) {
		init(base, beginLevel, unit.equalsIgnoreCase("degrees")?GridUnitManager.GridUnit.degrees:GridUnitManager.GridUnit.meter);
	}
}
