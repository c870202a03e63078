// Stand-in for the vendor framework's WMTS tile source (the real one cannot be had); only the surface 008_tile
// compiles against: the WMTS client itself is written by the tile-extraction issue.
package com.garralin.adf.gis.tile.wmts;

import com.garralin.adf.gis.tile.ITileDataSource;
import com.garralin.adf.gis.tile.ITileDataset;
import com.garralin.adf.gis.tile.TileMeta;

public class WMTSTileDataSource implements ITileDataSource {
    private final String serviceUrl;

    public WMTSTileDataSource(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    @Override
    public boolean connect() {
        throw new UnsupportedOperationException("暂不支持WMTS瓦片服务：" + serviceUrl);
    }

    @Override
    public void close() {
    }

    @Override
    public ITileDataset getDataset(String name) {
        throw new UnsupportedOperationException("暂不支持WMTS瓦片服务：" + serviceUrl);
    }

    @Override
    public ITileDataset createDataset(TileMeta meta) {
        throw new UnsupportedOperationException("WMTS瓦片服务只读");
    }
}
