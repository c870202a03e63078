// Stand-in for the vendor framework's feature class: an OGR layer with geometry, reached by name through its workspace.
package com.garralin.adf.gis.geodb.ogr;

import com.garralin.adf.gis.basic.geometry.CoordinateType;
import com.garralin.adf.gis.basic.geometry.GeometryFunc;
import com.garralin.adf.gis.basic.geometry.GeometryType;
import com.garralin.adf.gis.basic.geometry.IEnvelope;
import com.garralin.adf.gis.basic.geometry.ISpatialReferenceSystem;
import com.garralin.adf.gis.geodb.FeatureType;
import com.garralin.adf.gis.geodb.GeoDatasetType;
import com.garralin.adf.gis.geodb.IFeatureClass;
import com.garralin.adf.gis.geodb.cursor.IFeature;
import com.garralin.adf.gis.geodb.cursor.IFeatureCursor;
import com.garralin.adf.gis.geodb.filter.IQueryFilter;
import java.util.ArrayList;
import java.util.List;
import org.gdal.ogr.Layer;

class OgrFeatureClass extends OgrTable implements IFeatureClass {
    private String aliasName;

    OgrFeatureClass(OgrWorkspace workspace, String name) {
        super(workspace, name);
    }

    @Override
    String shapeName() {
        return getShapeFieldName();
    }

    @Override
    public GeoDatasetType getType() {
        return GeoDatasetType.FeatureClass;
    }

    @Override
    public FeatureType getFeatureType() {
        return FeatureType.getByGeometryType(GeometryType.fromOgr(layer().GetGeomType()));
    }

    @Override
    public String getShapeFieldName() {
        String g = layer().GetGeometryColumn();
        return g == null || g.isEmpty() ? "Shape" : g;
    }

    @Override
    public ISpatialReferenceSystem getSpatialReferenceSystem() {
        return LayerFields.srs(layer());
    }

    @Override
    public CoordinateType getCoordinateType() {
        return LayerFields.coordinateType(layer().GetGeomType());
    }

    @Override
    public IEnvelope getExtent() {
        double[] e = layer().GetExtent(true);
        return e == null ? null : GeometryFunc.createEnvelope(e[0], e[2], e[1], e[3]);
    }

    @Override
    public String getFullName() {
        return name;
    }

    @Override
    public String getAliasName() {
        String alias = aliasName != null ? aliasName : layer().GetMetadataItem("ALIAS_NAME");
        return alias == null || alias.isEmpty() ? name : alias;
    }

    @Override
    public boolean alterAliasName(String aliasName) {
        this.aliasName = aliasName;
        return true;
    }

    @Override
    public String getParentDatasetName() {
        return workspace.parentOf(name);
    }

    @Override
    public String getSubTypeFieldName() {
        return null;
    }

    @Override
    public IFeatureCursor searchFeature(IQueryFilter filter) {
        return search(filter, false);
    }

    @Override
    public IFeatureCursor insertFeature() {
        return (IFeatureCursor) batchInsertRow();
    }

    @Override
    public IFeatureCursor batchInsertFeature() {
        return (IFeatureCursor) batchInsertRow();
    }

    @Override
    public IFeature createFeature() {
        return (IFeature) createRow();
    }

    @Override
    public long featureCount(IQueryFilter filter) {
        return count(filter);
    }

    @Override
    public void deleteFeature(IQueryFilter filter) {
        List<Long> ids = new ArrayList<>();
        OgrCursor cursor = search(filter, true);
        for (IFeature f = cursor.nextFeature(); f != null; f = cursor.nextFeature()) {
            ids.add((Long) f.getObjectId());
        }
        cursor.release();
        Layer layer = layer();
        for (Long id : ids) {
            layer.DeleteFeature(id);
        }
    }

    @Override
    public boolean createSpatialIndex() {
        if ("ESRI Shapefile".equals(workspace.driverName())) {
            workspace.executeSql("CREATE SPATIAL INDEX ON " + name, null);
        }
        return true;
    }

    /** OGR keeps layer extents itself. */
    @Override
    public void changeExtent(IEnvelope extent) {
    }

    @Override
    public void updateExtent() {
    }
}
