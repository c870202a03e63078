package com.garralin.dgt.tile.terrain.generator;

import com.garralin.adf.gis.tile.meta.MapExtent;
import com.garralin.adf.gis.tile.meta.SpatialReference;
import com.garralin.dgt.tile.terrain.param.DemValueMatch;
import com.garralin.dgt.tile.terrain.param.TerrainRasterInfo;

import java.util.List;
import java.util.function.Consumer;

/**
 * @Description 栅格数据上的采样model，获取瓦片范围内的数据（按指定列数）
 */
public interface ITerrainTileSample {

    /**
     * 获取瓦片范围内的数据
     *
     * @param terrainRasterInfo         影像
     * @param extent         瓦片范围
     * @param tileSpatialRef 瓦片坐标系
     * @param samplesPerTile 列数
     * @param level 当前切片的层级
     * @param startCol 当前切片的列号
     * @param startRow 当前切片的行号
     * @param msgCallback 消息回调
     * @return 瓦片范围内的数据
     */
     double[][] getValues(TerrainRasterInfo terrainRasterInfo, MapExtent extent, SpatialReference tileSpatialRef, int samplesPerTile, int level, int startCol, int startRow, Consumer<String> msgCallback);

    /**
     * Cells with no data are filled with this value, and callers test for it with exact equality.
     */
    void setInvalidData(double invalidData);

    void setTileSpatialReferenceSystem(SpatialReference tileSpatialReferenceSystem);

    /**
     * Ranges are checked in list order and the first match wins. A matched cell skips the min/max
     * check.
     */
    void setLstDemValueMatch(List<DemValueMatch> listDemValueMatch);

    /**
     * Values above this limit become invalid unless a value-match range has already replaced them.
     */
    void setDemMaxValue(double demMaxValue);

    void setDemMinValue(double demMinValue);
}
