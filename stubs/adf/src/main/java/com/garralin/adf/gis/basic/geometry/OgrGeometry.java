// Stand-in for the vendor framework's geometry implementation: wraps an org.gdal.ogr.Geometry.
package com.garralin.adf.gis.basic.geometry;

import org.gdal.ogr.Geometry;

class OgrGeometry implements IGeometry {
    Geometry geom;

    OgrGeometry(Geometry geom) {
        this.geom = geom;
    }

    static IGeometry wrap(Geometry g) {
        return g == null ? null : new OgrGeometry(g);
    }

    static Geometry ogr(IGeometry g) {
        return (Geometry) g.getObject();
    }

    @Override
    public Object getObject() {
        return geom;
    }

    @Override
    public GeometryType getType() {
        return GeometryType.fromOgr(geom.GetGeometryType());
    }

    @Override
    public IGeometry clone() {
        return new OgrGeometry(geom.Clone());
    }

    @Override
    public boolean isEmpty() {
        return geom.IsEmpty();
    }

    @Override
    public boolean isValid() {
        return geom.IsValid();
    }

    @Override
    public IGeometry makeValid() {
        return wrap(geom.MakeValid());
    }

    @Override
    public void simplify(double tolerance) {
        Geometry s = geom.SimplifyPreserveTopology(tolerance);
        if (s != null) {
            geom = s;
        }
    }

    @Override
    public IEnvelope getEnvelope() {
        double[] e = new double[4];
        geom.GetEnvelope(e);
        return new OgrEnvelope(e[0], e[2], e[1], e[3]);
    }

    @Override
    public Coordinate getCentroid() {
        return coordinate(geom.Centroid());
    }

    @Override
    public Coordinate getPointOnSurface() {
        return coordinate(geom.PointOnSurface());
    }

    private static Coordinate coordinate(Geometry p) {
        return p == null || p.IsEmpty() ? null : new Coordinate(p.GetX(), p.GetY());
    }

    @Override
    public boolean intersects(IGeometry other) {
        return other != null && geom.Intersects(ogr(other));
    }

    @Override
    public boolean contains(IGeometry other) {
        return other != null && geom.Contains(ogr(other));
    }

    @Override
    public boolean within(IGeometry other) {
        return other != null && geom.Within(ogr(other));
    }

    @Override
    public boolean touches(IGeometry other) {
        return other != null && geom.Touches(ogr(other));
    }

    @Override
    public IGeometry intersection(IGeometry other) {
        return other == null ? null : wrap(geom.Intersection(ogr(other)));
    }

    @Override
    public IGeometry difference(IGeometry other) {
        return other == null ? null : wrap(geom.Difference(ogr(other)));
    }

    @Override
    public IGeometry union(IGeometry other) {
        return other == null ? null : wrap(geom.Union(ogr(other)));
    }

    @Override
    public boolean project(ISpatialReferenceSystem src, ISpatialReferenceSystem dst) {
        return src != null && dst != null
                && ((OsrSpatialReferenceSystem) src).transform(geom, (OsrSpatialReferenceSystem) dst);
    }

    @Override
    public IGeometry projectToCopy(ISpatialReferenceSystem src, ISpatialReferenceSystem dst) {
        IGeometry copy = new OgrGeometry(geom.Clone());
        return copy.project(src, dst) ? copy : null;
    }

    @Override
    public String toWkt() {
        String[] wkt = new String[1];
        geom.ExportToIsoWkt(wkt);
        return wkt[0];
    }
}
