/*
 * Exposes data quality-check endpoints under /dgt/check-tool for reading and editing check tools
 * and schemes, and for creating, running, stopping, deleting and exporting check tasks. Almost
 * every handler passes its request parameters straight to one of two injected services and wraps
 * the result in a Response or ResponsePage: CheckToolService for tools and schemes,
 * CheckTaskService for tasks. The export handlers return void and hand the servlet response to the
 * service, which writes the output. The only logic of the controller's own is in createTask, which
 * can chain into startTask so that one call both creates and starts a task.
 */
package com.garralin.dgt.api.action;

import com.garralin.adf.dms.common.web.Response;
import com.garralin.adf.dms.common.web.ResponsePage;
import com.garralin.adf.gis.basic.PageList;
import com.garralin.dgt.check.dto.CheckSchemeDTO;
import com.garralin.dgt.check.dto.CheckToolDTO;
import com.garralin.dgt.check.service.CheckTaskService;
import com.garralin.dgt.check.service.CheckToolService;
import com.garralin.dgt.frame.dto.TaskCreateDTO;
import com.garralin.dgt.frame.dto.TaskDTO;
import com.garralin.dgt.frame.dto.TaskLogDTO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/dgt/check-tool")
@Api(tags = "数据质检")
public class CheckToolController {

	/**
	 * Handlers 01 to 08, for tools and schemes, go through this service; the task handlers use
	 * checkTaskService below.
	 */
	@Resource
	private CheckToolService checkToolService;
	@Resource
	private CheckTaskService checkTaskService;

	@ApiOperation("01-工具+方案")
	@GetMapping("/tool-scheme")
	public Response<List<CheckToolDTO>> listToolAndScheme(
		@RequestParam(required = false) String toolRootName, 
		@RequestParam(required = false) String schemeRootName,
		@RequestParam(required = false) String category) {
		// All three filters are optional, so any of them can reach the service as null.
		return Response.ok(checkToolService.listToolAndScheme(toolRootName, schemeRootName, category));
	}

	@ApiOperation(value="02-工具列表")
	@GetMapping("/tool/list")
	@ApiImplicitParam(name = "onlyCanFlow",value="是否只加载能添加到流程的工具",
	paramType = "query",defaultValue = "false")
	public Response<List<CheckToolDTO>> listTool(@RequestParam(required = false, defaultValue = "false") Boolean onlyCanFlow) {
		return Response.ok(checkToolService.listTool(onlyCanFlow));
	}

	@ApiOperation(value="03-质检方案列表")
	@GetMapping("/scheme/list")
	public Response<List<CheckToolDTO>> listCheckScheme(@RequestParam(required = false) String category) {
		return Response.ok(checkToolService.listCheckScheme(category));
	}

	@ApiOperation(value="04-质检方案详情")
	@GetMapping("/scheme/detail")
	public Response<CheckSchemeDTO> getCheckScheme(String id) {
		return Response.ok(checkToolService.getCheckScheme(id));
	}

	@ApiOperation("05-保存质检方案")
	@PostMapping("/scheme/save")
	public Response<String> saveCheckScheme(@RequestBody CheckSchemeDTO checkScheme) {
		// The whole scheme arrives as a JSON body, and the String the service returns is sent back
		// unchanged as the response data.
		return Response.ok(checkToolService.saveCheckScheme(checkScheme));
	}

	@ApiOperation("06-删除质检方案")
	@PostMapping("/scheme/del")
	public Response deleteCheckScheme(String id) {
		checkToolService.deleteCheckScheme(id);
		return Response.ok();
	}

	@ApiOperation("07-质检方案导出")
	@GetMapping("/scheme/export")
	public void exportCheckScheme(@RequestParam String id,HttpServletResponse response) {
		checkToolService.exportCheckScheme(id,response);
	}

	@ApiOperation("08-质检方案导入")
	@PostMapping("/scheme/import")
	public Response<String> importCheckScheme(@RequestParam("file") MultipartFile file) {
		return Response.ok(checkToolService.importCheckScheme(file));
	}

	@ApiOperation(value = "09-任务列表")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "pageIndex", value = "分页索引", paramType = "query", defaultValue = "0"),
		@ApiImplicitParam(name = "rows", value = "每页数量", paramType = "query", defaultValue = "10"),
		@ApiImplicitParam(name = "status", value = "状态", paramType = "query", allowableValues = "com.garralin.dgt.frame.constants.TaskStatusEnum"),
		@ApiImplicitParam(name = "type", value = "任务类型", paramType = "query", allowableValues = "com.garralin.dgt.frame.constants.TaskTypeEnum"),
		@ApiImplicitParam(name = "keyword", value = "名称过滤", paramType = "query")})
	@GetMapping("/task/list")
	public ResponsePage<TaskDTO> listTask(
		@RequestParam(required = false) String toolId,
		@RequestParam(required = false,defaultValue = "0") Integer pageIndex,
		@RequestParam(required = false,defaultValue = "10") Integer rows,
		@RequestParam(required = false) String status,
		@RequestParam(required = false) Integer type,
		@RequestParam(required = false) String keyword,
		@RequestParam(required = false) String category) {
		// When they are absent, pageIndex and rows arrive as 0 and 10. toolId, status, type,
		// keyword and category are optional and arrive as null. status is bound as a String and
		// type as an Integer.
		PageList<TaskDTO> list = checkTaskService.listTask(toolId, pageIndex, rows, status, type, keyword, category);
		return ResponsePage.ok(list);
	}

	@ApiOperation("10-任务详情")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "taskId",required = true, value = "任务id", paramType = "query"),
		@ApiImplicitParam(name = "pageIndex", value = "分页索引", paramType = "query", defaultValue = "0"),
		@ApiImplicitParam(name = "rows", value = "每页数量", paramType = "query", defaultValue = "10"),
		@ApiImplicitParam(name = "status", value = "状态", paramType = "query", allowableValues = "com.garralin.dgt.frame.constants.TaskStatusEnum"),
		@ApiImplicitParam(name = "keyword", value = "名称过滤", paramType = "query")})
	@GetMapping("/task/detail")
	public Response<TaskDTO> getTaskDetail(
		@RequestParam String taskId,
		@RequestParam(required = false,defaultValue = "0") Integer pageIndex,
		@RequestParam(required = false,defaultValue = "10") Integer rows,
		@RequestParam(required = false) String status,
		@RequestParam(required = false) String keyword) {
		// taskId is required. The same paging defaults, 0 and 10, and the optional status and
		// keyword filters are passed to the service along with it.
		return Response.ok(checkTaskService.getTaskDetail(taskId, pageIndex, rows, status, keyword));
	}

	@ApiOperation("11-创建任务")
	@PostMapping("/task/create")
	public Response<String> createTask(@RequestBody TaskCreateDTO taskCreateDTO) {
		// The task is created first so that its id exists before any start. startTask is then
		// called as a plain method within this request, and the Response it builds is discarded.
		String taskId = checkTaskService.createTask(taskCreateDTO);
		// Boolean.TRUE.equals treats a null startTask flag the same as false, so no unboxing
		// NullPointerException can occur.
		if(Boolean.TRUE.equals(taskCreateDTO.getStartTask())){
			startTask(taskId);
		}
		// The new id is returned whether or not the task was started. If startTask throws, the
		// caller gets the exception instead of the id.
		return Response.ok(taskId);
	}

	@ApiOperation("12-开始执行任务")
	@PostMapping("/task/start")
	public Response startTask(String taskId) {
		checkTaskService.startTask(taskId);
		return Response.ok();
	}

	@ApiOperation("13-停止任务")
	@PostMapping("/task/stop")
	public Response stopTask(String taskId) {
		checkTaskService.stopTask(taskId);
		return Response.ok();
	}

	@ApiOperation("14-删除任务")
	@PostMapping("/task/del")
	public Response deleteTask(String taskId) {
		checkTaskService.deleteTask(taskId);
		return Response.ok();
	}

	@ApiOperation("15-任务日志")
	@GetMapping("/task/log")
	public Response<List<TaskLogDTO>> listLog(String itemId, @RequestParam(required = false) String toolId) {
		// itemId is bound without an annotation and toolId is optional, so either can reach
		// getTasklogs as null.
		return Response.ok(checkTaskService.getTasklogs(itemId,toolId));
	}

	@ApiOperation("16-质检结果导出")
	@GetMapping("/task/resultsExport")
	public void checkResultsExport(String taskId, HttpServletResponse response){
		checkTaskService.checkResultsExport(taskId, response);
	}

	@ApiOperation("17-质检报告导出")
	@GetMapping("/task/reportExport")
	public void checkReportExport(String taskId, HttpServletResponse response){
		checkTaskService.checkReportExport(taskId, response);
	}
}
