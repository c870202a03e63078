/*
 * A grid contract for tile extents by index and level, per-level resolution, coordinate
 * transforms, index bounds, point-to-tile lookup and scanline coverage of point arrays. Its unit
 * type is this package's GridUnitManager.GridUnit, not the imgexport unit type that AnnoGrid
 * passes to its parent.
 */
package com.garralin.dgt.geodata.annosimplify.grid;

import com.garralin.imgexport.model.tile.grid.extent.GridExtent;

import java.util.Set;

public interface Grid {
	//point2tile:point in extent
	public GridExtent getExtent(int minX, int minY, int level);
	
	int getBeginLevel();
	
	GridUnitManager.GridUnit getUnit();
	
	int getBase();
	
	double getResolution(int level);
	
	double calculateX(double x, double y);
	double calculateY(double x, double y);

	int getMinX();
	int getMinY();
	int getMaxX();
	int getMaxY();
	
	GridExtent getPointToTile(double x, double y, int level);
	Set<Integer[]> scanline(double[][] points, int level, int beginLevel);
	String getPointToTileString(double x, double y, int level);
	
	String getBBox();
}
