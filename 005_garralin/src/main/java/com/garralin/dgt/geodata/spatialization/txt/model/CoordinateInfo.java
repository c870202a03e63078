/*
 * Holds one boundary point parsed from a point line: its id, ring number and coordinates, with
 * checks for equality and finiteness.
 */
package com.garralin.dgt.geodata.spatialization.txt.model;

import lombok.Data;

@Data
public class CoordinateInfo {
    //点号
    protected String pointId;

    //地块圈号
    protected String ringNum;

    //x
    protected Double x;

    //y
    protected Double y;

    public CoordinateInfo() {
    }

    /**
     * The third field becomes y and the fourth x; a non-numeric value throws
     * NumberFormatException, and fewer than four fields throw ArrayIndexOutOfBoundsException.
     */
    public CoordinateInfo(String[] pointArry) {
        this.pointId = pointArry[0];
        this.ringNum = pointArry[1];
        this.y = new Double(pointArry[2]);
        this.x = new Double(pointArry[3]);
    }

    public boolean equals2D(CoordinateInfo other) {
        // Compares boxed values with Double.equals, so NaN matches NaN while 0.0 and -0.0 differ.
        if (this.x.equals(other.x) == false) {
            return false;
        } else if (this.y.equals(other.y) == false) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isValid() {
        if (Double.isNaN(this.x)) {
            return false;
        } else if (Double.isInfinite(this.x)) {
            return false;
        } else if (Double.isNaN(this.y)) {
            return false;
        } else {
            return !Double.isInfinite(this.y);
        }
    }
}
