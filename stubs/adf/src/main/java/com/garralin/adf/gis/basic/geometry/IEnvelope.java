// Stand-in for the vendor framework's envelope (a rectangle that is also a polygon geometry).
package com.garralin.adf.gis.basic.geometry;

public interface IEnvelope extends IGeometry {
    double getXMin();

    double getYMin();

    double getXMax();

    double getYMax();

    void setRange(double xmin, double ymin, double xmax, double ymax);
}
