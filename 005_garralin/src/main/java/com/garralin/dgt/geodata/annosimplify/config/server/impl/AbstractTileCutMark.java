/*
 * Supplies shared state and getters for tile-cut configurations: a bbox string, the grid unit,
 * base and type names, a grid, a tile-saving data source and a layer map. The fields are public
 * and have no setters here, so subclasses or callers fill them. createGrid compares the three grid
 * names with GridUnitManager's enums and throws a RuntimeException on the first value that fails.
 * It assigns nothing, so gridTree keeps whatever was set.
 */
package com.garralin.dgt.geodata.annosimplify.config.server.impl;

import com.garralin.dgt.geodata.annosimplify.config.datasource.DataSource;
import com.garralin.dgt.geodata.annosimplify.config.layer.Layer;
import com.garralin.dgt.geodata.annosimplify.config.server.TileCutMark;
import com.garralin.dgt.geodata.annosimplify.grid.Grid;
import com.garralin.dgt.geodata.annosimplify.grid.GridUnitManager;
import com.garralin.dgt.geodata.annosimplify.model.BaseObject;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractTileCutMark extends BaseObject implements TileCutMark {

    public String bbox;

    /**
     * Has no default, so createGrid throws unless a unit name is set.
     */
    public String gridUnit;

    /**
     * Defaults to the base512 enum name. createGrid compares it case-sensitively.
     */
    public String gridBase = GridUnitManager.GridBase.base512.name();

    /**
     * Defaults to tdt, the one type createGrid accepts.
     */
    public String gridType = GridUnitManager.GridType.tdt.name();

    public Grid gridTree;

    public DataSource tileSaver;

    /**
     * Starts empty, but a subclass setter may replace it by reference.
     */
    public Map<String, Layer> layerMap = new HashMap<>();

    @Override
    public String getBbox() {
        return bbox;
    }

    @Override
    public Grid getGridTree() {
        return gridTree;
    }

    @Override
    public Map<String, Layer> getLayerMap() {
        return layerMap;
    }

    public String getGridBase() {
        return gridBase;
    }

    public String getGridUnit() {
        return gridUnit;
    }

    public String getGridType() {
        return gridType;
    }
    // Validates the configured grid unit, base and type
    @Override
    public void  createGrid(){
        GridUnitManager.GridUnit unit;
        // The unit match ignores case, so "DEGREES" or "Meters" pass. A null unit falls through to
        // the exception because equalsIgnoreCase(null) is false.
        if (GridUnitManager.GridUnit.degrees.name().equalsIgnoreCase(this.gridUnit)) {
            unit = GridUnitManager.GridUnit.degrees;
        }else if(GridUnitManager.GridUnit.meters.name().equalsIgnoreCase(this.gridUnit)){
            unit = GridUnitManager.GridUnit.meters;
        }else if("meters".equalsIgnoreCase(this.gridUnit)){
            unit =GridUnitManager.GridUnit.meters;
        }else {
            throw new RuntimeException("格网的单位只能为meters或者是degrees");
        }
        GridUnitManager.GridBase base;
        // The base match uses equals, so case must match exactly: "base512" passes, "Base512"
        // throws, and null throws too.
        if (GridUnitManager.GridBase.base256.name().equals(this.gridBase)) {
            base = GridUnitManager.GridBase.base256;
        }else if (GridUnitManager.GridBase.base512.name().equals(this.gridBase)){
            base = GridUnitManager.GridBase.base512;
        }else{
            throw  new RuntimeException("格网的基准大小只能是256/512");
        }

        GridUnitManager.GridType gridTyp;
        // contentEquals throws NullPointerException instead of the RuntimeException below when
        // gridType has been set to null.
        if (GridUnitManager.GridType.tdt.name().contentEquals(this.gridType)){
               gridTyp = GridUnitManager.GridType.tdt;
        }else {
            throw  new RuntimeException("格网的类型只能是tdt");
        }
    }



    @Override
    public DataSource getTileSaver() {
        return tileSaver;
    }
}
