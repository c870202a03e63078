// Stand-in for the vendor framework's vector-tile server source (the real one cannot be had); only the surface
// 008_tile compiles against: the client itself is written by the tile-extraction issue.
package com.garralin.adf.gis.tile.wmts;

import com.garralin.adf.gis.tile.ITileDataSource;
import com.garralin.adf.gis.tile.ITileDataset;
import com.garralin.adf.gis.tile.TileData;
import com.garralin.adf.gis.tile.TileMeta;

public class VectorTileDataSource implements ITileDataSource {
    private final String serverUrl;

    public VectorTileDataSource(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    @Override
    public boolean connect() {
        throw new UnsupportedOperationException("暂不支持矢量瓦片服务：" + serverUrl);
    }

    @Override
    public void close() {
    }

    @Override
    public ITileDataset getDataset(String name) {
        throw new UnsupportedOperationException("暂不支持矢量瓦片服务：" + serverUrl);
    }

    @Override
    public ITileDataset createDataset(TileMeta meta) {
        throw new UnsupportedOperationException("矢量瓦片服务只读");
    }

    /** kind: mapImg, labelImg or all */
    public TileData getTile(String dataset, int level, int row, int col, String styleId, String kind, String extra) {
        throw new UnsupportedOperationException("暂不支持矢量瓦片服务：" + serverUrl);
    }
}
