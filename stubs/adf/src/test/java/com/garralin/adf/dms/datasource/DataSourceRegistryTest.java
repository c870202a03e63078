package com.garralin.adf.dms.datasource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.garralin.adf.dms.config.component.DmTableInitializer;
import com.garralin.adf.dms.datasource.constant.DatasetTypeEnum;
import com.garralin.adf.dms.datasource.dto.DatasetNameInfo;
import com.garralin.adf.dms.datasource.dto.dataset.FeatureClassDTO;
import com.garralin.adf.dms.datasource.dto.datasource.DatabaseDTO;
import com.garralin.adf.dms.datasource.manager.DataSourceManager;
import com.garralin.adf.dms.datasource.service.DataSourceService;
import com.garralin.adf.dms.datasource.service.GeoDatabaseService;
import com.garralin.adf.dms.datasource.util.DatasetUtil;
import com.garralin.adf.dms.datasource.util.FieldUtil;
import com.garralin.adf.dms.datasource.util.GeoDatasetUtil;
import com.garralin.adf.gis.basic.gdalFunc;
import com.garralin.adf.gis.basic.geometry.GeometryFunc;
import com.garralin.adf.gis.basic.geometry.GeometryType;
import com.garralin.adf.gis.geodb.FeatureType;
import com.garralin.adf.gis.geodb.IFeatureClass;
import com.garralin.adf.gis.geodb.IFeatureWorkspace;
import com.garralin.adf.gis.geodb.JdbcWorkspace;
import com.garralin.adf.gis.geodb.cursor.ICursor;
import com.garralin.adf.gis.geodb.cursor.IFeature;
import com.garralin.adf.gis.geodb.cursor.IFeatureCursor;
import com.garralin.adf.gis.geodb.cursor.IRow;
import com.garralin.adf.gis.geodb.field.Field;
import com.garralin.adf.gis.geodb.field.FieldType;
import com.garralin.adf.gis.geodb.field.Fields;
import com.garralin.adf.gis.geodb.filter.SpatialQueryFilter;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@SpringBootTest(classes = DataSourceRegistryTest.Config.class, properties = {
        "spring.datasource.url=jdbc:postgresql://127.0.0.1:5432/dgt", "spring.datasource.username=dgt", "spring.datasource.password=dgt"})
class DataSourceRegistryTest {
    @Configuration
    @EnableAutoConfiguration
    @Import({DmTableInitializer.class, DataSourceManager.class, DataSourceService.class, GeoDatabaseService.class})
    static class Config {
    }

    @Resource
    private DataSourceService dataSourceService;
    @Resource
    private GeoDatabaseService geoDatabaseService;

    @Test
    void datasetIdNames() {
        DatasetNameInfo info = DatasetUtil.getDatasetNameInfo("dgt:2:public.road:a");
        assertEquals("dgt", info.getDsKey());
        assertEquals(DatasetTypeEnum.Table, DatasetTypeEnum.getByValue(info.getType()));
        assertEquals("public.road:a", info.getName());
        assertEquals("road:a", info.getShortName());
        assertThrows(IllegalArgumentException.class, () -> DatasetUtil.getDatasetNameInfo("dgt:road"));
    }

    @Test
    void unreachableDataSourceIsReported() {
        DatabaseDTO db = (DatabaseDTO) dataSourceService.getDataSourceDetail("dgt");
        assertTrue(dataSourceService.testConnect(db));
        db.setPort(1);
        RuntimeException e = assertThrows(RuntimeException.class, () -> dataSourceService.testConnect(db));
        assertTrue(e.getMessage().startsWith("数据源连接失败"));
        assertNull(dataSourceService.getDataSourceDetail("no-such-key"));
    }

    @Test
    void postgisTableThroughTheRegistry() {
        assumeTrue(gdalFunc.isAvailable());
        IFeatureWorkspace ws = geoDatabaseService.openGeoWorkspace("dgt");
        try {
            assertTrue(ws instanceof JdbcWorkspace);
            ws.excuteSql("DROP TABLE IF EXISTS b05_minmax");
            Fields fields = new Fields();
            fields.addField(FieldUtil.buildObjectIdField("objectid", "objectid"));
            fields.addField(FieldUtil.buildShapeField("shape", "shape", GeometryType.Point, 4490));
            fields.addField(new Field("h", "h", FieldType.Double));
            IFeatureClass fc = ws.createFeatureClass("b05_minmax", fields, FeatureType.Point, "shape", null);
            IFeatureCursor insert = fc.insertFeature();
            for (double h : new double[] {3.5, -1, 7}) {
                IFeature feature = fc.createFeature();
                feature.setGeometry(GeometryFunc.createGeometry("POINT (116 40)"));
                feature.setValue("h", h);
                insert.insertFeature(feature);
            }
            insert.release();
            assertEquals(3, ((Number) ws.queryOne("SELECT count(*) AS n FROM b05_minmax").get("n")).intValue());

            SpatialQueryFilter filter = new SpatialQueryFilter();
            filter.setSubFields("Min(h), Max(h)");
            ICursor cursor = fc.searchRow(filter);
            IRow row = cursor.nextRow();
            assertEquals(-1.0, Double.parseDouble(row.getValue(0).toString()));
            assertEquals(7.0, Double.parseDouble(row.getValue(1).toString()));
            cursor.release();

            String id = GeoDatasetUtil.getGeoDatasetId("dgt", fc);
            DatasetNameInfo info = DatasetUtil.getDatasetNameInfo(id);
            assertEquals("dgt", info.getDsKey());
            assertEquals(DatasetTypeEnum.FeatureClass, DatasetTypeEnum.getByValue(info.getType()));
            FeatureClassDTO dto = (FeatureClassDTO) dataSourceService.getDatasetDetail(id);
            assertTrue(dto.getFields().stream().anyMatch(f -> "h".equals(f.getName())));
        } finally {
            ws.excuteSql("DROP TABLE IF EXISTS b05_minmax");
            ws.close();
        }
    }
}
