/*
 * Holds the full configuration of one vector tile server. This covers its id, name, version and
 * description, named data sources and data sets, a tile saver and its name, a UTF grid and a
 * layout data set. It also holds a group of new-prefixed string settings. It inherits the bbox,
 * grid names, grid, saver and layer map from AbstractTileCutMark and adds setters for them, so the
 * whole object can be filled bean-style. getType always reports VectorTileServer, whatever the
 * fields hold.
 */
package com.garralin.dgt.geodata.annosimplify.config.server.impl;

import com.garralin.dgt.geodata.annosimplify.config.dataset.DataSet;
import com.garralin.dgt.geodata.annosimplify.config.datasource.DataSource;
import com.garralin.dgt.geodata.annosimplify.config.layer.Layer;
import com.garralin.dgt.geodata.annosimplify.config.server.Server;
import com.garralin.dgt.geodata.annosimplify.config.server.TileCutMark;
import com.garralin.dgt.geodata.annosimplify.config.utfgrid.UtfGrid;
import com.garralin.dgt.geodata.annosimplify.grid.Grid;

import java.util.HashMap;
import java.util.Map;

public class VectorTileServer extends AbstractTileCutMark implements Server, TileCutMark {
    /**
     * Returned by getId for the Server interface. ServerManager.addServer takes its key as a
     * separate argument, so this id need not match the registry key.
     */
    public String id;
    /**
     * Stored apart from the inherited tileSaver; nothing in this class resolves this name to a
     * DataSource.
     */
    public  String tileSaverName;

    public String version;

    public String name;

    public String desc;

    /**
     * Starts empty. setDataSourceMap replaces it by reference, and getDataSourceMap returns it
     * unchanged, so a null passed in comes back out.
     */
    public Map<String, DataSource> dataSourceMap = new HashMap<>();

    /**
     * Starts empty. Unlike the data source map, getDataSetMap rebuilds it when a setter has left
     * it null.
     */
    public Map<String, DataSet> dataSetMap = new HashMap<>();

    /**
     * Both stay null until set and are not read anywhere in this class.
     */
    public UtfGrid utfGrid;
    public DataSet layoutDataSet;

    /**
     * The new-prefixed values are plain strings; this class neither parses nor checks any of them,
     * including the SRID and box.
     */
    public String newDsKey;
    public String newTableName;
    public String newFields;
    public String newIdField;
    public String newShapeField;
    public String newAnnoFild;
    public String newSort;
    public String newSrid;
    public String newBox;

    public String getNewFields() {
        return newFields;
    }

    public void setNewFields(String newFields) {
        this.newFields = newFields;
    }

    public String getNewIdField() {
        return newIdField;
    }

    public void setNewIdField(String newIdField) {
        this.newIdField = newIdField;
    }

    public String getNewShapeField() {
        return newShapeField;
    }

    public void setNewShapeField(String newShapeField) {
        this.newShapeField = newShapeField;
    }

    public String getNewAnnoFild() {
        return newAnnoFild;
    }

    public void setNewAnnoFild(String newAnnoFild) {
        this.newAnnoFild = newAnnoFild;
    }

    public String getNewSort() {
        return newSort;
    }

    public void setNewSort(String newSort) {
        this.newSort = newSort;
    }

    public String getNewSrid() {
        return newSrid;
    }

    public void setNewSrid(String newSrid) {
        this.newSrid = newSrid;
    }

    public String getNewBox() {
        return newBox;
    }

    public void setNewBox(String newBox) {
        this.newBox = newBox;
    }
    public UtfGrid getUtfGrid() {
        return utfGrid;
    }
    public void setUtfGrid(UtfGrid utfGrid) {
        this.utfGrid = utfGrid;
    }
    public DataSet getLayoutDataSet() {
        return layoutDataSet;
    }
    public void setLayoutDataSet(DataSet layoutDataSet) {
        this.layoutDataSet = layoutDataSet;
    }
    public String getTileSaverName() {
        return tileSaverName;
    }
    public void setTileSaverName(String tileSaverName) {
        this.tileSaverName = tileSaverName;
    }

    /**
     * Returns the inherited bbox field, the same value the parent getter gives.
     */
    @Override
    public String getBbox() {
        return bbox;
    }

    public void setBbox(String bbox) {
        this.bbox = bbox;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDataSetMap(Map<String, DataSet> dataSetMap) {
        this.dataSetMap = dataSetMap;
    }

    public String getNewDsKey() {
        return newDsKey;
    }

    public void setNewDsKey(String newDsKey) {
        this.newDsKey = newDsKey;
    }

    public String getNewTableName() {
        return newTableName;
    }

    public void setNewTableName(String newTableName) {
        this.newTableName = newTableName;
    }

    /**
     * Swaps a null map for a new empty HashMap and keeps it, so the result is never null and later
     * calls return that same map.
     */
    public Map<String, DataSet> getDataSetMap() {
        if (this.dataSetMap == null)
            this.dataSetMap = new HashMap<>();

        return this.dataSetMap;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Supplies the grid returned by getGridTree; createGrid does not assign it.
     */
    public void setGridTree(Grid gridTree) {
        this.gridTree = gridTree;
    }

    public Map<String, DataSource> getDataSourceMap() {
        return dataSourceMap;
    }

    public void setDataSourceMap(Map<String, DataSource> dataSourceMap) {
        this.dataSourceMap = dataSourceMap;
    }

    /**
     * Sets the inherited saver that getTileSaver returns.
     */
    public void setTileSaver(DataSource tileSaver) {
        this.tileSaver = tileSaver;
    }

    /**
     * Stores the caller's map by reference, so later changes to it show through getLayerMap.
     */
    public void setLayerMap(Map<String, Layer> layerMap) {
        this.layerMap = layerMap;
    }

    @Override
    public Server.TYPE getType() {
        return Server.TYPE.VectorTileServer;
    }

    /**
     * The value is checked only when createGrid runs, not when it is set.
     */
    public void setGridBase(String gridBase) {
        this.gridBase = gridBase;
    }

    public void setGridType(String gridType) {
        this.gridType = gridType;
    }

    public void setGridUnit(String gridUnit) {
        this.gridUnit = gridUnit;
    }


}
