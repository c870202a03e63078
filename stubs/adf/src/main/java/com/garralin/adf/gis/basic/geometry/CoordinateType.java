// Stand-in for the vendor framework's coordinate dimension enum (the real one cannot be had).
package com.garralin.adf.gis.basic.geometry;

public enum CoordinateType {
    XY, Z, M, ZM
}
