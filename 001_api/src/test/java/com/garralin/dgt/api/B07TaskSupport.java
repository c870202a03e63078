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
import java.util.List;
import java.util.Map;

import org.gdal.ogr.DataSource;
import org.gdal.ogr.Feature;
import org.gdal.ogr.FieldDefn;
import org.gdal.ogr.Geometry;
import org.gdal.ogr.Layer;
import org.gdal.ogr.ogr;
import org.gdal.osr.SpatialReference;
import org.junit.jupiter.api.AfterEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/** Runs tools as tasks through ToolTaskService (what /dgt/task/* calls) and waits for the engine. */
abstract class B07TaskSupport {
    static final String CATEGORY = "b07test";
    @Autowired
    ToolTaskService tasks;
    @Autowired
    JdbcTemplate jdbc;

    @AfterEach
    void deleteTasks() {
        jdbc.update("DELETE FROM tbdgt_task WHERE category = ?", CATEGORY);
    }

    String create(String toolId, DataParam in, DataParam out, Object param, boolean start) {
        return createTask(tasks, toolId, in, out, JSON.toJSONString(param), CATEGORY, start);
    }

    /** Creates a tool task as POST /dgt/task/create does; the test category lets the test delete it afterwards. */
    static String createTask(ToolTaskService tasks, String toolId, DataParam in, DataParam out, String toolParam,
                             String category, boolean start) {
        TaskParam taskParam = new TaskParam();
        taskParam.setToolId(toolId);
        taskParam.setInDataParam(in);
        taskParam.setOutDataParam(out);
        taskParam.setToolParam(toolParam);
        TaskCreateDTO dto = new TaskCreateDTO();
        dto.setName(toolId);
        dto.setCategory(category);
        dto.setStartTask(start);
        dto.setTaskParam(taskParam);
        return tasks.createTask(dto);
    }

    /** Waits up to a minute for the task to end; its status then (3 done, 4 failed). */
    static int awaitEnd(JdbcTemplate jdbc, String taskId) throws InterruptedException {
        int status = 0;
        for (int i = 0; i < 600 && status < 3; i++) {
            Thread.sleep(100);
            status = jdbc.queryForObject("SELECT status FROM tbdgt_task WHERE id = ?", Integer.class, taskId);
        }
        return status;
    }

    /** Creates and starts the task, then waits until it is finished (status 3 or 4). */
    Map<String, Object> run(String toolId, DataParam in, DataParam out, Object param) throws InterruptedException {
        return waitStatus(create(toolId, in, out, param, true), 3, 4);
    }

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
        throw new AssertionError("task " + taskId + " did not reach status " + java.util.Arrays.toString(statuses));
    }

    String logs(Object taskId) {
        return String.join("\n", jdbc.queryForList("SELECT content FROM tbdgt_tasklog WHERE task_id = ? ORDER BY id", String.class, taskId));
    }

    static void shp(Path dir, String name, int type, String... wkts) throws IOException {
        gdalFunc.isAvailable();
        Files.createDirectories(dir);
        DataSource ds = ogr.GetDriverByName("ESRI Shapefile").CreateDataSource(dir.toString());
        SpatialReference srs = new SpatialReference();
        srs.ImportFromEPSG(4326);
        Layer layer = ds.CreateLayer(name, srs, type);
        layer.CreateField(new FieldDefn("id", ogr.OFTInteger));
        for (int i = 0; i < wkts.length; i++) {
            Feature f = new Feature(layer.GetLayerDefn());
            f.SetField("id", i + 1);
            f.SetGeometry(ogr.CreateGeometryFromWkt(wkts[i]));
            layer.CreateFeature(f);
        }
        ds.delete();
    }

    /** Geometries of the first layer of a vector file or folder, in feature order. */
    static List<Geometry> geometries(Path path) {
        DataSource ds = ogr.Open(path.toString());
        List<Geometry> list = new ArrayList<>();
        Layer layer = ds.GetLayer(0);
        for (Feature f = layer.GetNextFeature(); f != null; f = layer.GetNextFeature()) {
            list.add(f.GetGeometryRef().Clone());
        }
        ds.delete();
        return list;
    }
}
