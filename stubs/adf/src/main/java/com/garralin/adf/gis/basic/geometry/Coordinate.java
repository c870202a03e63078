// Stand-in for the vendor framework's 2D coordinate (the real one cannot be had).
package com.garralin.adf.gis.basic.geometry;

public class Coordinate {
    private final double x;
    private final double y;

    public Coordinate(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
