// Stand-in for the vendor framework's geometry type enum; values are OGR flat wkb codes.
package com.garralin.adf.gis.basic.geometry;

import org.gdal.ogr.ogr;

public enum GeometryType {
    Unknown(0), Point(1), LineString(2), Polygon(3), MultiPoint(4), Polyline(5), MultiPolygon(6),
    GeometryCollection(7), CircularString(8), CompoundCurve(9), CurvePolygon(10), MultiCurve(11),
    MultiCurvePolygon(12), Curve(13), Surface(14), LinearRing(101);

    private final int value;

    GeometryType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static GeometryType fromOgr(int wkbType) {
        int flat = wkbType == ogr.wkbLinearRing ? wkbType : ogr.GT_Flatten(wkbType);
        for (GeometryType t : values()) {
            if (t.value == flat) {
                return t;
            }
        }
        return Unknown;
    }
}
