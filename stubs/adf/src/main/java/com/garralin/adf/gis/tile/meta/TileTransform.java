// Stand-in for the vendor framework's tile grid arithmetic (the real one cannot be had).
package com.garralin.adf.gis.tile.meta;

public class TileTransform {
    /** an extent ending exactly on a tile edge must not pick up the next tile */
    private static final double EPS = 1e-9;

    public static TileRange worldToTile(MapExtent e, int level, TileSchema s) {
        double res = s.getLod(level).getResolution();
        double sx = s.getTileWidth() * res, sy = s.getTileHeight() * res;
        int c0 = Math.max(0, (int) Math.floor((e.getMinX() - s.getOriginX()) / sx + EPS));
        int c1 = (int) Math.ceil((e.getMaxX() - s.getOriginX()) / sx - EPS) - 1;
        boolean tms = s.getYaxis() == YAxis.TMS;
        double from = tms ? e.getMinY() - s.getOriginY() : s.getOriginY() - e.getMaxY();
        double to = tms ? e.getMaxY() - s.getOriginY() : s.getOriginY() - e.getMinY();
        int r0 = Math.max(0, (int) Math.floor(from / sy + EPS));
        int r1 = (int) Math.ceil(to / sy - EPS) - 1;
        return new TileRange(c0, r0, Math.max(0, c1 - c0 + 1), Math.max(0, r1 - r0 + 1));
    }

    public static MapExtent tileToWorld(TileRange r, int level, TileSchema s) {
        double res = s.getLod(level).getResolution();
        double sx = s.getTileWidth() * res, sy = s.getTileHeight() * res;
        double minX = s.getOriginX() + r.getFirstCol() * sx, maxX = minX + r.getColCount() * sx;
        if (s.getYaxis() == YAxis.TMS) {
            double minY = s.getOriginY() + r.getFirstRow() * sy;
            return new MapExtent(minX, minY, maxX, minY + r.getRowCount() * sy);
        }
        double maxY = s.getOriginY() - r.getFirstRow() * sy;
        return new MapExtent(minX, maxY - r.getRowCount() * sy, maxX, maxY);
    }
}
