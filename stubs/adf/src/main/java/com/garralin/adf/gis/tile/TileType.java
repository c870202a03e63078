// Stand-in for the vendor framework's tile kind (the real one cannot be had).
package com.garralin.adf.gis.tile;

public enum TileType {
    RasterTile,
    TerrainTile
}
