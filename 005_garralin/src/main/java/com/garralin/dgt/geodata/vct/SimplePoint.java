/*
 * Holds a mutable 2D coordinate, converts it through a GDAL/OGR point into an IGeometry (null on
 * any failure), and compares points by squared distance.
 */
package com.garralin.dgt.geodata.vct;

import com.garralin.adf.gis.basic.geometry.GeometryFunc;
import com.garralin.adf.gis.basic.geometry.IGeometry;

import org.gdal.ogr.Geometry;
import org.gdal.ogr.ogr;

public class SimplePoint {
    /**
     * Bounds dx²+dy², not the distance, so points about 3.16e-5 apart still match: dx=0.00003,
     * dy=0 gives 9e-10.
     */
    public static double Tolerance = 0.000000001;

    public double X;
    public double Y;

    public SimplePoint(double x, double y) {
        X = x;
        Y = y;
    }

    public final IGeometry ToGwPoint() {
        try {
            Geometry ogrPoint = new Geometry(ogr.wkbPoint);
            ogrPoint.AddPoint_2D(X, Y);
            IGeometry pt = GeometryFunc.createGeometryByObject(ogrPoint);
            return pt;
        } catch (Exception e) {
            return null;
        }
    }

    public final boolean EqualTo(SimplePoint otherPt) {
        if (otherPt == null) {
            return false;
        }
        double dx = X - otherPt.X;
        double dy = Y - otherPt.Y;
        return dx * dx + dy * dy <= Tolerance;
    }
}
