/*
 * Contract for writing a level onto ids and fetching the points inside a grid extent.
 */
package com.garralin.dgt.geodata.annosimplify.dao;

import com.garralin.imgexport.model.tile.grid.extent.GridExtent;

import java.util.List;

public interface IPoiOperation {

	int setLevelToDB(int level, String ids);
	
	List getPoiByBox(GridExtent box);
}
