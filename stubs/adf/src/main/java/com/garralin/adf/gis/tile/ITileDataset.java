// Stand-in for the vendor framework's tile dataset (the real one cannot be had).
package com.garralin.adf.gis.tile;

import java.util.List;

public interface ITileDataset {
    String getName();

    ITileDataSource getDataSource();

    /** the same live instance on every call */
    TileMeta getTileMeta();

    void updateTileMeta(TileMeta meta);

    List<Integer> getAllLevels();

    /** null when the tile is missing */
    TileData getTile(int level, int row, int col);

    void startWrite();

    /** Stores the tile at once (callers may never call startWrite/commitWrite). */
    boolean writeTile(TileData tile, boolean overwrite);

    void commitWrite(boolean success);
}
