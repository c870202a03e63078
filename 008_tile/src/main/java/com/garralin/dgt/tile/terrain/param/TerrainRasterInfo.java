/*
 * Carries the raster dataset and its extents for tile generation, together with a flag that the
 * samplers and the sampling factory check to decide whether sample positions must be projected.
 */
package com.garralin.dgt.tile.terrain.param;

import com.garralin.adf.gis.raster.IRasterDataset;
import com.garralin.adf.gis.tile.meta.MapExtent;

/**
 * @description: 影像数据信息，用于瓦片生成
 */
public class TerrainRasterInfo {

    private MapExtent extent;

    private MapExtent extentInTileSpatialReference;

    /**
     * 是否与瓦片空间参考一致
     */
    private Boolean isSameSpatialReference;

    private IRasterDataset rasterDataset;

    public MapExtent getExtent() {
        return extent;
    }

    public void setExtent(MapExtent extent) {
        this.extent = extent;
    }

    public MapExtent getExtentInTileSpatialReference() {
        return extentInTileSpatialReference;
    }

    public void setExtentInTileSpatialReference(MapExtent extentInTileSpatialReference) {
        this.extentInTileSpatialReference = extentInTileSpatialReference;
    }

    /**
     * The samplers negate this value directly, so if it is left null, unboxing throws
     * NullPointerException; set it before sampling.
     */
    public Boolean getSameSpatialReference() {
        return isSameSpatialReference;
    }

    public void setSameSpatialReference(Boolean sameSpatialReference) {
        isSameSpatialReference = sameSpatialReference;
    }

    public IRasterDataset getRasterDataset() {
        return rasterDataset;
    }

    public void setRasterDataset(IRasterDataset rasterDataset) {
        this.rasterDataset = rasterDataset;
    }
}
