package com.garralin.dgt.tile.terrain.param;

/**
 * Sample coordinates of a tile, one entry per sample, row-major from the top-left.
 */
public class VertexCollection {

    public double[] x;

    public double[] y;

    public double[] z;

    /**
     * The arrays are kept as given, not copied, and must be of equal length.
     */
    public VertexCollection(double[] x, double[] y, double[] z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
