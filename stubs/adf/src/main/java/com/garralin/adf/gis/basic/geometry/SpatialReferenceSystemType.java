// Stand-in for the vendor framework's spatial reference kind (the real one cannot be had).
package com.garralin.adf.gis.basic.geometry;

public enum SpatialReferenceSystemType {
    Geographic, Projected, Unknown
}
