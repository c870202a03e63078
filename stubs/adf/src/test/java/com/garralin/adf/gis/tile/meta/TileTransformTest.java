package com.garralin.adf.gis.tile.meta;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TileTransformTest {

    private static void assertRange(int col, int row, int cols, int rows, TileRange r) {
        assertArrayEquals(new int[]{col, row, cols, rows}, new int[]{r.getFirstCol(), r.getFirstRow(), r.getColCount(), r.getRowCount()});
    }

    @Test
    void worldToTileOnTheNationalGrid() {
        // level 10: one tile spans 180/512 degrees, rows counted down from 90N
        assertRange(841, 142, 4, 4, TileTransform.worldToTile(new MapExtent(116, 39, 117, 40), 10, TileSchema.Tianditu));
        assertRange(0, 0, 2, 1, TileTransform.worldToTile(new MapExtent(-180, -90, 180, 90), 1, TileSchema.Tianditu));
    }

    @Test
    void roundTripsAndEdgeAlignedExtents() {
        for (TileSchema s : new TileSchema[]{TileSchema.Tianditu, TileSchema.ArcGIS, TileSchema.WebMercator, TileSchema.TerrainV20}) {
            TileRange range = new TileRange(37, 21, 3, 2);
            MapExtent e = TileTransform.tileToWorld(range, 8, s);
            // an extent ending exactly on tile edges gives back the same tiles, no neighbour
            assertRange(37, 21, 3, 2, TileTransform.worldToTile(e, 8, s));
            double span = s.getTileWidth() * s.getLod(8).getResolution();
            assertEquals(3 * span, e.getWidth(), 1e-6 * span);
            // the same place one level down covers twice the tiles
            assertRange(74, 42, 6, 4, TileTransform.worldToTile(e, 9, s));
        }
    }

    @Test
    void terrainRowsGrowNorthwards() {
        assertRange(0, 0, 2, 1, TileTransform.worldToTile(new MapExtent(-180, -90, 180, 90), 0, TileSchema.TerrainV20));
        MapExtent e = TileTransform.tileToWorld(new TileRange(3, 1), 2, TileSchema.TerrainV20);
        assertArrayEquals(new double[]{-45, -45, 0, 0}, new double[]{e.getMinX(), e.getMinY(), e.getMaxX(), e.getMaxY()}, 1e-9);
        MapExtent osm = TileTransform.tileToWorld(new TileRange(3, 1), 2, TileSchema.Tianditu);
        assertEquals(0, osm.getMaxY(), 1e-9);
    }
}
