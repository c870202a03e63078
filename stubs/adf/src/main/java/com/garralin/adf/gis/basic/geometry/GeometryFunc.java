// Stand-in for the vendor framework's geometry factory (OGR-backed).
package com.garralin.adf.gis.basic.geometry;

import com.garralin.adf.gis.basic.gdalFunc;
import org.gdal.ogr.Geometry;
import org.gdal.ogr.ogr;

public class GeometryFunc {

    /** WKT, or GeoJSON when the text starts with '{'; null/blank gives null. */
    public static IGeometry createGeometry(String wkt) {
        if (wkt == null || wkt.isBlank()) {
            return null;
        }
        gdalFunc.isAvailable();
        String text = wkt.trim();
        return OgrGeometry.wrap(text.startsWith("{") ? ogr.CreateGeometryFromJson(text) : ogr.CreateGeometryFromWkt(text));
    }

    /** Wraps the OGR geometry itself (no copy). */
    public static IGeometry createGeometryByObject(Geometry geometry) {
        return OgrGeometry.wrap(geometry);
    }

    public static IEnvelope createEnvelope(double xmin, double ymin, double xmax, double ymax) {
        gdalFunc.isAvailable();
        return new OgrEnvelope(xmin, ymin, xmax, ymax);
    }

    public static IGeometry forceToLineString(IGeometry geometry) {
        return OgrGeometry.wrap(ogr.ForceToLineString(linear(geometry)));
    }

    public static IGeometry forceToMultiLineString(IGeometry geometry) {
        return OgrGeometry.wrap(ogr.ForceToMultiLineString(linear(geometry)));
    }

    public static IGeometry forceToPolygon(IGeometry geometry) {
        return OgrGeometry.wrap(ogr.ForceToPolygon(linear(geometry)));
    }

    public static IGeometry forceToMultiPolygon(IGeometry geometry) {
        return OgrGeometry.wrap(ogr.ForceToMultiPolygon(linear(geometry)));
    }

    private static Geometry linear(IGeometry geometry) {
        return OgrGeometry.ogr(geometry).GetLinearGeometry();
    }
}
