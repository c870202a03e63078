// Stand-in for the vendor framework's ArcGIS cache metadata (the real one cannot be had).
package com.garralin.adf.gis.tile.arcgis;

import com.garralin.adf.gis.tile.TileMeta;
import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;

@Getter
@Setter
public class ArcGISTileMeta extends TileMeta {
    private ArcGISTileStorageFormat storageFormat = ArcGISTileStorageFormat.Exploded;

    public void copyFrom(TileMeta src) {
        setName(src.getName());
        setAliasName(src.getAliasName());
        setDataFormat(src.getDataFormat());
        setTileType(src.getTileType());
        setTileSchema(src.getTileSchema());
        setStartLevel(src.getStartLevel());
        setEndLevel(src.getEndLevel());
        setLevels(src.getLevels() == null ? null : new ArrayList<>(src.getLevels()));
        setXmin(src.getXmin());
        setYmin(src.getYmin());
        setXmax(src.getXmax());
        setYmax(src.getYmax());
    }
}
