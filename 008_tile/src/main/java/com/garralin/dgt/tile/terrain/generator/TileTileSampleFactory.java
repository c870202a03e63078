/*
 * Picks the sampling strategy for a tile by estimating how many raster rows its extent spans: more
 * than 5000 rows returns the per-pixel reader, and anything else returns the block reader.
 */
package com.garralin.dgt.tile.terrain.generator;

import com.garralin.adf.gis.tile.meta.MapExtent;
import com.garralin.adf.gis.tile.meta.SpatialReference;
import com.garralin.dgt.tile.terrain.param.TerrainRasterInfo;
import com.garralin.dgt.tile.util.GDALSpatialOperator;

import java.util.function.Consumer;

/**
 * @description: 降采样模型构造工厂
 * 判断当前瓦片范围在源数据中的行数，如果大于5000行，选择一个象素读取；否则，开辟当前瓦片范围内所有数据读取
 */
public class TileTileSampleFactory {

    public static ITerrainTileSample createTerrainTileSampleModel(TerrainRasterInfo terrainRasterInfo, MapExtent extent, int samplesPerTile,
                                                                  SpatialReference tileSpatialRef, Consumer<String> msgCallback) {
        // The copy leaves the caller's extent unchanged; it is replaced by a projected extent when
        // the reference systems differ.
        MapExtent copyExtent = new MapExtent();
        copyExtent.setMinX(extent.getMinX());
        copyExtent.setMaxX(extent.getMaxX());
        copyExtent.setMinY(extent.getMinY());
        copyExtent.setMaxY(extent.getMaxY());

        if (!terrainRasterInfo.getSameSpatialReference()) {
            //从目标crs投影到源crs
            SpatialReference dataSpatialReference = new SpatialReference();
            dataSpatialReference.setWkt(terrainRasterInfo.getRasterDataset().getRasterInfo().getSpatialReferenceSystem().getWkt());

            copyExtent = GDALSpatialOperator.project(extent, tileSpatialRef, dataSpatialReference);
        }

        // Extent height over the absolute Y resolution, truncated to an int; a height of 1000 with
        // a resolution of -0.1 gives 10000 rows, so the per-pixel reader is chosen.
        int size = (int) ((copyExtent.getMaxY() - copyExtent.getMinY())
                / Math.abs(terrainRasterInfo.getRasterDataset().getRasterInfo().getYResolution().doubleValue()));

        if (size > 5000) {
            return new TerrainTileSampleOneByOne();
        } else {
            return new TerrainTileSampleOneByBatch();
        }
    }
}
