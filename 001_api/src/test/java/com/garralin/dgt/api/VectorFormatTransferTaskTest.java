/*
 * Runs VectorFormatTransferTool through the POST /dgt/task/create endpoint, one source format per
 * test. The three tests cover a shapefile to FileGDB, MapGIS text files to Shapefile, and a
 * PostGIS table to GeoPackage. run builds the JSON request and posts it, then polls tbdgt_task
 * until the status is 3 or higher. Each test then opens the output with OGR and checks feature
 * counts, length or area. cleanUp deletes the logs, items and tasks of category spatialtest, so no
 * test's rows outlive it.
 */
package com.garralin.dgt.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSON;
import com.garralin.adf.gis.basic.gdalFunc;
import com.garralin.dgt.frame.tools.model.DataParam;
import com.jayway.jsonpath.JsonPath;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.gdal.ogr.DataSource;
import org.gdal.ogr.Feature;
import org.gdal.ogr.Layer;
import org.gdal.ogr.ogr;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

/** VectorFormatTransferTool run as a task (POST /dgt/task/create), one source format per test. */
@SpringBootTest
@AutoConfigureMockMvc
class VectorFormatTransferTaskTest {
    /**
     * Used both as the task name and as its category.
     */
    private static final String CAT = "spatialtest";
    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;
    @TempDir
    Path dir;

    @BeforeEach
    void gdal() {
        assumeTrue(gdalFunc.isAvailable());
    }

    @AfterEach
    void cleanUp() {
        // Logs and items go before the task rows, because this subquery finds their task ids
        // through tbdgt_task.
        String ids = "(SELECT id FROM tbdgt_task WHERE category = ?)";
        jdbc.update("DELETE FROM tbdgt_tasklog WHERE task_id IN " + ids, CAT);
        jdbc.update("DELETE FROM tbdgt_taskitem WHERE task_id IN " + ids, CAT);
        jdbc.update("DELETE FROM tbdgt_task WHERE category = ?", CAT);
    }

    @Test
    void shapefileToFileGdb() throws Exception {
        // Given a folder path, the shapefile driver creates the folder and writes layer pts as
        // pts.shp inside it.
        points("ESRI Shapefile", dir.resolve("shp"));
        run(new DataParam(null, dir.resolve("shp/pts.shp").toString(), null), dir.resolve("o.gdb"), "Shapefile", "FileGDB");
        // Two points were written, so two features are expected.
        assertEquals(2, count(dir.resolve("o.gdb"), "pts"));
    }

    @Test
    void mapgisToShapefile() throws Exception {
        Path in = Files.createDirectories(dir.resolve("mg"));
        Files.writeString(in.resolve("pt.wat"), "h\nh\n1,2\n3,4\n");
        // The line's points 0,0, 10,0 and 10,5 give a length of 10 + 5 = 15, as checked below.
        Files.writeString(in.resolve("ln.wal"), "h\nh\n1,1\n3\n0,0\n10,0\n10,5\n0\n");
        // The ring 0,0, 4,0, 4,3, 0,3 is a 4 by 3 rectangle, which gives the area 12 checked
        // below.
        Files.writeString(in.resolve("pg.wap"), "h\nh\n1,1\n0\n0\n5\n0,0\n4,0\n4,3\n0,3\n0,0\n0\n");
        // Each input file becomes its own output under out/, named by its file stem: pt, ln and
        // pg.
        run(new DataParam(null, in.toString(), null), dir.resolve("out"), "Mapgis", "Shapefile");
        assertEquals(2, count(dir.resolve("out/pt"), "pt"));
        assertEquals(15, geometry(dir.resolve("out/ln"), "ln").Length(), 1e-9);
        assertEquals(12, geometry(dir.resolve("out/pg"), "pg").GetArea(), 1e-9);
    }

    @Test
    void databaseToGeoPackage() throws Exception {
        // Dropping first keeps a table left over from an aborted run from breaking CREATE TABLE.
        jdbc.execute("DROP TABLE IF EXISTS spatialtest_pts");
        jdbc.execute("CREATE TABLE spatialtest_pts(gid serial primary key, name varchar(10), geom geometry(Point,4490))");
        jdbc.update("INSERT INTO spatialtest_pts(name, geom) VALUES (?, ST_SetSRID(ST_MakePoint(116, 39), 4490))", "a");
        try {
            // A table input sends no sourceFormat, so run leaves that key out of toolParam.
            run(new DataParam("dgt", null, "spatialtest_pts"), dir.resolve("db.gpkg"), null, "GeoPackage");
            assertEquals(1, count(dir.resolve("db.gpkg"), "spatialtest_pts"));
        } finally {
            // Runs even when the task or the assertion fails, so the table does not outlive the
            // test.
            jdbc.execute("DROP TABLE spatialtest_pts");
        }
    }

    private void run(DataParam in, Path out, String source, String target) throws Exception {
        // For Shapefile to FileGDB this builds
        // {"sourceFormat":"Shapefile","targetFormat":"FileGDB"}, which is then sent as a JSON
        // string inside the body.
        String toolParam = "{" + (source == null ? "" : "\"sourceFormat\":\"" + source + "\",") + "\"targetFormat\":\"" + target + "\"}";
        String body = JSON.toJSONString(Map.of("name", CAT, "category", CAT, "startTask", true, "taskParam", Map.of(
                "toolId", "VectorFormatTransferTool", "inDataParam", in, "outDataParam", new DataParam(null, out.toString(), null),
                "toolParam", toolParam)));
        String id = JsonPath.read(mvc.perform(post("/dgt/task/create").contentType(MediaType.APPLICATION_JSON).content(body))
                .andReturn().getResponse().getContentAsString(), "$.data");
        // Starts at 0 so the loop runs; it stops at the first status of 3 or above, so a failed
        // task ends the wait early and the assertion then reports its status.
        int status = 0;
        // At most 120 polls of 500 ms each, about 60 s.
        for (int i = 0; i < 120 && status < 3; i++) {
            Thread.sleep(500);
            status = jdbc.queryForObject("SELECT status FROM tbdgt_task WHERE id = ?", Integer.class, id);
        }
        assertEquals(3, status);
    }

    private static void points(String driver, Path path) {
        // The layer is created with no spatial reference.
        DataSource ds = ogr.GetDriverByName(driver).CreateDataSource(path.toString());
        Layer layer = ds.CreateLayer("pts", null, ogr.wkbPoint);
        for (String wkt : new String[]{"POINT (1 2)", "POINT (3 4)"}) {
            Feature f = new Feature(layer.GetLayerDefn());
            f.SetGeometry(ogr.CreateGeometryFromWkt(wkt));
            layer.CreateFeature(f);
        }
        // Closing the data source writes the shapefile to disk before the task reads it.
        ds.delete();
    }

    private static long count(Path path, String layer) {
        DataSource ds = ogr.Open(path.toString());
        try {
            // The finally block closes the data source even when the layer is not found and the
            // call throws.
            return ds.GetLayerByName(layer).GetFeatureCount();
        } finally {
            ds.delete();
        }
    }

    private static org.gdal.ogr.Geometry geometry(Path path, String layer) {
        DataSource ds = ogr.Open(path.toString());
        try {
            // Cloned because the geometry belongs to a feature of the data source that the finally
            // block closes.
            return ds.GetLayerByName(layer).GetNextFeature().GetGeometryRef().Clone();
        } finally {
            ds.delete();
        }
    }
}
