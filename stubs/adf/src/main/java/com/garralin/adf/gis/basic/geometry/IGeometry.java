// Stand-in for the vendor framework's geometry (backed by org.gdal.ogr.Geometry).
package com.garralin.adf.gis.basic.geometry;

public interface IGeometry {
    Object getObject();

    GeometryType getType();

    IGeometry clone();

    boolean isEmpty();

    boolean isValid();

    IGeometry makeValid();

    void simplify(double tolerance);

    IEnvelope getEnvelope();

    Coordinate getCentroid();

    Coordinate getPointOnSurface();

    boolean intersects(IGeometry other);

    boolean contains(IGeometry other);

    boolean within(IGeometry other);

    boolean touches(IGeometry other);

    IGeometry intersection(IGeometry other);

    IGeometry difference(IGeometry other);

    IGeometry union(IGeometry other);

    boolean project(ISpatialReferenceSystem src, ISpatialReferenceSystem dst);

    IGeometry projectToCopy(ISpatialReferenceSystem src, ISpatialReferenceSystem dst);

    String toWkt();
}
