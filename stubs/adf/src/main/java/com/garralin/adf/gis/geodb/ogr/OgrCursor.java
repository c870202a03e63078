// Stand-in for the vendor framework's cursors: one class is both the row and the feature cursor.
package com.garralin.adf.gis.geodb.ogr;

import com.garralin.adf.gis.geodb.cursor.ICursor;
import com.garralin.adf.gis.geodb.cursor.IFeature;
import com.garralin.adf.gis.geodb.cursor.IFeatureCursor;
import com.garralin.adf.gis.geodb.cursor.IRow;
import com.garralin.adf.gis.geodb.field.IFields;
import com.garralin.adf.gis.geodb.filter.SpatialQueryFilter;
import org.gdal.ogr.Feature;
import org.gdal.ogr.Geometry;
import org.gdal.ogr.Layer;
import org.gdal.ogr.ogr;

class OgrCursor implements ICursor, IFeatureCursor {
    private final OgrWorkspace workspace;
    private final LayerFields fields;
    private final SpatialQueryFilter exactFilter;
    private final boolean sqlResult;
    private Layer layer;

    /** exactFilter: tested per feature (OGR's spatial filter is a pre-filter, by bounding box on PostGIS); sqlResult: an ExecuteSQL layer. */
    OgrCursor(OgrWorkspace workspace, Layer layer, LayerFields fields, SpatialQueryFilter exactFilter, boolean sqlResult) {
        this.workspace = workspace;
        this.layer = layer;
        this.fields = fields;
        this.exactFilter = exactFilter;
        this.sqlResult = sqlResult;
    }

    @Override
    public IFields getFields() {
        return fields;
    }

    @Override
    public IRow nextRow() {
        return nextFeature();
    }

    @Override
    public IFeature nextFeature() {
        if (layer == null) {
            return null;
        }
        for (Feature f = layer.GetNextFeature(); f != null; f = layer.GetNextFeature()) {
            OgrFeature row = new OgrFeature(f, fields);
            if (exactFilter == null || exactFilter.matches(row.getGeometry())) {
                return row;
            }
        }
        return null;
    }

    @Override
    public boolean insertRow(IRow row) {
        return store((OgrFeature) row, true);
    }

    @Override
    public boolean insertFeature(IFeature feature) {
        return store((OgrFeature) feature, true);
    }

    @Override
    public boolean updateRow(IRow row) {
        return store((OgrFeature) row, false);
    }

    @Override
    public boolean updateFeature(IFeature feature) {
        return store((OgrFeature) feature, false);
    }

    private boolean store(OgrFeature row, boolean insert) {
        Feature f = row.toOgr();
        if (insert) {
            f = f.Clone();
            f.SetFID(-1);
        }
        Geometry g = f.GetGeometryRef();
        if (g != null) {
            f.SetGeometry(coerce(g.Clone(), layer.GetGeomType()));
        }
        return (insert ? layer.CreateFeature(f) : layer.SetFeature(f)) == 0;
    }

    /** Fits a geometry to the layer type: single to multi (or a one-part multi to single), Z/M as the layer has them. */
    private static Geometry coerce(Geometry g, int layerType) {
        int flat = ogr.GT_Flatten(layerType);
        if (flat == ogr.wkbUnknown || flat == ogr.wkbNone) {
            return g;
        }
        if (flat != ogr.GT_Flatten(g.GetGeometryType())
                && (ogr.GT_IsSubClassOf(flat, ogr.wkbGeometryCollection) == 1
                || ogr.GT_IsSubClassOf(g.GetGeometryType(), ogr.wkbGeometryCollection) == 1 && g.GetGeometryCount() == 1)) {
            g = ogr.ForceTo(g, flat);
        }
        g.Set3D(ogr.GT_HasZ(layerType));
        g.SetMeasured(ogr.GT_HasM(layerType));
        return g;
    }

    @Override
    public void release() {
        if (layer != null && !workspace.isClosed()) {
            if (sqlResult) {
                workspace.releaseResult(this, layer);
            } else {
                layer.SetAttributeFilter(null);
                layer.SetSpatialFilter(null);
            }
        }
        layer = null;
    }
}
