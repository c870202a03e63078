/*
 * Exposes tool and tool-flow management under /dgt/tool as thin REST wrappers: each handler
 * forwards its parameters to ToolService and wraps the result in a Response, or returns an empty
 * success for the delete.
 */
package com.garralin.dgt.api.action;

import com.garralin.adf.dms.common.web.Response;
import com.garralin.dgt.frame.dto.ToolDTO;
import com.garralin.dgt.frame.dto.ToolFlowCreateDTO;
import com.garralin.dgt.frame.service.ToolService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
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
@RequestMapping("/dgt/tool")
@Api(tags = "01-工具管理")
public class ToolController {

    @Resource
    private ToolService toolService;

    @ApiOperation("基础工具列表")
    @GetMapping("/listtool")
    @ApiImplicitParam(name = "onlyCanFlow", value = "是否只加载能添加到流程的工具", paramType = "query" , defaultValue = "false")
    public Response<List<ToolDTO>> listTool(@RequestParam(required = false, defaultValue = "false") Boolean onlyCanFlow) {
        // onlyCanFlow defaults to false when absent; the filtering itself is done by ToolService.
        return Response.ok(toolService.listTool(onlyCanFlow));
    }

    @ApiOperation("流程工具列表")
    @GetMapping("/listflow")
    public Response<List<ToolDTO>> listFlow() {
        return Response.ok(toolService.listToolFlow());
    }

    @ApiOperation("基础工具+流程工具树")
    @GetMapping("/toolflow")
    public Response<List<ToolDTO>> treeFlow(@RequestParam(required = false) String category,
                                            @RequestParam(required = false) String flowRootName) {
        // A supplied category selects the two-argument overload; without it the tree is built from
        // flowRootName alone, which may also be null.
        if(category != null){
            return Response.ok(toolService.listToolAndFlow(category, flowRootName));
        }
        return Response.ok(toolService.listToolAndFlow(flowRootName));
    }

    @ApiOperation("新增流程工具")
    @PostMapping("/addflow")
    public Response<String> addFlow(@RequestBody ToolFlowCreateDTO toolFlow) {
        // The body is read as JSON, and the response carries whatever string ToolService returns
        // for the new flow.
        return Response.ok(toolService.addToolFlow(toolFlow));
    }

    @ApiOperation("删除流程工具")
    @PostMapping("/delflow")
    public Response delFlow(String id) {
        toolService.deleteToolFlow(id);
        return Response.ok();
    }



}
