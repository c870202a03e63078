// Stand-in for the vendor framework's vector workspace over a GDAL vector dataset (gdal.OpenEx); JdbcWorkspace extends it.
package com.garralin.adf.gis.geodb.ogr;

import com.garralin.adf.gis.basic.geometry.CoordinateType;
import com.garralin.adf.gis.basic.geometry.GeometryType;
import com.garralin.adf.gis.basic.geometry.ISpatialReferenceSystem;
import com.garralin.adf.gis.geodb.FeatureType;
import com.garralin.adf.gis.geodb.GeoDatasetType;
import com.garralin.adf.gis.geodb.IFeatureClass;
import com.garralin.adf.gis.geodb.IFeatureDataset;
import com.garralin.adf.gis.geodb.IFeatureWorkspace;
import com.garralin.adf.gis.geodb.IGeoDataset;
import com.garralin.adf.gis.geodb.ITable;
import com.garralin.adf.gis.geodb.cursor.ICursor;
import com.garralin.adf.gis.geodb.cursor.IRow;
import com.garralin.adf.gis.geodb.field.FieldType;
import com.garralin.adf.gis.geodb.field.GeometryField;
import com.garralin.adf.gis.geodb.field.IField;
import com.garralin.adf.gis.geodb.field.IFields;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.stream.Collectors;
import org.gdal.gdal.Dataset;
import org.gdal.gdal.Group;
import org.gdal.gdal.gdal;
import org.gdal.gdalconst.gdalconst;
import org.gdal.ogr.Geometry;
import org.gdal.ogr.Layer;
import org.gdal.ogr.ogr;
import org.gdal.osr.SpatialReference;

public class OgrWorkspace implements IFeatureWorkspace {
    private static final List<String> NATIVE_SQL = Arrays.asList("GPKG", "SQLite", "PostgreSQL");
    protected Dataset ds;
    protected final String connectionString;
    protected final boolean update;
    private boolean inTransaction;
    /** Feature dataset name -> names of its layers (FileGDB groups plus those made in this session). */
    private Map<String, List<String>> groups;
    private final List<OgrCursor> openResults = new ArrayList<>();

    protected OgrWorkspace(Dataset ds, String connectionString, boolean update) {
        this.ds = ds;
        this.connectionString = connectionString;
        this.update = update;
    }

    Dataset ds() {
        if (ds == null) {
            throw new IllegalStateException("工作空间已关闭：" + connectionString);
        }
        return ds;
    }

    boolean isClosed() {
        return ds == null;
    }

    String driverName() {
        return ds().GetDriver().getShortName();
    }

    Layer layer(String name) {
        Layer layer = ds().GetLayerByName(name);
        if (layer == null) {
            throw new RuntimeException("图层不存在：" + name);
        }
        return layer;
    }

    private ITable table(Layer layer) {
        return layer.GetGeomType() == ogr.wkbNone ? new OgrTable(this, layer.GetName()) : new OgrFeatureClass(this, layer.GetName());
    }

    Map<String, List<String>> groups() {
        if (groups == null) {
            groups = new LinkedHashMap<>();
            Group root = ds().GetRootGroup();
            if (root != null) {
                for (Object g : root.GetGroupNames()) {
                    List<String> layers = new ArrayList<>();
                    for (Object l : root.OpenGroup((String) g).GetVectorLayerNames()) {
                        layers.add((String) l);
                    }
                    groups.put((String) g, layers);
                }
            }
        }
        return groups;
    }

    String parentOf(String layer) {
        for (Map.Entry<String, List<String>> e : groups().entrySet()) {
            if (e.getValue().stream().anyMatch(layer::equalsIgnoreCase)) {
                return e.getKey();
            }
        }
        return null;
    }

    private String group(String name) {
        return groups().keySet().stream().filter(name::equalsIgnoreCase).findFirst().orElse(null);
    }

    @Override
    public List<IGeoDataset> getDatasets(GeoDatasetType... types) {
        List<GeoDatasetType> wanted = Arrays.asList(types == null || types.length == 0 ? GeoDatasetType.values() : types);
        List<IGeoDataset> list = new ArrayList<>();
        if (wanted.contains(GeoDatasetType.FeatureDataset)) {
            for (String g : groups().keySet()) {
                list.add(new OgrFeatureDataset(this, g, null));
            }
        }
        for (int i = 0; i < ds().GetLayerCount(); i++) {
            Layer layer = ds.GetLayer(i);
            if (parentOf(layer.GetName()) == null) {
                ITable t = table(layer);
                if (wanted.contains(t.getType())) {
                    list.add(t);
                }
            }
        }
        return list;
    }

    @Override
    public List<String> getDatasetNames(GeoDatasetType type) {
        return getDatasets(type).stream().map(IGeoDataset::getName).collect(Collectors.toList());
    }

    @Override
    public boolean datasetExist(String name) {
        return ds().GetLayerByName(name) != null || group(name) != null;
    }

    @Override
    public IFeatureClass openFeatureClass(String name) {
        ITable t = openTable(name);
        return t instanceof IFeatureClass ? (IFeatureClass) t : null;
    }

    @Override
    public ITable openTable(String name) {
        Layer layer = ds().GetLayerByName(name);
        return layer == null ? null : table(layer);
    }

    @Override
    public IFeatureDataset openFeatureDataset(String name) {
        String g = group(name);
        return g == null ? null : new OgrFeatureDataset(this, g, null);
    }

    @Override
    public IGeoDataset openGeoDataset(String name) {
        IFeatureDataset fd = openFeatureDataset(name);
        return fd != null ? fd : openTable(name);
    }

    @Override
    public IFeatureClass createFeatureClass(String name, IFields fields, FeatureType type, String shapeFieldName, String subtypeFieldName) {
        return (IFeatureClass) createLayer(name, fields, type, shapeFieldName, null, null);
    }

    @Override
    public IFeatureDataset createFeatureDataset(String name, ISpatialReferenceSystem srs) {
        groups().putIfAbsent(name, new ArrayList<>());
        return new OgrFeatureDataset(this, name, srs);
    }

    @Override
    public ITable createTable(String name, IFields fields) {
        return createLayer(name, fields, null, null, null, null);
    }

    /** type null: a table. The geometry comes from the GeometryField of fields, else from type; the OID field names the FID column. */
    ITable createLayer(String name, IFields fields, FeatureType type, String shapeFieldName, String featureDataset, ISpatialReferenceSystem datasetSrs) {
        GeometryField shape = null;
        String oid = null;
        for (IField f : fields) {
            if (f instanceof GeometryField) {
                shape = (GeometryField) f;
            } else if (f.getFieldType() == FieldType.OID) {
                oid = f.getName();
            }
        }
        for (IField f : fields) {
            // an attribute named like the OID (a shapefile's "FID" column) keeps the driver's own FID column
            if (f.getFieldType() != FieldType.OID && f.getName().equalsIgnoreCase(oid)) {
                oid = null;
            }
        }
        int geomType = ogr.wkbNone;
        SpatialReference srs = null;
        if (type != null) {
            GeometryType gt = shape == null ? null : shape.getGeometryType();
            geomType = gt != null && gt != GeometryType.Unknown ? (gt == GeometryType.LinearRing ? ogr.wkbLineString : gt.getValue())
                    : type == FeatureType.Point ? ogr.wkbPoint : type == FeatureType.Polyline ? ogr.wkbMultiLineString
                    : type == FeatureType.Polygon ? ogr.wkbMultiPolygon : ogr.wkbUnknown;
            CoordinateType ct = shape == null ? null : shape.getCoordinateType();
            if (ct == CoordinateType.Z || ct == CoordinateType.ZM) {
                geomType = ogr.GT_SetZ(geomType);
            }
            if (ct == CoordinateType.M || ct == CoordinateType.ZM) {
                geomType = ogr.GT_SetM(geomType);
            }
            ISpatialReferenceSystem s = shape != null && shape.getSpatialReferenceSystem() != null ? shape.getSpatialReferenceSystem() : datasetSrs;
            srs = s == null ? null : new SpatialReference(s.getWkt());
        }
        Vector<String> options = new Vector<>();
        option(options, "GEOMETRY_NAME", type == null ? null : shapeFieldName);
        option(options, "FID", oid);
        option(options, "FEATURE_DATASET", featureDataset);
        option(options, "SCHEMA", featureDataset);
        option(options, "ENCODING", "UTF-8");
        Layer layer = ds().CreateLayer(name, srs, geomType, options);
        if (layer == null) {
            throw new RuntimeException("创建图层失败：" + name + "，" + gdal.GetLastErrorMsg());
        }
        for (IField f : fields) {
            if (f.getFieldType() != FieldType.OID && f.getFieldType() != FieldType.Shape) {
                layer.CreateField(LayerFields.toOgr(f));
            }
        }
        layer.SyncToDisk();
        if (featureDataset != null) {
            groups().computeIfAbsent(featureDataset, k -> new ArrayList<>()).add(layer.GetName());
        }
        return table(layer);
    }

    private void option(List<String> options, String key, String value) {
        String supported = ds().GetDriver().GetMetadataItem("DS_LAYER_CREATIONOPTIONLIST");
        if (value != null && !value.isEmpty() && supported != null && supported.contains("name='" + key + "'")) {
            options.add(key + "=" + value);
        }
    }

    boolean deleteLayer(String name) {
        for (int i = 0; i < ds().GetLayerCount(); i++) {
            if (ds.GetLayer(i).GetName().equalsIgnoreCase(name)) {
                groups().values().forEach(l -> l.removeIf(name::equalsIgnoreCase));
                return ds.DeleteLayer(i) == 0;
            }
        }
        return false;
    }

    /** Real transactions where the driver has them (GPKG, PostgreSQL); elsewhere only the flag (no rollback). */
    @Override
    public void beginTransaction() {
        if (ds().TestCapability(ogr.ODsCTransactions)) {
            ds.StartTransaction();
        }
        inTransaction = true;
    }

    @Override
    public void commitTransaction() {
        if (inTransaction && ds().TestCapability(ogr.ODsCTransactions)) {
            ds.CommitTransaction();
        }
        inTransaction = false;
    }

    @Override
    public void rollbackTransaction() {
        if (inTransaction && ds().TestCapability(ogr.ODsCTransactions)) {
            ds.RollbackTransaction();
        }
        inTransaction = false;
    }

    @Override
    public boolean getInTransaction() {
        return inTransaction;
    }

    @Override
    public void close() {
        if (ds != null) {
            new ArrayList<>(openResults).forEach(OgrCursor::release);
            ds.delete();
            ds = null;
        }
    }

    @Override
    public IFeatureWorkspace clone() {
        return OgrWorkspaceFactory.openWorkspace(connectionString, update);
    }

    @Override
    public String getConnectionString() {
        return connectionString;
    }

    @Override
    public OgrWorkspaceFactory getWorkspaceFactory() {
        return new OgrWorkspaceFactory(driverName());
    }

    /** Native SQL for GPKG/SQLite/PostgreSQL; else OGR SQL, then the SQLite dialect when OGR SQL fails. Null for statements without rows. */
    Layer executeSql(String sql, Geometry spatialFilter) {
        boolean nativeSql = NATIVE_SQL.contains(driverName());
        gdal.ErrorReset();
        Layer result = ds().ExecuteSQL(sql, spatialFilter, nativeSql ? "" : "OGRSQL");
        if (result == null && !nativeSql && failed()) {
            gdal.ErrorReset();
            result = ds.ExecuteSQL(sql, spatialFilter, "SQLITE");
        }
        if (result == null && failed()) {
            throw new RuntimeException("SQL执行失败：" + sql + "，" + gdal.GetLastErrorMsg());
        }
        return result;
    }

    private static boolean failed() {
        return gdal.GetLastErrorType() >= gdalconst.CE_Failure;
    }

    OgrCursor resultCursor(Layer result) {
        OgrCursor cursor = new OgrCursor(this, result, result == null ? null : LayerFields.ofResult(result), null, true);
        if (result != null) {
            openResults.add(cursor);
        }
        return cursor;
    }

    void releaseResult(OgrCursor cursor, Layer result) {
        openResults.remove(cursor);
        ds().ReleaseResultSet(result);
    }

    @Override
    public ICursor excuteQuerySql(String sql) {
        return resultCursor(executeSql(sql, null));
    }

    @Override
    public int excuteSql(String sql) {
        Layer result = executeSql(sql, null);
        if (result != null) {
            ds.ReleaseResultSet(result);
        }
        return 0;
    }

    @Override
    public Map<String, Object> queryOne(String sql) {
        List<Map<String, Object>> list = queryList(sql);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<Map<String, Object>> queryList(String sql) {
        OgrCursor cursor = resultCursor(executeSql(sql, null));
        try {
            List<Map<String, Object>> list = new ArrayList<>();
            for (IRow row = cursor.nextRow(); row != null; row = cursor.nextRow()) {
                Map<String, Object> map = new LinkedHashMap<>();
                for (int i = 0; i < row.getFields().getFieldCount(); i++) {
                    map.put(row.getFields().getField(i).getName(), row.getValue(i));
                }
                list.add(map);
            }
            return list;
        } finally {
            cursor.release();
        }
    }
}
