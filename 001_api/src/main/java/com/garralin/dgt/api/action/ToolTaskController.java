/*
 * Exposes task management under /dgt/task: listing and detail queries, creation of single-tool and
 * flow tasks, start, stop, delete and log retrieval. Every handler delegates straight to
 * ToolTaskService and wraps its result in Response, or in ResponsePage for the paged list. The
 * controller keeps no state of its own and requires no order of calls.
 */
package com.garralin.dgt.api.action;

import com.garralin.adf.dms.common.web.Response;
import com.garralin.adf.dms.common.web.ResponsePage;
import com.garralin.adf.gis.basic.PageList;
import com.garralin.dgt.frame.dto.FlowTaskCreateDTO;
import com.garralin.dgt.frame.dto.TaskCreateDTO;
import com.garralin.dgt.frame.dto.TaskDTO;
import com.garralin.dgt.frame.dto.TaskLogDTO;
import com.garralin.dgt.frame.service.ToolTaskService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/dgt/task")
@Api(tags = "02-任务管理")
public class ToolTaskController {

    @Resource
    private ToolTaskService toolTaskService;

    @ApiOperation("任务列表")
    @ApiImplicitParams({
        // These Swagger entries only document the query parameters; the defaults that apply at
        // runtime come from the @RequestParam annotations below, which use the same values 0 and
        // 10.
        @ApiImplicitParam(name = "pageIndex", value = "分页索引", paramType = "query", defaultValue = "0"),
        @ApiImplicitParam(name = "rows", value = "每页数量", paramType = "query", defaultValue = "10"),
        @ApiImplicitParam(name = "status", value = "状态", paramType = "query", allowableValues = "com.garralin.dgt.frame.constants.TaskStatusEnum"),
        @ApiImplicitParam(name = "type", value = "任务类型", paramType = "query", allowableValues = "com.garralin.dgt.frame.constants.TaskTypeEnum"),
        @ApiImplicitParam(name = "keyword", value = "名称过滤", paramType = "query"),
    })
    @GetMapping("/list")
    public ResponsePage<TaskDTO> listTask(@RequestParam(required = false) String toolId,
                                          @RequestParam(required = false, defaultValue = "0") Integer pageIndex,
                                          @RequestParam(required = false, defaultValue = "10") Integer rows,
                                          @RequestParam(required = false) String status,
                                          @RequestParam(required = false) Integer type,
                                          @RequestParam(required = false) String keyword,
                                          @RequestParam(required = false) String category) {
        // All filters are optional and passed through as given, nulls included; by default the
        // first page, index 0, is requested with 10 rows. status arrives as a string while type is
        // an Integer.
        PageList<TaskDTO> list = toolTaskService.listTask(toolId, pageIndex, rows, status, type, keyword, category);
        return ResponsePage.ok(list);
    }

    @ApiOperation("任务详情")
    @ApiImplicitParams({
        @ApiImplicitParam(name = "taskId", required = true, value = "任务id", paramType = "query"),
        @ApiImplicitParam(name = "pageIndex", value = "分页索引", paramType = "query", defaultValue = "0"),
        @ApiImplicitParam(name = "rows", value = "每页数量", paramType = "query", defaultValue = "10"),
        @ApiImplicitParam(name = "status", value = "状态", paramType = "query", allowableValues = "com.garralin.dgt.frame.constants.TaskStatusEnum"),
        @ApiImplicitParam(name = "keyword", value = "名称过滤", paramType = "query"),
    })
    @GetMapping("/detail")
    public Response<TaskDTO> getTaskDetail(@RequestParam String taskId,
                                                    @RequestParam(required = false, defaultValue = "0") Integer pageIndex,
                                                    @RequestParam(required = false, defaultValue = "10") Integer rows,
                                                    @RequestParam(required = false) String status,
                                                    @RequestParam(required = false) String keyword) {
        // Besides the task id, the same paging, status and keyword filters as the list endpoint
        // are forwarded; ToolTaskService decides how they shape the returned TaskDTO.
        return Response.ok(toolTaskService.getTaskDetail(taskId, pageIndex, rows, status, keyword));
    }

    @ApiOperation("创建任务")
    @PostMapping("/create")
    public Response<String> createTask(@RequestBody TaskCreateDTO taskCreateDTO) {
        // Both creation endpoints read a JSON body and return the string the service gives back
        // for the new task.
        return Response.ok(toolTaskService.createTask(taskCreateDTO));
    }

    @ApiOperation("创建流程任务")
    @PostMapping("/createflow")
    public Response<String> createTaskFlow(@RequestBody FlowTaskCreateDTO taskCreateDTO) {
        return Response.ok(toolTaskService.createTaskFlow(taskCreateDTO));
    }

    @ApiOperation("开始执行任务")
    @PostMapping("/start")
    public Response startTask(String taskId) {
        toolTaskService.startTask(taskId);
        return Response.ok();
    }

    @ApiOperation("停止任务")
    @PostMapping("/stop")
    public Response stopTask(String taskId) {
        toolTaskService.stopTask(taskId);
        return Response.ok();
    }

    @ApiOperation("删除任务")
    @PostMapping("/del")
    public Response deleteTask(String taskId) {
        toolTaskService.deleteTask(taskId);
        return Response.ok();
    }

    @ApiOperation("任务日志")
    @GetMapping("/log")
    public Response<List<TaskLogDTO>> listLog(String itemId, @RequestParam(required = false) String toolId) {
        return Response.ok(toolTaskService.getTasklogs(itemId, toolId));
    }

}
