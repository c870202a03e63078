// Stand-in for the vendor framework's envelope implementation: a rectangle kept as an OGR polygon.
package com.garralin.adf.gis.basic.geometry;

import org.gdal.ogr.Geometry;
import org.gdal.ogr.ogr;

class OgrEnvelope extends OgrGeometry implements IEnvelope {
    private double xmin, ymin, xmax, ymax;

    OgrEnvelope(double xmin, double ymin, double xmax, double ymax) {
        super(null);
        setRange(xmin, ymin, xmax, ymax);
    }

    @Override
    public void setRange(double xmin, double ymin, double xmax, double ymax) {
        this.xmin = xmin;
        this.ymin = ymin;
        this.xmax = xmax;
        this.ymax = ymax;
        Geometry polygon = new Geometry(ogr.wkbPolygon);
        if (!isEmpty()) {
            Geometry ring = new Geometry(ogr.wkbLinearRing);
            ring.AddPoint_2D(xmin, ymin);
            ring.AddPoint_2D(xmin, ymax);
            ring.AddPoint_2D(xmax, ymax);
            ring.AddPoint_2D(xmax, ymin);
            ring.AddPoint_2D(xmin, ymin);
            polygon.AddGeometry(ring);
        }
        geom = polygon;
    }

    @Override
    public boolean isEmpty() {
        return xmin > xmax || ymin > ymax;
    }

    @Override
    public double getXMin() {
        return xmin;
    }

    @Override
    public double getYMin() {
        return ymin;
    }

    @Override
    public double getXMax() {
        return xmax;
    }

    @Override
    public double getYMax() {
        return ymax;
    }
}
