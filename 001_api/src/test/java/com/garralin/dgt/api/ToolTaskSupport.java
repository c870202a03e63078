/*
 * Base for task tests that run a tool through ToolTaskService and read the result from the
 * database. Each test builds input data in a JUnit temp folder with GDAL/OGR, through write,
 * vector or roads. It creates a task in category cleantest and polls tbdgt_task until a wanted
 * status appears, then reads that task's log lines. run chains create, waitStatus and logs. Tests
 * are skipped when GDAL cannot be loaded, and deleteTasks removes this category's task rows after
 * each test.
 */
package com.garralin.dgt.api;

import com.alibaba.fastjson.JSON;
import com.garralin.adf.gis.basic.gdalFunc;
import com.garralin.dgt.frame.dto.TaskCreateDTO;
import com.garralin.dgt.frame.dto.TaskParam;
import com.garralin.dgt.frame.service.ToolTaskService;
import com.garralin.dgt.frame.tools.model.DataParam;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.stream.Stream;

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

/** Runs tools as tasks through ToolTaskService (what POST /dgt/task/create calls) on data made in a temp folder, and waits for the engine. */
@SpringBootTest
abstract class ToolTaskSupport {
    static final String CATEGORY = "cleantest";
    /**
     * The WKT column is quoted because its coordinates contain commas; NAME values include '#' and
     * '$', CODE repeats R1 and KIND repeats A.
     */
    static final String ROADS = "WKT,NAME,CODE,KIND\n"
            + "\"LINESTRING(120 30,120.1 30.1)\",Main#Road,R1,A\n"
            + "\"LINESTRING(120.1 30.1,120.2 30.2)\",Second$St,R1,B\n"
            + "\"LINESTRING(120.2 30.2,120.3 30.3)\",Third St,R2,X\n"
            + "\"LINESTRING(120.3 30.3,120.4 30.4)\",Fourth St,R3,A\n";
    @Autowired
    ToolTaskService tasks;
    @Autowired
    JdbcTemplate jdbc;
    @TempDir
    Path dir;

    @BeforeEach
    void gdal() {
        // A failed assumption skips the test instead of failing it when the GDAL native libraries
        // are unavailable.
        Assumptions.assumeTrue(gdalFunc.isAvailable());
    }

    @AfterEach
    void deleteTasks() {
        jdbc.update("DELETE FROM tbdgt_task WHERE category = ?", CATEGORY);
    }

    /** Creates a tool task as POST /dgt/task/create does; the test category lets the test delete it afterwards. */
    String create(String toolId, DataParam in, DataParam out, Object param, boolean start) {
        TaskParam taskParam = new TaskParam();
        taskParam.setToolId(toolId);
        taskParam.setInDataParam(in);
        taskParam.setOutDataParam(out);
        // A String is passed through as raw JSON, and any other object is serialised by fastjson,
        // so a test may pass either JSON text or a JSONObject.
        taskParam.setToolParam(param instanceof String ? (String) param : JSON.toJSONString(param));
        TaskCreateDTO dto = new TaskCreateDTO();
        dto.setName(toolId);
        dto.setCategory(CATEGORY);
        // With start false the task is only created, so a test can wait for some status other than
        // a final one.
        dto.setStartTask(start);
        dto.setTaskParam(taskParam);
        return tasks.createTask(dto);
    }

    /** Creates and starts the task; once it has finished, its status (3 done, 4 failed), then its log lines. */
    String run(String toolId, DataParam in, DataParam out, Object param) throws InterruptedException {
        // The result reads like "3\n<log lines>", which is why tests check startsWith("3").
        Map<String, Object> task = waitStatus(create(toolId, in, out, param, true), 3, 4);
        return task.get("status") + "\n" + logs(task.get("id"));
    }

    /**
     * Polls every 200 ms, at most 300 times (about 60 s), and returns the row at the first status
     * in the list. The column value is compared with a boxed Integer, so a match needs the status
     * column to map to Integer.
     */
    Map<String, Object> waitStatus(String taskId, int... statuses) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            Map<String, Object> task = jdbc.queryForMap("SELECT * FROM tbdgt_task WHERE id = ?", taskId);
            for (int s : statuses) {
                if (task.get("status").equals(s)) {
                    return task;
                }
            }
            Thread.sleep(200);
        }
        throw new AssertionError("task " + taskId + " did not reach status " + Arrays.toString(statuses));
    }

    String logs(Object taskId) {
        // Log contents ordered by id and joined by newlines; a task without logs gives an empty
        // string.
        return String.join("\n", jdbc.queryForList("SELECT content FROM tbdgt_tasklog WHERE task_id = ? ORDER BY id", String.class, taskId));
    }

    String write(String name, String text) throws IOException {
        // Overwrites any file of that name in the temp folder and returns its path as a string.
        return Files.writeString(dir.resolve(name), text).toString();
    }

    /** A csv file (geometry in column WKT, EPSG:4490) written by OGR's driver to dest. */
    static String vector(String csv, String dest, String driver, String... options) {
        // The open options make the OGR CSV driver read the WKT column as the geometry and drop it
        // from the attribute fields.
        Dataset src = gdal.OpenEx(csv, gdalconst.OF_VECTOR, null, new Vector<>(Arrays.asList("GEOM_POSSIBLE_NAMES=WKT", "KEEP_GEOM_COLUMNS=NO")));
        // -a_srs assigns EPSG:4490 without reprojecting; the caller's options are appended after
        // these.
        Vector<String> args = new Vector<>(Arrays.asList("-f", driver, "-a_srs", "EPSG:4490"));
        args.addAll(Arrays.asList(options));
        // delete() closes the native output dataset, which writes it out before the path is
        // returned; the source is closed next.
        gdal.VectorTranslate(dest, src, new VectorTranslateOptions(args)).delete();
        src.delete();
        return dest;
    }

    /** The ROADS lines written as layer "roads" by OGR's driver to dest. */
    String roads(String dest, String driver, String... options) throws IOException {
        // -nlt LINESTRING sets the output layer's geometry type; the extra options come after it.
        return vector(write("roads.csv", ROADS), dest, driver, Stream.concat(Stream.of("-nlt", "LINESTRING"), Stream.of(options)).toArray(String[]::new));
    }

    /** Per feature: the given fields and the geometry WKT, joined by "|". */
    static List<String> rows(String path, String layer, String... fields) {
        DataSource ds = ogr.Open(path);
        // A null layer name means the first layer.
        Layer l = layer == null ? ds.GetLayer(0) : ds.GetLayerByName(layer);
        List<String> list = new ArrayList<>();
        for (Feature f = l.GetNextFeature(); f != null; f = l.GetNextFeature()) {
            StringBuilder row = new StringBuilder();
            for (String field : fields) {
                row.append(f.GetFieldAsString(field)).append('|');
            }
            // A row looks like "DK001|一号地块|MULTIPOLYGON (...)"; a feature with no geometry ends
            // with the last '|'.
            list.add(row + (f.GetGeometryRef() == null ? "" : f.GetGeometryRef().ExportToWkt()));
        }
        // The data source is closed only after every row has been turned into a String.
        ds.delete();
        return list;
    }
}
