package com.garralin.adf.gis.geodb;

import com.garralin.adf.dms.common.gis.WorkspaceUtil;
import com.garralin.adf.gis.basic.gdalFunc;
import com.garralin.adf.gis.basic.geometry.GeometryFunc;
import com.garralin.adf.gis.basic.geometry.GeometryType;
import com.garralin.adf.gis.basic.geometry.SpatialReferenceSystemFunc;
import com.garralin.adf.gis.geodb.cursor.ICursor;
import com.garralin.adf.gis.geodb.cursor.IFeature;
import com.garralin.adf.gis.geodb.cursor.IFeatureCursor;
import com.garralin.adf.gis.geodb.cursor.IRow;
import com.garralin.adf.gis.geodb.field.Field;
import com.garralin.adf.gis.geodb.field.FieldType;
import com.garralin.adf.gis.geodb.field.Fields;
import com.garralin.adf.gis.geodb.field.GeometryField;
import com.garralin.adf.gis.geodb.filter.QueryFilter;
import com.garralin.adf.gis.geodb.filter.SpatialQueryFilter;
import com.garralin.adf.gis.geodb.filter.SpatialRelationType;
import com.garralin.adf.gis.geodb.ogr.OgrWorkspaceFactory;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

class OgrWorkspaceTest {

    @ParameterizedTest
    @ValueSource(strings = {"shp", "data.gdb", "data.gpkg"})
    void vectorWorkspace(String name, @TempDir Path dir) {
        assumeTrue(gdalFunc.isAvailable());
        String path = dir.resolve(name).toString();
        IFeatureWorkspace ws = OgrWorkspaceFactory.createWorkspace(path);
        Fields fields = new Fields();
        fields.addField(new Field("OBJECTID", "OBJECTID", FieldType.OID));
        fields.addField(new GeometryField("SHAPE", "SHAPE", GeometryType.MultiPolygon, SpatialReferenceSystemFunc.createSpatialReference(4490)));
        fields.addField(new Field("name", "名称", FieldType.String, 20));
        fields.addField(new Field("val", "val", FieldType.Double));
        IFeatureClass fc = name.endsWith(".gdb")
                ? ws.createFeatureDataset("fds", SpatialReferenceSystemFunc.createSpatialReference(4490)).createFeatureClass("poly", fields, FeatureType.Polygon, "SHAPE", null)
                : ws.createFeatureClass("poly", fields, FeatureType.Polygon, "SHAPE", null);
        IFeatureCursor insert = fc.batchInsertFeature();
        for (int i = 0; i < 3; i++) {
            IFeature f = fc.createFeature();
            f.setGeometry(GeometryFunc.createEnvelope(i * 2, 0, i * 2 + 1, 1).clone());
            f.setValue("NAME", String.valueOf((char) ('a' + i)));
            f.setValue("Val", i + 1);
            assertTrue(insert.insertFeature(f));
        }
        insert.release();
        ws.close();
        ws.close();

        ws = OgrWorkspaceFactory.openWorkspace(path, true);
        List<IGeoDataset> top = ws.getDatasets();
        assertEquals(1, top.size());
        if (name.endsWith(".gdb")) {
            assertEquals(GeoDatasetType.FeatureDataset, top.get(0).getType());
            assertEquals("poly", ((IFeatureDataset) top.get(0)).getSubsets().get(0).getName());
            assertEquals("fds", ws.openFeatureClass("POLY").getParentDatasetName());
        }
        fc = ws.openFeatureClass("poly");
        assertEquals(FeatureType.Polygon, fc.getFeatureType());
        assertEquals(4490, fc.getSpatialReferenceSystem().getSrid());
        assertEquals(FieldType.OID, fc.getFields().getField(0).getFieldType());
        assertEquals(FieldType.Shape, fc.getFields().getField(1).getFieldType());

        QueryFilter where = new QueryFilter();
        where.setWhereClause("val > 1");
        assertEquals(List.of("b", "c"), names(fc.searchFeature(where)));
        SpatialQueryFilter spatial = new SpatialQueryFilter();
        spatial.setGeometry(GeometryFunc.createEnvelope(0.5, -1, 3.5, 2));
        spatial.setSpatialRel(SpatialRelationType.Within);
        assertEquals(List.of("b"), names(fc.searchFeature(spatial)));
        spatial.setSpatialRel(SpatialRelationType.Intersects);
        assertEquals(List.of("a", "b"), names(fc.searchFeature(spatial)));
        spatial.setGeometry(GeometryFunc.createEnvelope(2.5, 0.5, 9, 0.6));
        assertEquals(2, fc.featureCount(spatial));

        ws.beginTransaction();
        ICursor update = fc.updateRow(where);
        for (IRow row = update.nextRow(); row != null; row = update.nextRow()) {
            row.setValue("val", 10);
            assertTrue(update.updateRow(row));
        }
        update.release();
        ws.commitTransaction();
        SpatialQueryFilter aggregate = new SpatialQueryFilter();
        aggregate.setSubFields("Min(val), Max(val)");
        IRow minMax = fc.searchRow(aggregate).nextRow();
        assertEquals(1.0, ((Number) minMax.getValue(0)).doubleValue());
        assertEquals(10.0, ((Number) minMax.getValue(1)).doubleValue());

        where.setWhereClause("name = 'c'");
        ws.beginTransaction();
        fc.deleteFeature(where);
        ws.rollbackTransaction();
        assertEquals(name.endsWith(".gpkg") ? 3 : 2, fc.featureCount(null));
        fc.deleteFeature(where);
        assertEquals(2, fc.featureCount(null));

        ICursor sql = ws.excuteQuerySql("select * from poly where 1= 1");
        IFeature first = ((IFeatureCursor) sql).nextFeature();
        assertNotNull(first.getGeometry());
        assertEquals("a", first.getValue("Name"));
        assertNotNull(sql.getFields());
        sql.release();
        ws.close();
        if (name.equals("shp")) {
            assertEquals(2.0, (Double) ((org.gdal.ogr.Geometry) WorkspaceUtil.readLocalFileGeometry(path + "/poly.shp").getObject()).GetArea(), 1e-9);
        }
    }

    private static List<String> names(IFeatureCursor cursor) {
        List<String> names = new ArrayList<>();
        for (IFeature f = cursor.nextFeature(); f != null; f = cursor.nextFeature()) {
            names.add((String) f.getValue("name"));
        }
        cursor.release();
        return names;
    }
}
