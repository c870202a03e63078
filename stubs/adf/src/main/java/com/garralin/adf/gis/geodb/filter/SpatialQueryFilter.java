// Stand-in for the vendor framework's spatial query filter (the real one cannot be had).
package com.garralin.adf.gis.geodb.filter;

import com.garralin.adf.gis.basic.geometry.IGeometry;
import org.gdal.ogr.Geometry;

public class SpatialQueryFilter extends QueryFilter {
    private IGeometry geometry;
    private String geometryField;
    private SpatialRelationType[] spatialRels = {SpatialRelationType.Intersects};

    public IGeometry getGeometry() {
        return geometry;
    }

    public void setGeometry(IGeometry geometry) {
        this.geometry = geometry;
    }

    public void setGeometryField(String geometryField) {
        this.geometryField = geometryField;
    }

    public void setSpatialRel(SpatialRelationType rel) {
        this.spatialRels = new SpatialRelationType[]{rel};
    }

    public void setSpatialRels(SpatialRelationType[] rels) {
        if (rels != null && rels.length > 0) {
            this.spatialRels = rels;
        }
    }

    /** Exact test of a feature geometry against the filter geometry; the relations are OR-ed. */
    public boolean matches(IGeometry featureGeometry) {
        if (geometry == null) {
            return true;
        }
        if (featureGeometry == null) {
            return false;
        }
        Geometry f = (Geometry) featureGeometry.getObject();
        Geometry q = (Geometry) geometry.getObject();
        for (SpatialRelationType r : spatialRels) {
            boolean hit;
            switch (r) {
                case Overlaps:
                    hit = f.Overlaps(q);
                    break;
                case Contains:
                    hit = f.Contains(q);
                    break;
                case Within:
                    hit = f.Within(q);
                    break;
                case Equals:
                    hit = f.Equals(q);
                    break;
                default:
                    hit = f.Intersects(q);
            }
            if (hit) {
                return true;
            }
        }
        return false;
    }
}
