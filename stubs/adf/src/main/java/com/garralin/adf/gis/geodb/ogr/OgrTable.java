// Stand-in for the vendor framework's table: an OGR layer without geometry, reached by name through its workspace.
package com.garralin.adf.gis.geodb.ogr;

import com.garralin.adf.gis.geodb.GeoDatasetType;
import com.garralin.adf.gis.geodb.IFeatureWorkspace;
import com.garralin.adf.gis.geodb.ITable;
import com.garralin.adf.gis.geodb.cursor.ICursor;
import com.garralin.adf.gis.geodb.cursor.IRow;
import com.garralin.adf.gis.geodb.field.IField;
import com.garralin.adf.gis.geodb.filter.IQueryFilter;
import com.garralin.adf.gis.geodb.filter.SpatialQueryFilter;
import org.gdal.ogr.Feature;
import org.gdal.ogr.Geometry;
import org.gdal.ogr.Layer;

class OgrTable implements ITable {
    final OgrWorkspace workspace;
    final String name;
    private LayerFields fields;

    OgrTable(OgrWorkspace workspace, String name) {
        this.workspace = workspace;
        this.name = name;
    }

    Layer layer() {
        return workspace.layer(name);
    }

    String shapeName() {
        return null;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public GeoDatasetType getType() {
        return GeoDatasetType.Table;
    }

    @Override
    public IFeatureWorkspace getWorkspace() {
        return workspace;
    }

    @Override
    public boolean delete() {
        return workspace.deleteLayer(name);
    }

    @Override
    public LayerFields getFields() {
        if (fields == null) {
            fields = new LayerFields(layer(), getOidFieldName(), shapeName());
        }
        return fields;
    }

    @Override
    public String getOidFieldName() {
        String fid = layer().GetFIDColumn();
        return fid == null || fid.isEmpty() ? "FID" : fid;
    }

    @Override
    public boolean addField(IField field) {
        fields = null;
        return layer().CreateField(LayerFields.toOgr(field)) == 0;
    }

    @Override
    public ICursor searchRow(IQueryFilter filter) {
        return search(filter, false);
    }

    @Override
    public ICursor updateRow(IQueryFilter filter) {
        return search(filter, true);
    }

    /** Aggregate sub-fields run as SQL; otherwise the layer is read with its attribute and spatial filters. */
    OgrCursor search(IQueryFilter filter, boolean update) {
        SpatialQueryFilter spatial = filter instanceof SpatialQueryFilter && ((SpatialQueryFilter) filter).getGeometry() != null
                ? (SpatialQueryFilter) filter : null;
        Geometry q = spatial == null ? null : (Geometry) spatial.getGeometry().getObject();
        String where = filter == null || filter.getWhereClause() == null || filter.getWhereClause().trim().isEmpty()
                ? null : filter.getWhereClause();
        String sub = filter == null ? null : filter.getSubFields();
        if (!update && sub != null && sub.contains("(")) {
            Layer result = workspace.executeSql("SELECT " + sub + " FROM \"" + name + "\"" + (where == null ? "" : " WHERE " + where), q);
            return workspace.resultCursor(result);
        }
        Layer layer = layer();
        if (layer.SetAttributeFilter(where) != 0) {
            throw new RuntimeException("查询条件错误：" + where);
        }
        layer.SetSpatialFilter(q);
        layer.ResetReading();
        return new OgrCursor(workspace, layer, getFields(), spatial, false);
    }

    @Override
    public IRow createRow() {
        return new OgrFeature(new Feature(layer().GetLayerDefn()), getFields());
    }

    @Override
    public ICursor batchInsertRow() {
        return new OgrCursor(workspace, layer(), getFields(), null, false);
    }

    @Override
    public long count(IQueryFilter filter) {
        OgrCursor cursor = search(filter, true);
        try {
            if (filter instanceof SpatialQueryFilter) {
                long n = 0;
                while (cursor.nextRow() != null) {
                    n++;
                }
                return n;
            }
            return layer().GetFeatureCount(1);
        } finally {
            cursor.release();
        }
    }
}
