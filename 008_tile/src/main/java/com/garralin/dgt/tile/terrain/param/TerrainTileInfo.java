/*
 * Tile record for terrain data: elevation samples as floats, a transparency state and the format
 * version, on top of the inherited column, row, level and format.
 */
package com.garralin.dgt.tile.terrain.param;

import com.garralin.adf.gis.tile.TileData;
import com.garralin.dgt.tile.constant.TerrainTileVersionEnum;
import com.garralin.dgt.tile.constant.TransparentStateEnum;
import com.garralin.dgt.tile.util.TerrainTileUtil;

import java.util.List;

/**
 * 地形瓦片数据
 */
public class TerrainTileInfo extends TileData {
    //采样数据
    private List<Float> values;

    //数据透明状态
    private TransparentStateEnum transparent;

    private TerrainTileVersionEnum version;

    /**
     * Only the format is set; values, transparency and version stay null until their setters run.
     */
    public TerrainTileInfo() {
        super.setFormat("地形");
    }

    /**
     * Decodes the raw tile data through TerrainTileUtil according to version and copies column,
     * row and level from the source tile; transparent stays unset.
     */
    public TerrainTileInfo(TileData tileData, TerrainTileVersionEnum version) {
        this.values = TerrainTileUtil.getValues(version, tileData.getData());
        this.version = version;
        this.col = tileData.getCol();
        this.row = tileData.getRow();
        this.level = tileData.getLevel();
        this.format = "地形";
    }

    public List<Float> getValues() {
        return values;
    }

    public void setValues(List<Float> values) {
        this.values = values;
    }

    public TransparentStateEnum getTransparent() {
        return transparent;
    }

    public void setTransparent(TransparentStateEnum transparent) {
        this.transparent = transparent;
    }

    public TerrainTileVersionEnum getVersion() {
        return version;
    }

    public void setVersion(TerrainTileVersionEnum version) {
        this.version = version;
    }
}
