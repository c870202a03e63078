// Stand-in for the vendor framework's tile store (the real one cannot be had).
package com.garralin.adf.gis.tile;

public interface ITileDataSource {
    boolean connect();

    void close();

    /** null when the store holds no such dataset */
    ITileDataset getDataset(String name);

    ITileDataset createDataset(TileMeta meta);
}
