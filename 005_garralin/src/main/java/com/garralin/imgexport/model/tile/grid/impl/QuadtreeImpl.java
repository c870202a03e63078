/*
 * Quadtree grid whose resolution halves with each level past beginLevel, over the full degree
 * range or a square meter range. A subclass must call init before anything else, since bounds,
 * resolution and tile math read the fields it sets. Points map to tiles by truncating their
 * fractional column and row, and scanline turns polygon rings into the tiles they cover at one
 * level by casting horizontal lines and filling between paired edge crossings.
 */
package com.garralin.imgexport.model.tile.grid.impl;

import com.garralin.imgexport.model.tile.grid.GridUnitManager;
import com.garralin.imgexport.model.tile.grid.QuadtreeGrid;
import com.garralin.imgexport.model.tile.grid.extent.GridExtent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * <p>
 * Title: TDGIS
 * </p>
 * <p>
 * Description: 四叉树格网
 * </p>
 */
public abstract class QuadtreeImpl extends AbstractGrid implements QuadtreeGrid {

    protected void init(Integer base, int beginLevel, GridUnitManager.GridUnit unit) {
        init(base, base, beginLevel, unit);
    }

    /**
     * unitBase only divides the map height into the starting resolution, while base stays the tile
     * size used by tile math; the shorter init sets both to base.
     */
    protected void init(Integer base, int unitBase, int beginLevel, GridUnitManager.GridUnit unit) {
        this.base = base;
        this.unit = unit;
        this.unitBase = unitBase;
        switch (unit) {
            case degrees:

                this.minX = -180;
                this.minY = -90;
                this.maxX = 180;
                this.maxY = 90;
                break;
            case meter:
                this.minX = -20037508;
                this.minY = -20037508;
                this.maxX = 20037508;
                this.maxY = 20037508;

                break;
        }
        this.beginLevel = beginLevel;
        int unitpixel = (maxY - minY);
        // For degrees with unitBase 256 this is 180 / 256 = 0.703125; for meters it is 40075016 /
        // 256 = 156543.03125.
        this.resolutionLevelBegin = (double) (unitpixel) / this.unitBase;
    }


    @Override
    public double getResolution(int level) {
        return this.resolutionLevelBegin / Math.pow(2d, level - beginLevel);
    }


    public GridExtent isGridExtent(String bbox) {
        return null;
    }

    public String toJson() {
        return null;
    }

    @Override
    public GridExtent getPointToTile(double x, double y, int level) {

        double resolution = getResolution(level);
        Double _x = (x - minX) / (resolution * base);
        Double _y = (maxY - y) / (resolution * base);
        // intValue truncates toward zero, so a point on a tile's left or top edge belongs to that
        // tile.
        return getExtent(level, _x.intValue(), _y.intValue());

    }

    @Override
    public String getPointToTileString(double x, double y, int level) {

        double resolution = getResolution(level);
        Double _x = (x - minX) / (resolution * base);
        Double _y = (maxY - y) / (resolution * base);
        return _x.intValue() + "_" + _y.intValue() + "_" + level;
    }

    @Override
    public Set<Integer[]> scanline(double[][] points, int type, int level) {


        // Only type 2, a polygon, is rasterized; other types yield null.
        if (type == 2) {//面处理
            return polyRingCover(points, level);
        }

        return null;
    }


    /**
     * points holds one flat array per ring, x0, y0, x1, y1, and so on, and each ring is closed by
     * an edge from its last vertex back to its first.
     */
    private Set<Integer[]> polyRingCover(double[][] points, int level) {

        // Keyed by the x_y_level string because Integer[] has identity equality; the map drops
        // tiles hit by several scan lines.
        HashMap<String, Integer[]> tileHash = new HashMap<String, Integer[]>();


        double resolution = this.getResolution(level);
        Double maxYD = null;
        Double minYD = null;


        // Finds the lowest and highest y over all rings; with no vertices both stay null and the
        // row calculation below throws NullPointerException.
        for (int i = 0; i < points.length; i++) {
            double[] point = points[i];
            for (int j = 0; j < point.length / 2; j++) {

                double _y = point[j * 2 + 1];
                if (maxYD == null) {
                    maxYD = _y;
                }
                if (minYD == null) {
                    minYD = _y;
                }
                if (_y >= maxYD) {
                    maxYD = _y;
                }
                if (_y < minYD) {
                    minYD = _y;
                }

            }
        }
        // Rows count down from maxY, so the lowest y gives the largest row; at resolution 0.703125
        // and base 256, y from -10 to 10 gives 80 / 180 and 100 / 180, both row 0.
        Double gridExtendMaxYD = (this.maxY - minYD) / (resolution * this.base);
        Double gridExtendMinYD = (this.maxY - maxYD) / (resolution * this.base);
        int gridExtendMinY = gridExtendMinYD.intValue();
        int gridExtendMaxY = gridExtendMaxYD.intValue();
        for (int j = gridExtendMinY; j <= gridExtendMaxY; j++) {
            int mark = 0;
            GridExtent extent = getExtent(level, 0, j);
            // 每行格网内取 step + 1 条水平扫描线
            int step = 8;
            // Each row is sampled by nine lines, from its top edge down to its bottom edge in
            // eighths of its height.
            double stepLength = (extent.getTop() - extent.getBottom()) / step;
            while (mark <= step) {

                double j_top = extent.getTop() - mark * stepLength;
                mark++;
                ArrayList<Double> intersections = new ArrayList<Double>();

                double[][] scanline = null;
                scanline = new double[][]{new double[]{this.minX, j_top}, new double[]{this.maxX, j_top}};
                for (int i = 0; i < points.length; i++) {
                    double[] point = points[i];

                    for (int k = 0; k < point.length / 2 - 1; k++) {

                        double point1x = point[k * 2];
                        double point1y = point[k * 2 + 1];
                        double point2x = point[k * 2 + 2];
                        double point2y = point[k * 2 + 3];
                        double[] intersection = LINEINTERSECTS(scanline[0][0], scanline[0][1], scanline[1][0], scanline[1][1], point1x, point1y, point2x, point2y);
                        if (intersection != null) {
                            intersections.add(intersection[0]);
                        }
                    }

                    // 首尾闭合边
                    double point1x = point[point.length - 2];
                    double point1y = point[point.length - 1];
                    double point2x = point[0];
                    double point2y = point[1];
                    double[] intersection = LINEINTERSECTS(scanline[0][0], scanline[0][1], scanline[1][0], scanline[1][1], point1x, point1y, point2x, point2y);
                    if (intersection != null) {
                        intersections.add(intersection[0]);
                    }

                }


                // Sorted crossings pair up as entry and exit under the even-odd rule.
                Collections.sort(intersections, new Comparator<Double>() {
                    @Override
                    public int compare(Double x1, Double x2) {
                        return x1.compareTo(x2);
                    }
                });
                // Only even indices start a span, so the gap between an odd crossing and the next
                // even one lies outside the polygon; an unpaired last crossing is dropped.
                for (int v = 0; v < intersections.size() - 1; v += 1) {
                    if (v % 2 == 0) {
                        Double intersectionXEnter = intersections.get(v);
                        Double intersectionXExit = intersections.get(v + 1);
                        Double entryXD = (intersectionXEnter - this.minX) / (resolution * this.base);
                        Double exitXD = (intersectionXExit - this.minX) / (resolution * this.base);
                        int entryX = entryXD.intValue();
                        int exitX = exitXD.intValue();

                        // Both end columns are included; crossings at x = 10 and x = 100 in that
                        // degree grid give 190 / 180 and 280 / 180, both column 1, so one tile is
                        // added.
                        while (entryX <= exitX) {

                            Integer[] extentint = new Integer[]{entryX, j, level};
                            String key = entryX + "_" + j + "_" + level;
                            tileHash.put(key, extentint);
                            entryX++;
                        }
                    }

                }


            }

        }

        return new HashSet<>(tileHash.values());
    }

    /**
     * Returns [x, y] where the first segment's line meets the second segment, or null; line (-180,
     * 5)-(180, 5) and edge (0, 0)-(0, 10) give denominator 3600 and a = b = 0.5, so (0, 5).
     */
    public static double[] LINEINTERSECTS(double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4) {
        double[] res = new double[2];
        res[0] = 99999999999d;
        res[1] = 99999999999d;
        double denominator = ((y4 - y3) * (x2 - x1) - (x4 - x3) * (y2 - y1));
        //代表线段不相交(平行或共线)
        if (denominator == 0.0) {
            // res still holds its initial values here, so parallel and collinear pairs return
            // null.
            if (res[0] == 99999999999d || res[1] == 99999999999d) {
                return null;
            } else {
                return res;
            }
        }
        double a = x1 - x3;
        double b = y1 - y3;
        double numerator1 = ((x4 - x3) * b - (y4 - y3) * a);
        double numerator2 = ((x2 - x1) * b - (y2 - y1) * a);
        a = numerator1 / denominator;
        b = numerator2 / denominator;


        // 交点不在第二条线段上
        if (!(b >= 0.0 && b <= 1.0)) {
            return null;
        }

        // Only b is range-checked; scanline's line spans the whole grid width, so crossings inside
        // the grid fall on it.
        res[0] = x1 + a * (x2 - x1);
        res[1] = y1 + a * (y2 - y1);

        return res;
    }
}
