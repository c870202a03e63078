/*
 * Builds JTS polygons from a factory that carries an SRID and a fixed precision of a given number
 * of decimals. createPolygon takes its factory from getGeometryFactory.
 */
package com.garralin.dgt.geodata.util;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.geom.PrecisionModel;

public class GeometryUtils {

    /**
     * 创建多边形
     */
    public static Polygon createPolygon(Coordinate[] shell, int srid, int decimals) {
        GeometryFactory geometryFactory = getGeometryFactory(srid, decimals);
        // JTS requires a closed shell of at least four coordinates, or it throws
        // IllegalArgumentException.
        LinearRing shellRing = geometryFactory.createLinearRing(shell);
        return geometryFactory.createPolygon(shellRing);
    }

    public static GeometryFactory getGeometryFactory(int srid, int decimals) {
        // 创建GeometryFactory，按小数位数设置固定精度和坐标系
        double scale = Math.pow(10, decimals);
        PrecisionModel precisionModel = new PrecisionModel(scale);
        return new GeometryFactory(precisionModel, srid);
    }
}
