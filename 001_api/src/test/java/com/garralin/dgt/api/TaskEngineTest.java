/*
 * Tests the task engine's branches using a test tool registered in tbdgt_tool before each case and
 * removed after it. Each case creates a task, waits for a final status, and checks the task and
 * item rows, the logs, and the RUNS and ORDER records kept by the test tool. The cases cover
 * retries, priority groups, a failing item and stopping. Further cases cover a demo tool task that
 * is never started and a two-step flow over two shapefile folders.
 */
package com.garralin.dgt.api;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSON;
import com.garralin.dgt.frame.dto.FlowTaskCreateDTO;
import com.garralin.dgt.frame.dto.FlowTaskParam;
import com.garralin.dgt.frame.dto.FlowToolParam;
import com.garralin.dgt.frame.enums.VectorFormatEnum;
import com.garralin.dgt.frame.tools.model.DataParam;
import com.garralin.dgt.geodata.clean.vector.TopologyCheckParam;
import com.garralin.dgt.geodata.clean.vector.ZmValueHandleParam;
import com.garralin.dgt.geodata.demo.DemoToolParam;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.gdal.ogr.ogr;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** ToolTaskManager's branches: retry, priority groups, a failing item, stop; DemoTool items; a flow task. */
class TaskEngineTest extends ToolTaskSupport {
    @BeforeEach
    void registerTool() {
        TaskEngineTestTool.RUNS.clear();
        TaskEngineTestTool.ORDER.clear();
        // ON CONFLICT DO NOTHING leaves a row left by an earlier run in place instead of failing
        // the insert.
        jdbc.update("INSERT INTO tbdgt_tool (id, name, type, class_name, param_class_name, enable, can_flow) VALUES (?, 'clean', 1, ?, ?, 1, 0)"
                        + " ON CONFLICT (id) DO NOTHING", "TaskEngineTestTool", TaskEngineTestTool.class.getName(),
                TaskEngineTestTool.Param.class.getName());
    }

    @AfterEach
    void unregisterTool() {
        jdbc.update("DELETE FROM tbdgt_tool WHERE id = ?", "TaskEngineTestTool");
    }

    private Map<String, Object> runItems(String... items) throws InterruptedException {
        TaskEngineTestTool.Param param = new TaskEngineTestTool.Param();
        param.setItems(Arrays.asList(items));
        // The task is created and started, and the call waits until it ends as success (3) or
        // failure (4).
        return waitStatus(create("TaskEngineTestTool", new DataParam(), new DataParam(), param, true), 3, 4);
    }

    @Test
    void failedItemIsRetriedFailRedoTimes() throws Exception {
        // Per the assertions, retry:0:2:2 runs 3 times and ends in success, while noretry:0:1:5
        // stops after 2 runs and fails.
        assertThat(runItems("retry:0:2:2").get("status")).isEqualTo(3);
        assertThat(TaskEngineTestTool.RUNS.get("retry").get()).isEqualTo(3);
        assertThat(runItems("noretry:0:1:5").get("status")).isEqualTo(4);
        assertThat(TaskEngineTestTool.RUNS.get("noretry").get()).isEqualTo(2);
    }

    @Test
    void failingItemFailsTheTaskAndIsLogged() throws Exception {
        Map<String, Object> task = runItems("good:0:0:0", "bad:0:0:1");
        // The counts come back as Long, hence 1L.
        assertThat(task).containsEntry("status", 4).containsEntry("success_count", 1L).containsEntry("fail_count", 1L);
        // The failed item keeps status 4 and its own failure message.
        assertThat(jdbc.queryForMap("SELECT status, fail_msg FROM tbdgt_taskitem WHERE task_id = ? AND name = 'bad'", task.get("id")))
                .containsEntry("status", 4).containsEntry("fail_msg", "fail bad");
        assertThat(logs(task.get("id"))).contains("bad clean 执行失败");
    }

    @Test
    void priorityGroupsRunHighestFirstAndStopAfterAFailedGroup() throws Exception {
        // Priority 5 runs before priority 1, whatever order the items were given in.
        assertThat(runItems("low:1:0:0", "high:5:0:0").get("status")).isEqualTo(3);
        assertThat(TaskEngineTestTool.ORDER).containsExactly("high", "low");

        // When the priority-5 item fails, the lower group never runs and the task records why.
        Map<String, Object> task = runItems("after:1:0:0", "first:5:0:1");
        assertThat(task).containsEntry("status", 4).containsEntry("fail_msg", "上一优先级任务项执行失败");
        assertThat(TaskEngineTestTool.RUNS).doesNotContainKey("after");
    }

    @Test
    void stopAbortsARunningTask() throws Exception {
        TaskEngineTestTool.Param param = new TaskEngineTestTool.Param();
        // The extra wait field keeps this item running until the task is stopped.
        param.setItems(Collections.singletonList("long:0:0:0:wait"));
        String taskId = create("TaskEngineTestTool", new DataParam(), new DataParam(), param, true);
        // Status 2 means the task is running, and waiting on RUNS ensures the item is inside the
        // tool before stopTask is called.
        waitStatus(taskId, 2);
        while (!TaskEngineTestTool.RUNS.containsKey("long")) {
            Thread.sleep(100);
        }
        tasks.stopTask(taskId);
        assertThat(waitStatus(taskId, 3, 4)).containsEntry("status", 4);
        // The stopped item records its failure message.
        assertThat(jdbc.queryForObject("SELECT fail_msg FROM tbdgt_taskitem WHERE task_id = ?", String.class, taskId)).isEqualTo("fail long");
    }

    @Test
    void demoToolTaskHasOneItemPerFileAndCanBeStoppedAndDeleted() throws Exception {
        DemoToolParam param = new DemoToolParam();
        param.setInFileList(Arrays.asList("/d/a.shp", "/d/b.shp"));
        // startTask is false, so both items stay at status 0, named after the file base names a
        // and b.
        String taskId = create("DemoTool", new DataParam(null, null, "demo"), new DataParam(), param, false);
        assertThat(jdbc.queryForList("SELECT name FROM tbdgt_taskitem WHERE task_id = ? AND status = 0 ORDER BY name", String.class, taskId))
                .containsExactly("a", "b");
        tasks.stopTask(taskId);
        // A task stopped before it ran ends as status 4 with the abort message.
        assertThat(waitStatus(taskId, 4)).containsEntry("fail_msg", "任务中止");
        tasks.deleteTask(taskId);
        // Deleting the task also removes its items.
        assertThat(jdbc.queryForObject("SELECT count(*) FROM tbdgt_taskitem WHERE task_id = ?", Integer.class, taskId)).isZero();
    }

    @Test
    void flowRunsEveryStepForEveryFile() throws Exception {
        // The bow-tie ring crosses itself, so folder a holds an invalid polygon for the topology
        // step to repair.
        vector(write("topo.csv", "id,WKT\n1,\"POLYGON((0 0,2 2,2 0,0 2,0 0))\"\n"), Files.createDirectories(dir.resolve("in/a")).toString(), "ESRI Shapefile");
        // Folder b holds a line with Z and M values for the ZM step to strip.
        vector(write("zm.csv", "id,WKT\n1,\"LINESTRING ZM (0 0 5 1,1 1 6 2)\"\n"), Files.createDirectories(dir.resolve("in/b")).toString(),
                "ESRI Shapefile", "-nlt", "LINESTRINGZM");
        TopologyCheckParam topology = new TopologyCheckParam();
        topology.setRepair(true);
        ZmValueHandleParam zm = new ZmValueHandleParam();
        zm.setRemoveZ(true);
        zm.setRemoveM(true);
        FlowTaskParam flow = new FlowTaskParam();
        flow.setInDataParam(new DataParam(null, dir.resolve("in").toString(), null));
        flow.setOutDataParam(new DataParam(null, dir.resolve("out").toFile().getAbsolutePath(), null));
        flow.setVectorFormats(Collections.singletonList(VectorFormatEnum.Shapefile));
        flow.setToolParamList(Arrays.asList(step("TopologyCheckTool", topology), step("ZmValueHandleTool", zm)));
        FlowTaskCreateDTO dto = new FlowTaskCreateDTO();
        dto.setName("cleanflow");
        dto.setCategory(CATEGORY);
        dto.setStartTask(true);
        dto.setFlowParam(flow);
        String taskId = tasks.createTaskFlow(dto);

        // Two input folders give two successful items.
        assertThat(waitStatus(taskId, 3, 4)).containsEntry("status", 3).containsEntry("success_count", 2L);
        // Two files times two steps give 4 finished sub-items.
        assertThat(jdbc.queryForObject("SELECT count(*) FROM tbdgt_tasksubitem WHERE task_id = ? AND status = 3", Integer.class, taskId))
                .isEqualTo(4);
        // The repaired polygon in out/a is valid.
        assertThat(ogr.CreateGeometryFromWkt(rows(dir.resolve("out/a").toString(), null).get(0)).IsValid()).isTrue();
        // Both Z and M were removed from the line in out/b.
        assertThat(rows(dir.resolve("out/b").toString(), null).get(0)).isEqualTo("LINESTRING (0 0,1 1)");
    }

    /**
     * Each step carries its tool parameters as a JSON string under the tool id.
     */
    private static FlowToolParam step(String toolId, Object param) {
        FlowToolParam step = new FlowToolParam();
        step.setToolId(toolId);
        step.setToolParam(JSON.toJSONString(param));
        return step;
    }
}
