/*
 * Declares what a tile-cut configuration exposes: a bbox string, a grid, named layers and a
 * tile-saving data source. It also declares createGrid, which the shown implementation uses to
 * check the grid settings.
 */
package com.garralin.dgt.geodata.annosimplify.config.server;

import com.garralin.dgt.geodata.annosimplify.config.datasource.DataSource;
import com.garralin.dgt.geodata.annosimplify.config.layer.Layer;
import com.garralin.dgt.geodata.annosimplify.grid.Grid;

import java.util.Map;

public interface TileCutMark {
   public String  getBbox();
    public Grid getGridTree();
    public Map<String, Layer> getLayerMap();
    public DataSource getTileSaver();
    public  void createGrid();
}
