// Stand-in for the vendor framework's spatial reference implementation: wraps an org.gdal.osr.SpatialReference.
package com.garralin.adf.gis.basic.geometry;

import org.gdal.ogr.Geometry;
import org.gdal.osr.CoordinateTransformation;
import org.gdal.osr.SpatialReference;
import org.gdal.osr.osr;

class OsrSpatialReferenceSystem implements ISpatialReferenceSystem {
    final SpatialReference srs;
    private OsrSpatialReferenceSystem lastTarget;
    private CoordinateTransformation lastTransformation;

    OsrSpatialReferenceSystem(SpatialReference srs) {
        srs.SetAxisMappingStrategy(osr.OAMS_TRADITIONAL_GIS_ORDER);
        this.srs = srs;
    }

    @Override
    public int getSrid() {
        String code = srs.GetAuthorityCode(null);
        if (code == null) {
            try {
                srs.AutoIdentifyEPSG();
            } catch (RuntimeException e) {
                return 0;
            }
            code = srs.GetAuthorityCode(null);
        }
        try {
            return code == null ? 0 : Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public String getName() {
        return srs.GetName();
    }

    @Override
    public SpatialReferenceSystemType getType() {
        return srs.IsGeographic() == 1 ? SpatialReferenceSystemType.Geographic
                : srs.IsProjected() == 1 ? SpatialReferenceSystemType.Projected : SpatialReferenceSystemType.Unknown;
    }

    @Override
    public String getWkt() {
        return srs.ExportToWkt();
    }

    /** Transforms g in place into target; the transformation is kept for the next call with the same target. */
    synchronized boolean transform(Geometry g, OsrSpatialReferenceSystem target) {
        try {
            if (target != lastTarget) {
                lastTransformation = osr.CreateCoordinateTransformation(srs, target.srs);
                lastTarget = target;
            }
            return lastTransformation != null && g.Transform(lastTransformation) == 0;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
