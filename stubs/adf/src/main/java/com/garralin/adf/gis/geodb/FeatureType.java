// Stand-in for the vendor framework's feature type enum (the real one cannot be had).
package com.garralin.adf.gis.geodb;

import com.garralin.adf.gis.basic.geometry.GeometryType;

public enum FeatureType {
    Unknown(0), Point(1), Polyline(2), Polygon(3), Annotation(4), Mixed(5);

    private final int value;

    FeatureType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static FeatureType getByValue(Integer value) {
        for (FeatureType t : values()) {
            if (value != null && t.value == value) {
                return t;
            }
        }
        return Unknown;
    }

    public static FeatureType getByGeometryType(GeometryType type) {
        if (type == null) {
            return Unknown;
        }
        switch (type) {
            case Point:
            case MultiPoint:
                return Point;
            case LineString:
            case LinearRing:
            case Polyline:
            case Curve:
            case CompoundCurve:
            case CircularString:
            case MultiCurve:
                return Polyline;
            case Polygon:
            case MultiPolygon:
            case CurvePolygon:
            case MultiCurvePolygon:
            case Surface:
                return Polygon;
            default:
                return Unknown;
        }
    }
}
