// Stand-in for the vendor framework's spatial reference system (backed by org.gdal.osr).
package com.garralin.adf.gis.basic.geometry;

public interface ISpatialReferenceSystem {
    int getSrid();

    String getName();

    SpatialReferenceSystemType getType();

    String getWkt();
}
