package com.garralin.dgt.api;

import com.alibaba.fastjson.JSON;
import com.garralin.adf.gis.basic.gdalFunc;
import com.garralin.dgt.frame.service.ToolTaskService;
import com.garralin.dgt.frame.tools.model.DataParam;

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

/** Runs a tool as a task through ToolTaskService (what POST /dgt/task/create calls) on data made in a temp folder. */
@SpringBootTest
abstract class B09TaskSupport {
    @Autowired
    ToolTaskService toolTaskService;
    @Autowired
    JdbcTemplate jdbc;
    @TempDir
    Path dir;

    @BeforeEach
    void gdal() {
        Assumptions.assumeTrue(gdalFunc.isAvailable());
    }

    @AfterEach
    void deleteTasks() {
        jdbc.update("DELETE FROM tbdgt_task WHERE category = 'b09test'");
    }

    /** The task status (3 done, 4 failed), then its log lines. */
    String run(String toolId, DataParam in, DataParam out, Object toolParam) throws InterruptedException {
        String taskId = B07TaskSupport.createTask(toolTaskService, toolId, in, out, JSON.toJSONString(toolParam), "b09test", true);
        int status = B07TaskSupport.awaitEnd(jdbc, taskId);
        return status + "\n" + String.join("\n", jdbc.queryForList("SELECT content FROM tbdgt_tasklog WHERE task_id = ? ORDER BY id", String.class, taskId));
    }

    String write(String name, String text) throws Exception {
        return Files.writeString(dir.resolve(name), text).toString();
    }

    /** A csv file (geometry in column WKT, EPSG:4490) written by OGR's driver to dest. */
    static String vector(String csv, String dest, String driver, String... options) {
        Dataset src = gdal.OpenEx(csv, gdalconst.OF_VECTOR, null, new Vector<>(Arrays.asList("GEOM_POSSIBLE_NAMES=WKT", "KEEP_GEOM_COLUMNS=NO")));
        Vector<String> args = new Vector<>(Arrays.asList("-f", driver, "-a_srs", "EPSG:4490"));
        args.addAll(Arrays.asList(options));
        gdal.VectorTranslate(dest, src, new VectorTranslateOptions(args)).delete();
        src.delete();
        return dest;
    }

    /** Per feature: the given fields and the geometry WKT, joined by "|". */
    static List<String> rows(String path, String layer, String... fields) {
        DataSource ds = ogr.Open(path);
        Layer l = layer == null ? ds.GetLayer(0) : ds.GetLayerByName(layer);
        List<String> list = new ArrayList<>();
        for (Feature f = l.GetNextFeature(); f != null; f = l.GetNextFeature()) {
            StringBuilder row = new StringBuilder();
            for (String field : fields) {
                row.append(f.GetFieldAsString(field)).append('|');
            }
            list.add(row + (f.GetGeometryRef() == null ? "" : f.GetGeometryRef().ExportToWkt()));
        }
        ds.delete();
        return list;
    }
}
