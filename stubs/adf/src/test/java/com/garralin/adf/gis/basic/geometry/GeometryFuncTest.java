package com.garralin.adf.gis.basic.geometry;

import static org.junit.jupiter.api.Assertions.*;

import com.garralin.adf.gis.basic.gdalFunc;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GeometryFuncTest {

    @BeforeAll
    static void gdal() {
        Assumptions.assumeTrue(gdalFunc.isAvailable());
    }

    @Test
    void wktRoundTrip() {
        String wkt = "LINESTRING Z (1 2 3,4 5 6)";
        IGeometry g = GeometryFunc.createGeometry(wkt);
        assertEquals(GeometryType.LineString, g.getType());
        assertEquals(wkt, g.toWkt());
    }

    @Test
    void projectKeepsLonLatOrder() {
        ISpatialReferenceSystem cgcs = SpatialReferenceSystemFunc.createSpatialReference(4490);
        ISpatialReferenceSystem merc = SpatialReferenceSystemFunc.createSpatialReference("EPSG:3857");
        assertEquals(4490, cgcs.getSrid());
        IGeometry p = GeometryFunc.createGeometry("POINT (116 39)");
        IEnvelope e = p.projectToCopy(cgcs, merc).getEnvelope();
        assertEquals(1.2913e7, e.getXMin(), 1e4);
        assertEquals(4.7227e6, e.getYMin(), 1e4);
        assertEquals(116, p.getEnvelope().getXMin(), 0);
    }

    @Test
    void makeValidRepairsBowTie() {
        IGeometry bowTie = GeometryFunc.createGeometry("POLYGON ((0 0,1 1,1 0,0 1,0 0))");
        assertFalse(bowTie.isValid());
        IGeometry fixed = bowTie.makeValid();
        assertTrue(fixed.isValid());
        assertEquals(GeometryType.MultiPolygon, fixed.getType());
    }
}
