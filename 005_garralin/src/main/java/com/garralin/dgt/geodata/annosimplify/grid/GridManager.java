/*
 * A singleton, created when the class loads and returned by getInstance, for obtaining quadtree
 * grids by grid type, unit and base.
 */
package com.garralin.dgt.geodata.annosimplify.grid;

public class GridManager {

	private static GridManager _GridManager=new GridManager();
	
	public static GridManager getInstance() {
		return _GridManager;
	}
	
	public QuadtreeGrid getQuadtreeGrid(GridUnitManager.GridUnit unit, GridUnitManager.GridBase base ,GridUnitManager.GridType type) {
		// The name takes the form type_unit_base, for example tdt_degrees_base256.
		String gridBeanName = type.name()+"_"+unit.name()+"_"+base.name();
		return null;
	}
}
