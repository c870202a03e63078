// Plain stand-in for the vendor framework's vector-tile server source (its protocol cannot be had): the server is
// taken as a WMTS that renders on request, the style going as STYLE and the part (mapImg, labelImg, all) as TYPE.
package com.garralin.adf.gis.tile.wmts;

import com.garralin.adf.gis.tile.TileData;

public class VectorTileDataSource extends WMTSTileDataSource {
    public VectorTileDataSource(String serverUrl) {
        super(serverUrl);
    }

    /** kind: mapImg, labelImg or all; null when the server has no such tile */
    public TileData getTile(String dataset, int level, int row, int col, String styleId, String kind, String extra) {
        return getTile(dataset, level, row, col, styleId, "&TYPE=" + kind);
    }
}
