// Stand-in for the vendor framework's map extent (the real one cannot be had): Double getters, Number setters.
package com.garralin.adf.gis.tile.meta;

public class MapExtent {
    private double minX, minY, maxX, maxY;

    public MapExtent() {
    }

    public MapExtent(double minX, double minY, double maxX, double maxY) {
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
    }

    public Double getMinX() {
        return minX;
    }

    public Double getMinY() {
        return minY;
    }

    public Double getMaxX() {
        return maxX;
    }

    public Double getMaxY() {
        return maxY;
    }

    public Double getWidth() {
        return maxX - minX;
    }

    public Double getHeight() {
        return maxY - minY;
    }

    public void setMinX(Number v) {
        minX = v.doubleValue();
    }

    public void setMinY(Number v) {
        minY = v.doubleValue();
    }

    public void setMaxX(Number v) {
        maxX = v.doubleValue();
    }

    public void setMaxY(Number v) {
        maxY = v.doubleValue();
    }

    @Override
    public String toString() {
        return "[" + minX + "," + minY + "," + maxX + "," + maxY + "]";
    }
}
