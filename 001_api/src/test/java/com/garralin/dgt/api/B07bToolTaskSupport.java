package com.garralin.dgt.api;

import com.garralin.adf.gis.basic.gdalFunc;
import com.garralin.dgt.frame.service.ToolTaskService;
import com.garralin.dgt.frame.tools.model.DataParam;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.gdal.gdal.Dataset;
import org.gdal.gdal.VectorTranslateOptions;
import org.gdal.gdal.gdal;
import org.gdal.gdalconst.gdalconst;
import org.gdal.ogr.DataSource;
import org.gdal.ogr.Feature;
import org.gdal.ogr.Layer;
import org.gdal.ogr.ogr;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/** Runs tools as tasks through the task engine on a small road layer (gdb, shapefile, PostGIS schema b07b_test). */
@SpringBootTest
abstract class B07bToolTaskSupport {
    static final String PG = "PG:host=127.0.0.1 dbname=dgt user=dgt password=dgt";
    @Autowired
    ToolTaskService toolTaskService;
    @Autowired
    JdbcTemplate jdbc;
    @TempDir
    Path dir;
    String csv;

    @BeforeEach
    void data() throws Exception {
        Assumptions.assumeTrue(gdalFunc.isAvailable());
        csv = Files.write(dir.resolve("roads.csv"), ("WKT,NAME,CODE,KIND\n"
                + "\"LINESTRING(120 30,120.1 30.1)\",Main#Road,R1,A\n"
                + "\"LINESTRING(120.1 30.1,120.2 30.2)\",Second$St,R1,B\n"
                + "\"LINESTRING(120.2 30.2,120.3 30.3)\",Third St,R2,X\n"
                + "\"LINESTRING(120.3 30.3,120.4 30.4)\",Fourth St,R3,A\n").getBytes(StandardCharsets.UTF_8)).toString();
        jdbc.execute("DROP SCHEMA IF EXISTS b07b_test CASCADE; CREATE SCHEMA b07b_test");
        vector(PG, "PostgreSQL", "b07b_test.roads", "-lco", "GEOMETRY_NAME=shape", "-lco", "FID=objectid");
        jdbc.update("INSERT INTO tbdm_datasource (ds_key, name, ds_type, host, port, db_name, db_schema, user_name, password)"
                + " VALUES ('b07b_test', 'b07b', 1, '127.0.0.1', 5432, 'dgt', 'b07b_test', 'dgt', 'dgt') ON CONFLICT DO NOTHING");
    }

    @AfterEach
    void cleanUp() {
        jdbc.update("DELETE FROM tbdgt_task WHERE category = 'b07btest'");
        jdbc.update("DELETE FROM tbdm_datasource WHERE ds_key = 'b07b_test'");
        jdbc.execute("DROP SCHEMA IF EXISTS b07b_test CASCADE");
    }

    /** The road layer (EPSG:4490) written as layer "roads" by OGR's driver into dest. */
    String vector(String dest, String driver, String layer, String... options) {
        Vector<String> openOptions = new Vector<>(Arrays.asList("GEOM_POSSIBLE_NAMES=WKT", "KEEP_GEOM_COLUMNS=NO"));
        Dataset src = gdal.OpenEx(csv, gdalconst.OF_VECTOR, null, openOptions);
        Vector<String> args = new Vector<>(Arrays.asList("-f", driver, "-a_srs", "EPSG:4490", "-nlt", "LINESTRING", "-nln", layer));
        args.addAll(Arrays.asList(options));
        gdal.VectorTranslate(dest, src, new VectorTranslateOptions(args)).delete();
        src.delete();
        return dest;
    }

    /** Status of the task's only item and its log lines, once the task has finished. */
    String run(String toolId, DataParam in, DataParam out, String toolParam) throws InterruptedException {
        String taskId = B07TaskSupport.createTask(toolTaskService, toolId, in, out, toolParam, "b07btest", true);
        B07TaskSupport.awaitEnd(jdbc, taskId);
        return jdbc.queryForObject("SELECT status FROM tbdgt_taskitem WHERE task_id = ?", Integer.class, taskId) + "\n"
                + String.join("\n", jdbc.queryForList("SELECT content FROM tbdgt_tasklog WHERE task_id = ? ORDER BY id", String.class, taskId));
    }

    /** Values of one field of a vector layer, in feature order. */
    static List<String> values(String path, String layer, String field) {
        DataSource ds = ogr.Open(path);
        Layer l = ds.GetLayerByName(layer);
        List<String> list = new ArrayList<>();
        for (Feature f = l.GetNextFeature(); f != null; f = l.GetNextFeature()) {
            list.add(field == null ? f.GetGeometryRef().ExportToWkt() : f.GetFieldAsString(field));
        }
        ds.delete();
        return list;
    }
}
