/*
 * Holds an axis-aligned rectangle as four public coordinates and renders it as a box string, a WKT
 * polygon or a JTS geometry. Both constructors go through init, and getBBOX writes the same
 * left,bottom,right,top order the string constructor reads, so a box string round-trips.
 */
package com.garralin.imgexport.model.tile.grid.extent.impl;

import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.io.ParseException;
import org.locationtech.jts.io.WKTReader;

public abstract class AbstractExtent {
    public double bottom;
    public double left;
    public double right;
    public double top;

    /**
     * Fewer than four comma-separated parts throws ArrayIndexOutOfBoundsException, a non-numeric
     * part throws NumberFormatException, and parts after the fourth are ignored.
     */
    public AbstractExtent(String BBOX) {
        String[] boxs = BBOX.split(",");
        double left = Double.valueOf(boxs[0]);
        double bottom = Double.valueOf(boxs[1]);
        double right = Double.valueOf(boxs[2]);
        double top = Double.valueOf(boxs[3]);
        init(left, bottom, right, top);
    }

    public AbstractExtent(double left, double bottom, double right, double top) {
        init(left, bottom, right, top);
    }

    private void init(double left, double bottom, double right, double top) {
        this.left = left;
        this.bottom = bottom;
        this.right = right;
        this.top = top;
    }

    public double getBottom() {
        return bottom;
    }

    public double getLeft() {
        return left;
    }

    public double getRight() {
        return right;
    }

    public double getTop() {
        return top;
    }

    public String getBBOX() {
        return left + "," + bottom + "," + right + "," + top;
    }

    public String getWkt() {
        return doWkt(left, bottom, right, top);
    }


    /**
     * On a parse failure the stack trace is printed and null is returned, so callers must handle
     * null.
     */
    public Geometry getGeometry() {
        String wkt = getWkt();
        try {
            Geometry geometry = new WKTReader().read(wkt);
            return geometry;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes a closed five-point ring from (left, bottom) back to itself, e.g. 0,0,1,1 gives
     * POLYGON ((0.0 0.0,1.0 0.0,1.0 1.0,0.0 1.0,0.0 0.0)).
     */
    protected String doWkt(double left, double bottom, double right, double top) {
        StringBuilder builder = new StringBuilder();
        builder.append("POLYGON ((");
        builder.append(left);
        builder.append(" ");
        builder.append(bottom);
        builder.append(",");
        builder.append(right);
        builder.append(" ");
        builder.append(bottom);
        builder.append(",");
        builder.append(right);
        builder.append(" ");
        builder.append(top);
        builder.append(",");
        builder.append(left);
        builder.append(" ");
        builder.append(top);
        builder.append(",");
        builder.append(left);
        builder.append(" ");
        builder.append(bottom);
        builder.append("))");
        return builder.toString();
    }
}
